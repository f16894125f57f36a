/*
 * Hosts the device network setup screen. onCreate colors the system bar, reads the "NO_DEVICE"
 * flag and places a ConfigFragment in the container under the tag "config_fragment". The SSID,
 * password and local IP are plain fields with getters and setters, so code holding this activity
 * can share them in one place. Back presses go to the fragment, and location permission results
 * are turned into broadcasts.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.config.ConfigFragment;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SystemBarUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class SmartConfigActivity extends FragmentActivity {
    public ConfigFragment mConfigFragment;
    private String ssid;
    private String password;
    private int localIp;
    /**
     * Stays false when the launching intent does not set "NO_DEVICE".
     */
    private boolean no_device = false;

    /**
     * Request code for the coarse location permission; only results carrying this code are handled
     * below.
     */
    private int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils util = new SystemBarUtils();
        util.checkSDK(SmartConfigActivity.this, R.color.translate);
        setContentView(R.layout.activity_smart_config);
        no_device = this.getIntent().getBooleanExtra("NO_DEVICE", false);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionShow = fragmentManager.beginTransaction();
        mConfigFragment = new ConfigFragment();
        transactionShow.replace(R.id.fl_smart_config, mConfigFragment, "config_fragment");
        transactionShow.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what Back does; super is not called, so the activity is not
        // finished here.
        mConfigFragment.onBack();
    }


    public int getLocalIp() {
        return localIp;
    }

    public void setLocalIp(int localIp) {
        this.localIp = localIp;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getNoDevice() {
        return no_device;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.e("TianXin", "requestCode = " + requestCode);
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            //判断是否允许权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.e("TianXin", "Request Location Permission");
                Intent intent = new Intent();
                // Results are announced as broadcast actions so listeners can react: success here,
                // failure in the branch below together with a toast.
                intent.setAction("com.dfzt.GetLocationSuccess");
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.dfzt.GetLocationFail");
                sendBroadcast(intent);
                ToastUtils.showMsg(SmartConfigActivity.this, "主人请您开启定位授权,不然没法给设备联网");
            }
        } else {
            // Other request codes get the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
