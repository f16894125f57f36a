/*
 * Runs literal backend JSON through the JsonUtils parsers under Robolectric, which gives the
 * Android org.json classes working bodies on the JVM. Each test builds one response, walks its
 * array one entry at a time, and keeps only the beans the parser returns. It then checks which
 * entries were dropped and which fields were read. Some nested values arrive as JSON text inside a
 * string, so the literals escape quotes twice or, in the scene test, three times.
 */
package com.lanbetia.naner.utils;

import android.app.Application;

import com.lanbetia.naner.bean.AlarmClockBean;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The backend JSON shapes (notes §4) as JsonUtils reads them; callers skip the entries it returns
 * null for, as the loops below do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void speakerList_keepsBoundAndUnbound_dropsMistypedEntry() throws Exception {
        // The third speaker gives isBinding as text ("yes") rather than a number, so it is the
        // entry the parser must reject. The second lacks model, system, software, ssid and
        // bindingTime, which must not cost it its place.
        JSONArray devices = new JSONObject("{\"state\":true,\"total\":3,\"devices\":["
                + "{\"deviceUuid\":\"dev-1\",\"sn\":\"SN1\",\"model\":\"M1\",\"system\":\"S\",\"software\":\"1.0\","
                + "\"ssid\":\"home\",\"isBinding\":1,\"deviceName\":\"客厅音箱\",\"bindingTime\":1500000000000},"
                + "{\"deviceUuid\":\"dev-2\",\"sn\":\"SN2\",\"isBinding\":0,\"deviceName\":\"卧室音箱\"},"
                + "{\"deviceUuid\":\"dev-3\",\"isBinding\":\"yes\"}]}").getJSONArray("devices");
        List<DeviceBean> list = new ArrayList<>();
        for (int i = 0; i < devices.length(); i++) {
            DeviceBean bean = JsonUtils.toGetDeviceBean(devices.getJSONObject(i));
            if (bean != null) list.add(bean);
        }
        // 2 is the three entries minus dev-3. dev-2 is still kept, so absent optional fields are
        // tolerated, while a wrongly typed field drops the whole entry.
        assertEquals(2, list.size());
        assertEquals("dev-1", list.get(0).getDeviceUuid());
        assertEquals(1, list.get(0).getDeviceIsBinding());
        assertEquals("客厅音箱", list.get(0).getDeviceName());
        // isBinding 0 must come back as 0, an unbound speaker that is still listed, not skipped.
        assertEquals(0, list.get(1).getDeviceIsBinding());
    }

    @Test
    public void houseDevices_readAttach_splitMusicAddrid_dropDeviceWithoutAttach() throws Exception {
        // Four devices: an infrared hub whose attach is JSON text, a background-music entry whose
        // attach is the text "null", a door sensor, and X1 with no attach key at all.
        JSONArray houseDevices = new JSONObject("{\"state\":1,\"houseDevices\":["
                + "{\"addrid\":\"IR1\",\"typeNumber\":\"0022\",\"type\":\"红外转发\",\"brandNumber\":\"0001\",\"brand\":\"b\","
                + "\"alias\":\"电视\",\"room\":\"客厅\",\"switchNumber\":\"1600000000000\",\"isAble\":1,"
                + "\"attach\":\"{\\\"registration_code\\\":\\\"chip-9\\\",\\\"url\\\":\\\"电视机/海信/LED55E5U.json\\\",\\\"code\\\":\\\"0a0b\\\",\\\"state\\\":1}\"},"
                + "{\"addrid\":\"M1@背景音乐@书房\",\"typeNumber\":\"0010\",\"type\":\"背景音乐\",\"brandNumber\":\"0002\",\"brand\":\"b\","
                + "\"alias\":\"\",\"room\":\"\",\"switchNumber\":\"01\",\"attach\":\"null\"},"
                + "{\"addrid\":\"D1\",\"typeNumber\":\"0009\",\"type\":\"门磁\",\"brandNumber\":\"0001\",\"brand\":\"b\",\"alias\":\"大门\","
                + "\"room\":\"客厅\",\"switchNumber\":\"01\",\"attach\":\"{\\\"isOpen\\\":true,\\\"textMsg\\\":\\\"门开了\\\",\\\"repeat\\\":\\\"每天\\\"}\"},"
                + "{\"addrid\":\"X1\",\"typeNumber\":\"0001\",\"type\":\"开关\",\"brandNumber\":\"0001\",\"brand\":\"b\",\"alias\":\"灯\","
                + "\"room\":\"客厅\",\"switchNumber\":\"01\"}]}").getJSONArray("houseDevices");
        List<HomeDevice> list = new ArrayList<>();
        for (int i = 0; i < houseDevices.length(); i++) {
            HomeDevice device = JsonUtils.toGetHomeDevice(houseDevices.getJSONObject(i));
            if (device != null) list.add(device);
        }
        // 3 is the four entries minus X1. A missing attach key drops the device, but an attach of
        // "null" does not.
        assertEquals(3, list.size());

        HomeDevice ir = list.get(0);
        assertEquals(1, ir.getAbled());
        // The device id comes from attach's registration_code ("chip-9"), not from addrid "IR1".
        assertEquals("chip-9", ir.getDeviceId());
        // The type matches the leading segment of attach's url: "电视机/海信/LED55E5U.json" gives
        // "电视机".
        assertEquals("电视机", ir.getDeviceType());
        assertEquals("电视机/海信/LED55E5U.json", ir.getDeviceUrl());
        assertEquals(1, ir.getDeviceState());

        HomeDevice music = list.get(1);
        // addrid "M1@背景音乐@书房" splits on '@' into addrid M1, alias 背景音乐 and room 书房. These replace
        // the empty alias and room fields.
        assertEquals("M1", music.getAddrid());
        assertEquals("背景音乐", music.getAlias());
        assertEquals("书房", music.getRoom());
        // The text "null" in attach yields no attach bean rather than an empty one.
        assertNull(music.getAttachBean());

        HomeDevice door = list.get(2);
        assertTrue(door.getAttachBean().isOpen());
        assertEquals("每天", door.getAttachBean().getRepeat());
    }

    @Test
    public void scenePattern_controlAsTextOrNestedData_dropsEntryWhoseDataIsNoObject() throws Exception {
        // control holds a JSON array as text. S1 has data as an object, IR1 has data as text that
        // itself holds an object, and S2 has data "open", which is neither.
        JSONObject pattern = new JSONObject("{\"status\":0,\"data\":[{\"id\":3,\"patternName\":\"回家模式\",\"deviceId\":1,"
                + "\"created\":\"2018-06-01\",\"modified\":\"2018-06-02\",\"remark\":\"1\",\"control\":\"["
                + "{\\\"addrid\\\":\\\"S1\\\",\\\"alias\\\":\\\"灯\\\",\\\"typeNumber\\\":\\\"0001\\\",\\\"switchNumber\\\":\\\"01\\\","
                + "\\\"state\\\":\\\"switch\\\",\\\"data\\\":{\\\"switch\\\":\\\"open\\\"}},"
                + "{\\\"addrid\\\":\\\"IR1\\\",\\\"typeNumber\\\":\\\"0022\\\",\\\"switchNumber\\\":\\\"16\\\",\\\"state\\\":\\\"air\\\","
                + "\\\"data\\\":\\\"{\\\\\\\"switch\\\\\\\":\\\\\\\"open\\\\\\\",\\\\\\\"temp\\\\\\\":\\\\\\\"26\\\\\\\",\\\\\\\"model\\\\\\\":\\\\\\\"refri\\\\\\\"}\\\"},"
                + "{\\\"addrid\\\":\\\"S2\\\",\\\"state\\\":\\\"switch\\\",\\\"data\\\":\\\"open\\\"}]\"}]}")
                .getJSONArray("data").getJSONObject(0);
        SceneModeBean bean = JsonUtils.toGetSceneModeBean(pattern);
        assertEquals(3, bean.getId());
        assertEquals("回家模式", bean.getPatternName());
        assertEquals("1", bean.getRemark());

        // The pattern bean keeps control as the raw string, and a second call parses it into
        // devices.
        List<SceneModeDeviceBean> devices = JsonUtils.toGetSceneModeDeviceBeanList(bean.getControl());
        // 2 is S1 and IR1; S2 is dropped because its data is not an object.
        assertEquals(2, devices.size());
        assertEquals("open", devices.get(0).getSwitchKey());
        // temp and model come from IR1's data after it is parsed out of its string.
        assertEquals("26", devices.get(1).getTemp());
        assertEquals("refri", devices.get(1).getModel());
        // Text that is not a JSON array gives null, not an empty list, so callers must check for
        // null.
        assertNull(JsonUtils.toGetSceneModeDeviceBeanList("not a list"));
        // An id given as text makes the whole pattern null.
        assertNull(JsonUtils.toGetSceneModeBean(new JSONObject("{\"id\":\"three\",\"patternName\":\"x\"}")));
    }

    @Test
    public void alarms_appAndDeviceShapes_dropMistypedEntry() throws Exception {
        // info holds five alarms as text: one in the app's shape (repeatType plus repeatValue),
        // three in the device's shape (a repeat word), and one whose repeatType is text.
        JSONObject data = new JSONObject("{\"status\":0,\"data\":{\"id\":5,\"deviceId\":2,\"info\":\"["
                + "{\\\"repeatType\\\":0,\\\"repeatValue\\\":\\\"W1,W3\\\",\\\"time\\\":\\\"2030-01-01 07:30:00\\\",\\\"content\\\":\\\"起床\\\","
                + "\\\"remindType\\\":0,\\\"switchState\\\":true,\\\"requestCode\\\":1001},"
                + "{\\\"repeat\\\":\\\"WORKDAY\\\",\\\"time\\\":\\\"2030-01-01 08:00:00\\\",\\\"switchState\\\":false},"
                + "{\\\"repeat\\\":\\\"EVERYDAY\\\",\\\"time\\\":\\\"2030-01-01 09:00:00\\\"},"
                + "{\\\"repeat\\\":\\\"\\\",\\\"time\\\":\\\"2030-01-01 10:00:00\\\"},"
                + "{\\\"repeatType\\\":\\\"daily\\\",\\\"time\\\":\\\"2030-01-01 11:00:00\\\"}]\"}}").getJSONObject("data");
        JSONArray info = new JSONArray(data.getString("info"));
        List<AlarmClockBean> list = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            AlarmClockBean bean = JsonUtils.toGetAlarmClockBean(info.getJSONObject(i));
            if (bean != null) list.add(bean);
        }
        // 4 is the five alarms minus the one with repeatType "daily".
        assertEquals(4, list.size());

        AlarmClockBean app = list.get(0);
        assertEquals(0, app.getRepeatType());
        assertEquals("W1,W3", app.getRepeatValue());
        // requestCode is read as a long.
        assertEquals(1001L, app.getRequestCode());
        assertTrue(app.isSwitchState());
        assertEquals("起床", app.getContent());

        assertEquals(1, list.get(1).getRepeatType());
        // The device word WORKDAY maps to type 1 with the Monday-to-Friday list "W1,W2,W3,W4,W5".
        assertEquals("W1,W2,W3,W4,W5", list.get(1).getRepeatValue());
        assertFalse(list.get(1).isSwitchState());
        assertEquals(0, list.get(2).getRepeatType());
        // EVERYDAY maps to type 0 with repeatValue "everyday".
        assertEquals("everyday", list.get(2).getRepeatValue());
        assertEquals(3, list.get(3).getRepeatType());
        // An empty repeat maps to type 3 and keeps the empty value.
        assertEquals("", list.get(3).getRepeatValue());
    }
}
