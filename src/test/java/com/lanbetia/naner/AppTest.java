package com.lanbetia.naner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.utils.SharedUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.Backend;

/**
 * Runs the app under Robolectric against the stand-in servers in stubs/ (one Backend a test, on the
 * address that ContantData defaults to). The main looper is paused: work posted to it runs when a
 * test idles it, and okhttp's replies arrive from real background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The phone number of the account that account() registers (password abc123). */
    protected static final String PHONE = "13800000001";
    protected Backend backend;
    /** The account's uuid, once account() registered it. */
    protected String uuid;

    @Before
    public void startBackend() throws Exception {
        // Bugly's crash handler (VoiceApplication) would end the whole test JVM on an uncaught
        // exception in any thread; under tests the exception is only printed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        backend = Backend.start(Backend.PORT);
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    /** Registers PHONE and binds a speaker on home-wifi to it; returns the account's uuid. */
    protected String account() {
        uuid = backend.register(PHONE, "abc123");
        backend.bindSpeaker(uuid, "home-wifi");
        return uuid;
    }

    /** Runs the main looper, 20 ms of its clock a step, until the condition holds (30 seconds at most, for slow machines). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the next activity of this class that the app starts (skipping started intents without a
     * component, such as a permission request); the screen the user leaves, if given, pauses and stops; then
     * the new one is built and shown. The controller takes it through leaving and coming back.
     */
    public static <T extends Activity> ActivityController<T> next(ActivityController<?> from, final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName());
        });
        if (from != null) from.pause().stop();
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Waits for the next activity the app starts, and starts it. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return next(null, type).get();
    }

    /**
     * Plays the system for the service the app started last: creates and starts it, and answers
     * the app's later bindService calls with its binder (Robolectric runs no service by itself).
     */
    public static <T extends Service> T service(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
        });
        T service = Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started[0].getComponent(), service.onBind(started[0]));
        return service;
    }

    /** A fresh install started from the launcher: returns the login screen it opens. */
    public static UserLoginActivity launch() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        return next(UserLoginActivity.class);
    }

    /** Starts the app from the launcher as after an earlier session that stored this account. */
    public static void launchAs(String uuid) {
        SharedUtils prefs = new SharedUtils(RuntimeEnvironment.getApplication());
        prefs.saveData("Uuid", uuid);
        prefs.commitData();
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** Types phone and password on the login screen and taps the login button. */
    public static void logIn(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** From the launcher, logs in on the login screen and returns the main screen. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        logIn(launch(), phone, password);
        return next(MainActivity.class);
    }

    /** 我的 → 退出登录 → 确认: returns the login screen that opens. */
    public static UserLoginActivity logOut(MainActivity main) throws Exception {
        main.findViewById(R.id.rb_content_avater).performClick();
        main.findViewById(R.id.exit_login_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_connection).performClick();
        return next(UserLoginActivity.class);
    }

    /** Posts the form (key, value, ...) to the stand-in's /zhongkong/ path, as the app or another phone would; returns its answer. */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(backend.url() + "/zhongkong/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** What the stand-in serves at path. */
    protected String get(String path) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + path).build()).execute()) {
            return response.body().string();
        }
    }

    /** The TextViews under root that are shown (they and every view from root down to them visible), in layout order. */
    public static List<TextView> textViews(View root) {
        List<TextView> l = new ArrayList<>();
        if (root == null || root.getVisibility() != View.VISIBLE) return l;
        if (root instanceof TextView) l.add((TextView) root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) l.addAll(textViews(((ViewGroup) root).getChildAt(i)));
        return l;
    }

    /** What the TextView v shows. */
    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> l = new ArrayList<>();
        for (TextView t : textViews(root)) l.add(t.getText().toString());
        return l;
    }

    /** The first shown view under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        for (TextView t : textViews(root)) if (t.getText().toString().equals(text)) return t;
        return null;
    }

    /** Waits until a view under root shows text, and returns it. */
    public static TextView waitForText(View root, String text) throws Exception {
        waitFor(() -> text(root, text) != null);
        return text(root, text);
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
