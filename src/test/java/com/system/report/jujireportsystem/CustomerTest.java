/*
 * Drives the clients tab of MainActivity under Robolectric against the stub report data, checking
 * the month-grouped list, the estate and state filters, search, deletion, pull to refresh, and the
 * detail and report screens opened from it. Every test starts with openClients, which fills the
 * shared controller, main and list fields that the small helpers below read. Screens started from
 * the list are fetched with next, and their effects are checked back in the list after comeBack
 * replays pause and resume on the same controller. Several tests wrap steps in whileDown, passing
 * the name of an ApplicationParams URL field, and then assert the failure toast and that the
 * screen stays open.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.Activity.CustomerDetailActivity;
import com.system.report.jujireportsystem.Activity.CustomerDetailDesignActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.Activity.NewReportActivity;
import com.system.report.jujireportsystem.domain.ReportData;
import com.system.report.jujireportsystem.util.ApplicationParams;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stub.ReportServer;

/**
 * Relies on helpers inherited from AppTest, such as settle, text, next, tap, type, waitFor and
 * whileDown.
 */
public class CustomerTest extends AppTest {

    /**
     * Kept so that comeBack can pause and resume the same MainActivity instance instead of
     * building a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    /**
     * Logs in first, so the tab loads the seed agent's reports. The tab switch is idled through
     * before the list view is looked up, and settle runs last so the adapter holds the loaded rows
     * before any test reads a count.
     */
    private void openClients() {
        loginAsSeedAgent();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_3);
        shadowOf(main.getMainLooper()).idle();
        list = (ListView) main.findViewById(R.id.customer_listview);
        settle();
    }

    /** Comes back to the clients tab from another screen. */
    private void comeBack() {
        // Replaying pause and resume is what makes the list show changes made on other screens, as
        // the row counts checked after each comeBack show.
        controller.pause().resume();
        settle();
    }

    /**
     * The row is an adapter position, and month headers live inside row views rather than being
     * separate items, so position 0 is always the newest report.
     */
    private String name(int row) {
        return ((ReportData) list.getAdapter().getItem(row)).getClient_name();
    }

    /**
     * The estate and state filter menus are shown as popup windows, so the latest one is the menu
     * that was just opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the resource id the arrow's drawable was built from, which tells the up triangle
     * apart from the plain one.
     */
    private static int arrow(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idles the dialog's looper after the click, so the item's callback has run before the next
     * assertion.
     */
    private static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    /**
     * Sends only ACTION_DOWN, and the search test shows that this alone triggers the search.
     */
    private void pressEnter(EditText search) {
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void listShowsMonthHeadersStatesAndReloads() {
        openClients();
        assertEquals(6, list.getAdapter().getCount());
        String[] months = {"12月份", null, "11月份", null, "10月份", "9月份"};
        for (int i = 0; i < months.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            View header = row.findViewById(R.id.customer_list_item_ll_month);
            assertEquals(months[i] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (months[i] != null) {
                assertEquals(months[i], text(row, R.id.customer_list_item_tv_month));
            }
        }
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("赵强", text(newest, R.id.customer_list_item_tv_name));
        assertEquals("13899990000", text(newest, R.id.customer_list_item_tv_tel));
        assertEquals("翠湖雅苑", text(newest, R.id.customer_list_item_tv_estate));
        assertEquals("2026-12-08", text(newest, R.id.customer_list_item_tv_date));
        assertEquals("无效用户", text(newest, R.id.customer_list_item_tv_state));
        assertEquals("未报备", text(list.getAdapter().getView(5, null, list), R.id.customer_list_item_tv_state));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.customer_swipeRefreshLayout);
        // The listener is read from SwipeRefreshLayout's private mListener field, so the test can
        // trigger a pull by calling onRefresh directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        // Opens the newest row's detail. Deleting it there finishes the detail screen and shows
        // the success toast.
        list.performItemClick(null, 0, 0);
        CustomerDetailActivity detail = next(main, CustomerDetailActivity.class);
        detail.findViewById(R.id.customer_detail_btn_delete).performClick();
        assertTrue(detail.isFinishing());
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        comeBack();
        // The deleted newest row is gone, so the count drops from 6 to 5 and the former second row
        // moves to the top.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("陈静", name(0));
        // Refreshing is switched on first, so the later isRefreshing check proves the reload
        // turned it off.
        swipe.setRefreshing(true);
        pull.onRefresh();
        settle();
        assertEquals(5, list.getAdapter().getCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void filtersByEstateAndStateAndOpenTheShownReport() {
        openClients();
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.customer_ll_intention_building).performClick();
        assertEquals(R.drawable.icon_triangle_up, arrow(root, R.id.customer_iv_triangle1));
        View estates = popup().getContentView();
        assertEquals("全部楼盘", text(estates, R.id.customer_ll_intention_building_zero));
        assertEquals("翠湖雅苑", text(estates, R.id.customer_ll_intention_building_one));
        assertEquals("阳光花园", text(estates, R.id.customer_ll_intention_building_two));
        assertEquals("滨江一号", text(estates, R.id.customer_ll_intention_building_three));
        // The estates popup has fixed slots. With three estates, the slot after the third is
        // hidden.
        assertEquals(View.GONE, estates.findViewById(R.id.customer_ll_intention_building_four).getVisibility());
        estates.findViewById(R.id.customer_ll_intention_building_two).performClick();
        assertEquals(R.drawable.icon_triangle, arrow(root, R.id.customer_iv_triangle1));
        // Only two rows belong to the second estate. Position 1 now means the second of those, not
        // the second of all six.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李娜", name(1));

        // The detail screen shows the row at the filtered position, which confirms that the click
        // uses the filtered data.
        list.performItemClick(null, 1, 0);
        CustomerDetailActivity detail = next(main, CustomerDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        assertEquals("李娜", text(shown, R.id.customer_detail_agent_name));
        assertEquals("女士", text(shown, R.id.customer_detail_tv_gender));
        assertEquals("2026-10-12", text(shown, R.id.customer_detail_agent_date));

        root.findViewById(R.id.customer_ll_order_state).performClick();
        View states = popup().getContentView();
        // The state filter applies on top of the estate filter and narrows two rows down to one.
        tap(states, "已带看");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张伟", name(0));
        root.findViewById(R.id.customer_ll_order_state).performClick();
        tap(popup().getContentView(), "全部状态");
        // Choosing the all-states entry brings back all six rows, so it clears the estate filter
        // as well.
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void estateFilterHoldsSixEstatesAndSkipsRowsWithoutOne() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        for (int id = 4; id <= 9; id++) {
            JsonObject estate = new JsonObject();
            estate.addProperty("id", id);
            if (id < 9) {
                estate.addProperty("estate_name", "楼盘" + id);
            }
            data.getAsJsonArray("estates").add(estate);
            JsonObject report = data.getAsJsonArray("reports").get(0).getAsJsonObject().deepCopy();
            // Copies get ids 14 to 19 and point at their new estate, so each added estate has
            // exactly one report.
            report.addProperty("id", 10 + id);
            report.addProperty("estate_id", String.valueOf(id));
            data.getAsJsonArray("reports").add(report);
        }
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        // Only the initial list load goes to a ReportServer built from the temp file. The URL is
        // restored in finally, even if openClients throws, and the filtering below works on the
        // rows already loaded.
        String url = ApplicationParams.api_url_report_list;
        ApplicationParams.api_url_report_list = new ReportServer(0, file).getUrl() + "/m_purchaseintention_api";
        try {
            openClients();
        } finally {
            ApplicationParams.api_url_report_list = url;
        }
        // 6 seed reports plus 6 copies gives 12.
        assertEquals(12, list.getAdapter().getCount());
        main.findViewById(R.id.customer_ll_intention_building).performClick();
        View estates = popup().getContentView();
        assertEquals("楼盘6", text(estates, R.id.customer_ll_intention_building_six));
        estates.findViewById(R.id.customer_ll_intention_building_six).performClick();
        // Estate 6 has only its single copied report.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void clientsTabWithTheServerDownSaysSo() {
        // Both the report list and the estate list URLs are down, so the failure toast shows and
        // the spinner is left stopped.
        whileDown("api_url_report_list", () -> whileDown("api_url_all_estate", () -> {
            openClients();
            assertEquals("数据下载失败！", ShadowToast.getTextOfLatestToast());
            assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.customer_swipeRefreshLayout)).isRefreshing());
        }));
    }

    @Test
    public void reportCallsThatFailSaySo() {
        openClients();
        list.performItemClick(null, 0, 0);
        CustomerDetailActivity detail = next(main, CustomerDetailActivity.class);
        // A failed delete shows the failure toast instead of finishing the screen.
        whileDown("api_url_report_delete", () -> {
            detail.findViewById(R.id.customer_detail_btn_delete).performClick();
            waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        });

        detail.findViewById(R.id.customer_detail_tv_edit).performClick();
        // The edit screen is started for a result. The test builds it from the captured intent,
        // because Robolectric records the start rather than running it.
        CustomerDetailDesignActivity move = Robolectric.buildActivity(CustomerDetailDesignActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        View form = move.getWindow().getDecorView();
        whileDown("api_url_all_estate", () -> {
            form.findViewById(R.id.customer_detail_agent_estate_ds).performClick();
            settle();
            // With the estate list down, tapping the estate field leaves no dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        form.findViewById(R.id.customer_detail_agent_estate_ds).performClick();
        settle();
        // Once the URL is back, the estate list loads and the first estate is chosen, so only the
        // save call can fail below.
        pick(0);
        whileDown("api_url_new_report", () -> {
            form.findViewById(R.id.customer_detail_design_tv_save).performClick();
            waitFor(() -> "报备失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(move.isFinishing());
        });

        main.findViewById(R.id.customer_tv_new_report).performClick();
        NewReportActivity report = next(main, NewReportActivity.class);
        View sheet = report.getWindow().getDecorView();
        whileDown("api_url_all_estate", () -> {
            sheet.findViewById(R.id.report_estate_value).performClick();
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
        type(sheet, R.id.report_username_value, "吴昊");
        type(sheet, R.id.report_tel_value, "13612340000");
        sheet.findViewById(R.id.report_estate_value).performClick();
        settle();
        pick(0);
        // Clears the failure toast left by the earlier save, so waitFor can only be satisfied by
        // this report call failing.
        ShadowToast.reset();
        whileDown("api_url_new_report", () -> {
            sheet.findViewById(R.id.new_report_btn_report).performClick();
            waitFor(() -> "报备失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(report.isFinishing());
        });
    }

    @Test
    public void searchKeepsMatchingNamesAndClearingShowsAll() {
        openClients();
        EditText search = (EditText) main.findViewById(R.id.customer_et_search);
        // Gives the search field focus before the key events are sent to it.
        shadowOf(main).setCurrentFocus(search);
        search.setText("张");
        pressEnter(search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张伟", name(0));
        // The clear button empties the query and shows all six rows again.
        main.findViewById(R.id.empty_button).performClick();
        assertEquals(6, list.getAdapter().getCount());
        // Enter on the now-empty field only gives the prompt toast, which proves the clear also
        // emptied the text.
        pressEnter(search);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newReportChecksItsFieldsAndAppearsInTheList() {
        openClients();
        main.findViewById(R.id.customer_tv_new_report).performClick();
        NewReportActivity report = next(main, NewReportActivity.class);
        View form = report.getWindow().getDecorView();
        View send = form.findViewById(R.id.new_report_btn_report);
        send.performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.report_username_value, "吴昊");
        send.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.report_tel_value, "1361234");
        send.performClick();
        assertEquals("楼盘名不能为空", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.report_estate_value).performClick();
        settle();
        // The estate dialog lists the three seed estates, and item 2 is the one whose name is
        // asserted next.
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(2);
        assertEquals("翠湖雅苑", text(form, R.id.report_estate_value));
        send.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(form, R.id.report_tel_value, "13612340000");
        form.findViewById(R.id.new_report_gender_chooose).performClick();
        pick(1);
        form.findViewById(R.id.new_report_gender_chooose).performClick();
        // Reopening the gender dialog shows item 1 still checked, so the earlier choice is kept.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        pick(1);
        send.performClick();
        waitFor(report::isFinishing);
        comeBack();
        // The new report is stored and appears as the newest of 7 rows.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("吴昊", name(0));
    }

    @Test
    public void detailCallsAndMovesTheReportToAnotherEstate() {
        openClients();
        list.performItemClick(null, 3, 0);
        CustomerDetailActivity detail = next(main, CustomerDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        assertEquals("张伟", text(shown, R.id.customer_detail_agent_name));
        assertEquals("滨江一号", text(shown, R.id.customer_detail_agent_estate));
        assertEquals("男士", text(shown, R.id.customer_detail_tv_gender));
        shown.findViewById(R.id.customer_detail_agent_phone).performClick();
        // Confirming the dialog starts an ACTION_CALL intent whose tel: URI carries the client's
        // number.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13833334444", call.getDataString());

        list.performItemClick(null, 3, 0);
        detail = next(main, CustomerDetailActivity.class);
        detail.findViewById(R.id.customer_detail_tv_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        CustomerDetailDesignActivity move = Robolectric.buildActivity(CustomerDetailDesignActivity.class, edit.intent).setup().get();
        View form = move.getWindow().getDecorView();
        View save = form.findViewById(R.id.customer_detail_design_tv_save);
        save.performClick();
        // Saving with no estate chosen is refused with the fill-in message.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.customer_detail_agent_estate_ds).performClick();
        settle();
        // Item 1 is this report's current estate, so saving gives the duplicate-report message.
        pick(1);
        save.performClick();
        assertEquals("请勿重复报备", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.customer_detail_agent_estate_ds).performClick();
        settle();
        // Item 0 is the estate checked at the end of the test, so the move goes there.
        pick(0);
        save.performClick();
        waitFor(move::isFinishing);
        // The edit screen's result code is handed back by hand, and receiving it finishes the
        // detail screen.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(move).getResultCode(), null);
        assertTrue(detail.isFinishing());
        comeBack();
        // Moving adds a new report rather than changing the old one, giving 7 rows with the moved
        // client newest under the chosen estate.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("张伟", name(0));
        assertEquals("阳光花园", ((ReportData) list.getAdapter().getItem(0)).getEstate_name());
    }
}
