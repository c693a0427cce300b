/*
 * Drives the account screens end to end against the stub report server: shop code entry,
 * registration, verification codes, login, password reset and change, and the profile tab. Helpers
 * type into fields by id, tap controls by their shown text and wait on toasts, since the app makes
 * its calls in background tasks and reports results through toasts and finishing screens.
 * Verification codes are read back from the server rather than guessed. AppTest resets the server
 * and login state before each test, so every test may register the same phone number afresh.
 */
package com.system.report.jujireportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.system.report.jujireportsystem.Activity.AboutUsActivity;
import com.system.report.jujireportsystem.Activity.FeedBackActivity;
import com.system.report.jujireportsystem.Activity.ForgetPasswordActivity;
import com.system.report.jujireportsystem.Activity.GetShopCodeActivity;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.Activity.MainActivity;
import com.system.report.jujireportsystem.Activity.ModifyPasswordActivity;
import com.system.report.jujireportsystem.Activity.RegisterActivity;
import com.system.report.jujireportsystem.util.ApplicationParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTest {

    /**
     * An 11-digit number the registration screen accepts; the first test expects it to register,
     * so it must be new to the server after each reset.
     */
    private static final String NEW_PHONE = "13700001111";

    /**
     * Polls only the latest toast, so an identical toast already showing ends the wait at once;
     * callers that need a fresh one reset first.
     */
    private static void waitForToast(String toast) {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code with the screen's "get code" control and reads it off the server's console. */
    private static String requestCode(View root, int phoneId, int buttonId, String phone) {
        // Reset so a success toast from an earlier request cannot end this wait before this reply
        // arrives.
        ShadowToast.reset();
        type(root, phoneId, phone);
        // Asserted before clicking so a number the screen refuses fails here instead of timing out
        // on the toast.
        assertTrue(root.findViewById(buttonId).isEnabled());
        root.findViewById(buttonId).performClick();
        waitForToast("发送成功!");
        // Read only after the success toast, when the server has issued the code.
        return server.codeFor(phone);
    }

    private static void assertLogsIn(String phone, String password, boolean expected) {
        // Reset so an error toast left from an earlier attempt cannot decide this one.
        ShadowToast.reset();
        LoginActivity login = logIn(null, phone, password);
        // A finishing screen or the wrong-password toast ends the wait; any other outcome times
        // out.
        waitFor(() -> login.isFinishing() || "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing is taken as the sign of a good login.
        assertEquals(expected, login.isFinishing());
    }

    private RegisterActivity registerScreen(String shopCode) {
        GetShopCodeActivity shop = Robolectric.buildActivity(GetShopCodeActivity.class).setup().get();
        type(shop.getWindow().getDecorView(), R.id.get_shop_code, shopCode);
        // Start requests recorded earlier in the test are drained so the wait below sees only the
        // one this tap causes.
        while (shadowOf(shop).getNextStartedActivityForResult() != null) {
            // earlier screens' starts
        }
        tap(shop.getWindow().getDecorView(), "下一步");
        // The shop check runs in the background, so the start appears only once its reply is
        // handled.
        waitFor(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(shop).getNextStartedActivityForResult();
        // The entered shop code must reach the registration screen as its shop_code extra.
        assertEquals(shopCode, request.intent.getStringExtra("shop_code"));
        // Built from the recorded intent, as the system would start it.
        return Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();
    }

    /**
     * Fills name, code and both passwords and taps the register button; the phone field is left
     * alone, so callers set it first, usually through requestCode.
     */
    private static void fillRegistration(View root, String code, String password, String confirm) {
        type(root, R.id.register_et_name, "小明");
        type(root, R.id.register_code_value, code);
        type(root, R.id.register_password_value, password);
        type(root, R.id.register_password_confirm_value, confirm);
        tap(root, "注册");
    }

    @Test
    public void registerWithTheServerCodeLogsInAndOpensMain() {
        RegisterActivity register = registerScreen("100001");
        View root = register.getWindow().getDecorView();
        String code = requestCode(root, R.id.register_tel_value, R.id.register_get_code_bt, NEW_PHONE);
        fillRegistration(root, code, "abc123", "abc123");
        // Registration ends in a login, so the login flag marks the end of the whole chain.
        waitFor(() -> ApplicationParams.isLogin);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(register.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小明", ApplicationParams.agent_name);
        assertEquals(NEW_PHONE, ApplicationParams.agent_tel);

        // A different shop code, so only the phone number repeats.
        RegisterActivity again = registerScreen("100002");
        root = again.getWindow().getDecorView();
        code = requestCode(root, R.id.register_tel_value, R.id.register_get_code_bt, NEW_PHONE);
        fillRegistration(root, code, "abc123", "abc123");
        waitForToast("该号码已存在，请重新注册！");
        assertFalse(again.isFinishing());
    }

    @Test
    public void unknownShopCodeIsRefusedAndTheCallDialogShowsItsNumber() {
        GetShopCodeActivity shop = Robolectric.buildActivity(GetShopCodeActivity.class).setup().get();
        type(shop.getWindow().getDecorView(), R.id.get_shop_code, "999999");
        tap(shop.getWindow().getDecorView(), "下一步");
        waitForToast("店铺不存在，请重新输入!");
        shop.findViewById(R.id.get_shop_code_tv_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("010-55501234", shadowOf(dialog).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01055501234", call.getDataString());
    }

    @Test
    public void registrationChecksItsFieldsAndCodeControl() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        View getCode = root.findViewById(R.id.register_get_code_bt);
        // Disabled while the phone field is empty.
        assertFalse(getCode.isEnabled());
        // Ten digits: too short.
        type(root, R.id.register_tel_value, "1541234567");
        assertFalse(getCode.isEnabled());
        // Eleven digits, but the 154 prefix is still refused.
        type(root, R.id.register_tel_value, "15412345678");
        assertFalse(getCode.isEnabled());
        // The 159 and 181 prefixes both enable the control.
        type(root, R.id.register_tel_value, "15912345678");
        assertTrue(getCode.isEnabled());
        type(root, R.id.register_tel_value, "18112345678");
        assertTrue(getCode.isEnabled());

        getCode.performClick();
        // One second of looper time shows the countdown at 60; another 61 seconds runs it out and
        // the label offers a resend.
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请等待(60)秒", text(root, R.id.register_get_code_bt));
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("再次发送", text(root, R.id.register_get_code_bt));

        // Each call leaves one field wrong, so the toast names the check it reached; the phone is
        // still the accepted number typed above.
        fillRegistration(root, "", "a", "a");
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        fillRegistration(root, "123456", "abc", "abd");
        assertEquals("两次密码输入不正确", ShadowToast.getTextOfLatestToast());
        // Clearing the phone last tests the phone rule with code and passwords valid.
        type(root, R.id.register_tel_value, "");
        fillRegistration(root, "123456", "abc", "abc");
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountCallsThatFailSaySo() {
        whileDown("api_url_get_shop_code", () -> {
            GetShopCodeActivity shop = Robolectric.buildActivity(GetShopCodeActivity.class).setup().get();
            type(shop.getWindow().getDecorView(), R.id.get_shop_code, "100001");
            tap(shop.getWindow().getDecorView(), "下一步");
            // A failed shop lookup shows the same toast as an unknown code.
            waitForToast("店铺不存在，请重新输入!");
        });
        // Built straight from a shop_code extra instead of going through the shop screen.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("shop_code", "100001")).setup().get();
        View root = register.getWindow().getDecorView();
        whileDown("api_url_get_code", () -> {
            type(root, R.id.register_tel_value, NEW_PHONE);
            root.findViewById(R.id.register_get_code_bt).performClick();
            waitForToast("发送失败");
        });
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real code is fetched once the outage ends, so the later failures come from the
        // register and login calls, not a bad code.
        String code = requestCode(root, R.id.register_tel_value, R.id.register_get_code_bt, NEW_PHONE);
        whileDown("api_url_register", () -> {
            fillRegistration(root, code, "abc123", "abc123");
            waitForToast("注册失败");
        });
        // Register now succeeds, but the login it leads into fails.
        whileDown("api_url_login", () -> {
            fillRegistration(root, code, "abc123", "abc123");
            waitForToast("登陆失败");
        });
        // Neither failure may leave the app marked as logged in.
        assertFalse(ApplicationParams.isLogin);

        // The code typed here is arbitrary: with the reset call down, the failure toast is
        // expected regardless.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View form = forget.getWindow().getDecorView();
        type(form, R.id.forget_ps_tel_value, NEW_PHONE);
        type(form, R.id.forget_ps_code_value, "123456");
        type(form, R.id.forget_ps_value, "newpass");
        type(form, R.id.forget_ps_confirm_value, "newpass");
        whileDown("api_url_forget_password", () -> {
            tap(form, "确定");
            waitForToast("修改失败");
        });
    }

    @Test
    public void forgottenPasswordIsResetWithTheRightCodeOnly() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View root = forget.getWindow().getDecorView();
        String code = requestCode(root, R.id.forget_ps_tel_value, R.id.forget_ps_get_code_bt, "13912345678");
        // Picks a six-digit code sure to differ from the issued one: 000001 if the server gave
        // 000000, otherwise 000000.
        type(root, R.id.forget_ps_code_value, code.equals("000000") ? "000001" : "000000");
        type(root, R.id.forget_ps_value, "newpass");
        type(root, R.id.forget_ps_confirm_value, "newpass");
        tap(root, "确定");
        waitForToast("修改失败");

        code = requestCode(root, R.id.forget_ps_tel_value, R.id.forget_ps_get_code_bt, "13912345678");
        type(root, R.id.forget_ps_code_value, code);
        tap(root, "确定");
        waitForToast("修改成功");
        assertTrue(forget.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        // The old password must now be refused and the new one accepted.
        assertLogsIn("13912345678", "123456", false);
        assertLogsIn("13912345678", "newpass", true);
    }

    @Test
    public void profileTabChangesThePasswordAndOpensItsScreens() {
        // Login state is set before MainActivity is built, so the tab sees a logged-in agent from
        // the start.
        loginAsSeedAgent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottombar_container)).check(R.id.tab_menu_4);
        // Idling lets the tab switch take effect before its views are read.
        shadowOf(main.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        assertEquals("王磊", text(root, R.id.agent_tv_name));
        assertEquals("13912345678", text(root, R.id.agent_tv_tel));
        assertEquals("朝阳门店", text(root, R.id.agent_tv_estate));

        root.findViewById(R.id.agent_tv_feed_back).performClick();
        next(main, FeedBackActivity.class);
        root.findViewById(R.id.agent_tv_about_us).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("版本 " + BuildConfig.VERSION_NAME, text(about.getWindow().getDecorView(), R.id.about_us_tv_version));
        root.findViewById(R.id.agent_tv_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0000-00000000", shadowOf(dialog).getMessage().toString());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The dialog shows the number with a dash; the dialled URI carries its digits only.
        assertEquals("tel:000000000000", shadowOf(main).getNextStartedActivity().getDataString());

        root.findViewById(R.id.agent_tv_modify_password).performClick();
        ModifyPasswordActivity modify = next(main, ModifyPasswordActivity.class);
        View form = modify.getWindow().getDecorView();
        // An empty form first, then a mismatch, then matching passwords, asserting each check's
        // toast in turn.
        form.findViewById(R.id.modify_password_btn_modify).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.modify_password_et_password, "changed");
        // The confirmation differs only by letter case, so the comparison must be case-sensitive.
        type(form, R.id.modify_password_et_comfirm, "changeD");
        form.findViewById(R.id.modify_password_btn_modify).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(form, R.id.modify_password_et_comfirm, "changed");
        form.findViewById(R.id.modify_password_btn_modify).performClick();
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        // The change is proven by logging in with the new password.
        assertLogsIn("13912345678", "changed", true);
    }
}
