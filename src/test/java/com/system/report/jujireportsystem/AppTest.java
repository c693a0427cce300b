package com.system.report.jujireportsystem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.system.report.jujireportsystem.Activity.LoginActivity;
import com.system.report.jujireportsystem.util.ApplicationParams;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stub.ReportServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once on a free port of this
 * machine; the app reaches it through the jujireport.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final ReportServer server;

    /** What background tasks threw: on a phone each of these ends the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();

    static {
        try {
            server = new ReportServer(0, Paths.get("stubs/server/data.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jujireport.url", server.getUrl());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @Before
    public void resetState() throws Exception {
        server.reset();
        ApplicationParams.isLogin = false;
        ApplicationParams.agent_id = 0;
        ApplicationParams.agent_tel = null;
        ApplicationParams.agent_name = null;
        ApplicationParams.shop_name = null;
        ApplicationParams.isFirstIn = true;
    }

    @After
    public void noTaskCrashed() {
        settle();
        if (!crashes.isEmpty()) {
            Throwable first = crashes.get(0);
            crashes.clear();
            throw new AssertionError("a background task crashed", first);
        }
    }

    @After
    public void releaseImageLoader() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** The data file's agent, as a good login leaves it. */
    protected static void loginAsSeedAgent() {
        ApplicationParams.isLogin = true;
        ApplicationParams.agent_id = 1;
        ApplicationParams.agent_tel = "13912345678";
        ApplicationParams.agent_name = "王磊";
        ApplicationParams.shop_name = "朝阳门店";
    }

    /** Runs the steps while this call (a field of ApplicationParams) fails, as with no network. */
    protected static void whileDown(String call, Runnable steps) {
        String url = ReflectionHelpers.getStaticField(ApplicationParams.class, call);
        ReflectionHelpers.setStaticField(ApplicationParams.class, call, "http://127.0.0.1:1/down");
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(ApplicationParams.class, call, url);
        }
    }

    /** Fills the login screen and taps its button, as a user does. */
    protected static LoginActivity logIn(Intent intent, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login.getWindow().getDecorView(), R.id.login_tel_value, phone);
        type(login.getWindow().getDecorView(), R.id.login_password_value, password);
        tap(login.getWindow().getDecorView(), "登录");
        return login;
    }

    /** Answers the dialog on screen, as a user taps one of its buttons. */
    protected static void answerDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background tasks run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until every background task started so far has ended and its result is shown. */
    protected static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /** Follows the activity's next start, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** Taps the view that shows this text, as a user finds a button without an id. */
    protected static void tap(View root, String label) {
        View view = withText(root, label);
        if (view == null) {
            fail("nothing shows " + label);
        }
        view.performClick();
    }

    private static View withText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
