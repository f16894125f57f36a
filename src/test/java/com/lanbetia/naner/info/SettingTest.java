package com.lanbetia.naner.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.SmartConfigActivity;

import org.json.JSONArray;
import org.junit.Test;

/** The speaker settings page (Me → 设置). */
public class SettingTest extends MeTabTest {
    private InfoActivtiy screen;
    private LinearLayout boxes;
    private ListView rows;

    @Test
    public void chooseRenameShowAndUnpairSpeakers() throws Exception {
        loginToMeTab("wifi-a", "wifi-b");
        openSettings(3);
        assertEquals("wifi-b", row(1));

        // choose the first speaker
        boxes.getChildAt(0).findViewById(R.id.iv_box).performClick();
        waitFor(() -> "切换设备成功了".equals(toast()) && current() == 0);
        assertEquals("wifi-a", row(1));
        JSONArray devices = devices();
        assertEquals(1, devices.getJSONObject(0).getInt("isBinding"));
        assertEquals(0, devices.getJSONObject(1).getInt("isBinding"));

        // its info: model, system, software, sn
        rows.performItemClick(null, 2, 2);
        ListView infoList = (ListView) dialog().findViewById(R.id.listView);
        assertEquals(devices.getJSONObject(0).getString("model"), infoList.getAdapter().getItem(0));
        assertEquals(devices.getJSONObject(0).getString("sn"), infoList.getAdapter().getItem(3));

        // rename it; the name stays when the page is opened again
        rows.performItemClick(null, 0, 0);
        ((EditText) dialog().findViewById(R.id.edit_device_name)).setText("客厅音箱");
        dialog().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> "客厅音箱".equals(row(0)));
        assertEquals("小主您已成功为我改名了", toast());
        assertEquals("客厅音箱", devices().getJSONObject(0).getString("deviceName"));
        screen.finish();
        openSettings(3);
        assertEquals("客厅音箱", row(0));

        // unpair it: the other one becomes current
        rows.performItemClick(null, 3, 3);
        dialog().findViewById(R.id.tv_connection).performClick();
        waitFor(() -> boxes.getChildCount() == 2 && current() == 0 && "wifi-b".equals(row(1)));
        assertEquals(1, devices().length());
        assertEquals(1, devices().getJSONObject(0).getInt("isBinding"));

        // the Wi-Fi row opens Wi-Fi setup
        rows.performItemClick(null, 1, 1);
        next(SmartConfigActivity.class);

        // unpairing the last one leaves for Wi-Fi setup
        rows.performItemClick(null, 3, 3);
        dialog().findViewById(R.id.tv_connection).performClick();
        next(SmartConfigActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(0, devices().length());

        // opened again, the page does not show the speaker it unpaired
        screen = open(R.id.layout_setting);
        waitFor(() -> "没有已绑定的设备".equals(toast()));
    }

    @Test
    public void aSwitchThatFailsKeepsTheCurrentSpeaker() throws Exception {
        loginToMeTab("wifi-a", "wifi-b");
        openSettings(3);
        // another phone unpairs the first speaker, so switching to it fails
        post("accountDevice/delete", "accountUuid", uuid, "deviceUuid", devices().getJSONObject(0).getString("deviceUuid"));
        boxes.getChildAt(0).findViewById(R.id.iv_box).performClick();
        waitFor(() -> "切换设备失败".equals(toast()));

        // a rename still renames the current one
        rows.performItemClick(null, 0, 0);
        ((EditText) dialog().findViewById(R.id.edit_device_name)).setText("客厅音箱");
        dialog().findViewById(R.id.tv_ensure).performClick();
        waitFor(() -> "小主您已成功为我改名了".equals(toast()));
        assertEquals("客厅音箱", devices().getJSONObject(0).getString("deviceName"));
    }

    @Test
    public void noAddButtonWithFourSpeakers() throws Exception {
        loginToMeTab("wifi-a", "wifi-b", "wifi-c", "wifi-d");
        openSettings(5);
        assertEquals(View.GONE, boxes.getChildAt(4).findViewById(R.id.iv_box).getVisibility());
    }

    /** Opens the page from the Me tab and waits for its strip: one box per speaker and the "+". */
    private void openSettings(int boxCount) throws Exception {
        screen = open(R.id.layout_setting);
        boxes = (LinearLayout) screen.findViewById(R.id.ll_setting_gallery);
        rows = (ListView) screen.findViewById(R.id.lv_setting_info);
        waitFor(() -> boxes.getChildCount() == boxCount);
    }

    private JSONArray devices() throws Exception {
        return post("accountDevice/getDevices", "accountUuid", uuid).getJSONArray("devices");
    }

    private String row(int position) {
        return text(rows.getAdapter().getView(position, null, rows).findViewById(R.id.tv_setting_item_content));
    }

    /** The box marked current, or -1. */
    private int current() {
        for (int i = 0; i < boxes.getChildCount(); i++) {
            View mark = boxes.getChildAt(i).findViewById(R.id.iv_is_binding);
            if (mark != null && mark.getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }
}
