package com.lanbetia.naner.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A signed-in account with a speaker, on a screen tall enough to show every row of the overview. */
@Config(qualifiers = "w400dp-h2000dp")
abstract class SmartHomeBase extends AppTest {
    protected String uuid;
    protected ActivityController<SmartHomeChildActivity> room;

    /** An account whose speaker is bound. */
    protected String account() {
        uuid = backend.register("13800000011", "abc123");
        backend.bindSpeaker(uuid, "home-wifi");
        return uuid;
    }

    /** An earlier session stored the account: the launcher goes straight to the main shell; then the smart-home tab. */
    protected MainActivity smartHomeTab() throws Exception {
        if (uuid == null) account();
        RuntimeEnvironment.getApplication().getSharedPreferences("naner_config", 0).edit().putString("Uuid", uuid).commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.rb_content_skill).performClick();
        return main;
    }

    /**
     * Runs the MainService that MainActivity started (Robolectric only records the start). Its
     * polling thread never ends, as in the app; it outlives the test, and its polls for an account
     * that later backends do not know change nothing. (Destroying the service would not end it
     * either: its next poll then throws, and the crash reporter ends the test JVM.)
     */
    protected void runMainService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
    }

    /** Like next, but keeps the controller, to take the screen through leaving and coming back. */
    protected static <T extends Activity> ActivityController<T> nextScreen(final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
            }
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** A scan found this device of the hub (one key or channel "0") and an earlier session added it; it is in no room. */
    protected void scanned(String addrid, String typeNumber, String type) throws Exception {
        backend.hubFinds(uuid, "0001", addrid, typeNumber, type, "0");
        postJson("/zhongkong/home/add", "{\"accountUuid\":\"" + uuid + "\",\"houseDevices\":[{\"addrid\":\"" + addrid
                + "\",\"remark\":\"0001\",\"attach\":\"null\"}]}");
    }

    /**
     * From the overview: the room's row, its add tile, the device's row and 确定. The room screen
     * is kept in room, stopped, for the test to come back to.
     */
    protected SmartHomeAddDeviceActivity addToRoom(String roomName, String device) throws Exception {
        View list = smartHomeTab().findViewById(R.id.recyclerView);
        waitForText(list, roomName);
        ((View) text(list, roomName).getParent()).performClick();
        room = nextScreen(SmartHomeChildActivity.class);
        waitForText(room.get().getWindow().getDecorView(), "添加设备");
        ((View) text(room.get().getWindow().getDecorView(), "添加设备").getParent()).performClick();
        SmartHomeAddDeviceActivity add = next(SmartHomeAddDeviceActivity.class);
        room.pause().stop();
        waitForText(add.getWindow().getDecorView(), device);
        ((View) text(add.getWindow().getDecorView(), device).getParent()).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        return add;
    }

    /** What another session of the app sent the backend before (form post); returns the reply. */
    protected String post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(backend.url() + path).post(b.build()).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    protected String get(String path) throws Exception {
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + path).build()).execute()) {
            return res.body().string();
        }
    }

    protected String postJson(String path, String json) throws Exception {
        Request r = new Request.Builder().url(backend.url() + path).post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> l = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) l.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) l.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return l;
    }

    /** The shown view under root whose text is text. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    protected static void waitForText(final View root, final String text) throws Exception {
        waitFor(() -> text(root, text) != null);
    }
}
