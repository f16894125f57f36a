package com.lanbetia.naner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
}
