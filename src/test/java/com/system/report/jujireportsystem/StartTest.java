/*
 * Follows two starts of the app through FirstActivity. On the first start the guide opens. On a
 * later start, with a phone and password saved in preferences under keys u and p, LauncherActivity
 * logs in again and then opens MainActivity. The printed lines trace this path and the loaded news
 * in the test output.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.system.report.jujireportsystem.Activity.FirstActivity;
import com.system.report.jujireportsystem.Activity.GuideActivity;
import com.system.report.jujireportsystem.Activity.LauncherActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.domain.DynamicData;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void laterStartLogsInAgainAndOpensNews() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // resetState sets isFirstIn to true, so this first run takes the guide path.
        next(first, GuideActivity.class);
        System.out.println("First start: FirstActivity -> GuideActivity");
        FirstActivity second = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // The credentials are saved after the second FirstActivity is set up but before
        // LauncherActivity is built, so they are in place when the launcher logs in.
        PreferencesUtils.putString(second, "u", "13912345678");
        PreferencesUtils.putString(second, "p", "123456");
        LauncherActivity launcher = next(second, LauncherActivity.class);
        waitFor(() -> ApplicationParams.isLogin);
        // Login runs in the background, and the launcher is expected to open MainActivity after a
        // delay, so the looper clock is moved one second forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = next(launcher, MainActivity.class);
        System.out.println("Later start: FirstActivity -> LauncherActivity (logged in again) -> MainActivity");
        ListView news = (ListView) main.findViewById(R.id.dynamic_listview);
        waitFor(() -> news.getAdapter() != null);
        System.out.println("MainActivity, news tab (" + ApplicationParams.agent_name + " logged in):");
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            DynamicData item = (DynamicData) news.getAdapter().getItem(i);
            System.out.println("  " + item.getPublicDate() + "  " + item.getTitle() + "  (" + item.getCityName() + ")");
        }
        assertEquals(5, news.getAdapter().getCount());
        // The launcher is expected to finish itself once it has started MainActivity.
        assertTrue(launcher.isFinishing());
    }
}
