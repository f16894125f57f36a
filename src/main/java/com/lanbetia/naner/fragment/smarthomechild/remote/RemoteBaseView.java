/*
 * Holds the device identity and the host callback that remote panels share, and declares the steps
 * every panel implements. Subclasses reach the host screen only through backRemoteState,
 * backRemoteValue, backLoadType and doSetting. These forward to the RemoteInter passed to
 * setRemoteInter and do nothing when none is set.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.lanbetia.naner.bean.HomeDevice;

/**
 * Desc : < 遥控设备基类>
 */
public abstract class RemoteBaseView implements View.OnClickListener {

    /**
     * Identity strings default to empty so subclass comparisons work even when no device was
     * given.
     */
    public String addrid = "";
    public String switchNumber = "";
    public String typeNumber = "";
    public String brandNumber = "";
    public Handler handler;
    public Activity mContext;
    public HomeDevice homeDevice;

    public String remoteControlKey;
    public String remoteControlValue;

    /**远程控制接口*/
    public RemoteInter remoteInter;

    public RemoteBaseView(Activity mContext, HomeDevice device) {
        this.mContext = mContext;
        this.homeDevice = device;
        // A Handler built with no arguments binds to the looper of the thread that creates the
        // view.
        handler = new Handler();

        // With a null device the identity fields stay empty.
        if (device != null) {
            this.addrid = device.getAddrid();
            this.switchNumber = device.getSwitchNumber();
            typeNumber = device.getTypeNumber();
            brandNumber = device.getBrandNumber();
        }
    }

    public void setRemoteInter(RemoteInter inter) {
        this.remoteInter = inter;
    }

    public void backRemoteState(int state){
        if(remoteInter != null) {
            remoteInter.remoteResult(state);
        }
    }

    public boolean backRemoteValue(String msg) {
        if(remoteInter != null) {
            return remoteInter.remoteValue(msg);
        }
        // With no listener a send counts as failed, and the caller handles that like a rejected
        // command.
        return false;
    }

    public void backLoadType(int loadType){
        if(remoteInter != null) {
            remoteInter.remoteLoadData(loadType);
        }
    }

    //用于强制去配置页面
    public void doSetting(){
        if(remoteInter != null) {
            remoteInter.doSetting();
        }
    }

    //初始化遥控页面
    public abstract View initRemoteView();

    //初始化遥控各控件状态
    public abstract void setView();

    //主界面网络加载后更新遥控器的状态
    public abstract void doDealDeviceState(int loadState);

    //对网络数据的分析(自定义)
    public abstract void doDealDeviceResult(String result);

    //设备状态数据的解析
    public abstract void doDealStatusData(String result);

    //设备状态
    public abstract void setDeviceState(Object o);

    //点击事件监听
    public abstract void onClick(View v);
}
