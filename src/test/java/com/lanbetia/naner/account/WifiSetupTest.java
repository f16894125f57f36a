/*
 * Sets up a phone on the Wi-Fi network home-wifi through Robolectric shadows, then runs
 * SmartConfigActivity's steps with an account that has no speaker. setupAfterLogin registers that
 * account and logs it in, which opens setup at step 1; toStep3 moves through step 2's form, with
 * the SSID filled in, to step 3's progress screen. shows waits for a step's view, answer taps a
 * button of the dialog with a given tip, and title reads the step's title. The tests cover binding
 * a new speaker, a WPA3 network, leaving step 3, and the help dialogs and back key that lead to
 * login.
 */
package com.lanbetia.naner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.app.Dialog;
import android.widget.EditText;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.activity.UserLoginActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.utils.SharedUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Putting the speaker on Wi-Fi: SmartConfigActivity's steps 1-4 with the Neeze stand-in. */
public class WifiSetupTest extends AppTest {

    /**
     * Runs before each test; the WPA3 test later replaces the connection info and scan results.
     */
    @Before
    public void onHomeWifi() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID that step 2 puts into its form and that bindSpeaker is given.
        shadowOf(info).setSSID("home-wifi");
        shadowOf(wifi).setConnectionInfo(info);
        // Empty scan results leave no security type known for home-wifi.
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        // Reports an active, connected Wi-Fi network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Both location permissions are granted up front so setup runs without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs in on the login screen with an account that has no speaker; the app opens Wi-Fi setup at step 1. */
    private SmartConfigActivity setupAfterLogin(UserLoginActivity login) throws Exception {
        // The same number each time, so every test's setup account is 13700000001 and starts with
        // no speaker.
        backend.register("13700000001", "abc123");
        logIn(login, "13700000001", "abc123");
        return next(SmartConfigActivity.class);
    }

    private static void shows(final SmartConfigActivity setup, final int id) throws Exception {
        // Checks for null first because the step's view may not exist yet, and isShown because a
        // step's view can exist while hidden.
        waitFor(() -> setup.findViewById(id) != null && setup.findViewById(id).isShown());
    }

    private static SmartConfigActivity toStep3(SmartConfigActivity setup) throws Exception {
        setup.findViewById(R.id.btn_config1_connect).performClick();
        shows(setup, R.id.btn_config2_connect);
        // Step 2 fills the SSID from the connection info set in onHomeWifi.
        assertEquals("home-wifi", text(setup.findViewById(R.id.et_config2_wifi)));
        ((EditText) setup.findViewById(R.id.et_config2_password)).setText("wifipass");
        setup.findViewById(R.id.btn_config2_connect).performClick();
        shows(setup, R.id.pb_config3_progress);
        return setup;
    }

    /** Taps a button of the latest dialog, which shows the given text. */
    private static void answer(final String tip, int button) throws Exception {
        // Matching the tip text keeps an older dialog from being taken for the one wanted.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tip.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip))));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String title(SmartConfigActivity setup) {
        return text(setup.findViewById(R.id.tv_titlebar_name));
    }

    @Test
    public void wifiSetupBindsNewSpeakerAndOpensMainShell() throws Exception {
        // another account, with its own speaker, used the phone before
        backend.bindSpeaker(backend.register("13700000002", "abc123"), "home-wifi");
        // Another account logs in and out first, so the setup account starts on a phone that an
        // account with a speaker used.
        SmartConfigActivity setup = toStep3(setupAfterLogin(logOut(logIn("13700000002", "abc123"))));
        setup.onBackPressed();
        // Back on step 3 asks to confirm; tv_connection keeps setup running, while tv_exit returns
        // to step 2 in leavingStep3ReturnsToStep2.
        answer("正在努力给小南配置网络，确认现在退出吗？", R.id.tv_connection);

        waitFor(setup::isFinishing); // the stand-in speaker binds 3 s after Neeze; step 3 polls every 5 s
        assertTrue(ShadowToast.showedToast("网络连接成功"));
        MainActivity main = next(MainActivity.class);
        service(MainService.class);
        assertTrue(HomeActivity.isHasDevice);
        // The bind data kept by the app records the SSID the speaker was put on.
        assertTrue(((String) VoiceApplication.voiceApplication.getValue("bindDeviceString")).contains("\"ssid\":\"home-wifi\""));
        // A conversation of the setup account's new speaker appears in the message list, so the
        // app now polls for that account.
        backend.recordConversation(backend.uuidOf("13700000001"), "{\"type\":\"chat\",\"question\":\"新音箱听到的\",\"answer\":\"好的\"}", null);
        waitForText(main.findViewById(R.id.listView), "新音箱听到的");
    }

    @Test
    public void wpa3NetworkNeedsItsPassword() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-wifi");
        // The scan result has the same SSID and BSSID as the connection, so setup can find the
        // network's security.
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setConnectionInfo(info);
        // RSN-SAE in the capabilities marks the network as WPA3.
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("home-wifi", "02:00:00:00:00:01", "[RSN-SAE-CCMP][ESS]", -50, 2437)));
        SmartConfigActivity setup = setupAfterLogin(launch());
        setup.findViewById(R.id.btn_config1_connect).performClick();
        shows(setup, R.id.btn_config2_connect);
        // No password typed: step 2 shows config2toast and stays on step 2.
        setup.findViewById(R.id.btn_config2_connect).performClick();
        assertTrue(ShadowToast.showedToast(setup.getString(R.string.config2toast)));
        assertEquals(setup.getString(R.string.config2title), title(setup));
    }

    @Test
    public void leavingStep3ReturnsToStep2() throws Exception {
        SmartConfigActivity setup = toStep3(setupAfterLogin(launch()));
        setup.onBackPressed();
        // tv_exit leaves step 3 and returns to step 2's form.
        answer("正在努力给小南配置网络，确认现在退出吗？", R.id.tv_exit);
        shows(setup, R.id.btn_config2_connect);
        assertEquals(setup.getString(R.string.config2title), title(setup));
    }

    @Test
    public void helpDialogsAndBackKeyWithoutSpeakerLeadToLogin() throws Exception {
        SmartConfigActivity setup = setupAfterLogin(launch());
        setup.findViewById(R.id.tv_config1_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog of step 1 closes with ig_break.
        help.findViewById(R.id.ig_break).performClick();
        assertFalse(help.isShowing());

        setup.findViewById(R.id.btn_config1_connect).performClick();
        shows(setup, R.id.how_select_wifi_tv);
        // Step 2 has its own help dialog, closed with ig_close_dialog.
        setup.findViewById(R.id.how_select_wifi_tv).performClick();
        help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.ig_close_dialog).performClick();
        assertFalse(help.isShowing());

        // Back on step 2 goes to step 1 with no dialog.
        setup.onBackPressed();
        shows(setup, R.id.btn_config1_connect);
        assertEquals(setup.getString(R.string.config1title), title(setup));
        setup.onBackPressed();
        // Back on step 1 with no bound speaker asks whether to set up again; tv_exit leaves to the
        // login screen.
        answer("您没有已绑定的设备,是否重新给设备联网", R.id.tv_exit);
        next(UserLoginActivity.class);
        // The default given is true, so false here means logout stored AutoLogin as false.
        assertFalse((Boolean) new SharedUtils(setup).getData(Finals.AutoLogin, true));
    }
}
