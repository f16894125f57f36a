/*
 * Tests the smart-home device pages built on SmartHomeBase's helpers. Each test first seeds the
 * backend, with placed() for keys already in a room and added() for hub devices listed as not yet
 * placed. It then walks from the Smart-home tab into a room or the device list. On
 * SmartHomeAddDeviceActivity it opens the settings page, picks an alias or a double-control
 * partner from dialogs, and saves. Results are checked in three places: on-screen texts, toasts,
 * and the backend row that row() returns for an address and switch number.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.fragment.smarthome.DoorMagnetFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Adding a device to a room, device settings and the device list. */
public class DevicesTest extends SmartHomeBase {

    @Test
    public void anUnplacedSwitchIsAddedToTheRoomWithItsSettings() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        // The device has type 0001 at key 01 and no room yet, so the add page lists it under
        // 未绑定设备.
        added("3003", "0001", "卧室开关", "01");
        ActivityController<MainActivity> main = smartHomeTab();
        ActivityController<SmartHomeChildActivity> room = tap(main, "客厅", SmartHomeChildActivity.class);
        ActivityController<SmartHomeAddDeviceActivity> add = tap(room, "添加设备", SmartHomeAddDeviceActivity.class);
        View page = add.get().findViewById(R.id.fl_info_show);
        waitForText(page, "单键节能开关(卧室开关)");
        // texts() reads the page's texts in order: the heading, then each candidate followed by
        // its key line.
        assertEquals(Arrays.asList("未绑定设备", "单键节能开关(卧室开关)", "该键位于设备的01键"), texts(page));
        clickable(text(page, "单键节能开关(卧室开关)")).performClick();
        dialogButton("确定");

        shown(add, "设备设置");
        add.get().findViewById(R.id.tv_device_remark).performClick();
        // The alias picker opens as a dialog, so its views are read from the latest dialog's decor
        // view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForText(picker, "台灯");
        assertNull(text(picker, "灯")); // "吊灯" already names a switch in this room
        clickable(text(picker, "台灯")).performClick();
        add.get().findViewById(R.id.iv_switch).performClick(); // on by default
        add.get().findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        waitFor(() -> add.get().isFinishing());
        JSONObject row = row("3003", "01");
        // The saved row carries the picked alias, the room it was added from, isAble 1, and attach
        // {"isOpen":true}.
        assertEquals("台灯|客厅|1|{\"isOpen\":true}", row.getString("alias") + "|" + row.getString("room") + "|" + row.getInt("isAble") + "|" + row.getString("attach"));

        back(add, room);
        waitForText(room.get().findViewById(R.id.fl_info_show), "台灯");
        back(room, main);
        // The room card on the Smart-home tab lists its switches' aliases after 智能设备:, each
        // followed by a space, with " | " between them.
        waitForText(main.get().findViewById(R.id.recyclerView), "智能设备:吊灯 | 台灯 ");
    }

    @Test
    public void theAddListOpensTheSetupForEachKind() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        added("2002", "0011", "红外转发器", "0");
        added("3003", "0009", "门口", "1");
        added("7007", "0010", "音箱", "1");
        added("8008", "0008", "情景面板", "1");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        final ActivityController<SmartHomeAddDeviceActivity> add = tap(room, "添加设备", SmartHomeAddDeviceActivity.class);
        View page = add.get().findViewById(R.id.fl_info_show);
        // The speaker (0010) is listed as N700() with an empty name in the brackets. The list is
        // complete once it appears.
        waitForText(page, "N700()");
        assertEquals(Arrays.asList("未绑定设备", "红外设备(红外转发器)", "点击可添加红外设备", "门磁(门口)", "该键位于设备的1键", "N700()", "该键位于设备的1键"),
                texts(page)); // the scene panel (0008) cannot be added

        clickable(text(page, "N700()")).performClick(); // a music box is saved to the room at once
        dialogButton("确定");
        waitForToast("保存成功");
        waitFor(() -> add.get().isFinishing());
        assertEquals("客厅", row("7007", "1").getString("room"));
        back(add, room);

        // Each kind is opened from a fresh add page, because the previous one finished or was
        // finished by hand.
        final ActivityController<SmartHomeAddDeviceActivity> add1 = tap(room, "添加设备", SmartHomeAddDeviceActivity.class);
        clickable(shown(add1, "门磁(门口)")).performClick();
        dialogButton("确定");
        // The door magnet (0009) is set up inside the page, and the DoorMagnetFragment replaces
        // the list in fl_info_show.
        waitFor(() -> add1.get().getSupportFragmentManager().findFragmentById(R.id.fl_info_show) instanceof DoorMagnetFragment);
        add1.get().finish();
        back(add1, room);

        ActivityController<SmartHomeAddDeviceActivity> add2 = tap(room, "添加设备", SmartHomeAddDeviceActivity.class);
        clickable(shown(add2, "红外设备(红外转发器)")).performClick();
        dialogButton("确定");
        Intent ir = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), ir.getComponent().getClassName());
        // The IR hub (0011) hands off to RemoteActivity with its address, an empty alias and
        // SmartHomeType 2, and the add page finishes itself.
        assertEquals("2002||2", ir.getStringExtra("DeviceAddrid") + "|" + ir.getStringExtra("DeviceAlias") + "|" + ir.getIntExtra("SmartHomeType", 0));
        // The only check on SwitchNumber is that it parses as a positive number.
        assertTrue(Long.parseLong(ir.getStringExtra("SwitchNumber")) > 0); // a new appliance key
        assertTrue(add2.get().isFinishing());
    }

    @Test
    public void settingsSaveAliasDefaultStateAndDoubleControlPartner() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        placed("4004", "2", "0005", "双键互控开关2", "客厅", "null");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        ActivityController<SmartHomeAddDeviceActivity> remote = tap(room, "双键互控开关2", SmartHomeAddDeviceActivity.class);
        clickable(shown(remote, "设置")).performClick();
        shown(remote, "设备设置");
        remote.get().findViewById(R.id.tv_device_remark).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitForText(picker, "双键互控开关2");
        // The alias picker for this key offers only one name, its own.
        assertEquals(Arrays.asList("双键互控开关2"), texts(picker));
        clickable(text(picker, "双键互控开关2")).performClick();
        remote.get().findViewById(R.id.tv_room_add_device).performClick();
        View partners = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(waitForText(partners, "吊灯(客厅)")).performClick();
        // Once 吊灯 is picked as the partner, the page shows which room the binding is in.
        shown(remote, "已绑定到客厅");
        remote.get().findViewById(R.id.iv_switch).performClick();
        remote.get().findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        waitFor(() -> remote.get().isFinishing());
        // attach combines the default state with the partner's address, type number and switch
        // number, in that order.
        assertEquals("{\"isOpen\":true,\"brandAddress\":\"1001\",\"brandTypeNumber\":\"0002\",\"brandSwitchNo\":\"1\"}",
                row("4004", "2").getString("attach"));
    }

    @Test
    public void settingsRefuseAnAliasTakenInTheRoomAndADoubleControlSwitchWithoutPartner() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        placed("1001", "2", "0002", "台灯", "客厅", "null");
        placed("4004", "1", "0004", "双键互控开关1", "客厅", "null");
        ActivityController<SmartHomeChildActivity> room = tap(smartHomeTab(), "客厅", SmartHomeChildActivity.class);
        ActivityController<SmartHomeAddDeviceActivity> remote = tap(room, "吊灯", SmartHomeAddDeviceActivity.class);
        clickable(shown(remote, "设置")).performClick();
        shown(remote, "设备设置");
        remote.get().findViewById(R.id.tv_device_remark).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(waitForText(picker, "台灯")).performClick();
        remote.get().findViewById(R.id.btn_save).performClick();
        // The alias 台灯 belongs to another key in the same room, so saving is refused. The page
        // stays open and the backend alias is unchanged.
        waitForToast("智能家居命名重复");
        assertTrue(!remote.get().isFinishing());
        assertEquals("吊灯", row("1001", "1").getString("alias"));
        remote.get().finish();
        back(remote, room);

        remote = tap(room, "双键互控开关1", SmartHomeAddDeviceActivity.class);
        clickable(shown(remote, "设置")).performClick();
        shown(remote, "设备设置");
        remote.get().findViewById(R.id.btn_save).performClick();
        // A double-control key (0004) with no partner cannot be saved, and its attach stays the
        // string "null".
        waitForToast("请绑定开关设备");
        assertEquals("null", row("4004", "1").getString("attach"));
    }

    @Test
    public void deviceListShowsTheHubsDevicesAndDeletesOnlyUnplacedOnes() throws Exception {
        account();
        placed("1001", "1", "0002", "吊灯", "客厅", "null");
        added("3003", "0001", "卧室开关", "01");
        ActivityController<SmartHomeChildActivity> list = tap(smartHomeTab(), "设备列表", SmartHomeChildActivity.class);
        final View page = list.get().findViewById(R.id.fl_info_show);
        waitForText(page, "单键节能开关(卧室开关)");
        // The list shows every hub device with its type and name. Under each is either the room
        // and alias it is bound to, or 设备未启用 when unplaced.
        assertEquals(Arrays.asList("设备列表", "双键节能开关(吊灯的设备)", "已绑定到: 客厅(吊灯)", "单键节能开关(卧室开关)", "设备未启用"), texts(page));

        clickable(text(page, "双键节能开关(吊灯的设备)")).performClick();
        dialogButton("确认");
        // A device already bound to a room is refused for deletion.
        waitForToast("该设备已绑定,不能删除");
        clickable(text(page, "单键节能开关(卧室开关)")).performClick();
        dialogButton("确认");
        waitForToast("删除成功");
        waitFor(() -> text(page, "单键节能开关(卧室开关)") == null);
        assertEquals(Arrays.asList("设备列表", "双键节能开关(吊灯的设备)", "已绑定到: 客厅(吊灯)"), texts(page));
        // Deleting the unplaced device removes its backend row as well as its list entry.
        assertNull(row("3003", "01"));
    }
}
