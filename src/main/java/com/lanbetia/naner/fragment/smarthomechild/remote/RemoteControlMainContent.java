/*
 * Hosts a remote-control panel for one device and acts as that panel's RemoteInter. It reads the
 * device from the fragment arguments and gets the panel from RemoteControlOperator. Status fetches
 * and control posts go through LoadNetDataImpl, and its results, timeouts and load states are
 * passed on to the operator. The panel reports numbered result codes, which remoteResult turns
 * into tips, toasts and visibility changes. A Handler runnable limits the wait after an accepted
 * command to 15 seconds, and a broadcast receiver replays the cached status JSON when device info
 * changes. initData writes into views found in initView, so initView must run first.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc : 遥控主界面
 */
public class RemoteControlMainContent extends BaseFragment
        implements View.OnClickListener, LoadNetDataInter, LoadNetTimeOutInter, RemoteInter {

    private RemoteControlOperator controlOperator;//遥控器页面管理类
    private boolean isTimeout;//正在等待操作超时(15秒)
    private String uuid;
    private SharedUtils sharedUtils;//SharedUtils数据存储类
    /**
     * Reused request parameter list; each request clears it first, so it only ever holds one
     * request's parameters.
     */
    private List<LoadDataBean> postList = new ArrayList<>();
    private LoadNetDataImpl loadNetData;
    /**
     * Whole seconds since the epoch at the moment the control timer was armed.
     */
    private long startTime;

    /*设备HomeDevice 业务*/
    private Bundle bundle;

    /*UI 与控件*/
    private TextView mTvTitle;//页面标题
    private ImageButton mImbBack;//返回按钮
    private TextView mSetting;//设置页面
    private ImageView image_switch;
    private RelativeLayout remote_switch;
    private TextView control_tip;
    private TextView tv_remote_control_tip;
    private RelativeLayout disable_view;

    /*广播与接收器*/
    private MyReceiver myReceiver;

    @Override
    public View initView() {

        View mRootView = View.inflate(mActivity, R.layout.content_switch_remote_control, null);

        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
        mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);
        mImbBack.setVisibility(View.VISIBLE);
        mImbBack.setImageResource(R.drawable.back_btn_selector);

        mSetting = (TextView) mRootView.findViewById(R.id.tv_titlebar_rightmenu);
        mSetting.setText("设置");
        mSetting.setVisibility(View.VISIBLE);

        image_switch = (ImageView) mRootView.findViewById(R.id.image_switch);
        remote_switch = (RelativeLayout) mRootView.findViewById(R.id.remote_switch);
        disable_view = (RelativeLayout) mRootView.findViewById(R.id.disable_view);
        control_tip = (TextView) mRootView.findViewById(R.id.control_tip);
        tv_remote_control_tip = (TextView) mRootView.findViewById(R.id.tv_remote_control_tip);
        return mRootView;
    }

    @Override
    public void initData() {

        // Missing arguments, a missing device or an empty stored Uuid each close the activity,
        // because every request needs the account uuid.
        bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
        } else {

            HomeDevice homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
            if (homeDevice == null) {//homeDevice 为空,则退出本页面
                mActivity.finish();
            } else {

                sharedUtils = new SharedUtils(mActivity);
                uuid = (String) sharedUtils.getData("Uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    ToastUtils.showMsg(mActivity, "设备已经下线了");
                    mActivity.finish();
                } else {
                    //红外设备不显示设置
                    if (DevicesName.isHongwai(homeDevice.getTypeNumber())){
                        mSetting.setVisibility(View.GONE);
                    }
                    controlOperator = RemoteControlOperator.getInstance(mActivity);
                    controlOperator.setCurrentHomeDevice(homeDevice);

                    //设置遥控器适配器
                    RemoteBaseView remoteView = controlOperator.getRemoteView();
                    // The callback is set even when no panel is returned.
                    controlOperator.setRemoteInter(this);//设置回调接口

                    if (remoteView == null) {
                        ToastUtils.showMsg(mActivity, "该设备暂不支持远程控制!");
                    } else {
                        remote_switch.setVisibility(View.VISIBLE);
                        View view = remoteView.initRemoteView();
                        remote_switch.removeAllViews();
                        // Both -1 values are MATCH_PARENT, so the panel fills the container in
                        // width and height.
                        remote_switch.addView(view, -1, -1);

                        //设置标题
                        mTvTitle.setText(homeDevice.getAlias());

                        loadNetData = LoadNetDataImpl.getInstance();
                        // The fragment registers as the loader's result and timeout listener;
                        // onDestroyView later detaches only the timeout listener and cancels the
                        // loader.
                        loadNetData.setLoadNetDataInter(this);
                        loadNetData.setScanTimeOutInter(this);

                        initReceiver();

                        //数据
                        Object valueMac = VoiceApplication.voiceApplication.getValue(controlOperator.getSwitchKey());

                        // A cached value for the operator's switch key lets the panel draw without
                        // a network call; without one, remoteLoadData(1) starts a fetch.
                        if (valueMac == null) {
                            remoteLoadData(1);
                        } else {
                            controlOperator.setDeviceState(valueMac);
                            controlOperator.loadResult(2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initEvent() {
        mImbBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        tv_remote_control_tip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_titlebar_leftmenu:
                mActivity.finish();
                break;
            case R.id.tv_remote_control_tip:
                // Tapping the failure tip retries the load, but only when MainService reports a
                // network.
                if (!MainService.isNetWork()) {
                    ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
                } else {
                    doGetDeviceType();
                }
                break;
            case R.id.tv_titlebar_rightmenu:
                controlOperator.setDeviceSetting(bundle);
                break;
        }
    }

    @Override
    public void doSetting() {
        // Lets a panel open the settings page with the same arguments the title button uses.
        controlOperator.setDeviceSetting(bundle);
    }

    /*****
     * 主界面数据加载完成后回调
     *****/
    @Override
    public void loadData(String loadState) {
        // Only non-empty JSON results reach the operator; any other string is dropped without
        // notice.
        if (!TextUtils.isEmpty(loadState) && JsonUtils.isJson(loadState)) {
            controlOperator.loadResult(loadState);
        }
    }

    /**
     * 网络加载数据超时
     */
    @Override
    public void scanTimeout() {
        // A load timeout reaches the operator as load state 2.
        controlOperator.loadResult(2);
    }

    @Override
    public void loadState(int loadSate) {
        controlOperator.loadResult(loadSate);
    }

    /**
     * 控制命令加载时的状态提示回调函数
     *
     * @param controlState 获取设备 状态或者操作控制
     */
    @Override
    public void remoteLoadData(int controlState) {
        // Only codes 1 and 2 are handled; any other code is ignored.
        switch (controlState) {
            case 1:
                doGetDeviceType();
                break;
            case 2:
                doGetDeviceState();
                break;
        }
    }

    /**
     * 从网络获取设备类型参数
     */
    private void doGetDeviceType() {
        postList.clear();
        // Both fetches post the account uuid to the same device-info endpoint and differ only in
        // the loader timeout: 10 here, 15 for a state fetch.
        loadNetData.setTimeout(10);
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    /**
     * 从网络获取设备状态信息
     */
    private void doGetDeviceState() {
        postList.clear();
        loadNetData.setTimeout(15);
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    /**
     * 控制命令回调结果
     *
     * @param result 控制结果
     */
    @Override
    public void remoteResult(int result) {
        // Codes come from the panel: 1 offline, 2 load failure, 3 control accepted, 4 network
        // warning, 5 control failure, 6 state drawn, 7 first status shown; any other code just
        // shows the panel.
        switch (result) {
            case 2:
                control_tip.setVisibility(View.GONE);
                remote_switch.setVisibility(View.GONE);

                tv_remote_control_tip.setText(mActivity.getResources().getString(R.string.device_state_load_fail_tip));
                // Only the failure tip is clickable; the offline tip at code 1 is not, so it
                // cannot start a reload.
                tv_remote_control_tip.setClickable(true);
                tv_remote_control_tip.setVisibility(View.VISIBLE);
                break;
            case 1:
                control_tip.setVisibility(View.GONE);
                remote_switch.setVisibility(View.GONE);

                tv_remote_control_tip.setText("该设备处于离线模式\n请检查一下");
                tv_remote_control_tip.setClickable(false);
                tv_remote_control_tip.setVisibility(View.VISIBLE);
                break;
            case 4:
                // The pending timeout runnable is removed here as well.
                isTimeout = false;
                control_tip.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);

                ToastUtils.showMsg(mActivity, "网络不好，请检查一下");
                break;
            case 6:
                isTimeout = false;
                control_tip.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);

                remote_switch.setVisibility(View.VISIBLE);
                tv_remote_control_tip.setVisibility(View.GONE);
                break;
            case 5:
                control_tip.setVisibility(View.GONE);
                isTimeout = false;
                ToastUtils.showMsg(mActivity, "控制失败");
                handler.removeCallbacks(runnable);
                break;
            case 3:
                // Code 3 arms the failure timer: unless code 4, 5 or 6 clears isTimeout and
                // removes the runnable within 15000 ms, the runnable reports a control failure.
                isTimeout = true;
                // Milliseconds are divided down to whole seconds, e.g. 12,345 ms becomes 12.
                startTime = System.currentTimeMillis() / 1000;
                handler.postDelayed(runnable, 15000L);
                break;
            case 7:
                remote_switch.setVisibility(View.VISIBLE);
                tv_remote_control_tip.setVisibility(View.GONE);
                break;
            default:
                control_tip.setVisibility(View.GONE);
                remote_switch.setVisibility(View.VISIBLE);
                tv_remote_control_tip.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean remoteValue(String controlCommand) {
        // Any earlier progress tip is hidden first, so it stays hidden when the command cannot be
        // posted.
        if (control_tip.getVisibility() == View.VISIBLE) {
            control_tip.setVisibility(View.GONE);
        }
        boolean controResult = false;
        // Returning false for no network or an empty command makes the panel fall back to
        // first-load mode.
        if (!MainService.isNetWork()) {
            ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
        } else {
            if (!TextUtils.isEmpty(controlCommand)) {//post控制命令
                control_tip.setVisibility(View.VISIBLE);

                postList.clear();
                postList.add(new LoadDataBean("accountUuid", uuid));
                postList.add(new LoadDataBean("control", controlCommand));
                // The control post shares the loader and its result callback with status fetches;
                // the panel tells the reply apart by its own load type.
                loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
                controResult = true;
            } else {
                ToastUtils.showMsg(mActivity, "获取数据错误!");
            }
        }
        return controResult;
    }

    //操作超时handler
    private Handler handler = new Handler();

    //操作超时
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The flag check makes a late run do nothing once a result code has already ended the
            // wait.
            if (isTimeout) {
                LogUtils.e("action_control_state --> timeout");
                control_tip.setVisibility(View.GONE);
                isTimeout = false;
                ToastUtils.showMsg(mActivity, "控制失败");
                handler.removeCallbacks(runnable);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the timeout listener is detached here; the result listener set in initData stays
        // registered on the loader.
        if (loadNetData != null) {
            loadNetData.setScanTimeOutInter(null);
            loadNetData.cancelRun();
        }

        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
            // Setting the receiver to null keeps a repeated call from unregistering it a second
            // time.
            myReceiver = null;
        }

        // The timer runnable is only removed while a control wait is active.
        if(isTimeout){
            handler.removeCallbacks(runnable);
        }
    }

    //注册广播
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_info_change");
        myReceiver = new MyReceiver();
        mActivity.registerReceiver(myReceiver, filter);
    }

    /*****
     * 接收器
     *******/
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "action_device_info_change":

                    // Replays the status JSON the panel cached in doDealDeviceResult, then passes
                    // load state 2 to the operator as loadState does.
                    String allDeviceStatusString = (String) VoiceApplication.voiceApplication.getValue("allDeviceStatusString");
                    controlOperator.remoteResult(allDeviceStatusString);
                    loadState(2);
                    break;
            }
        }
    }
}
