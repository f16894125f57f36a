package com.lanbetia.naner.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.UserLoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Me-tab jobs: the app run from its launcher, logged in, on the Me tab, and the screen a row opens. */
public abstract class MeTabTest extends AppTest {
    protected static final String PHONE = "13800000015";
    protected String account;
    protected MainActivity main;
    /** The screen the last Me-tab row opened. */
    protected ActivityController<InfoActivtiy> page;

    /** Registers the account with one speaker per ssid (the last one current), logs in and opens the Me tab. */
    protected MainActivity loginToMeTab(String... ssids) throws Exception {
        account = backend.register(PHONE, "abc123");
        for (String ssid : ssids) backend.bindSpeaker(account, ssid);
        Robolectric.buildActivity(HomeActivity.class).setup();
        UserLoginActivity login = next(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        main = next(MainActivity.class);
        main.findViewById(R.id.rb_content_avater).performClick();
        return main;
    }

    /** Taps a Me-tab row and returns the InfoActivtiy it opens. */
    protected InfoActivtiy open(int rowId) throws Exception {
        main.findViewById(rowId).performClick();
        page = started(InfoActivtiy.class);
        return page.get();
    }

    /**
     * Like next(), but hands back the controller so that a test can take the screen through the background and
     * back; skips started intents without a component (a permission request).
     */
    protected static <T extends Activity> ActivityController<T> started(final Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(() -> {
            intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return intent[0] != null && intent[0].getComponent() != null && intent[0].getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Asks the stand-in directly, as the app would, and returns its JSON answer. */
    protected JSONObject post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(backend.url() + "/zhongkong/" + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** Binds one row of a RecyclerView through its adapter, as scrolling to it would. */
    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
