/*
 * Adds an IR appliance to 客厅 through a hub transponder and walks RemoteActivity's type, brand and
 * model screens. Each step is checked against the texts on screen, the testCode commands recorded
 * as controls, and the saved house devices. addApplianceTo sets up a lamp in the room and a
 * transponder with type 0022 or 0011 that is in no room, adds the transponder to the room, and
 * returns the RemoteActivity that opens. Type 0022 covers the native brand list and model paging;
 * type 0011 covers the cloud, where binding also uploads the model's code set.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Setting up an IR appliance on a transponder in a room, with the native library and with the IR code cloud. */
public class IrSetupTest extends SmartHomeBase {

    @Test
    public void nativeLibraryTestsKeysOfTheShownModelAndBindsIt() throws Exception {
        RemoteActivity remote = addApplianceTo("0022");
        View root = remote.findViewById(R.id.fl_info_show);
        assertEquals(Arrays.asList("选择设备类型", "机顶盒", "电视机", "空调"), texts(root));
        pick(root, R.id.gv_device_type, "电视机");
        waitForText(root, "海信");
        // Brands appear under letter headers in pinyin order. The "" after the heading is the
        // filter field's text, which becomes "hua" once a filter is typed.
        assertEquals(Arrays.asList("选择品牌", "", "C", "长虹", "H", "海信", "T", "TCL", "X", "小米"), texts(root));
        text(root, "海信").performClick();
        // The counter shows the model name, then (index/total); 海信 has three models here.
        waitForText(root, "测试按键 LED55E5U(1/3)");

        root.findViewById(R.id.iv_power).performClick();
        // A key press sends testCode with the transponder IR01 and that key's code for the shown
        // model. The test waits until the command is recorded.
        waitForControl("testCode IR01 30000c8a3f26b426959a");
        assertEquals("遥控按键码发送成功,请等待设备响应……", ShadowToast.getTextOfLatestToast());
        text(root, "不是").performClick();
        text(root, "不是").performClick();
        // Each 不是 moves to the next model, so two taps go from 1/3 to 3/3.
        assertEquals("测试按键 LED43K300(3/3)", count(root));
        root.findViewById(R.id.iv_vol_add).performClick();
        waitForControl("testCode IR01 3000c1b098ce5b1c900e");

        text(root, "是,保存").performClick();
        waitFor(() -> remote.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONArray house = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices");
        // 是,保存 binds the model shown last. Its attach holds registration_code, url, code and
        // state, and it is read from the third house-device entry.
        assertEquals("{\"registration_code\":\"IR01\",\"url\":\"电视机\\/海信\\/LED43K300.json\",\"code\":\"c13d37b098f05bb220fcb8caf34cd7b82dc73eccce5b1c90\",\"state\":1}",
                house.getJSONObject(2).getString("attach"));
        // The room screen is restarted so that it shows the bound model's path and its type.
        room.restart().start().resume();
        waitForText(room.get().getWindow().getDecorView(), "电视机/海信/LED43K300");
        assertTrue(texts(room.get().getWindow().getDecorView()).contains("电视机"));
    }

    @Test
    public void cloudTestsKeysOfTheShownModelAndUploadsItsCodeSetOnBind() throws Exception {
        RemoteActivity remote = addApplianceTo("0011");
        View root = remote.findViewById(R.id.fl_info_show);
        // The cloud type list loads asynchronously, so the test waits for its last entry before
        // comparing.
        waitForText(root, "空调");
        assertEquals(Arrays.asList("选择设备类型", "机顶盒", "电视机", "空调"), texts(root));
        pick(root, R.id.gv_device_type, "电视机");
        waitForText(root, "海信");
        // The cloud brand list starts with a 常用 group, so only the first five texts are compared.
        assertEquals(Arrays.asList("选择品牌", "", "常用", "海信", "TCL"), texts(root).subList(0, 5));
        text(root, "TCL").performClick();
        waitForText(root, "测试按键 L55C2(1/2)");
        root.findViewById(R.id.iv_power).performClick();
        waitForControl("testCode IR01 fdbc7b4ef194a521c243173b0bd66a92");
        text(root, "不是").performClick();
        root.findViewById(R.id.iv_vol_add).performClick();
        waitForControl("testCode IR01 655032c35daebe70c5ee5efb36fdcf3a");

        text(root, "是,保存").performClick();
        waitFor(() -> remote.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Binding uploads the bound model's code-set JSON under naner-infrared at
        // type/brand/model.json. It also registers rid 20202 with the same relative url.
        assertTrue(get("/naner-infrared/电视机/TCL/49V2.json").startsWith("{\"rid\":\"20202\",\"t\":2,\"bid\":202,\"rmodel\":\"49V2\""));
        assertEquals("电视机/TCL/49V2.json", post("infrared/check", "rid", "20202").getJSONObject("infrared").getString("url"));
        room.restart().start().resume();
        waitForText(room.get().getWindow().getDecorView(), "电视机/TCL/49V2");
        assertTrue(texts(room.get().getWindow().getDecorView()).contains("电视机"));
    }

    /**
     * The native library lists each brand once, in pinyin order, filtered by name or pinyin; the
     * model buttons page within the brand's models, and a single model has none.
     */
    @Test
    public void nativeBrandsOncePerBrandAndModelPagingWithinBounds() throws Exception {
        RemoteActivity remote = addApplianceTo("0022");
        View root = remote.findViewById(R.id.fl_info_show);
        pick(root, R.id.gv_device_type, "机顶盒");
        waitForText(root, "华为");
        assertEquals(Arrays.asList("选择品牌", "", "C", "创维", "H", "华为", "Z", "中兴"), texts(root));
        EditText filter = (EditText) root.findViewById(R.id.filter_edit);
        // Each filter change is followed by idling the main looper so that the list is rebuilt.
        // The filter matches both the pinyin "hua" and the character 中.
        filter.setText("hua");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("选择品牌", "hua", "H", "华为"), texts(root));
        filter.setText("中");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("选择品牌", "中", "Z", "中兴"), texts(root));

        text(root, "中兴").performClick();
        waitForText(root, "测试按键 B860AV1.1(1/2)");
        // At 1/2 only the right arrow shows, and at 2/2 only the left. A 不是 on the last model
        // stays on that model.
        assertEquals(Arrays.asList(false, true), arrows(root));
        text(root, "不是").performClick();
        assertEquals("测试按键 ZXV10 B700(2/2)", count(root));
        assertEquals(Arrays.asList(true, false), arrows(root));
        text(root, "不是").performClick();
        assertEquals("测试按键 ZXV10 B700(2/2)", count(root));
        root.findViewById(R.id.iv_left).performClick();
        assertEquals("测试按键 B860AV1.1(1/2)", count(root));
        assertEquals(Arrays.asList(false, true), arrows(root));

        remote.onBackPressed();
        remote.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After two back presses, 电视机 is picked again from the type grid.
        pick(root, R.id.gv_device_type, "电视机");
        waitForText(root, "小米").performClick();
        waitForText(root, "测试按键 L55M5-AZ(1/1)");
        // A brand with one model shows neither arrow, and saving binds that model.
        assertEquals(Arrays.asList(false, false), arrows(root));
        text(root, "是,保存").performClick();
        waitFor(() -> remote.isFinishing());
        JSONArray house = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices");
        assertEquals("电视机/小米/L55M5-AZ.json", new JSONObject(house.getJSONObject(2).getString("attach")).getString("url"));
    }

    private static String count(View root) {
        // Text of tv_count, for example "测试按键 LED43K300(3/3)".
        return text(root.findViewById(R.id.tv_count));
    }

    /** Whether ◀ and ▶ are shown. */
    private static List<Boolean> arrows(View root) {
        return Arrays.asList(root.findViewById(R.id.iv_left).getVisibility() == View.VISIBLE, root.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
    }

    /** 客厅 has a lamp; a scan added the hub's transponder of this type, which is in no room. */
    private RemoteActivity addApplianceTo(String typeNumber) throws Exception {
        account();
        // The lamp is stored at 1001 in 客厅, and transponder IR01 is added with the given type.
        // addToRoom chooses the entry shown as 红外设备(0001) for 客厅, and next returns the
        // RemoteActivity that this starts.
        stored("1001", "0", "0001", "吊灯", "客厅", "null");
        added("IR01", typeNumber, "0001", "0");
        addToRoom("客厅", "红外设备(0001)");
        return next(RemoteActivity.class);
    }

    private void waitForControl(final String control) throws Exception {
        // Polls the controls the backend received for uuid until one equals this command string.
        waitFor(() -> backend.controls(uuid).contains(control));
    }

    /** Taps the grid item that shows text. */
    private static void pick(View root, int grid, String text) {
        AdapterView<?> g = (AdapterView<?>) root.findViewById(grid);
        // Clicks every child whose subtree shows text, passing i as both position and id. Only the
        // grid's current child views are searched, so the item must be laid out.
        for (int i = 0; i < g.getChildCount(); i++)
            if (text(g.getChildAt(i), text) != null) g.performItemClick(g.getChildAt(i), i, i);
    }
}
