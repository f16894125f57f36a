package com.lanbetia.naner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.Backend;

/**
 * Runs the app under Robolectric against the stand-in servers in stubs/ (one Backend a test, on the
 * address that ContantData defaults to). The main looper is paused: work posted to it runs when a
 * test idles it, and okhttp's replies arrive from real background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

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

    /** Runs the main looper, 20 ms of its clock a step, until the condition holds (ten seconds at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

    /** Waits for the next activity the app starts, and starts it. */
    public static <T extends Activity> T next(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName());
            }
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * Plays the system for the service the app started last: creates and starts it, and answers
     * the app's later bindService calls with its binder (Robolectric runs no service by itself).
     */
    public static <T extends Service> T service(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
            }
        });
        T service = Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started[0].getComponent(), service.onBind(started[0]));
        return service;
    }

    /** From the launcher, logs in on the login screen (as StartTest does) and returns the main screen. */
    public static MainActivity logIn(String phone, String password) throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        UserLoginActivity login = next(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        return next(MainActivity.class);
    }
}
