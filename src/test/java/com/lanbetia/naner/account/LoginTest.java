/*
 * Drives the launch and login screens through the AppTest helpers against a backend that registers
 * accounts, binds speakers and counts each account's polls, and checks which screen each path ends
 * on. The tests cover routing a stored account by its device list, local and server-side login
 * checks, the remembered-accounts drop-down kept in SharedUtils preferences, and logout stopping
 * the polling service before a second account logs in. The helper uses seeds one account with a
 * conversation, a smart-home light, a favourite and an alarm, and shows checks that each tab lists
 * that account's entries and none of the other's. HomeActivity.isHasDevice and
 * ContentFragment.isPosition0 are static flags, so a test sets them before it launches instead of
 * relying on what an earlier test left.
 */
package com.lanbetia.naner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.ContentFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch, log in, earlier accounts and log out. */
public class LoginTest extends AppTest {

    /**
     * Builds a new SharedUtils on the Robolectric application on each call, so the test reads and
     * writes the same preferences the app's screens use.
     */
    private static SharedUtils prefs() {
        return new SharedUtils(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchWithStoredAccountOpensMainShell() throws Exception {
        // register returns the new account's uuid and bindSpeaker returns the uuid of the speaker
        // it binds on the given SSID.
        String uuid = backend.register("13800000001", "abc123");
        String speaker = backend.bindSpeaker(uuid, "home-wifi");
        // Cleared first so that the assertion below shows the launch set the flag, not an earlier
        // test.
        HomeActivity.isHasDevice = false;

        launchAs(uuid);
        next(MainActivity.class);
        assertTrue(HomeActivity.isHasDevice);
        // The app keeps the uuid of the speaker it found in the account's device list.
        assertEquals(speaker, VoiceApplication.voiceApplication.getDeviceUuid());
    }

    @Test
    public void launchWithUnboundOrNoSpeakerFollowsTheDeviceList() throws Exception {
        // With no speaker at all, a stored account is sent back to the login screen.
        String none = backend.register("13800000002", "abc123");
        launchAs(none);
        next(UserLoginActivity.class);

        String unbound = backend.register("13800000003", "abc123");
        backend.bindSpeaker(unbound, "home-wifi");
        // Two speakers are bound and the second is removed through accountDevice/delete, so the
        // account has a device list but the launch still reports no device.
        String second = backend.bindSpeaker(unbound, "home-wifi");
        post("accountDevice/delete", "accountUuid", unbound, "deviceUuid", second);
        // Set to true first so that the false result can only come from this launch.
        HomeActivity.isHasDevice = true;
        launchAs(unbound);
        next(MainActivity.class);
        assertFalse(HomeActivity.isHasDevice);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndNextTryLogsIn() throws Exception {
        String uuid = backend.register("13800000004", "abc123");
        final UserLoginActivity login = launch();

        logIn(login, "13800000004", "wrong1");
        // Waits for both the server's message and the loading dialog to close, so the second
        // attempt starts only after the first request has finished.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()) && !LoadNetDataImpl.getInstance().getDialogisShow());
        logIn(login, "13800000004", "abc123");
        // An account without a speaker logs in to Wi-Fi setup, which reports that no device
        // exists.
        SmartConfigActivity setup = next(SmartConfigActivity.class);
        assertTrue(setup.getNoDevice());
        // The logged-in account's uuid is stored under the key "Uuid".
        assertEquals(uuid, prefs().getData("Uuid", ""));
    }

    @Test
    public void loginChecksThePhoneNumberFirst() throws Exception {
        backend.register("13800000005", "abc123");
        UserLoginActivity login = launch();

        logIn(login, "", "abc123");
        // Asserted right after the tap, with no wait, because the empty and the 10-digit phone
        // number are refused on the phone before any request.
        assertEquals("主人,请输入您的手机号码!", ShadowToast.getTextOfLatestToast());
        logIn(login, "1380000000", "abc123");
        assertEquals("主人,请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void earlierAccountsFillTheFormAndTheEyeShowsThePassword() throws Exception {
        SharedUtils p = prefs();
        // Earlier phone numbers are stored joined by '@'; each number is also a key holding its
        // password, and current_user_name picks the one filled into the form.
        p.saveData(Finals.register_name, "13800000006@13800000007");
        p.saveData(Finals.current_user_name, "13800000006");
        p.saveData("13800000006", "pass06");
        p.saveData("13800000007", "pass07");
        // Committed before launch so that the login screen reads these values in onCreate.
        p.commitData();
        UserLoginActivity login = launch();
        assertEquals("pass06", text(login.findViewById(R.id.et_login_pass)));

        login.findViewById(R.id.ig_login_drop).performClick();
        // The drop-down is a PopupWindow; Robolectric hands back the latest one shown.
        final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // Waits because the RecyclerView lays out its rows after the click returns.
        waitFor(() -> list.getChildCount() == 2);
        // Tapping the second row's name fills both fields with that account and closes the popup.
        list.getChildAt(1).findViewById(R.id.tv_use_name).performClick();
        assertEquals("13800000007", text(login.findViewById(R.id.et_login_name)));
        assertEquals("pass07", text(login.findViewById(R.id.et_login_pass)));
        assertFalse(popup.isShowing());

        login.findViewById(R.id.ig_login_drop).performClick();
        // Each tap on the drop button opens a new popup, so the latest one is fetched again.
        final RecyclerView list2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        waitFor(() -> list2.getChildCount() == 2);
        // The close icon on the first row removes 13800000006 and leaves one row.
        list2.getChildAt(0).findViewById(R.id.ig_close).performClick();
        waitFor(() -> list2.getChildCount() == 1);
        assertEquals("13800000007", text(list2.getChildAt(0).findViewById(R.id.tv_use_name)));

        EditText pass = login.findViewById(R.id.et_login_pass);
        View eye = login.findViewById(R.id.ib_log);
        long t = SystemClock.uptimeMillis();
        // The eye shows the password only while pressed: ACTION_DOWN switches to plain text and
        // ACTION_UP hides it again.
        eye.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        // the removed account stays removed when the screen opens again
        UserLoginActivity again = launch();
        // With 13800000006 removed, the form opens with the remaining account and its password.
        assertEquals("13800000007", text(again.findViewById(R.id.et_login_name)));
        assertEquals("pass07", text(again.findViewById(R.id.et_login_pass)));
        again.findViewById(R.id.ig_login_drop).performClick();
        final RecyclerView list3 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        waitFor(() -> list3.getChildCount() == 1);
        assertEquals("13800000007", text(list3.getChildAt(0).findViewById(R.id.tv_use_name)));
    }

    @Test
    public void logoutStopsPollingAndTheNextAccountIsPolled() throws Exception {
        final String uuid = backend.register("13800000008", "abc123");
        backend.bindSpeaker(uuid, "home-wifi");
        final String other = backend.register("13800000009", "abc123");
        backend.bindSpeaker(other, "home-wifi");
        // Each account gets its own question, room, favourite and alarm, so any mix-up between
        // them shows on a tab.
        String[] first = uses(uuid, "第一个账号的问题", "主卧", "稻香", "晨跑");
        String[] second = uses(other, "第二个账号的问题", "客厅", "明朝那些事儿", "浇花");
        ContentFragment.isPosition0 = true;
        MainActivity main = logIn("13800000008", "abc123");
        // Starts MainService, which polls the backend for the logged-in account.
        service(MainService.class);
        // More than one poll shows the polling repeats, not just a single request at login.
        waitFor(() -> backend.polls(uuid) > 1);
        shows(main, first, second);

        UserLoginActivity login = logOut(main);
        assertTrue(main.isFinishing());
        // The first pause lets a poll already under way reach the backend; the count taken after
        // it must then stay the same through a further 3.1 s.
        Thread.sleep(1600);
        int polls = backend.polls(uuid);
        Thread.sleep(3100);
        assertEquals(polls, backend.polls(uuid));

        logIn(login, "13800000009", "abc123");
        shows(next(MainActivity.class), second, first);
        waitFor(() -> backend.polls(other) > 1);
        // Polls for the second account do not restart polling for the first.
        assertEquals(polls, backend.polls(uuid));
    }

    /** The account's speaker heard the question; its room has a light; it has a favourite and an alarm. */
    private String[] uses(String account, String question, String room, String favourite, String alarm) throws Exception {
        // The conversation belongs to the account's speaker, so it shows in the message tab of
        // that account only.
        backend.recordConversation(account, "{\"type\":\"chat\",\"question\":\"" + question + "\",\"answer\":\"好的\"}", null);
        // Adds a light named 灯 in the given room, which the smart-home tab lists by room.
        post("home/setInfo", "accountUuid", account, "typeNumber", "0002", "brandNumber", "0001", "alias", "灯", "room", room,
                "addrid", "1001", "switchNumber", "0", "attach", "null");
        backend.addFavourite(account, "酷我音乐", "歌曲", favourite, "", "");
        // One alarm whose content is the given text; the backend takes the list as a JSON array.
        post("user/alarm/add", "accountUuid", account, "info", "[{\"repeatType\":3,\"repeatValue\":\"only\",\"time\":\"2030-01-07 07:30:00\","
                + "\"content\":\"" + alarm + "\",\"remindType\":0,\"switchState\":true,\"requestCode\":1001}]");
        post("user/device/polling", "accountUuid", account); // synced on another phone: no change left to sync here
        // The order question, room, favourite, alarm is the index order that shows reads.
        return new String[] {question, room, favourite, alarm};
    }

    /** The 消息 tab, the smart-home tab, 我的收藏 and 闹钟提醒 show the account's own entries and not the other's. */
    private static void shows(MainActivity main, String[] own, String[] other) throws Exception {
        // The message tab is the one shown right after login.
        shows(main.findViewById(R.id.listView), own[0], other[0]);
        main.findViewById(R.id.rb_content_skill).performClick();
        // The smart-home tab lists the light under its room name.
        shows(main.findViewById(R.id.recyclerView), own[1], other[1]);
        main.findViewById(R.id.rb_content_avater).performClick();
        // 我的收藏 and 闹钟提醒 each open an InfoActivtiy, whose whole window is searched.
        main.findViewById(R.id.layout_collect_new).performClick();
        shows(next(InfoActivtiy.class).getWindow().getDecorView(), own[2], other[2]);
        main.findViewById(R.id.layout_alarm_clock_new).performClick();
        shows(next(InfoActivtiy.class).getWindow().getDecorView(), own[3], other[3]);
    }

    private static void shows(View root, String own, String other) throws Exception {
        // Waits for the own entry first, so the check for the other's entry runs on a filled
        // screen; text(root, other) gives null when no view under root shows that text.
        waitForText(root, own);
        assertNull(text(root, other));
    }
}
