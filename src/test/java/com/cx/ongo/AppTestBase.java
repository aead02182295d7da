package com.cx.ongo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ongo.ravi_infotech.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ongo.server.MallServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the replacement server, on the port of R.string.host_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MallServer server;
    protected Context context;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        String host = context.getString(R.string.host_url);
        server = MallServer.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
    }

    /** Lets the app's queued background tasks end against this test's server, not the next test's. */
    @After
    public void stopServer() throws InterruptedException {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(60, TimeUnit.SECONDS);
        server.stop();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /** Stores the login state the login screens write, for the seed user of the server. */
    protected void loggedIn() {
        prefs().edit().putBoolean("LOGGED_IN", true).putString("USER_ID", "545")
                .putString("EMAIL_ID", "demo@example.com").putString("FIRST_NAME", "Demo")
                .putString("PREF_MOBILE_NUMBER", "9876543210").putString("MAC ID", "545").commit();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(context, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lets the app's background work go on until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The activity the given one started, waiting for the app's background work. */
    protected Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog on screen once it is one holding the given view. */
    protected Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in on the login screen; the toast it shows, if any. */
    protected String logIn(LoginActivity login, String user, String password) {
        type(login, R.id.emailEdittext, user);
        type(login, R.id.passEditText, password);
        click(login, R.id.loginHome);
        return lastToast();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** All visible text under a view, one piece a line. */
    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
