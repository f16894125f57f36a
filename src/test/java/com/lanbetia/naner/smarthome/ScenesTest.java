/*
 * Robolectric tests of the scene screens: the list of fixed slots, turning a configured scene on,
 * and creating or editing a scene's device list. Each test seeds devices, and sometimes a pattern,
 * on the backend, then opens the 情景模式 entry from the smart-home tab. Device pickers and state
 * dialogs are reached through ShadowDialog.getLatestDialog, so each dialog must be read right
 * after the tap that opens it. pattern() reads the saved scenes back from user/pattern/list, so
 * every save is checked against what the backend holds and not only against the screen. One test
 * holds the backend's lock to hold back replies while the user scrolls or leaves the screen.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Scenes: the fixed slots, turning one on, creating and editing one. */
public class ScenesTest extends SmartHomeBase {
    /**
     * A one-entry control list that turns key 1 of 1001 on. It is the seeded content of configured
     * scenes, and the value that a refused save must leave untouched.
     */
    private static final String HOME = "[{\"addrid\":\"1001\",\"alias\":\"吊灯(客厅)\",\"typeNumber\":\"0002\",\"brandNumber\":\"0001\","
            + "\"switchNumber\":\"1\",\"state\":\"switch\",\"data\":{\"switch\":\"open\"}}]";

    @Test
    public void scenesListTheFixedSlotsAndAConfiguredOneTurnsOn() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家模式", "control", HOME);
        ActivityController<SmartHomeChildActivity> scenes = tap(smartHomeTab(), "情景模式", SmartHomeChildActivity.class);
        View page = scenes.get().findViewById(R.id.fl_info_show);
        waitForText(page, "娱乐模式");
        // Every slot shows its name and then a detail line: the configured one lists its aliases
        // after "智能设备:", and each unconfigured slot shows 模式不可用.
        assertEquals(Arrays.asList("情景模式", "回家模式", "智能设备:吊灯(客厅) ", "会议模式", "模式不可用", "离家模式", "模式不可用",
                "睡眠模式", "模式不可用", "娱乐模式", "模式不可用"), texts(page));

        clickable(text(page, "回家模式")).performClick();
        // A freshly opened scene reads as off until it is switched on.
        waitForText(page, "情景模式已关闭");
        scenes.get().findViewById(R.id.image_power_switch).performClick();
        // control_tip is checked at once after the tap, before the backend's reply produces the
        // toast.
        assertEquals(View.VISIBLE, scenes.get().findViewById(R.id.control_tip).getVisibility());
        waitForToast("控制成功!");
        waitForText(page, "情景模式已打开");
        // Turning a scene on sends one control: the scene name as state, "open" as value, useType
        // 4, and the string "null" in the device fields.
        assertEquals("[{\"addrid\":\"null\",\"typeNumber\":\"null\",\"switchNumber\":\"null\",\"state\":\"回家模式\",\"stringValue\":\"open\",\"brand\":\"null\",\"useType\":4}]",
                backend.controls(uuid).toString());
        // After the scene is turned on, the backend pattern's remark reads "1".
        assertEquals("1", pattern("回家模式").getString("remark"));
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void aPullIsSafeWhileTheListIsScrolledOrLeftBeforeTheReply() throws Exception {
        account();
        ActivityController<MainActivity> main = smartHomeTab();
        RecyclerView tab = (RecyclerView) main.get().findViewById(R.id.recyclerView);
        SwipeRefreshLayout tabRefresh = (SwipeRefreshLayout) main.get().findViewById(R.id.refresh);
        // While this block holds the backend's monitor, the refresh reply cannot arrive, so the
        // scroll and the idle run while the pull is still pending.
        synchronized (backend) {
            pull(tabRefresh);
            tab.scrollBy(0, 200);
            // Running the main looper lets the scroll and any queued layout happen before the lock
            // is let go.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the reply lands and the spinner must stop.
        waitFor(() -> !tabRefresh.isRefreshing());

        ActivityController<SmartHomeChildActivity> scenes = tap(main, "情景模式", SmartHomeChildActivity.class);
        waitForText(scenes.get().findViewById(R.id.fl_info_show), "回家模式");
        RecyclerView list = (RecyclerView) scenes.get().findViewById(R.id.recyclerView);
        synchronized (backend) { // the list's reply waits until the user has scrolled and left
            pull((SwipeRefreshLayout) scenes.get().findViewById(R.id.refresh));
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
            scenes.get().onBackPressed();
            waitFor(() -> scenes.get().isFinishing());
            // The activity is finished and destroyed while its reply is still held back.
            scenes.pause().stop().destroy();
        }
        // The test has no assertion after this: it passes if handling the late reply for the
        // destroyed screen throws nothing during the following second.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
    }

    @Test
    public void aNewSceneIsSavedWithEachDevicesTargetState() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        placed("2002", "1700000000000", "0011", "空调", "客厅", "{\"url\":\"空调/格力/KT1.json\"}");
        // The door sensor is seeded only to check that the picker leaves it out.
        placed("3003", "1", "0009", "门磁", "客厅", "null");
        ActivityController<SmartHomeChildActivity> scenes = tap(smartHomeTab(), "情景模式", SmartHomeChildActivity.class);
        View page = scenes.get().findViewById(R.id.fl_info_show);
        clickable(shown(scenes, "离家模式")).performClick();
        clickable(shown(scenes, "添加设备")).performClick();
        // The device picker is a dialog, so its views are searched from the latest dialog's decor
        // view, not from the activity.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForText(picker, "空调(客厅)");
        assertNull(text(picker, "门磁(客厅)")); // a door sensor takes no part in scenes
        clickable(text(picker, "空调(客厅)")).performClick();
        View ac = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // In the air-conditioner dialog: switch on, cooling mode, one tap of image_add, then speed
        // 2; the summary below reads 27℃ after that single tap.
        ac.findViewById(R.id.iv_switch).performClick();
        ac.findViewById(R.id.radio_mode_refri).performClick();
        ac.findViewById(R.id.image_add).performClick();
        ac.findViewById(R.id.radio_speed_2).performClick();
        clickable(text(ac, "确定")).performClick();
        waitForText(page, "开关状态: 打开  温度:27℃   风速:二档 模式:制冷");
        clickable(text(page, "添加设备")).performClick();
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(waitForText(picker, "吊灯(客厅)")).performClick();
        // A plain switch asks for its target state in a dialog of its own.
        dialogButton("打开");
        waitForText(page, "吊灯(客厅)");
        scenes.get().findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功!");
        // Entries keep the order in which devices were added, air conditioner first. Both carry
        // brandNumber "0001" as stored() sent it, and the appliance's data adds a scanModel value
        // the test never set.
        assertEquals("[{\"addrid\":\"2002\",\"alias\":\"空调(客厅)\",\"typeNumber\":\"0011\",\"brandNumber\":\"0001\",\"switchNumber\":\"1700000000000\","
                + "\"state\":\"air\",\"data\":{\"switch\":\"open\",\"temp\":\"27\",\"speed\":\"s2\",\"model\":\"refri\",\"scanModel\":\"upDownClose\"}},"
                + "{\"addrid\":\"1001\",\"alias\":\"吊灯(客厅)\",\"typeNumber\":\"0002\",\"brandNumber\":\"0001\",\"switchNumber\":\"1\",\"state\":\"switch\","
                + "\"data\":{\"switch\":\"open\"}}]", pattern("离家模式").getString("control"));
        // After the save, the slot's detail line lists both aliases, each followed by a space.
        waitForText(page, "智能设备:空调(客厅) 吊灯(客厅) ");
    }

    @Test
    public void aSceneIsEditedAndANameTakenMeanwhileIsRefused() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        placed("1001", "2", "0002", "台灯", "客厅", "null");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家模式", "control", HOME);
        ActivityController<SmartHomeChildActivity> scenes = tap(smartHomeTab(), "情景模式", SmartHomeChildActivity.class);
        View page = scenes.get().findViewById(R.id.fl_info_show);
        clickable(shown(scenes, "回家模式")).performClick();
        waitForText(page, "情景模式已关闭");
        // 设置 opens the scene's device list for editing, so the lamp row can be tapped to change
        // its state.
        clickable(shown(scenes, "设置")).performClick();
        clickable(shown(scenes, "吊灯(客厅)")).performClick();
        dialogButton("关闭");
        waitForText(page, "开关状态: 关闭");
        clickable(text(page, "添加设备")).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForText(picker, "台灯(客厅)");
        assertNull(text(picker, "吊灯(客厅)")); // already in the scene
        clickable(text(picker, "台灯(客厅)")).performClick();
        dialogButton("打开");
        waitForText(page, "台灯(客厅)");
        scenes.get().findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功!");
        JSONArray control = new JSONArray(pattern("回家模式").getString("control"));
        // Both entries are compared in one string, so a failure shows every alias and switch value
        // at once: the edited lamp first, the added one second.
        assertEquals("吊灯(客厅) close, 台灯(客厅) open", control.getJSONObject(0).getString("alias") + " " + control.getJSONObject(0).getJSONObject("data").getString("switch")
                + ", " + control.getJSONObject(1).getString("alias") + " " + control.getJSONObject(1).getJSONObject("data").getString("switch"));

        waitForText(page, "情景模式已关闭");
        // Back on the slot list, 睡眠模式 is still shown as unconfigured, since the screen loaded
        // before the next line posts the scene.
        scenes.get().findViewById(R.id.imb_titlebar_leftmenu).performClick();
        waitForText(page, "睡眠模式");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "睡眠模式", "control", HOME); // another phone, meanwhile
        clickable(text(page, "睡眠模式")).performClick();
        clickable(shown(scenes, "添加设备")).performClick();
        picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(waitForText(picker, "台灯(客厅)")).performClick();
        dialogButton("关闭");
        waitForText(page, "台灯(客厅)");
        scenes.get().findViewById(R.id.btn_save).performClick();
        // The name is now taken on the backend, so the save is refused and the stored control
        // keeps HOME.
        waitForToast("保存失败，情景模式名称重复!");
        assertEquals(HOME, pattern("睡眠模式").getString("control"));
    }

    /**
     * Fetches every pattern of the account and returns the first whose patternName matches, or
     * null when none does.
     */
    private JSONObject pattern(String name) throws Exception {
        JSONArray l = post("user/pattern/list", "accountUuid", uuid).getJSONArray("data");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("patternName").equals(name)) return l.getJSONObject(i);
        return null;
    }
}
