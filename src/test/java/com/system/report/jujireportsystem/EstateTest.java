/*
 * Exercises the estates tab of MainActivity and the estate detail, gallery, map and report screens
 * reached from it, against the stub server. Tests start logged out and call loginAsSeedAgent
 * partway through, checking that each report action first asks for a login. openDetail chains the
 * tab open, a row click and a wait for the first picture, so it suits only tests where the picture
 * call works. reportsOfSeedAgent posts straight to the report list URL and parses the reply with
 * Gson, letting the last test check what the server stored without going through the UI.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.Activity.BDMapActivity;
import com.system.report.jujireportsystem.Activity.BuildingDetailActivity;
import com.system.report.jujireportsystem.Activity.GalleryViewActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.Activity.NewReportEstateActivity;
import com.system.report.jujireportsystem.domain.Report;
import com.system.report.jujireportsystem.domain.ReportData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.HttpUtils;

import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class EstateTest extends AppTest {

    private MainActivity main;
    private ListView list;

    /**
     * Waits until the list has an adapter, since it is not set right after the tab switch.
     */
    private void openEstates() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_2);
        shadowOf(main.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.building_listview);
        waitFor(() -> list.getAdapter() != null);
    }

    /** Opens the estate at this row of the estates tab. */
    private BuildingDetailActivity openDetail(int row) {
        openEstates();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        BuildingDetailActivity detail = next(main, BuildingDetailActivity.class);
        // Waits for the first picture to become visible. If the pictures never load, this wait
        // does not pass, so the test for missing pictures opens the detail by hand.
        waitFor(() -> detail.findViewById(R.id.building_detail_iv_pic1).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static int picture(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Uses agent id 1, the same agent that LoginTest's good login puts into
     * ApplicationParams.agent_id, and returns the data list from the Report reply.
     */
    private static List<ReportData> reportsOfSeedAgent() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("agent_id", "1"));
        return new Gson().fromJson(HttpUtils.doPostMethod(ApplicationParams.api_url_report_list, pairs), Report.class).getData();
    }

    @Test
    public void rowsShowEachEstateAndReportAsksForLoginFirst() {
        openEstates();
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // The row's address field shows the estate name followed by its tagline.
        assertEquals("滨江一号 一线江景", text(row, R.id.building_detail_tv_detail_address));
        assertEquals("江景 低密度", text(row, R.id.building_list_item_tv_advantage));
        assertEquals("带看奖300元", text(row, R.id.building_list_item_tv_see_money));
        assertEquals("成交奖8000元", text(row, R.id.building_list_item_tv_deal_money));

        // Reporting while logged out asks whether to log in, and confirming starts LoginActivity.
        row.findViewById(R.id.building_list_item_tv_report).performClick();
        assertEquals("马上去登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        next(main, LoginActivity.class);

        loginAsSeedAgent();
        // After logging in, the same row view opens the report screen filled with that row's
        // estate name and id 2.
        row.findViewById(R.id.building_list_item_tv_report).performClick();
        NewReportEstateActivity report = next(main, NewReportEstateActivity.class);
        assertEquals("滨江一号", text(report.getWindow().getDecorView(), R.id.know_report_estate_value));
        assertEquals(2, report.getIntent().getIntExtra("estate_id", 0));
    }

    @Test
    public void detailShowsTheEstateRewardsAndPictures() {
        BuildingDetailActivity detail = openDetail(0);
        View root = detail.getWindow().getDecorView();
        assertEquals("阳光花园", text(root, R.id.building_detail_tv_estate_name));
        assertEquals("均价52000元/平", text(root, R.id.building_detail_tv_price));
        assertEquals("48000-56000元/平", text(root, R.id.building_detail_tv_price_range));
        assertEquals("朝阳区建国路88号", text(root, R.id.building_detail_tv_address));
        assertEquals("报备后7天内带看有效", text(root, R.id.building_detail_tv_cooperation_rule));
        // Rewards the estate offers show the red tick, and those it lacks show the grey one.
        assertEquals(R.drawable.tick_red, picture(root, R.id.building_detail_iv_state1));
        assertEquals(R.drawable.tick_grey, picture(root, R.id.building_detail_iv_state4));

        assertEquals("小区鸟瞰", text(root, R.id.building_detail_tv_estate_introduction1));
        assertEquals("两居样板间", text(root, R.id.building_detail_tv_estate_introduction2));
        // Captions and pictures are hidden on their own: the third caption is GONE while the third
        // picture is still shown.
        assertEquals(View.GONE, root.findViewById(R.id.building_detail_tv_estate_introduction3).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.building_detail_iv_pic3).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.building_detail_iv_pic4).getVisibility());

        ViewPager pager = (ViewPager) root.findViewById(R.id.building_detail_iv_pic);
        // The pager has four pages, and clicking page 1 opens the gallery at item 1 with the image
        // URLs built from the server URL and the imgFile query.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(detail.getMainLooper()).idle();
        pager.getChildAt(1).findViewById(R.id.banner_image).performClick();
        GalleryViewActivity gallery = next(detail, GalleryViewActivity.class);
        List<String> images = gallery.getIntent().getStringArrayListExtra("images");
        assertEquals(server.getUrl() + "/imgFile?fileName=pic2.png", images.get(1));
        ViewPager pages = (ViewPager) gallery.findViewById(R.id.gallery_viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void detailWithoutItsPicturesStillOpens() {
        whileDown("api_url_get_pic", () -> {
            openEstates();
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // Opened without openDetail, because the picture wait never passes while the picture
            // URL is down.
            BuildingDetailActivity detail = next(main, BuildingDetailActivity.class);
            settle();
            assertEquals("阳光花园", text(detail.getWindow().getDecorView(), R.id.building_detail_tv_estate_name));
            // The estate text still loads, and the first picture stays GONE.
            assertEquals(View.GONE, detail.findViewById(R.id.building_detail_iv_pic1).getVisibility());
        });
    }

    @Test
    public void rewardsMissingOnTheServerKeepTheDefaultIcon() {
        // The estate on row 1 lacks some rewards, so it shows the placeholder text and the grey
        // tick, while state 4 keeps its car icon.
        View root = openDetail(1).getWindow().getDecorView();
        assertEquals("暂无", text(root, R.id.building_detail_tv_state2));
        assertEquals(R.drawable.tick_grey, picture(root, R.id.building_detail_iv_state2));
        assertEquals(R.drawable.tick_grey, picture(root, R.id.building_detail_iv_state5));
        assertEquals(R.drawable.car, picture(root, R.id.building_detail_iv_state4));
    }

    @Test
    public void detailActionsCallMapAndReport() {
        BuildingDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.building_detail_ll_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // The call dialog's message is the estate's phone number, and the negative button closes
        // it without a call.
        assertEquals("01055501111", shadowOf(call).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);

        detail.findViewById(R.id.building_detail_ll_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(BDMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the latitude as a string together with the estate name.
        assertEquals("39.908823", map.getStringExtra("latitude"));
        assertEquals("阳光花园", map.getStringExtra("estate_name"));

        detail.findViewById(R.id.building_detail_ll_report).performClick();
        // Reporting from the detail screen also asks for a login first, and after logging in it
        // opens the report screen with estate id 1.
        assertEquals("立即去登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        loginAsSeedAgent();
        detail.findViewById(R.id.building_detail_ll_report).performClick();
        assertEquals(1, next(detail, NewReportEstateActivity.class).getIntent().getIntExtra("estate_id", 0));
    }

    @Test
    public void reportForAKnownEstateIsStoredOnce() {
        loginAsSeedAgent();
        Intent intent = new Intent().putExtra("estate_id", 2).putExtra("estate_name", "滨江一号");
        NewReportEstateActivity report = Robolectric.buildActivity(NewReportEstateActivity.class, intent).setup().get();
        View root = report.getWindow().getDecorView();
        // Validation checks the name before the phone.
        root.findViewById(R.id.know_report_bt).performClick();
        assertEquals("客户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(root, R.id.know_report_username_value, "周敏");
        root.findViewById(R.id.know_report_bt).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(root, R.id.know_report_tel_value, "13612345678");
        root.findViewById(R.id.new_report_estate_gender_chooose).performClick();
        AlertDialog genders = ShadowAlertDialog.getLatestAlertDialog();
        // Gender item 1 shows the second label, and the stored gender code for it is "2".
        shadowOf(genders).clickOnItem(1);
        assertEquals("女士", text(root, R.id.new_report_estate_gender_chooose));
        root.findViewById(R.id.know_report_bt).performClick();
        waitFor(report::isFinishing);
        // Item 0 of the returned list is the report just made, with the estate taken from the
        // intent.
        ReportData stored = reportsOfSeedAgent().get(0);
        assertEquals("周敏", stored.getClient_name());
        assertEquals("滨江一号", stored.getEstate_name());
        assertEquals("2", stored.getGender());

        NewReportEstateActivity again = Robolectric.buildActivity(NewReportEstateActivity.class, intent).setup().get();
        type(again.getWindow().getDecorView(), R.id.know_report_username_value, "周敏");
        type(again.getWindow().getDecorView(), R.id.know_report_tel_value, "13612345678");
        again.findViewById(R.id.know_report_bt).performClick();
        // Sending the same name and phone for the same estate gets the duplicate message from the
        // server, and the screen stays open.
        waitFor(() -> "该客户已报备过此楼盘".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // 6 seed reports plus the one stored above gives 7, so the duplicate was not added.
        assertEquals(7, reportsOfSeedAgent().size());
    }
}
