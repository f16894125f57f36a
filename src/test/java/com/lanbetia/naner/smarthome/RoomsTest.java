/*
 * Robolectric tests of the room list and a single room's device list, driven through the
 * SmartHomeBase helpers against the test backend. Each test seeds an account and placed devices,
 * opens the smart-home tab, taps into a SmartHomeChildActivity and acts on rows with clicks and
 * long clicks. Each test then checks both the texts on screen and the backend rows. Some backend
 * changes are posted while a screen is already open, to check that the next load or pull picks
 * them up. switchIcon reads which drawable resource a device row's switch image was made from.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Rooms and a room's devices. */
public class RoomsTest extends SmartHomeBase {

    @Test
    public void roomGridShowsDeviceAndBuiltInRoomsAndDeletesOnlyAnEmptyCustomRoom() throws Exception {
        account();
        // Each device goes into a different room, so those three rooms lead the list and the
        // built-in rooms follow with empty device lines.
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        placed("1002", "1", "0001", "台灯", "阳台", "null");
        placed("1003", "1", "0001", "壁灯", "衣帽间", "null");
        ActivityController<MainActivity> main = smartHomeTab();
        ActivityController<SmartHomeChildActivity> rooms = tap(main, "我的房间", SmartHomeChildActivity.class);
        final View page = rooms.get().findViewById(R.id.fl_info_show);
        // 卫生间 is the last row, so waiting for it means the whole list has loaded before the texts
        // are compared.
        waitForText(page, "卫生间");
        // The list is a header, then each room name followed by its device line ("智能设备:" plus each
        // alias and a space); a room with no devices has an empty string as its device line.
        assertEquals(Arrays.asList("房间列表", "客厅", "智能设备:吊灯 ", "阳台", "智能设备:台灯 ", "衣帽间", "智能设备:壁灯 ", "主卧", "", "次卧", "", "厨房", "", "卫生间", ""), texts(page));

        // performLongClick returns false when no listener consumed the press, so this checks that
        // no delete dialog is offered at all.
        assertFalse(clickable(text(page, "客厅")).performLongClick()); // a built-in room is never deleted
        clickable(text(page, "阳台")).performLongClick();
        dialogButton("确认");
        // The room still holds 台灯, so the delete is refused and 阳台 stays in the list.
        waitForToast("删除失败，该房间已绑定设备，请解除设备绑定之后在删除");

        // The open screen is not reloaded here, so 衣帽间 keeps showing 壁灯 until the list is loaded
        // again.
        stored("1003", "1", "0001", "壁灯", "客厅", "null"); // moved by another phone
        clickable(text(page, "阳台")).performClick();
        // Removing 阳台's only device empties the room, which the delete at the end needs.
        clickable(shown(rooms, "台灯")).performLongClick();
        dialogButton("确定");
        waitForToast("删除成功");
        waitFor(() -> text(page, "台灯") == null);
        // The title bar's left button returns to the room list in the same activity, which reloads
        // it: 壁灯 now joins 客厅, and the now-empty custom rooms follow the built-in ones.
        rooms.get().findViewById(R.id.imb_titlebar_leftmenu).performClick();
        waitForText(page, "主卧");
        assertEquals(Arrays.asList("房间列表", "客厅", "智能设备:吊灯 | 壁灯 ", "主卧", "", "次卧", "", "厨房", "", "卫生间", "", "衣帽间", "", "阳台", ""), texts(page));
        // Now that 阳台 holds no device, the same long press and confirm succeed.
        clickable(text(page, "阳台")).performLongClick();
        dialogButton("确认");
        waitForToast("删除成功");
        waitFor(() -> text(page, "阳台") == null);

        rooms.get().findViewById(R.id.imb_titlebar_leftmenu).performClick();
        back(rooms, main);
        // A freshly created screen still lacks 阳台, so the deletion outlasts the activity that made
        // it.
        rooms = tap(main, "我的房间", SmartHomeChildActivity.class);
        waitForText(rooms.get().findViewById(R.id.fl_info_show), "卫生间");
        assertEquals(Arrays.asList("房间列表", "客厅", "智能设备:吊灯 | 壁灯 ", "主卧", "", "次卧", "", "厨房", "", "卫生间", "", "衣帽间", ""),
                texts(rooms.get().findViewById(R.id.fl_info_show)));
    }

    @Test
    public void roomShowsItsDevicesOnOrOffAndRemovesOne() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        // Two keys of the same addrid are separate rows, each with its own alias and "第 N 键"
        // label.
        placed("1001", "2", "0002", "台灯", "客厅", "null");
        switchOn("1001", "1");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        final View grid = room.get().findViewById(R.id.fl_info_show);
        // The on/off state can arrive after the names are drawn, so the test waits on the icon
        // rather than the text.
        waitFor(() -> switchIcon(grid, "吊灯") == R.mipmap.icon_switch_on);
        assertEquals(R.mipmap.icon_switch_off, switchIcon(grid, "台灯"));
        assertEquals(Arrays.asList("客厅", "吊灯", "第 1 键", "台灯", "第 2 键", "添加设备", ""), texts(grid));

        clickable(text(grid, "台灯")).performLongClick();
        dialogButton("确定");
        waitForToast("删除成功");
        waitFor(() -> text(grid, "台灯") == null);
        assertEquals(Arrays.asList("客厅", "吊灯", "第 1 键", "添加设备", ""), texts(grid));
        assertFalse(((SwipeRefreshLayout) room.get().findViewById(R.id.refresh)).isRefreshing());
        // Removing a device from a room keeps its backend row but clears its room and sets isAble
        // to 0.
        assertEquals("", row("1001", "2").getString("room"));
        assertEquals(0, row("1001", "2").getInt("isAble"));
    }

    @Test
    public void aDeviceInASceneIsKeptAndAnIrApplianceIsDeleted() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        // The appliance's switchNumber is a long number, and its attach is a JSON object holding a
        // url.
        placed("2002", "1700000000000", "0011", "空调", "客厅", "{\"url\":\"空调/格力/KT1.json\"}");
        post("user/pattern/add", "accountUuid", uuid, "patternName", "回家模式", "control",
                "[{\"addrid\":\"1001\",\"alias\":\"吊灯(客厅)\",\"typeNumber\":\"0002\",\"brandNumber\":\"0001\",\"switchNumber\":\"1\",\"state\":\"switch\",\"data\":{\"switch\":\"open\"}}]");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        final View grid = room.get().findViewById(R.id.fl_info_show);
        clickable(shown(room, "吊灯")).performLongClick();
        dialogButton("确定");
        // The lamp is used by 回家模式, so removal is refused with a toast naming the scene, and the
        // next line checks that its room is unchanged.
        waitForToast("请解除回家模式绑定!");
        assertEquals("客厅", row("1001", "1").getString("room"));

        clickable(text(grid, "空调")).performLongClick();
        dialogButton("确定");
        waitForToast("删除成功");
        waitFor(() -> text(grid, "空调") == null);
        // Unlike the switch in the test above, whose row is kept, the appliance's whole row is
        // gone.
        assertNull(row("2002", "1700000000000"));
    }

    @Test
    public void aPullAfterTheLastDeviceWasDeletedElsewhereEmptiesItsRoom() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        ActivityController<SmartHomeChildActivity> rooms = tap(smartHomeTab(), "我的房间", SmartHomeChildActivity.class);
        final View page = rooms.get().findViewById(R.id.fl_info_show);
        waitForText(page, "智能设备:吊灯 ");
        post("home/house/delete", "accountUuid", uuid, "switchNumber", "", "addrid", "1001"); // from another phone
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) rooms.get().findViewById(R.id.refresh);
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
        // 客厅 stays with an empty device line, because the room list keeps a built-in room after it
        // loses its last device.
        assertEquals(Arrays.asList("房间列表", "客厅", "", "主卧", "", "次卧", "", "厨房", "", "卫生间", ""), texts(page));
    }

    /**
     * Returns the resource id the icon's drawable was created from, or 0 when the icon is hidden;
     * Android resource ids are never 0, so a hidden icon never equals an R.mipmap value.
     */
    static int switchIcon(View grid, String alias) {
        ImageView icon = clickable(text(grid, alias)).findViewById(R.id.image_switch_on_and_off);
        return icon.isShown() ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }
}
