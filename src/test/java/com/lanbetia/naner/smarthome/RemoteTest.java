/*
 * Opens a room's devices from the smart home tab and drives each kind of remote through
 * SmartHomeAddDeviceActivity. It checks the on-screen state, the control_tip shown while a command
 * awaits confirmation, and the exact JSON commands the backend recorded for the account. placed
 * and switchOn set up the devices and their state, and tap opens the room and then a device. leave
 * goes back to the room and opens the next device, and assertSent checks the last recorded
 * commands in order. One test takes the hub offline to show that an unconfirmed command fails with
 * 控制失败 after at least fifteen seconds.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Remote control of a room's devices: each command travels to the hub and is confirmed through polling. */
public class RemoteTest extends SmartHomeBase {

    @Test
    public void aSwitchIsTurnedOffAndTheHubConfirmsIt() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        // The lamp is on, so the panel first reads 打开.
        switchOn("1001", "1");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        final SmartHomeAddDeviceActivity remote = tap(room, "吊灯", SmartHomeAddDeviceActivity.class).get();
        View panel = remote.findViewById(R.id.remote_switch);
        waitForText(panel, "打开");
        remote.findViewById(R.id.image_power_switch).performClick();
        // The tip shows as soon as power is pressed and stays until the confirmed state 关闭
        // arrives.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.control_tip).getVisibility());
        waitForText(panel, "关闭");
        assertEquals(View.GONE, remote.findViewById(R.id.control_tip).getVisibility());
        assertSent("{\"addrid\":\"1001\",\"typeNumber\":\"0002\",\"switchNumber\":\"1\",\"state\":\"switch\",\"stringValue\":\"close\",\"brand\":\"0001\",\"useType\":0}");
        assertNotEquals("控制失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommandTheHubDoesNotConfirmFailsAfterFifteenSeconds() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        switchOn("1001", "1");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        final SmartHomeAddDeviceActivity remote = tap(room, "吊灯", SmartHomeAddDeviceActivity.class).get();
        waitForText(remote.findViewById(R.id.remote_switch), "打开");
        backend.setSpeakerOnline(uuid, false); // the hub never hears the command
        remote.findViewById(R.id.image_power_switch).performClick();
        // Time is read from SystemClock.uptimeMillis, which advances as the looper idles. Each
        // pass idles 250 ms, so 15 s take about 60 passes, and 60 s of uptime ends the loop as a
        // failure.
        long sent = SystemClock.uptimeMillis();
        while (!"控制失败".equals(ShadowToast.getTextOfLatestToast())) {
            assertEquals(View.VISIBLE, remote.findViewById(R.id.control_tip).getVisibility());
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            if (SystemClock.uptimeMillis() - sent > 60000) throw new AssertionError("no failure shown");
        }
        // The failure may not come before 15 s. Afterwards the tip is hidden and the state text is
        // still 打开, the state before the command.
        assertTrue(SystemClock.uptimeMillis() - sent >= 15000);
        assertEquals(View.GONE, remote.findViewById(R.id.control_tip).getVisibility());
        assertEquals("打开", text(remote.findViewById(R.id.tv_switch_state)));
    }

    @Test
    public void eachKindSendsItsCommandAndShowsTheConfirmedState() throws Exception {
        account();
        placed("5005", "1", "000C", "窗帘", "客厅", "null");
        placed("6006", "1", "0013", "门锁", "客厅", "null");
        // The two 0011 entries share addrid 2002 and differ in switch number and attach url. Only
        // 5005 is switched on.
        placed("2002", "1700000000000", "0011", "空调", "客厅", "{\"url\":\"空调/格力/KT1.json\"}");
        placed("2002", "1700000000001", "0011", "机顶盒", "客厅", "{\"url\":\"机顶盒/华为/STB1.json\"}");
        placed("7007", "1", "000B", "背景音乐", "客厅", "null");
        switchOn("5005", "1");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);

        ActivityController<SmartHomeAddDeviceActivity> r = tap(room, "窗帘", SmartHomeAddDeviceActivity.class);
        waitForText(r.get().findViewById(R.id.remote_switch), "打开");
        r.get().findViewById(R.id.image_power_switch).performClick();
        waitForText(r.get().findViewById(R.id.remote_switch), "关闭");
        assertSent("{\"addrid\":\"5005\",\"typeNumber\":\"000C\",\"switchNumber\":\"1\",\"state\":\"switch\",\"stringValue\":\"close\",\"brand\":\"0001\",\"useType\":0}");
        r = leave(r, room, "门锁");

        shown(r, "点击打开门锁");
        r.get().findViewById(R.id.image_power_switch).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.ed_room_name)).setText("12345");
        dialog.findViewById(R.id.tv_ensure).performClick();
        // A password shorter than six digits is refused. 654321 is then sent as the switchNumber
        // with state mensuo and useType 10.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.ed_room_name)).setText("654321");
        dialog.findViewById(R.id.tv_ensure).performClick();
        waitForToast("门锁已打开");
        assertSent("{\"addrid\":\"6006\",\"typeNumber\":\"0013\",\"switchNumber\":\"654321\",\"state\":\"mensuo\",\"stringValue\":\"open\",\"brand\":\"0001\",\"useType\":10}");
        r = leave(r, room, "空调");

        final View ac = r.get().findViewById(R.id.remote_switch);
        waitFor(() -> ac.findViewById(R.id.ac_info_show).getVisibility() == View.INVISIBLE); // off
        r.get().findViewById(R.id.ac_power_btn).performClick();
        waitForText(ac, "26");
        r.get().findViewById(R.id.ac_temp_add_btn).performClick();
        // Power on shows 26, and in the starting mode + is refused with a toast. The mode is
        // therefore set to 制热 first, and then + gives 27.
        assertEquals("自动模式不能设置温度", ShadowToast.getTextOfLatestToast());
        r.get().findViewById(R.id.ac_mode_btn).performClick();
        waitForText(ac, "制热");
        r.get().findViewById(R.id.ac_temp_add_btn).performClick();
        waitForText(ac, "27");
        // Exactly these three commands are last, in order, so the refused + sent nothing between
        // power and mode.
        assertSent("{\"addrid\":\"2002\",\"typeNumber\":\"0011\",\"switchNumber\":\"1700000000000\",\"state\":\"state\",\"stringValue\":\"open\",\"brand\":\"0001\",\"useType\":3}",
                "{\"addrid\":\"2002\",\"typeNumber\":\"0011\",\"switchNumber\":\"1700000000000\",\"state\":\"model\",\"stringValue\":\"heat\",\"brand\":\"0001\",\"useType\":3}",
                "{\"addrid\":\"2002\",\"typeNumber\":\"0011\",\"switchNumber\":\"1700000000000\",\"state\":\"temp\",\"stringValue\":\"27\",\"brand\":\"0001\",\"useType\":3}");
        r = leave(r, room, "机顶盒");

        final SmartHomeAddDeviceActivity stb = r.get();
        shown(r, "数字键");
        stb.findViewById(R.id.tv_power).performClick();
        // tv_power shows the tip until the command is confirmed.
        assertEquals(View.VISIBLE, stb.findViewById(R.id.control_tip).getVisibility());
        waitFor(() -> stb.findViewById(R.id.control_tip).getVisibility() == View.GONE);
        stb.findViewById(R.id.tv_dial_btn).performClick();
        // tv_dial_btn opens a popup pad. 1, 2 and OK send a single tvChNum command with "12".
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pad.findViewById(R.id.tv_btn_1).performClick();
        pad.findViewById(R.id.tv_btn_2).performClick();
        pad.findViewById(R.id.tv_btn_ok).performClick();
        assertEquals(View.VISIBLE, stb.findViewById(R.id.control_tip).getVisibility());
        waitFor(() -> stb.findViewById(R.id.control_tip).getVisibility() == View.GONE);
        assertNotEquals("控制失败", ShadowToast.getTextOfLatestToast());
        assertSent("{\"addrid\":\"2002\",\"typeNumber\":\"0011\",\"switchNumber\":\"1700000000001\",\"state\":\"tvControl\",\"stringValue\":\"tvSwitch\",\"brand\":\"0001\",\"useType\":1}",
                "{\"addrid\":\"2002\",\"typeNumber\":\"0011\",\"switchNumber\":\"1700000000001\",\"state\":\"tvChNum\",\"stringValue\":\"12\",\"brand\":\"0001\",\"useType\":1}");
        r = leave(r, room, "背景音乐");

        View music = r.get().findViewById(R.id.remote_switch);
        // The music panel shows volume 8, and next must give 发送成功! and then the track name 曲目1.
        waitForText(music, "音量:8");
        r.get().findViewById(R.id.layout_music_next).performClick();
        waitForToast("发送成功!");
        waitForText(music, "曲目1");
        assertSent("{\"addrid\":\"7007\",\"typeNumber\":\"000B\",\"switchNumber\":\"1\",\"state\":\"bgms\",\"stringValue\":\"next\",\"brand\":\"0001\",\"useType\":5}");
    }

    @Test
    public void aDeviceWithoutARemoteGetsNoneRatherThanTheLastOne() throws Exception {
        account();
        placed("2002", "1700000000000", "0011", "空调", "客厅", "{\"url\":\"空调/格力/KT1.json\"}");
        placed("2002", "1700000000002", "0011", "DVD", "客厅", "{\"url\":\"DVD/先科/D1.json\"}");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        ActivityController<SmartHomeAddDeviceActivity> r = tap(room, "空调", SmartHomeAddDeviceActivity.class);
        // The 空调 remote is opened first, so its layout has been built once. 该设备暂不支持远程控制! must
        // show, and remote_switch must be empty instead of still holding that layout.
        shown(r, "电源");
        r = leave(r, room, "DVD");
        waitForToast("该设备暂不支持远程控制!");
        assertEquals(0, ((ViewGroup) r.get().findViewById(R.id.remote_switch)).getChildCount());
    }

    /** The user goes back from this remote to the room and opens the next device's remote. */
    private ActivityController<SmartHomeAddDeviceActivity> leave(ActivityController<SmartHomeAddDeviceActivity> r,
            ActivityController<SmartHomeChildActivity> room, String next) throws Exception {
        // The title bar's back button is pressed before back(r, room), and the next device is then
        // opened from the same room controller.
        r.get().findViewById(R.id.imb_titlebar_leftmenu).performClick();
        back(r, room);
        return tap(room, next, SmartHomeAddDeviceActivity.class);
    }

    /** The hub received these commands last, in this order. */
    private void assertSent(String... commands) {
        List<String> l = backend.controls(uuid);
        // Compares only the tail of the recorded list. With two commands expected and five
        // recorded, entries 3 and 4 must equal them in order. Fewer recorded than expected makes
        // subList throw.
        assertEquals(java.util.Arrays.asList(commands), l.subList(l.size() - commands.length, l.size()));
    }
}
