/*
 * Keeps one shared instance that builds the remote-control view for the home device last given to
 * setCurrentHomeDevice and relays later results to it. getInstance rebinds the calling Activity on
 * every call; setCurrentHomeDevice copies the device's switch number, type number and address;
 * getRemoteView picks a view subclass from the device type and rewrites switchKey. loadResult,
 * remoteResult and setDeviceState forward to the view built last and do nothing when none was
 * built. setRemoteInter also does nothing without a view, so it must follow getRemoteView.
 * setDeviceSetting opens the settings screen that fits the device type.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.ToastUtils;

public class RemoteControlOperator {
    /**
     * Read through getSwitchKey; starts as the device's switch number, and getRemoteView may
     * rewrite it.
     */
    private String switchKey = "";
    private HomeDevice currentHomeDevice = null;
    private String homeDeviceTypeNumber = "";
    private String addrid = "";
    private Activity mContext;

    /**
     * Shared across Activities, so the device fields persist until setCurrentHomeDevice replaces
     * them.
     */
    private static RemoteControlOperator remoteControlOperator = null;
    private RemoteBaseView remoteBaseView = null;

    private RemoteControlOperator() {
    }

    /**
     * Must run before getRemoteView and setDeviceSetting, which read these fields; it also
     * restores switchKey to the plain switch number.
     */
    public RemoteControlOperator setCurrentHomeDevice(HomeDevice currentHomeDevice) {
        this.currentHomeDevice = currentHomeDevice;
        switchKey = currentHomeDevice.getSwitchNumber();
        homeDeviceTypeNumber = currentHomeDevice.getTypeNumber();
        addrid = currentHomeDevice.getAddrid();
        return this;
    }

    private void setContext(Activity mContext) {
        this.mContext = mContext;
    }

    public void setRemoteInter(RemoteInter inter) {
        if (remoteBaseView != null)
            remoteBaseView.setRemoteInter(inter);
    }

    /**
     * Rebinds the context on every call, so views and toasts use the Activity passed most
     * recently.
     */
    public static RemoteControlOperator getInstance(Activity context) {
        if (remoteControlOperator == null)
            remoteControlOperator = new RemoteControlOperator();

        remoteControlOperator.setContext(context);

        return remoteControlOperator;
    }

    public RemoteBaseView getRemoteView() {
        // Cleared first so that when no case matches, null is returned and forwarding no longer
        // reaches an earlier device's view.
        remoteBaseView = null;
        int type = DevicesName.getDeviceType(homeDeviceTypeNumber);

        switch (type) {
            case 1:
                int sw = DevicesName.getSwitchType(homeDeviceTypeNumber);
                switch (sw) {
                    case 1:
                    case 3:
                        remoteBaseView = new SwitchRemoteView(mContext, currentHomeDevice);
                        break;
                    case 4:
                        remoteBaseView = new WindowLockRemoteView(mContext, currentHomeDevice);
                        break;
                    // When an attach record exists, its brand address, switch and type number
                    // replace the copied ones; setDeviceSetting later reads that replaced type
                    // number.
                    case 2:
                        AttachBean attachBean = currentHomeDevice.getAttachBean();
                        if (attachBean != null){
                            addrid = attachBean.getBrandAddress();
                            switchKey = attachBean.getBrandSwitch();
                            homeDeviceTypeNumber = attachBean.getBrandTypeNumber();
                        }
                        remoteBaseView = new DoubleSwitchRemoteView(mContext, currentHomeDevice);
                        break;
                    case 5:
                        break;
                }
                // Runs for every switch type, including those that build no view: address "A1" and
                // switch "02" give "A102". The field keeps the result, so only
                // setCurrentHomeDevice undoes the prefix.
                switchKey = addrid + switchKey;
                break;
            case 3:
                remoteBaseView = new BGMSRemoteView(mContext, currentHomeDevice);
                break;
            case 4:

                // Only the listed aliases get a view. Any other alias, or an empty one, gets none.
                String alias = currentHomeDevice.getAlias();

                if (!TextUtils.isEmpty(alias)) {
                    switch (alias) {
                        case "空调":
                            remoteBaseView = new AirRemoteView(mContext, currentHomeDevice);
                            break;
                        case "电视机":
                            remoteBaseView = new TvRemoteView(mContext, currentHomeDevice);
                            break;
                        case "机顶盒":
                            remoteBaseView = new TvRemoteView(mContext, currentHomeDevice);
                            break;
                        case "电视机顶盒":
                            remoteBaseView = new TvRemoteView(mContext, currentHomeDevice);
                            break;
                    }
                }

                break;
            case 5:

                // Curtain devices map key "02" to "03" and, unlike switch devices, get no address
                // prefix.
                if (switchKey.equals("02")) {
                    switchKey = "03";
                }

                remoteBaseView = new CurtainRemoteView(mContext, currentHomeDevice);
                break;
        }

        return remoteBaseView;
    }

    public void loadResult(String value) {
        if (remoteBaseView != null)
            remoteBaseView.doDealDeviceResult(value);
    }

    public void remoteResult(String result) {
        if (remoteBaseView != null)
            remoteBaseView.doDealStatusData(result);
    }

    public void loadResult(int state) {
        if (remoteBaseView != null)
            remoteBaseView.doDealDeviceState(state);
    }

    public String getSwitchKey() {
        return switchKey;
    }

    public void setDeviceState(Object object) {
        if (remoteBaseView != null)
             remoteBaseView.setDeviceState(object);
    }

    public void setDeviceSetting(Bundle mBundle) {
        int type = DevicesName.getDeviceType(homeDeviceTypeNumber);

        switch (type) {
            case 4:
                if (!MainService.isNetWork()) {
                    ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.net_is_off_line));
                    return;
                }

                // The static flag is set either way, so a value left by an earlier type 4 device
                // never carries over.
                if (homeDeviceTypeNumber.equals("0022")) {
                    ContantData.isNativeBrandLib = true;
                } else {
                    ContantData.isNativeBrandLib = false;
                }

                // The cloud EPG steps send the code set's url, brand, model and rid: the attach url
                // (type/brand/model.json, less an earlier EPG's "@..." part) holds the first three;
                // the record keeps no rid, so its registration code stands in for it.
                String url = currentHomeDevice.getDeviceUrl().split("@")[0];
                // E.g. an attach url "tv/b1/m9.json@x" becomes url "tv/b1/m9.json", so BrandName
                // is "b1" and deviceModel is "m9"; a url with no "/" has no code[1] and throws
                // ArrayIndexOutOfBoundsException.
                String[] code = url.split("/");
                mBundle.putString("deviceUrl", url);
                mBundle.putString("BrandName", code[1]);
                mBundle.putString("deviceModel", code[code.length - 1].replace(".json", ""));
                mBundle.putString("deviceRid", currentHomeDevice.getDeviceId());
                Intent intent = new Intent(mContext, RemoteActivity.class);
                mBundle.putInt("SmartHomeType", 2);
                intent.putExtras(mBundle);
                mContext.startActivity(intent);
                break;
            // Types 1 and 5 share this branch, which needs mContext to be a
            // SmartHomeAddDeviceActivity or the cast throws; other types do nothing.
            case 1:
                // 开关设备
            case 5:
                // 窗帘设备
                ((SmartHomeAddDeviceActivity) mContext).initFragment(1, mBundle);
                break;
        }
    }
}
