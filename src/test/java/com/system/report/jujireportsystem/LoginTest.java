/*
 * Covers LoginActivity and logging out. A good login fills agent_id, agent_name and shop_name in
 * ApplicationParams, saves the phone and password under preference keys "u" and "p", and finishes
 * with RESULT_OK. Empty fields are refused with an immediate toast, a wrong password shows the
 * server's message, and a down login URL shows a failure. Logging out from the profile tab clears
 * isLogin and empties the saved password, after which LauncherActivity opens MainActivity still
 * logged out.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.Activity.ForgetPasswordActivity;
import com.system.report.jujireportsystem.Activity.GetShopCodeActivity;
import com.system.report.jujireportsystem.Activity.LauncherActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.util.ApplicationParams;
import com.system.report.jujireportsystem.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginFillsTheAgentSavesCredentialsAndCloses() {
        LoginActivity login = logIn(null, "13912345678", "123456");
        waitFor(login::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ApplicationParams.agent_id);
        assertEquals("王磊", ApplicationParams.agent_name);
        assertEquals("朝阳门店", ApplicationParams.shop_name);
        assertEquals("13912345678", PreferencesUtils.getString(login, "u"));
        assertEquals("123456", PreferencesUtils.getString(login, "p"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        // These toasts are checked without waitFor, because the empty-field checks finish during
        // the click.
        LoginActivity login = logIn(null, "", "123456");
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        login = logIn(null, "13912345678", "");
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        // Nothing is saved when a login is refused locally, so key "u" is still null.
        assertNull(PreferencesUtils.getString(login, "u"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity login = logIn(null, "13912345678", "654321");
        // The error text comes from the server reply, isLogin stays false, and no password is
        // saved.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ApplicationParams.isLogin);
        assertNull(PreferencesUtils.getString(login, "p"));
    }

    @Test
    public void serverDownSaysTheLoginFailed() {
        whileDown("api_url_login", () -> {
            LoginActivity login = logIn(null, "13912345678", "123456");
            waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
            // When the login URL is down, the failure toast shows and the screen stays open.
            assertFalse(login.isFinishing());
        });
    }

    @Test
    public void eyeShowsThePasswordAndLinksOpenTheirScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) login.findViewById(R.id.login_password_value);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap of the eye switches between a password transformation and none.
        login.findViewById(R.id.login_eye).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.login_eye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.login__register_bt).performClick();
        assertEquals(GetShopCodeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.login_forget_password_bt).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromProfileEndsAutoLogin() {
        LoginActivity login = logIn(null, "13912345678", "123456");
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_4);
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.agent_btn_exit_login).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationParams.isLogin);
        // Logging out stores an empty password rather than removing the key.
        assertEquals("", PreferencesUtils.getString(main, "p"));
        next(main, MainActivity.class);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Idles one second of looper time so the launcher's delayed start runs. With the saved
        // password emptied, it opens MainActivity without logging in.
        shadowOf(launcher.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(ApplicationParams.isLogin);
    }
}
