package com.lanbetia.naner.smarthome;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The smart-home tab and its child screens: an account whose speaker (and hub) is bound, on a screen
 * tall enough to show every row.
 */
@Config(qualifiers = "w400dp-h2000dp")
abstract class SmartHomeBase extends AppTest {
    protected ActivityController<SmartHomeChildActivity> room;

    /**
     * Launcher → login → main screen → the smart-home tab once its overview is in. MainService runs (as
     * the system would run it): its polling thread never ends, as in the app; it outlives the test, and
     * its polls for an account that later backends do not know change nothing. (Destroying the service
     * would not end it either: its next poll then throws, and the crash reporter ends the test JVM.)
     */
    protected ActivityController<MainActivity> smartHomeTab() throws Exception {
        logIn(launch(), PHONE, "abc123");
        ActivityController<MainActivity> main = next(null, MainActivity.class);
        service(MainService.class);
        waitFor(() -> !MainService.isDeviceCurrentOffLine());
        main.get().findViewById(R.id.rb_content_skill).performClick();
        waitForText(main.get().findViewById(R.id.recyclerView), "我的房间");
        return main;
    }

    /** An earlier session stored the account: the launcher goes straight to the main shell; then the smart-home tab. */
    protected MainActivity reopenSmartHomeTab() throws Exception {
        if (uuid == null) account();
        launchAs(uuid);
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.rb_content_skill).performClick();
        return main;
    }

    /**
     * From the overview (reopened): the room's row, its add tile, the device's row and 确定. The room
     * screen is kept in room, stopped, for the test to come back to.
     */
    protected SmartHomeAddDeviceActivity addToRoom(String roomName, String device) throws Exception {
        View list = reopenSmartHomeTab().findViewById(R.id.recyclerView);
        ((View) waitForText(list, roomName).getParent()).performClick();
        room = next(null, SmartHomeChildActivity.class);
        ((View) waitForText(room.get().getWindow().getDecorView(), "添加设备").getParent()).performClick();
        SmartHomeAddDeviceActivity add = next(SmartHomeAddDeviceActivity.class);
        room.pause().stop();
        ((View) waitForText(add.getWindow().getDecorView(), device).getParent()).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        return add;
    }

    /** Taps the shown text on the activity and follows to the activity that the app starts. */
    protected static <T extends Activity> ActivityController<T> tap(ActivityController<?> on, String text, Class<T> type) throws Exception {
        // A tap while the screen's list reloads hits a row that is being replaced, as a user's would.
        final View root = on.get().getWindow().getDecorView();
        waitFor(() -> !refreshing(root));
        clickable(shown(on, text)).performClick();
        return next(on, type);
    }

    /** A pull ends in the layout's refresh listener. */
    protected static void pull(SwipeRefreshLayout refresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static boolean refreshing(View v) {
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (refreshing(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    /** The top activity has finished: the user is back on the one under it. */
    protected static void back(ActivityController<?> top, ActivityController<?> under) {
        top.pause();
        under.restart().resume();
        top.stop().destroy();
    }

    /** The shown view on the activity whose text is text (waits for it). */
    protected static TextView shown(ActivityController<?> on, String text) throws Exception {
        return waitForText(on.get().getWindow().getDecorView(), text);
    }

    /** The view that handles a tap on v: v itself or the nearest clickable parent. */
    protected static View clickable(View v) {
        while (!v.isClickable() && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** Taps the button with this text in the dialog shown last. */
    protected static void dialogButton(String text) {
        clickable(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)).performClick();
    }

    /** What another session of the app sent the backend before, as JSON, to the /zhongkong/ path. */
    protected void postJson(String path, String json) throws Exception {
        Request r = new Request.Builder().url(backend.url() + "/zhongkong/" + path).post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        new OkHttpClient().newCall(r).execute().close();
    }

    /** The hub found these keys of a device in a scan and an earlier session added them, not yet placed in a room. */
    protected void added(String addrid, String typeNumber, String remark, String... switchNumbers) throws Exception {
        backend.hubFinds(uuid, "0010".equals(typeNumber) ? "0002" : "0001", addrid, typeNumber, DevicesName.getName(typeNumber), switchNumbers);
        postJson("home/add", "{\"accountUuid\":\"" + uuid + "\",\"houseDevices\":[{\"addrid\":\"" + addrid
                + "\",\"remark\":\"" + remark + "\",\"attach\":\"null\"}]}");
    }

    /** An earlier session set a device key's alias, room and attach (home/setInfo). */
    protected void stored(String addrid, String switchNumber, String typeNumber, String alias, String room, String attach) throws Exception {
        post("home/setInfo", "accountUuid", uuid, "typeNumber", typeNumber, "brandNumber", "0001", "alias", alias,
                "room", room, "addrid", addrid, "switchNumber", switchNumber, "attach", attach);
    }

    /** A device key added and then placed in a room by an earlier session. */
    protected void placed(String addrid, String switchNumber, String typeNumber, String alias, String room, String attach) throws Exception {
        added(addrid, typeNumber, alias + "的设备", switchNumber);
        stored(addrid, switchNumber, typeNumber, alias, room, attach);
    }

    /** The switch key was turned on earlier (from another phone). */
    protected void switchOn(String addrid, String switchNumber) throws Exception {
        post("control/add", "accountUuid", uuid, "control", "{\"addrid\":\"" + addrid + "\",\"switchNumber\":\"" + switchNumber
                + "\",\"state\":\"switch\",\"stringValue\":\"open\",\"useType\":0}");
    }

    /** The backend's record of this device key (from home/listHouse). */
    protected JSONObject row(String addrid, String switchNumber) throws Exception {
        JSONArray l = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("addrid").equals(addrid) && l.getJSONObject(i).getString("switchNumber").equals(switchNumber))
                return l.getJSONObject(i);
        return null;
    }
}
