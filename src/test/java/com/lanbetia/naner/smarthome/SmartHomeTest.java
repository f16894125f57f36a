/*
 * Robolectric tests of the smart-home tab's overview, the hub scan-and-add screen, and the door
 * sensor's settings screen. Devices and scenes are seeded on the backend before the tab opens, and
 * the screens are then checked against the backend's rows. The overview tests also cover a
 * pull-down refresh, a rotation, a new login and a scene added while the tab shows cached data.
 * The door sensor tests set the default time zone so that the current time is predictable, and
 * @After restores it. pickTime, find and pullDown drive the pickers and the pull gesture, which
 * Robolectric does not complete on its own.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartHomeActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.service.MainService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/** The smart-home tab: overview, scan and add, door sensor settings. */
public class SmartHomeTest extends SmartHomeBase {
    /**
     * JUnit creates a new instance for each test, so this holds the zone as it was before each
     * test, for restoreTimeZone to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void overviewShowsRoomsWithTheirDevicesAndScenesAndRefreshes() throws Exception {
        account();
        // Devices are stored with a room directly, without a hub scan, which is enough for the
        // overview to list them.
        stored("1001", "0", "0002", "吊灯", "客厅", "null");
        stored("1001", "1", "0002", "台灯", "客厅", "null");
        stored("2002", "1700000000000", "0011", "空调", "客厅", "null");
        stored("3003", "0", "0009", "门磁", "主卧", "null");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家模式", "control",
                "[{\"addrid\":\"1001\",\"alias\":\"吊灯\",\"switchNumber\":\"0\",\"brandNumber\":\"0001\",\"typeNumber\":\"0002\",\"state\":\"switch\",\"data\":{\"switch\":\"open\"}}]");
        ActivityController<MainActivity> tab = smartHomeTab();
        MainActivity main = tab.get();
        View list = main.findViewById(R.id.recyclerView);
        waitForText(list, "小南管家");
        // The overview runs: rooms, each with its device line (the 空调 key appears under "红外设备"
        // apart from the switches), then the scenes, the device list, and two example entries with
        // their sample sentences.
        assertEquals(Arrays.asList("我的房间", "房间列表", "客厅", "智能设备:吊灯 | 台灯    红外设备:空调 ", "主卧", "智能设备:门磁 ",
                "情景模式", "", "回家模式", "智能设备:吊灯 ", "设备列表", "", "支持的设备",
                "小南管家", "小南,打开客厅的床帘", "背景音乐", "小南,主卧播放音乐"), texts(list));

        // This room appears only after the tab is loaded, so it can show only through the
        // pull-down refresh.
        stored("4004", "0", "0021", "插座", "书房", "null");
        pullDown(main.findViewById(R.id.refresh));
        waitForText(list, "书房");
        assertTrue(texts(list).contains("智能设备:插座 "));

        // the phone turned: the main screen is made again, and the tab from what the app cached
        tab.recreate();
        // recreate replaces the activity, so the tab must be reselected on the new instance.
        main = tab.get();
        main.findViewById(R.id.rb_content_skill).performClick();
        waitForText(main.findViewById(R.id.recyclerView), "书房");

        // logged in again: the tab draws from what the app cached
        logIn(logOut(main), PHONE, "abc123");
        main = next(MainActivity.class);
        main.findViewById(R.id.rb_content_skill).performClick();
        list = main.findViewById(R.id.recyclerView);
        waitForText(list, "小南管家");
        assertTrue(texts(list).contains("回家模式"));
    }

    /** The tab drawn from what the app cached follows a scene that another phone adds meanwhile. */
    @Test
    public void overviewFromTheCacheShowsASceneAddedMeanwhile() throws Exception {
        account();
        stored("1001", "0", "0002", "吊灯", "客厅", "null");
        ActivityController<MainActivity> tab = smartHomeTab();
        // The activity is recreated before the scene exists, so the tab draws from cached data,
        // and the scene must still appear without a pull.
        tab.recreate();
        MainActivity main = tab.get();
        main.findViewById(R.id.rb_content_skill).performClick();
        View list = main.findViewById(R.id.recyclerView);
        waitForText(list, "客厅");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家模式", "control",
                "[{\"addrid\":\"1001\",\"alias\":\"吊灯\",\"switchNumber\":\"0\",\"brandNumber\":\"0001\",\"typeNumber\":\"0002\",\"state\":\"switch\",\"data\":{\"switch\":\"open\"}}]");
        waitForText(list, "回家模式");
    }

    @Test
    public void scanFindsDevicesGroupedAndMarkedAndSavesTheTickedOnes() throws Exception {
        account();
        // Four devices are found by the hub; D400 is registered with a value other than the brand
        // the scan starts with, and it never appears in the scan results.
        backend.hubFinds(uuid, "0001", "A100", "0002", "双键节能开关", "1", "2");
        backend.hubFinds(uuid, "0001", "B200", "0009", "门磁", "0");
        backend.hubFinds(uuid, "0001", "C300", "0002", "双键节能开关", "1", "2");
        backend.hubFinds(uuid, "0002", "D400", "000B", "背景音乐", "0");
        post("home/scan/start", "accountUuid", uuid, "brand", "0001");
        // C300 is added before the scan, so its row is marked 设备已添加 instead of offering a tick.
        postJson("home/add", "{\"accountUuid\":\"" + uuid + "\",\"houseDevices\":[{\"addrid\":\"C300\",\"remark\":\"0001\",\"attach\":\"null\"}]}");
        MainActivity main = reopenSmartHomeTab();
        service(MainService.class);
        View list = main.findViewById(R.id.recyclerView);
        ((View) waitForText(list, "小南管家").getParent()).performClick();

        SmartHomeActivity scan = next(SmartHomeActivity.class);
        View root = scan.findViewById(R.id.fl_info_show);
        // Before any scan, the screen lists the kinds of device it supports.
        assertTrue(texts(root).containsAll(Arrays.asList("单键节能开关", "门磁", "红外转发设备")));
        root.findViewById(R.id.btn_start_scan).performClick();
        waitForText(root, "设备未添加");
        // Not-yet-added devices come first, each followed by 设备未添加, and the already-added one
        // comes last; empty strings belong to the check views.
        assertEquals(Arrays.asList("扫描小南管家设备", "保存", "", "双键节能开关(0002)", "设备未添加", "", "门磁(0001)", "设备未添加",
                "双键节能开关(0001)", "设备已添加"), texts(root));
        ((View) text(root, "双键节能开关(0002)").getParent()).findViewById(R.id.tv_check).performClick();
        text(root, "保存").performClick();

        SmartHomeChildActivity devices = next(SmartHomeChildActivity.class);
        // Saving shows the toast, finishes the scan screen and opens the device list, where the
        // earlier and the newly ticked switch each read 设备未启用.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
        waitForText(devices.getWindow().getDecorView(), "双键节能开关(0002)");
        assertEquals(Arrays.asList("设备列表", "双键节能开关(0001)", "设备未启用", "双键节能开关(0002)", "设备未启用"),
                texts(devices.getWindow().getDecorView()));
    }

    /** A ticked device is still saved after the user renames another found device first. */
    @Test
    public void aTickedDeviceIsSavedAfterAnotherRowIsRenamed() throws Exception {
        account();
        backend.hubFinds(uuid, "0001", "A100", "0002", "双键节能开关", "1", "2");
        backend.hubFinds(uuid, "0001", "B200", "0009", "门磁", "0");
        post("home/scan/start", "accountUuid", uuid, "brand", "0001");
        MainActivity main = reopenSmartHomeTab();
        service(MainService.class);
        ((View) waitForText(main.findViewById(R.id.recyclerView), "小南管家").getParent()).performClick();
        View root = next(SmartHomeActivity.class).findViewById(R.id.fl_info_show);
        root.findViewById(R.id.btn_start_scan).performClick();
        waitForText(root, "门磁(0001)");
        ((View) text(root, "双键节能开关(0001)").getParent()).findViewById(R.id.tv_check).performClick();
        ((View) text(root, "门磁(0001)").getParent()).performClick();
        // Tapping a found row opens a rename dialog, whose new name replaces the text in the row's
        // parentheses.
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) rename.findViewById(R.id.ed_room_name)).setText("前门");
        rename.findViewById(R.id.tv_ensure).performClick();
        waitForText(root, "门磁(前门)");
        // The tick set before the rename must survive the redraw that the rename causes.
        text(root, "保存").performClick();
        next(SmartHomeChildActivity.class);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Repeat days take times of day, and a start must come before the end on the same day; the
     * fields start at the current time and ten hours later, so the clock reads noon here.
     */
    @Test
    public void doorSensorSettingsAreSavedAndShownOnReopening() throws Exception {
        // The offset puts the local clock at noon: with UTC hour 3 the zone is "GMT+09:00", and
        // with UTC hour 20 it is "GMT-08:00". %+03d always writes a sign and two digits.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        account();
        stored("1001", "0", "0002", "吊灯", "主卧", "null");
        // A door sensor found and added but not yet in a room; addToRoom then places it in 主卧.
        added("DS01", "0009", "0001", "0");
        SmartHomeAddDeviceActivity add = addToRoom("主卧", "门磁(0001)");
        View door = add.getWindow().getDecorView();
        waitForText(door, "门磁监控");
        assertTrue(((TextView) door.findViewById(R.id.tv_start_time)).getText().length() > 0);
        // This switch turns monitoring on and shows the other fields; the saved attach records it
        // as isOpen true.
        door.findViewById(R.id.iv_switch).performClick();
        ((EditText) door.findViewById(R.id.ed_door_name)).setText("前门");
        ((EditText) door.findViewById(R.id.ed_voice_prompt)).setText("有人开门了");
        door.findViewById(R.id.tv_repeat).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        text(week.getWindow().getDecorView(), "周一").performClick();
        text(week.getWindow().getDecorView(), "周三").performClick();
        // Dismissing the dialog and running the looper lets the chosen days reach tv_repeat as
        // "周一、周三".
        week.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周一、周三", text(door.findViewById(R.id.tv_repeat)));
        // Repeat days take only times of day, so the date arguments are 0s and the picker has no
        // date to set.
        pickTime(door.findViewById(R.id.tv_end_time), 0, 0, 0, 23, 30);
        pickTime(door.findViewById(R.id.tv_start_time), 0, 0, 0, 8, 30);
        door.findViewById(R.id.btn_save).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Index 1 takes the sensor's row, after the lamp stored first.
        JSONObject sensor = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices").getJSONObject(1);
        assertEquals("{\"isOpen\":true,\"textMsg\":\"有人开门了\",\"repeat\":\"周一、周三\",\"startTime\":\"08:30\",\"endTime\":\"23:30\"}",
                sensor.getString("attach"));

        // The room screen kept by addToRoom is restarted and must show the new settings in the
        // sensor's summary line.
        room.restart().start().resume();
        View roomView = room.get().getWindow().getDecorView();
        waitForText(roomView, "设备可用,欢迎词:有人开门了 时间从08:30 到23:30 周一、周三");
        ((View) text(roomView, "前门").getParent()).performClick();
        View reopened = next(SmartHomeAddDeviceActivity.class).getWindow().getDecorView();
        waitForText(reopened, "门磁监控");
        // The reopened screen reads every saved value back into its fields.
        assertEquals(Arrays.asList("门磁设置", "门磁监控", "门磁别名", "前门", "开门提示语", "有人开门了", "重复", "周一、周三",
                "开始时间", "08:30", "结束时间", "23:30", "保存"), texts(reopened));
    }

    /** Taps a time field and sets the picker: the date (when it has one, else pass 0s) and the time of day. */
    private static void pickTime(View field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the latest dialog; the date part exists only when the field takes full
        // dates.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        DatePicker date = find(d.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are 0-based, so callers pass calendar months (1 to 12) and this
        // subtracts one.
        if (date != null) date.updateDate(year, month - 1, day);
        TimePicker time = find(d.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        // The positive button hands the picked values to the field's listener, and idling runs any
        // toast or update it posts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: the root itself first, then the children in order. It returns the first
     * view of the type, or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * A stored attach is read back into the fields (switched off: only the switch shows); "仅一次"
     * takes full dates, and an end before the start is refused; the alias takes at most five
     * Chinese characters; the update sends the attach with the same keys and types.
     */
    @Test
    public void doorSensorAttachIsReadBackAndWrittenWithTheSameKeys() throws Exception {
        account();
        stored("3003", "0", "0009", "前门", "主卧",
                "{\"isOpen\":false,\"textMsg\":\"有人\",\"repeat\":\"仅一次\",\"startTime\":\"2030年01月01日 08:00\",\"endTime\":\"2030年01月02日 08:00\"}");
        View list = reopenSmartHomeTab().findViewById(R.id.recyclerView);
        ((View) waitForText(list, "主卧").getParent()).performClick();
        View roomView = next(SmartHomeChildActivity.class).getWindow().getDecorView();
        ((View) waitForText(roomView, "前门").getParent()).performClick();
        SmartHomeAddDeviceActivity screen = next(SmartHomeAddDeviceActivity.class);
        View door = screen.getWindow().getDecorView();
        waitForText(door, "门磁监控");
        // The stored isOpen false hides every field but the switch.
        assertEquals(Arrays.asList("门磁设置", "门磁监控", "保存"), texts(door));
        door.findViewById(R.id.iv_switch).performClick();
        assertEquals(Arrays.asList("门磁设置", "门磁监控", "门磁别名", "前门", "开门提示语", "有人", "重复", "仅一次",
                "开始时间", "2030年01月01日 08:00", "结束时间", "2030年01月02日 08:00", "保存"), texts(door));

        EditText alias = (EditText) door.findViewById(R.id.ed_door_name);
        // The alias field drops Latin input entirely and cuts a six-character Chinese name to its
        // first five.
        alias.setText("Door");
        assertEquals("", alias.getText().toString());
        alias.setText("后门口的门啊");
        assertEquals("后门口的门", alias.getText().toString());
        // An end of 2029-12-31 08:00 is before the stored start of 2030-01-01 08:00, so it is
        // refused with a toast and the end keeps 2030年01月02日 08:00.
        pickTime(door.findViewById(R.id.tv_end_time), 2029, 12, 31, 8, 0);
        assertEquals("您设置的结束时间小于或等于开始时间", ShadowToast.getTextOfLatestToast());
        // A start of 2030-01-01 20:00 is still before the end of 2030-01-02 08:00, so it is
        // accepted.
        pickTime(door.findViewById(R.id.tv_start_time), 2030, 1, 1, 20, 0);
        door.findViewById(R.id.btn_save).performClick();
        waitFor(() -> screen.isFinishing());
        JSONObject sensor = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices").getJSONObject(0);
        assertEquals("后门口的门", sensor.getString("alias"));
        // Only isOpen and startTime change; the keys and the string or boolean types match the
        // stored attach.
        assertEquals("{\"isOpen\":true,\"textMsg\":\"有人\",\"repeat\":\"仅一次\",\"startTime\":\"2030年01月01日 20:00\",\"endTime\":\"2030年01月02日 08:00\"}",
                sensor.getString("attach"));
    }

    /**
     * A finger drags the list down from its top and lets go. The spinner then runs its settle
     * animation, at whose end Android calls the spinner view's onAnimationEnd, which starts the
     * refresh; Robolectric runs the animation without that call, so it is made here.
     */
    private static void pullDown(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The drag goes down from y 100 through moves at 120, 180 … 1260 (20 moves) to an up at
        // 1300; each event's time grows with its y.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 1300; y += 60)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1400, MotionEvent.ACTION_UP, 200, 1300, 0));
        ViewGroup g = (ViewGroup) v;
        // Every ImageView child gets the call, since the spinner is found by its type and not by
        // an id.
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof ImageView) {
                // onAnimationEnd is looked up on View, where it is declared, and made accessible
                // so it can be called on the child.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(g.getChildAt(i));
            }
    }
}
