/*
 * Drives the set-top-box EPG screens of RemoteActivity through Robolectric as a logged-in user
 * would, then checks the outcome over HTTP with post and get. Before each test, the setup method
 * stores the account's uuid and the current room. Tests reach the EPG in one of two ways: straight
 * after binding a transponder's IR remote, or through openAddEpg. openAddEpg walks from the room
 * screen to the box's remote and its tv_add_epg button, after storeBox has saved the box with a
 * type number and attach JSON. Type 0011 leads to cloud region and operator lists, and type 0022
 * leads to the native channel list. The static helpers find views by their shown text or id and
 * click them, then idle the main looper so queued UI work runs before the next assertion.
 */
package com.lanbetia.naner.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.utils.SharedUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** EPG of an IR set-top box: the cloud EPG and the native channel list. */
public class EpgTest extends AppTest {
    /**
     * Cloud code-set path of the box's model. Each test builds the expected EPG url as this path,
     * then "@", then the region/city/operator json path.
     */
    private static final String CLOUD_URL = "机顶盒/华为/EC6108V9.json";

    @Before
    public void loggedIn() {
        // uuid is written to SharedUtils after account() has run, together with 客厅 as the current
        // room. commitData persists both before any activity is built.
        account();
        SharedUtils s = new SharedUtils(RuntimeEnvironment.getApplication());
        s.saveData("Uuid", uuid);
        s.saveData("currentSettingRoom", "客厅");
        s.commitData();
    }

    @Test
    public void cloudEpgRightAfterBindingUploadsTheOperatorsChannelsAndSavesThemWithTheBox() throws Exception {
        // The transponder sits at addrid 0A01 with type 0011, and the bundle repeats these values
        // as separate string extras. SwitchNumber 1700000000000 is the key that houseDevice later
        // uses to find the saved box.
        HomeDevice transponder = new HomeDevice();
        transponder.setAddrid("0A01");
        transponder.setTypeNumber("0011");
        transponder.setBrandNumber("0001");
        Bundle b = new Bundle(); // as RoomAddDeviceContent opens the IR set-up for a transponder
        b.putSerializable("homeDevice", transponder);
        b.putString("DeviceAddrid", "0A01");
        b.putString("DeviceTypeNumber", "0011");
        b.putString("DeviceBrandNumber", "0001");
        b.putString("DeviceAlias", "");
        b.putString("SwitchNumber", "1700000000000");
        b.putInt("SmartHomeType", 2);
        // The flag is static, so it is set before the activity is built, and it stays false for
        // later tests in the same run unless something resets it.
        ContantData.isNativeBrandLib = false;
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, new Intent().putExtras(b)).setup().get();

        // Pick the type and the brand, wait for the first model's test screen, and confirm with
        // tv_ok. The dialog that follows must also show the EPG prompt before it is accepted.
        click(remote, "机顶盒");
        click(remote, "华为");
        textView(remote, "测试按键 EC6108V9(1/2)");
        remote.findViewById(R.id.tv_ok).performClick();
        clickDialog("确定", "是否需要添加EPG");

        // Waiting on the last region, 湖南, makes sure the list is filled before its rows are read.
        textView(remote, "湖南");
        assertEquals(Arrays.asList("北京", "广东", "湖南"), rows(remote)); // pinyin order
        assertEquals(Arrays.asList("B", "G", "H"), letters(remote));
        touchLetter(remote, "H"); // the side bar
        // Touching H selects the 湖南 row, which is at position 2 in the list B, G, H.
        assertEquals(2, ((ListView) remote.findViewById(R.id.country_lvcountry)).getSelectedItemPosition());
        click(remote, "广东");
        click(remote, "广州");
        textView(remote, "广州有线");
        assertEquals(Arrays.asList("广州有线", "广东电信IPTV"), rows(remote)); // one letter: as the cloud lists them
        assertEquals(Arrays.asList("G"), letters(remote));
        // Choosing the operator brings the prompt again. Accepting it uploads the channel list and
        // saves the EPG url with the box; the toast marks the end.
        click(remote, "广州有线");
        clickDialog("确定", "是否需要添加EPG");
        waitForToast("添加成功");

        // Expected url: CLOUD_URL, then "@", then 广东/广州/广州有线.json. The same relative path is read
        // under BUCKET_INFRARED_CODE for the uploaded channels.
        String epg = CLOUD_URL + "@广东/广州/广州有线.json";
        JSONObject box = houseDevice("1700000000000");
        assertEquals(epg, new JSONObject(box.getString("attach")).getString("url"));
        assertEquals("机顶盒", box.getString("alias"));
        JSONArray channels = new JSONArray(get("/" + ContantData.BUCKET_INFRARED_CODE + "/广东/广州/广州有线.json"));
        assertEquals(6, channels.length());
        assertEquals("CCTV-1 综合", channels.getJSONObject(0).getString("name"));
        // The code-set record under rid 10101 must carry the same EPG url, and the activity must
        // be finishing once the EPG is added.
        assertEquals(epg, post("infrared/check", "rid", "10101").getJSONObject("infrared").getString("url"));
        assertTrue(remote.isFinishing());
    }

    @Test
    public void addEpgFromTheBoxRemoteHandsOnTheRecordsCodeSet() throws Exception {
        // The box is stored with the model's plain cloud url and registration_code 0A01. The EPG
        // added from its remote must land in the infrared record whose rid is that code, and that
        // record must keep brand and model.
        storeBox("0011", "{\"registration_code\":\"0A01\",\"url\":\"" + CLOUD_URL + "\",\"state\":1}");
        RemoteActivity remote = openAddEpg();
        click(remote, "湖南");
        click(remote, "长沙");
        click(remote, "长沙国安广电");
        clickDialog("确定", "是否需要添加EPG");
        waitForToast("添加成功");

        String epg = CLOUD_URL + "@湖南/长沙/长沙国安广电.json";
        // storeBox saves switch number 01, so the box is looked up by "01".
        assertEquals(epg, new JSONObject(houseDevice("01").getString("attach")).getString("url"));
        JSONObject stored = post("infrared/check", "rid", "0A01").getJSONObject("infrared");
        assertEquals(epg, stored.getString("url"));
        assertEquals("华为", stored.getString("brand"));
        assertEquals("EC6108V9", stored.getString("model"));
        // That operator's five channels must be uploaded to the bucket.
        assertEquals(5, new JSONArray(get("/" + ContantData.BUCKET_INFRARED_CODE + "/湖南/长沙/长沙国安广电.json")).length());
    }

    @Test
    public void addEpgAgainForAnUploadedOperatorSkipsTheUploadAndReplacesTheEarlierEpg() throws Exception {
        String epg = CLOUD_URL + "@湖南/长沙/长沙国安广电.json";
        // The box's attach points at an earlier 北京 EPG. infrared/save then creates the record with
        // the 长沙 EPG, so the chosen operator already counts as uploaded.
        storeBox("0011", "{\"registration_code\":\"0A01\",\"url\":\"" + CLOUD_URL + "@北京/北京/歌华有线.json\",\"state\":1}");
        post("infrared/save", "rid", "0A01", "type", "机顶盒", "brand", "华为", "model", "EC6108V9", "url", epg);
        RemoteActivity remote = openAddEpg();
        click(remote, "湖南");
        click(remote, "长沙");
        click(remote, "长沙国安广电");
        clickDialog("确定", "是否需要添加EPG");
        waitForToast("添加成功");

        assertEquals(epg, new JSONObject(houseDevice("01").getString("attach")).getString("url"));
        // The upload is skipped, so no object exists at that bucket path, and the GET response
        // holds NoSuchKey; attach still switches to the new EPG.
        assertTrue(get("/" + ContantData.BUCKET_INFRARED_CODE + "/湖南/长沙/长沙国安广电.json").contains("NoSuchKey"));
    }

    @Test
    public void nativeEpgAddsAChannelAndSwapsTwoChannelNumbers() throws Exception {
        // Type 0022 opens the native channel list. Two channels are saved first for addrid 0A01
        // and switch 01, numbered 0001 and 0005.
        storeBox("0022", "{\"registration_code\":\"0A01\",\"url\":\"机顶盒/海信/T1.json\",\"state\":1}");
        post("user/userepg/save", "accountUuid", uuid, "addrid", "0A01", "switchNumber", "01", "channel", "CCTV-1", "epgNumber", "0001");
        post("user/userepg/save", "accountUuid", uuid, "addrid", "0A01", "switchNumber", "01", "channel", "湖南卫视", "epgNumber", "0005");
        RemoteActivity remote = openAddEpg();
        // Waiting on the second channel's name makes sure both rows are listed before one is
        // tapped.
        textView(remote, "湖南卫视");

        click(remote, "CCTV-1");
        // Giving CCTV-1 the number 0005, which 湖南卫视 already holds, swaps the two numbers, so 湖南卫视
        // ends with 0001.
        saveNumber(remote, "0005");

        clickView(remote.findViewById(R.id.tv_titlebar_rightmenu)); // 添加: an empty form, not the channel tapped last
        assertEquals("", ((EditText) remote.findViewById(R.id.et_channel_number)).getText().toString());
        // tv_channel_name opens a dialog of names. clickDialog is given no tip and picks CCTV-5.
        remote.findViewById(R.id.tv_channel_name).performClick();
        clickDialog("CCTV-5", null);
        saveNumber(remote, "0007");
        // Rows keep the order in which the channels were added, not numeric order. The server's
        // list for the same addrid and switch must match exactly.
        assertEquals(Arrays.asList("0005 CCTV-1", "0001 湖南卫视", "0007 CCTV-5"), channelRows(remote));
        assertEquals("[{\"channel\":\"CCTV-1\",\"epgNumber\":\"0005\"},{\"channel\":\"湖南卫视\",\"epgNumber\":\"0001\"},{\"channel\":\"CCTV-5\",\"epgNumber\":\"0007\"}]",
                post("user/userepg/list", "addrid", "0A01", "switchNumber", "01").getJSONArray("data").toString());
    }

    @Test
    public void nativeChannelNumberIsFourCharactersAndANewNumberReplacesTheOldOne() throws Exception {
        storeBox("0022", "{\"registration_code\":\"0A01\",\"url\":\"机顶盒/海信/T1.json\",\"state\":1}");
        post("user/userepg/save", "accountUuid", uuid, "addrid", "0A01", "switchNumber", "01", "channel", "CCTV-1", "epgNumber", "0001");
        RemoteActivity remote = openAddEpg();
        click(remote, "CCTV-1");
        EditText number = (EditText) remote.findViewById(R.id.et_channel_number);
        // A two-digit number is refused with a toast and clears the field.
        number.setText("12");
        remote.findViewById(R.id.btn_channel_save).performClick();
        assertEquals("频道编号格式不正确!", ShadowToast.getTextOfLatestToast());
        assertEquals("", number.getText().toString());
        // The stored number 0001 is refused as no change. Only a different number is saved, and it
        // replaces 0001 instead of adding a row.
        number.setText("0001");
        remote.findViewById(R.id.btn_channel_save).performClick();
        assertEquals("频道数据无变化!", ShadowToast.getTextOfLatestToast());

        saveNumber(remote, "0009");
        assertEquals(Arrays.asList("0009 CCTV-1"), channelRows(remote));
        assertEquals("[{\"channel\":\"CCTV-1\",\"epgNumber\":\"0009\"}]",
                post("user/userepg/list", "addrid", "0A01", "switchNumber", "01").getJSONArray("data").toString());
    }

    @Test
    public void nativeEpgWithNoChannelsOffersToAddOneAlsoWhenOpenedAgain() throws Exception {
        storeBox("0022", "{\"registration_code\":\"0A01\",\"url\":\"机顶盒/海信/T1.json\",\"state\":1}");
        RemoteActivity remote = openAddEpg();
        // An empty list shows a two-line prompt.
        textView(remote, "频道列表为空\n您可以点击按钮添加");
        remote.onBackPressed();
        assertTrue(remote.isFinishing());

        remote = openAddEpg(); // the list now comes from the app's cache
        textView(remote, "频道列表为空\n您可以点击按钮添加");
    }

    // ---- the app's way in: room detail → the box → its remote → 添加EPG ----

    private void storeBox(String typeNumber, String attach) throws Exception {
        // Saves the box in 客厅 at addrid 0A01, switch 01, brand 0001, with alias 机顶盒 and the given
        // type and attach JSON. openAddEpg finds the box by that alias text, so this must run
        // first.
        post("home/setInfo", "accountUuid", uuid, "typeNumber", typeNumber, "brandNumber", "0001", "alias", "机顶盒",
                "room", "客厅", "addrid", "0A01", "switchNumber", "01", "attach", attach);
    }

    private RemoteActivity openAddEpg() throws Exception {
        // Opens the room screen with getActionIntent(…, 3) and taps the 机顶盒 row. It then taps
        // tv_add_epg on the SmartHomeAddDeviceActivity that the tap started, and returns the
        // RemoteActivity started after that.
        final SmartHomeChildActivity room = Robolectric.buildActivity(SmartHomeChildActivity.class,
                SmartHomeChildActivity.getActionIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        clickView(textView(room, "机顶盒"));
        SmartHomeAddDeviceActivity remoteControl = next(SmartHomeAddDeviceActivity.class);
        clickView(remoteControl.findViewById(R.id.tv_add_epg));
        return next(RemoteActivity.class);
    }

    /** Types the number on the channel screen and saves; waits until the list shows again. */
    private void saveNumber(final Activity a, String number) throws Exception {
        // The toast is reset so that a 保存成功! left by an earlier save cannot satisfy waitForToast.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_channel_number)).setText(number);
        a.findViewById(R.id.btn_channel_save).performClick();
        waitForToast("保存成功!");
        // The save counts as finished only when et_channel_number has left the view tree, which
        // means the list screen has replaced the form. channelRows and later clicks rely on this.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.et_channel_number) == null;
            }
        });
    }

    // ---- finding and clicking what the screen shows ----

    private static TextView textView(Activity a, String text) throws Exception {
        // The search starts at the decor view, so a text in any part of the activity's window is
        // found.
        return waitForText(a.getWindow().getDecorView(), text);
    }

    /** Clicks a view as a user would: the nearest clickable view holding it, or its row in an AdapterView. */
    private static void clickView(View v) throws Exception {
        // Walks up from v through its parents. The first view with its own click listener is
        // clicked. Otherwise, a view whose parent is an AdapterView is clicked as that list's
        // item, with its position and id. For example, a bare TextView in a ListView row climbs to
        // the row and fires performItemClick.
        for (View row = v; ; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                row.performClick();
                break;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                break;
            }
        }
        // Runs the work posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, String text) throws Exception {
        clickView(textView(a, text));
    }

    /** Clicks the text in the latest dialog, once it shows (and shows the tip, when given). */
    private static void clickDialog(final String text, final String tip) throws Exception {
        // Polls until the latest dialog is showing and holds text, and also tip when tip is not
        // null. It then clicks through clickView, so a row in a dialog list is clicked as an item.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && text(d.getWindow().getDecorView(), text) != null
                        && (tip == null || text(d.getWindow().getDecorView(), tip) != null);
            }
        });
        clickView(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The names of a list screen's rows (region or operator), in order. */
    private static List<String> rows(Activity a) throws Exception {
        List<String> l = new ArrayList<>();
        // Every view with id title in the window, in view-tree order.
        for (TextView t : all(a, R.id.title)) l.add(t.getText().toString());
        return l;
    }

    private static void touchLetter(Activity a, String letter) {
        View bar = a.findViewById(R.id.sidebar);
        // The bar is split into 28 equal slots, from '*' at index 1 to '#' at index 28. The
        // leading space only makes indexOf one-based. y = (index − 0.5) × height / 28 is the
        // middle of the slot: H has index 9, so y = 8.5 × height / 28.
        float y = (" *ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) - 0.5f) * bar.getHeight() / 28;
        // Sends down then up at the bar's horizontal centre, then idles so the list's selection is
        // applied before the caller reads it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> letters(Activity a) {
        List<String> l = new ArrayList<>();
        // Texts of the views with id catalog, in window order.
        for (TextView t : all(a, R.id.catalog)) l.add(t.getText().toString());
        return l;
    }

    private static List<String> channelRows(Activity a) {
        List<String> l = new ArrayList<>();
        List<TextView> numbers = all(a, R.id.tv_epg_number), names = all(a, R.id.tv_epg_channel);
        // Pairs the i-th number view with the i-th channel view, for example "0005 CCTV-1". Each
        // row must hold one of each, so that both lists have the same length and order.
        for (int i = 0; i < numbers.size(); i++) l.add(numbers.get(i).getText() + " " + names.get(i).getText());
        return l;
    }

    private static List<TextView> all(Activity a, int id) {
        List<TextView> l = new ArrayList<>();
        // Keeps the TextViews under the decor view whose id matches, in tree order.
        for (TextView t : textViews(a.getWindow().getDecorView())) if (t.getId() == id) l.add(t);
        return l;
    }

    // ---- the stand-in's side, over HTTP as the app's own calls ----

    private JSONObject houseDevice(String switchNumber) throws Exception {
        // Returns the first house device of the account whose switchNumber equals the argument,
        // and fails the test when there is none.
        JSONArray l = post("home/listHouse", "accountUuid", uuid).getJSONArray("houseDevices");
        for (int i = 0; i < l.length(); i++) if (l.getJSONObject(i).getString("switchNumber").equals(switchNumber)) return l.getJSONObject(i);
        throw new AssertionError("no device " + switchNumber);
    }
}
