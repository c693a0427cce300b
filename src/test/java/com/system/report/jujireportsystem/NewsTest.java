/*
 * Drives the news tab of MainActivity against the test server's data: the list, the banner
 * ViewPager, pull-to-refresh, the login label and a failed download. The news arrive from a
 * background task, so each test builds MainActivity and then waits until the list has an adapter.
 * openNews keeps the activity and the list in fields that the later steps of the same test read.
 * Detail screens are followed with next, which builds the activity from the intent MainActivity
 * started. assertDetailOf then checks its three texts and waits for the picture.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.system.report.jujireportsystem.Activity.DynamicDetailActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.util.ApplicationParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NewsTest extends AppTest {

    private MainActivity main;
    private ListView list;

    private void openNews() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) main.findViewById(R.id.dynamic_listview);
        // The adapter is set only once the download ends, so a null adapter means the news are
        // still loading.
        waitFor(() -> list.getAdapter() != null);
    }

    private static void assertDetailOf(DynamicDetailActivity detail, String title, String date, String content) {
        View root = detail.getWindow().getDecorView();
        assertEquals(title, text(root, R.id.dynamic_detail_tv_address));
        assertEquals(date, text(root, R.id.dynamic_detail_tv_date));
        assertEquals(content, text(root, R.id.dynamic_detail_tv_content));
        ImageView picture = (ImageView) root.findViewById(R.id.dynamic_detail_iv_pic);
        // The picture arrives after the texts, so the check waits for a drawable instead of
        // asserting one at once.
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void listAndBannerShowTheNewsAndOpenTheirDetail() {
        openNews();
        // The data file is expected to hold five news items, so row 4 is the last one.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(4, null, list);
        assertEquals("经纪人培训通知", text(row, R.id.dynamic_list_item_tv_content));
        assertEquals("天津", text(row, R.id.dynamic_list_item_tv_estate));
        assertEquals("2026-11-15", text(row, R.id.dynamic_list_item_tv_time));
        // performItemClick with position 4 runs the list's item listener as a tap on that row
        // would.
        list.performItemClick(row, 4, 0);
        assertDetailOf(next(main, DynamicDetailActivity.class), "经纪人培训通知", "2026-11-15", "本月经纪人培训将于周五举行。");

        ViewPager banner = (ViewPager) main.findViewById(R.id.dynamic_iv_pic);
        assertEquals(4, banner.getAdapter().getCount());
        // The indicator keeps its pager in a private field named viewPager, read by reflection to
        // prove it is bound to this same banner.
        assertEquals(banner, ReflectionHelpers.getField(main.findViewById(R.id.dynamic_indicator), "viewPager"));
        banner.setCurrentItem(1);
        // setCurrentItem only schedules the page change, so the looper is idled before the page
        // view is looked up.
        shadowOf(main.getMainLooper()).idle();
        View page = banner.getChildAt(1).findViewById(R.id.banner_image);
        waitFor(() -> ((ImageView) page).getDrawable() != null);
        page.performClick();
        assertDetailOf(next(main, DynamicDetailActivity.class), "滨江一号样板间开放", "2026-12-05", "滨江一号样板间本周末开放参观。");
    }

    @Test
    public void pullToRefreshReloadsAndLoginLinkOpensLogin() {
        openNews();
        ListAdapter first = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly. setRefreshing(true) first puts the spinner in the state a real pull
        // leaves.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        swipe.setRefreshing(true);
        pull.onRefresh();
        // A new adapter object and a stopped spinner together show that the reload finished, not
        // just that it began.
        waitFor(() -> list.getAdapter() != first && !swipe.isRefreshing());
        assertEquals(5, list.getAdapter().getCount());

        main.findViewById(R.id.dynamic_tv_login).performClick();
        assertNotNull(next(main, LoginActivity.class));
    }

    @Test
    public void rowTappedDuringARefreshOpensItsNews() throws Exception {
        openNews();
        View row = list.getAdapter().getView(4, null, list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        // Only the background part of the refresh runs here. The latch is queued on AsyncTask's
        // serial executor behind the download and awaited without idling the main looper, so the
        // new result is not yet delivered when the row is tapped.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        list.performItemClick(row, 4, 0);
        // The row is expected to open the news it showed before the refresh, read back from the
        // title extra.
        assertEquals("经纪人培训通知", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void loginLabelOpensNothingOnceLoggedIn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // loginAsSeedAgent only sets ApplicationParams, so pausing and resuming is what makes the
        // screen read the login state again.
        loginAsSeedAgent();
        controller.pause().resume();
        View label = controller.get().findViewById(R.id.dynamic_tv_login);
        assertEquals("已登录", ((TextView) label).getText().toString());
        label.performClick();
        // A null next intent shows that the tap started nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsTheFailureToast() {
        String url = ApplicationParams.api_url_dynamic;
        // Port 1 on the loopback address normally refuses the connection, so the download fails
        // quickly. The finally block restores the static URL so that later tests in the same JVM
        // reach the server again.
        ApplicationParams.api_url_dynamic = "http://127.0.0.1:1/queryAllDetails";
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "数据下载失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApplicationParams.api_url_dynamic = url;
        }
    }

    @Test
    public void bannerComesBackWithTheNewsTab() {
        openNews();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.bottombar_container);
        // Switching to tab 2 and back makes the news fragment build its views again, which is the
        // case this test covers.
        tabs.check(R.id.tab_menu_2);
        shadowOf(main.getMainLooper()).idle();
        tabs.check(R.id.tab_menu_1);
        shadowOf(main.getMainLooper()).idle();
        ListView again = (ListView) main.findViewById(R.id.dynamic_listview);
        waitFor(() -> again.getAdapter() != null);
        ViewPager banner = (ViewPager) main.findViewById(R.id.dynamic_iv_pic);
        assertEquals(4, banner.getAdapter().getCount());
        banner.setCurrentItem(1);
        shadowOf(main.getMainLooper()).idle();
        // After moving to page 1, the pager is expected to hold three page views: the selected one
        // and one neighbour on each side, as ViewPager's default offscreen limit of one allows.
        assertEquals(3, banner.getChildCount());
    }
}
