/*
 * Second wizard step: it collects Wi-Fi credentials. It reads the current SSID and IP from
 * CheckWifiStateUtils, pre-fills the password saved under that SSID in SharedUtils, and lets the
 * user toggle password visibility. Connecting may first request location permission. A receiver
 * registered in initData listens for connectivity changes and two location broadcasts, restores
 * the typed password, and retries connectWifi on success. connectWifi passes the SSID, password
 * and IP to SmartConfigActivity, saves the password, and moves to step 3. onDestroyView
 * unregisters the receiver.
 */
package com.lanbetia.naner.fragment.config.content;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class Config2Content extends BaseFragment {
    private TextView mWifiTv;
    private TextView mHowSelectTv;
    private EditText mPasswordEt;
    private ImageButton mDhIb;
    private Button mConnectBtn;
    private View mConfig2View;
    private WifiStateReceiver wifiStateReceiver;
    private String mSsid;
    private int mLocalIp; // 当前WIFI IP地址

    private SharedUtils sharedUtils;
    private ImageButton mHowSelectIv;

    /**
     * This request code is sent with the permission request to identify it.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    /**
     * Holds the cursor offset saved before an input-type toggle or a permission request, so it can
     * be restored afterwards.
     */
    private int position;
    /**
     * Holds the password snapshot taken before the permission prompt. The receiver writes it back
     * into the field.
     */
    private String wifiPwd;

    @Override
    public View initView() {
        mConfig2View = View.inflate(mActivity, R.layout.content_config2, null);
        mWifiTv = (TextView) mConfig2View.findViewById(R.id.et_config2_wifi);
        mPasswordEt = (EditText) mConfig2View.findViewById(R.id.et_config2_password);
        mDhIb = (ImageButton) mConfig2View.findViewById(R.id.ib_config2_dh);
        mConnectBtn = (Button) mConfig2View.findViewById(R.id.btn_config2_connect);
        mHowSelectTv = (TextView) mConfig2View.findViewById(R.id.how_select_wifi_tv);
        mHowSelectIv = (ImageButton) mConfig2View.findViewById(R.id.how_select_wifi_iv);

        return mConfig2View;
    }

    @Override
    public void initData() {

        LogUtils.e("TianXin", "excute");
        // 注册Wifi状态改变及定位结果的广播接收者
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Registration here is paired with the unregister in onDestroyView. Both must stay in
        // step, or the receiver outlives the view it updates.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.dfzt.GetLocationSuccess");
        intentFilter.addAction("com.dfzt.GetLocationFail");
        mActivity.registerReceiver(wifiStateReceiver, intentFilter);

        SpannableString ss = new SpannableString(
                getResources().getString(R.string.config2passhint));
        // The true flag makes 18 a dp size, so the hint keeps that size whatever the field's own
        // text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPasswordEt.setHint(new SpannableString(ss));


    }

    @Override
    public void onResume() {
        // SSID and IP are refreshed on every resume, because the user may have changed networks
        // while away.
        getWifiInfo();

        // 将界面的SSID和密码显示出来
        sharedUtils = new SharedUtils(mActivity);
        mWifiTv.setText(mSsid);
        // Saved passwords are keyed by SSID. A network with nothing saved shows an empty field.
        mPasswordEt.setText((String) sharedUtils.getData(mSsid, ""));

        super.onResume();
    }

    private void getWifiInfo() {
        mSsid = CheckWifiStateUtils.getWifiSSID(mActivity);
        mLocalIp = CheckWifiStateUtils.getWifiIp(mActivity);
    }

    @Override
    public void initEvent() {
        mDhIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                position = mPasswordEt.getSelectionStart();
                //切换显示密码
                // 129 表示文本类型,输入不可见的密码
                // 144 表示文本类型,可以输入可见密码
                if (mPasswordEt.getInputType() == 129) {
                    mPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mDhIb.setBackgroundResource(R.mipmap.ic_pwd_visible);
                    // 显示隐藏密码后恢复焦点的位置
                    mPasswordEt.setSelection(position);
                } else if (mPasswordEt.getInputType() == 144) {
                    mPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mDhIb.setBackgroundResource(R.mipmap.ic_pwd_invisible);
                    // 显示隐藏密码后恢复焦点的位置
                    mPasswordEt.setSelection(position);
                }
            }
        });
        mConnectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From API 23 location is a runtime permission. Only coarse location is checked,
                // but both coarse and fine are requested.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(mActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing, connectWifi is not called here. The
                        // password and cursor are kept so the receiver can restore them and
                        // continue when it gets GetLocationSuccess.
                        wifiPwd = mPasswordEt.getText().toString();
                        position = mPasswordEt.getSelectionStart();
                        ActivityCompat.requestPermissions(mActivity, new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                    } else {
                        connectWifi();
                    }
                } else {
                    connectWifi();
                }
            }
        });
        mHowSelectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        mHowSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * This is the same non-cancellable bottom tip as step 1, with a different layout and close
     * image.
     */
    public void showDialog(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_tip_config2, null);
        ImageView ig_break = (ImageView) view.findViewById(R.id.ig_close_dialog);
        builder.setView(view);
        final android.app.AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        ig_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second unregister from running if the view is destroyed
        // again.
        if (wifiStateReceiver != null) {
            mActivity.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    private void connectWifi() {
        // There are three outcomes. Without working Wi-Fi, config1toast is shown. On a secured
        // network with an empty password, config2toast is shown. Otherwise, including an open
        // network with an empty password, setup continues.
        boolean wifiIsWork = CheckWifiStateUtils.checkWifi(mActivity);
        boolean wifiNeedPwd = CheckWifiStateUtils.checkWifiSecurity(mActivity);
        String wifiPassword = mPasswordEt.getText().toString();
        if (!wifiIsWork) {
            ToastUtils.showMsg(mActivity, getResources().getString(R.string.config1toast));
        } else if (wifiNeedPwd && TextUtils.isEmpty(wifiPassword)) {
            ToastUtils.showMsg(mActivity, getResources().getString(R.string.config2toast));
        } else {
            // 获取ssid、password和localIp并将其赋值给SmartConfig

            SmartConfigActivity scActivity = (SmartConfigActivity) mActivity;
            scActivity.setSsid(mSsid);
            scActivity.setPassword(mPasswordEt.getText().toString());
            scActivity.setLocalIp(mLocalIp);
            // The password is saved under the SSID, so the next onResume or connectivity change on
            // that network fills it in.
            sharedUtils.saveData(mSsid, mPasswordEt.getText().toString());
            sharedUtils.commitData();
            // 跳转下一页
            scActivity.mConfigFragment.skipContent(getResources().getString(R.string.config3title), 3);
        }
    }

    /**
     * The receiver is registered without a handler, so onReceive runs on the main thread and may
     * touch the views directly.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getNetworkInfo(1) asks for the Wi-Fi network type. Only the CONNECTED state
                // refreshes the fields, so a disconnect leaves the old SSID on screen.
                NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();    //获取WIFI状态
                // 判断WIFI是否已连接
                if (wifi == NetworkInfo.State.CONNECTED) {
                    getWifiInfo();
                    sharedUtils = new SharedUtils(mActivity);
                    mWifiTv.setText(mSsid);
                    mPasswordEt.setText((String) sharedUtils.getData(mSsid, ""));
                }
            }
            //定位成功，恢复密码后继续联网
            if (intent.getAction().equals("com.dfzt.GetLocationSuccess")) {
                LogUtils.e("TianXin", "GetLocationSuccess Received");
                // The snapshot is restored because onResume may have refilled the field from
                // storage while the permission prompt was showing.
                mPasswordEt.setText(wifiPwd);
                mPasswordEt.setSelection(position);
                connectWifi();
            }
            //定位失败
            if (intent.getAction().equals("com.dfzt.GetLocationFail")) {
                // On failure, the typed password is put back but connectWifi is not retried, so
                // the user must tap connect again.
                LogUtils.e("TianXin", "GetLocationFail Received");
                mPasswordEt.setText(wifiPwd);
                mPasswordEt.setSelection(position);
            }
        }
    }
}
