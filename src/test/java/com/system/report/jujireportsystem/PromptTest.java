/*
 * Checks that the login prompts on the clients and profile tabs lead to the client list after a
 * good login. loginFromPrompt taps the prompt's button and catches the LoginActivity start that
 * PromptFragment requests through MainActivity with code 1. It then logs in on a separately built
 * LoginActivity and hands that activity's result code back to MainActivity, as the system does on
 * return.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.fragment.AgentNotLoginFragment;
import com.system.report.jujireportsystem.fragment.CustomerFragment;
import com.system.report.jujireportsystem.fragment.PromptFragment;
import com.system.report.jujireportsystem.util.ApplicationParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PromptTest extends AppTest {

    private static Fragment shown(MainActivity main) {
        // Fragment transactions commit on the main looper, so it is idled before the frame's
        // fragment is read.
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Logs in through the prompt and hands the result back to MainActivity. */
    private static void loginFromPrompt(MainActivity main) {
        main.findViewById(R.id.prompt_btn_login).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        LoginActivity login = logIn(request.intent, "13912345678", "123456");
        // LoginActivity finishes only after the background login succeeds, so its result code is
        // read only after that.
        waitFor(login::isFinishing);
        // receiveResult is given the intent of the pending request so that MainActivity gets the
        // result under request code 1.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), null);
    }

    @Test
    public void clientsTabPromptLeadsToTheClientList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_3);
        assertTrue(shown(main) instanceof PromptFragment);
        loginFromPrompt(main);
        assertTrue(ApplicationParams.isLogin);
        assertTrue(shown(main) instanceof CustomerFragment);
        ListView list = (ListView) main.findViewById(R.id.customer_listview);
        // The client list loads after the fragment appears, and six rows are expected from the
        // data file.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
    }

    @Test
    public void profileTabPromptLeadsToTheClientList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_4);
        assertTrue(shown(main) instanceof AgentNotLoginFragment);
        loginFromPrompt(main);
        // A login from the profile tab's prompt is expected to move the bottom bar to the clients
        // tab.
        assertEquals(R.id.tab_menu_3, ((RadioGroup) main.findViewById(R.id.bottombar_container)).getCheckedRadioButtonId());
        assertTrue(shown(main) instanceof CustomerFragment);
        assertNotNull(main.findViewById(R.id.customer_listview));
    }
}
