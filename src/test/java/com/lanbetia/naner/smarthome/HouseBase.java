package com.lanbetia.naner.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The smart-home child screens: an account whose speaker (and hub) is bound, signed in from the
 * launcher with MainService running, on a screen tall enough to show every row.
 */
@Config(qualifiers = "w400dp-h2000dp")
abstract class HouseBase extends AppTest {
    protected String uuid;

    protected void account() {
        uuid = backend.register("13800000012", "abc123");
        backend.bindSpeaker(uuid, "home-wifi");
    }

    /** Launcher → login → main screen (MainService started) → the smart-home tab. */
    protected ActivityController<MainActivity> smartHomeTab() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        UserLoginActivity login = next(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000012");
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        ActivityController<MainActivity> main = follow(null, MainActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MainService.class, started).create().startCommand(0, 1);
        waitFor(() -> !MainService.isDeviceCurrentOnLine());
        main.get().findViewById(R.id.rb_content_skill).performClick();
        waitForText(main.get().findViewById(R.id.recyclerView), "我的房间");
        return main;
    }

    /** Taps the shown text on the activity and follows to the activity that the app starts. */
    protected static <T extends Activity> ActivityController<T> tap(ActivityController<?> on, String text, Class<T> next) throws Exception {
        View root = on.get().getWindow().getDecorView();
        waitForText(root, text);
        clickable(text(root, text)).performClick();
        return follow(on, next);
    }

    /** The user goes on to the next activity that the app starts: from (if any) pauses and stops. */
    protected static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, final Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
        });
        if (from != null) from.pause().stop();
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The top activity has finished: the user is back on the one under it. */
    protected static void back(ActivityController<?> top, ActivityController<?> under) {
        top.pause();
        under.restart().resume();
        top.stop().destroy();
    }

    /** The shown view on the activity whose text is text (waits for it). */
    protected static TextView shown(ActivityController<?> on, String text) throws Exception {
        waitForText(on.get().getWindow().getDecorView(), text);
        return text(on.get().getWindow().getDecorView(), text);
    }

    /** The view that handles a tap on v: v itself or the nearest clickable parent. */
    protected static View clickable(View v) {
        while (!v.isClickable() && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /** What another session of the app sent the backend before; returns the reply. */
    protected String post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        return send(path, b.build());
    }

    private String send(String path, RequestBody body) throws Exception {
        Request r = new Request.Builder().url(backend.url() + path).post(body).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return res.body().string();
        }
    }

    /** The hub found these keys of a device in a scan and an earlier session added them, not yet placed in a room. */
    protected void added(String addrid, String typeNumber, String remark, String... switchNumbers) throws Exception {
        backend.hubFinds(uuid, "0010".equals(typeNumber) ? "0002" : "0001", addrid, typeNumber, DevicesName.getName(typeNumber), switchNumbers);
        send("/zhongkong/home/add", RequestBody.create(MediaType.parse("application/json"), "{\"accountUuid\":\"" + uuid + "\",\"houseDevices\":[{\"addrid\":\"" + addrid
                + "\",\"remark\":\"" + remark + "\",\"attach\":\"null\"}]}"));
    }

    /** A device key added and then placed in a room by an earlier session (home/setInfo). */
    protected void placed(String addrid, String switchNumber, String typeNumber, String alias, String room, String attach) throws Exception {
        added(addrid, typeNumber, alias + "的设备", switchNumber);
        post("/zhongkong/home/setInfo", "accountUuid", uuid, "typeNumber", typeNumber, "brandNumber", "0001", "alias", alias,
                "room", room, "addrid", addrid, "switchNumber", switchNumber, "attach", attach);
    }

    /** The switch key was turned on earlier (from another phone). */
    protected void switchOn(String addrid, String switchNumber) throws Exception {
        post("/zhongkong/control/add", "accountUuid", uuid, "control", "{\"addrid\":\"" + addrid + "\",\"switchNumber\":\"" + switchNumber
                + "\",\"state\":\"switch\",\"stringValue\":\"open\",\"useType\":0}");
    }

    /** The backend's record of this device key (from home/listHouse). */
    protected JSONObject row(String addrid, String switchNumber) throws Exception {
        JSONArray l = new JSONObject(post("/zhongkong/home/listHouse", "accountUuid", uuid)).getJSONArray("houseDevices");
        for (int i = 0; i < l.length(); i++)
            if (l.getJSONObject(i).getString("addrid").equals(addrid) && l.getJSONObject(i).getString("switchNumber").equals(switchNumber))
                return l.getJSONObject(i);
        return null;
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

    protected static void waitForText(View root, String text) throws Exception {
        waitFor(() -> text(root, text) != null);
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the button with this text in the dialog shown last. */
    protected static void dialogButton(String text) throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickable(text(root, text)).performClick();
    }
}
