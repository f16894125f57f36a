/*
 * Tests MainService's background work against the fake backend. It covers the speaker-online
 * strip, the change broadcasts sent after data is re-fetched, and warning notifications. Each test
 * logs in and starts the service, then changes backend state and polls the app's visible effects
 * with waitFor. Those effects are view visibility, counts of broadcast intents by action, values
 * in VoiceApplication, and the shadow NotificationManager. One test replaces the AsyncTask
 * executor with delayed threads to reorder requests. Another destroys the service and counts
 * backend polls afterwards.
 */
package com.lanbetia.naner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.service.MainService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.Callable;

/** MainService's background sync: the speaker's online state, re-fetches on each change flag, sensor warnings. */
public class SyncTest extends AppTest {
    /**
     * The shadow NotificationManager is read through this field for notification counts, content
     * and channels. cancelAll() on it stands in for the user clearing notifications.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void speakerStateChangesAndWarningsReachTheApp() throws Exception {
        account();
        final MainActivity main = logIn(PHONE, "abc123");
        service(MainService.class);

        backend.setSpeakerOnline(uuid, false);
        // This is the tv_onLine sibling under the grandparent of layout_load, which is the
        // Messages tab's offline strip.
        View messagesStrip = ((View) main.findViewById(R.id.layout_load).getParent().getParent()).findViewById(R.id.tv_onLine);
        waitFor(visible(messagesStrip, true));
        main.findViewById(R.id.rb_content_skill).performClick();
        // The Smart-home tab's strip is found through refresh's parent. It must already be VISIBLE
        // on arrival, because the offline state was set while the Messages tab was showing.
        View smartHomeStrip = ((View) main.findViewById(R.id.refresh).getParent()).findViewById(R.id.tv_onLine);
        assertEquals(View.VISIBLE, smartHomeStrip.getVisibility());
        backend.setSpeakerOnline(uuid, true);
        waitFor(visible(smartHomeStrip, false));

        // the speaker adds a favourite; another phone of the account adds an alarm and a scene and turns a switch on
        backend.addFavourite(uuid, "酷我音乐", "song", "稻香", "周杰伦", "魔杰座");
        post("user/alarm/add", "accountUuid", uuid, "info", "[{\"time\":\"07:30\",\"content\":\"起床\"}]");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家", "control", "[]");
        post("home/setInfo", "accountUuid", uuid, "addrid", "A1", "switchNumber", "1", "typeNumber", "0001", "alias", "灯", "room", "客厅");
        post("control/add", "accountUuid", uuid, "control", "{\"addrid\":\"A1\",\"switchNumber\":\"1\",\"useType\":0,\"state\":\"switch\",\"stringValue\":\"open\"}");
        // sent() requires an exact count, so a duplicate broadcast for any of these actions would
        // keep the wait from succeeding.
        waitFor(sent("action_collect_change", 1));
        waitFor(sent("action_alarm_clock_change", 1));
        waitFor(sent("action_pattern_change", 1));
        waitFor(sent("action_device_info_change", 2)); // the device info re-fetched, then the switch's new state merged in
        // The broadcasts only prove that something changed. These checks confirm the re-fetched
        // data actually landed in VoiceApplication's stored values.
        assertTrue(value("currentCollect").contains("稻香"));
        assertTrue(value("currentAlarmClock").contains("起床"));
        assertTrue(value("currentPatternString").contains("回家"));
        assertTrue(value("allDeviceStatusString").contains("{\"switchNo\":\"1\",\"state\":true"));

        backend.raiseWarning(uuid, "客厅", "烟雾传感器");
        waitFor(notified(1));
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("客厅的烟雾传感器报警", shadowOf(n).getContentText());
        // The notification's channel must be registered with the manager, or it would not show on
        // Android 8 and later.
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
    }

    @Test
    public void eachChangeIsReportedOnce() throws Exception {
        account();
        logIn(PHONE, "abc123");
        service(MainService.class);

        backend.addFavourite(uuid, "喜马拉雅", "album", "三国演义", "袁阔成", "三国演义");
        waitFor(sent("action_collect_change", 1));
        backend.raiseWarning(uuid, "客厅", "烟雾传感器");
        waitFor(notified(1));
        // After clearing, exactly one notification must appear for the second warning, so the
        // first warning is not posted again.
        notifications.cancelAll(); // the user clears it
        backend.raiseWarning(uuid, "卧室", "门磁");
        waitFor(notified(1));

        assertEquals("卧室的门磁报警", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        // The collect-change broadcast is checked again after the warnings. The count is still
        // exactly 1, so later polls did not re-report the same favourite.
        assertTrue(sent("action_collect_change", 1).call());
        // the first warning woke the screen; the next one lets it go
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aWarningWhileNotificationsAreOffOpensTheirSettings() throws Exception {
        account();
        logIn(PHONE, "abc123");
        service(MainService.class);
        // With notifications disabled, a warning must start the system's per-app notification
        // settings screen instead.
        shadowOf(notifications).setNotificationsEnabled(false);

        backend.raiseWarning(uuid, "客厅", "烟雾传感器");
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && "android.settings.APP_NOTIFICATION_SETTINGS".equals(started.getAction());
        });
    }

    @Test
    public void aControlSentJustBeforeAnotherLoadKeepsItsOwnData() throws Exception {
        account();
        logIn(PHONE, "abc123");
        service(MainService.class);
        // each request is built a moment after it was asked for, as on a busy phone
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start());
        String control = "{\"addrid\":\"A1\",\"switchNumber\":\"1\",\"useType\":0,\"state\":\"switch\",\"stringValue\":\"open\"}";

        // The remote control is requested first and a collect reload right after. The control's
        // JSON must still reach the backend's control log unchanged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_remote_control_notify").putExtra("remote_control_json", control));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("action_updata_collect"));
        waitFor(() -> backend.controls(uuid).contains(control));
    }

    @Test
    public void aDestroyedServiceStopsPollingAndLateRepliesAreDropped() throws Exception {
        account();
        logIn(PHONE, "abc123");
        MainService service = service(MainService.class);
        // Waiting for more than one poll confirms that polling is running before the service is
        // destroyed.
        waitFor(() -> backend.polls(uuid) > 1);
        final Throwable[] crash = new Throwable[1];
        // Exceptions thrown on background threads after onDestroy are caught here, so a late reply
        // that crashes is reported through crash[0].
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);

        service.onDestroy();
        int polls = backend.polls(uuid);
        // Polls are about 1.5 s apart, so 3.2 s would cover two more. At most one extra poll is
        // accepted, for a request already in flight at onDestroy.
        long later = System.currentTimeMillis() + 3200; // two more polls would have been made by now
        waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(backend.polls(uuid) <= polls + 1); // one may have been under way
        assertNull(crash[0]);
    }

    @Test
    public void speakerIsOfflineOnlyAfterFourMissedPolls() throws Exception {
        account();
        MainActivity main = logIn(PHONE, "abc123");
        service(MainService.class);
        View strip = ((View) main.findViewById(R.id.layout_load).getParent().getParent()).findViewById(R.id.tv_onLine);

        final int start;
        // The offline switch and the poll-count baseline are taken together inside the backend's
        // monitor. That way, polls counted from start are the ones that answer "offline".
        synchronized (backend) {
            backend.setSpeakerOnline(uuid, false);
            start = backend.polls(uuid);
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.polls(uuid) == start + 3;
            }
        });
        // Three offline answers have come back, and 300 ms allows the third to be handled. The
        // strip must still be GONE, because the fourth poll is the threshold.
        final long handled = System.currentTimeMillis() + 300; // the third answer is handled; the next poll is 1.5 s away
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > handled;
            }
        });
        assertEquals(View.GONE, strip.getVisibility());
        waitFor(visible(strip, true));
        // The strip shows only after exactly the fourth offline poll, no earlier and no later.
        assertEquals(start + 4, backend.polls(uuid));

        backend.setSpeakerOnline(uuid, true);
        waitFor(visible(strip, false));
    }

    /**
     * The condition is true only when the shadow manager holds exactly count notifications. Too
     * many fails it just as too few does.
     */
    private Callable<Boolean> notified(final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == count;
            }
        };
    }

    /**
     * The expected hidden state is GONE, not INVISIBLE.
     */
    private static Callable<Boolean> visible(final View strip, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getVisibility() == (shown ? View.VISIBLE : View.GONE);
            }
        };
    }

    /**
     * The condition counts every broadcast intent the application has sent with this action since
     * the test began. It is true only when that count equals times exactly.
     */
    private static Callable<Boolean> sent(final String action, final int times) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int n = 0;
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (action.equals(i.getAction())) n++;
                }
                return n == times;
            }
        };
    }

    /**
     * String.valueOf turns a missing value into "null", so a contains() check fails instead of
     * throwing.
     */
    private static String value(String key) {
        return String.valueOf(VoiceApplication.voiceApplication.getValue(key));
    }
}
