/*
 * Swipes the guide pager through its five pages, checking that the indicator follows, then checks
 * both buttons on the last page: one goes straight to MainActivity, and the other goes through
 * LoginActivity with tag "1" and reaches MainActivity after a good login.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.system.report.jujireportsystem.Activity.GuideActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class GuideTest extends AppTest {

    /**
     * Reads the indicator's private currentPage field after each idle, so each page change has
     * reached the indicator before the check.
     */
    private GuideActivity swipeToLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        View indicator = guide.findViewById(R.id.guide_indicator);
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(guide.getMainLooper()).idle();
            assertEquals(page, (int) ReflectionHelpers.getField(indicator, "currentPage"));
        }
        return guide;
    }

    @Test
    public void lastPageEntersTheApp() {
        GuideActivity guide = swipeToLastPage();
        guide.findViewById(R.id.guide_btn_experience).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void lastPageLogsInThenOpensMain() {
        GuideActivity guide = swipeToLastPage();
        // The login button finishes the guide and starts the login screen with tag "1". Logging in
        // from that intent then starts MainActivity.
        guide.findViewById(R.id.guide_btn_login).performClick();
        assertTrue(guide.isFinishing());
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("tag"));
        LoginActivity login = logIn(intent, "13912345678", "123456");
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
