/*
 * Shows the installed version next to the version and release notes stored in preferences, and
 * drives update checks and downloads through broadcasts and a bound MainService. initData reads
 * the stored values, registers a receiver that re-reads them when "action_update_version_result"
 * arrives, then starts and binds the service, whose progress callback rewrites the button. The
 * button broadcasts "action_update_version_request_notify" carrying updateState: 0 when nothing
 * different is stored or a download finished, 1 when a different version is stored, 2 while
 * downloading. onDestroyView undoes the receiver registration, the callback and the binding.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class UpdateContant extends BaseFragment {
    private View mRootView;
    private TextView tv_current_versionName;
    private TextView tv_versionName;
    private TextView tv_update;
    private TextView layout_info;
    private String currentVersionName;
    private TextView tv_no_update;
    private TextView layout_current_update_info;
    private LinearLayout layout_new_update;
    private MyReceiver receiver;


    private MainService mainService;
    /**
     * Written by updateVersionInfo, the download callback and the receiver; its value at click
     * time is the extra the button broadcasts.
     */
    private int updateState = 0;
    private Conn conn;
    private SharedUtils sharedUtils;
    @Override
    public View initView() {

        mRootView = View.inflate(mActivity, R.layout.contant_update,null);
        tv_current_versionName = (TextView) mRootView.findViewById(R.id.tv_current_versionName);
        tv_versionName = (TextView) mRootView.findViewById(R.id.tv_new_versionName);
        tv_update = (TextView) mRootView.findViewById(R.id.tv_update);
        tv_no_update= (TextView) mRootView.findViewById(R.id.tv_no_update);
        layout_current_update_info = (TextView) mRootView.findViewById(R.id.layout_current_update_info);
        layout_info = (TextView) mRootView.findViewById(R.id.layout_info);
        layout_new_update= (LinearLayout) mRootView.findViewById(R.id.layout_new_update);
        return mRootView;
    }

    @Override
    public void initData() {
        sharedUtils = new SharedUtils(mActivity);
        // Must be set before updateVersionInfo, which compares against this name and shows it when
        // no newer name is stored.
        currentVersionName = ScreenUtil.getVersionName(VoiceApplication.voiceApplication);
        tv_current_versionName.setText(currentVersionName);
        updateVersionInfo();
        initReceiver();
        initService();
    }

    @Override
    public void initEvent() {
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, only a message is shown and no broadcast goes out.
                if (!MainService.isNetWork()){
                    ToastUtils.showMsg(mActivity,"网络连不上了，请检查一下!");
                }else {
                    Intent intent=new Intent("action_update_version_request_notify");
                    intent.putExtra("update",updateState);
                    mActivity.sendBroadcast(intent);
                }

            }
        });
    }
    private void updateVersionInfo() {
        // Lets the method also run if it is reached before initData has created sharedUtils.
        if (sharedUtils==null){
            sharedUtils = new SharedUtils(mActivity);
        }
        String versionName = (String) sharedUtils.getData("update_version_name", "");
        String info = (String) sharedUtils.getData("update_version_info", "");
        String updateUrl = (String) sharedUtils.getData("update_version_url", "");
        // Notes for the installed version, kept apart from the notes for the available version
        // read above.
        String string = (String) sharedUtils.getData("update_native_version_info", "");

        if (TextUtils.isEmpty(info)){
            layout_info.setText("当前无版本更新信息!");
        }else {
            // "&" separates note lines, so "Fix A&Fix B" shows as two lines.
            if (info.contains("&")){
                String[] split = info.split("&");
                info = info.replace("&", "\n");
            }else {
                String[] split={info};
            }
            layout_info.setText(info);
        }
        if (TextUtils.isEmpty(string)){
            layout_current_update_info.setText("当前无版本更新信息!");
        }else {
            if (string.contains("&")){
                string = string.replace("&", "\n");
            }else {
                String[] split={info};
            }
            layout_current_update_info.setText(string);
        }
        // No stored version name means no check result yet, so the installed version is shown as
        // the newest and the button offers a check.
        if (TextUtils.isEmpty(versionName)){
           tv_versionName.setText(currentVersionName);
            tv_update.setText("检测更新");
            tv_update.setTextColor(getResources().getColor(R.color.focus_color));
            updateState=0;
            tv_no_update.setVisibility(View.VISIBLE);
            layout_new_update.setVisibility(View.GONE);
            layout_current_update_info.setVisibility(View.VISIBLE);
        }else {
            tv_versionName.setText(versionName);
            // Exact string equality: any different stored name, not only a higher one, switches to
            // state 1 and the red button.
            if (versionName.equals(currentVersionName)){
                tv_update.setText("检测更新");
                updateState=0;
                tv_update.setTextColor(getResources().getColor(R.color.focus_color));
                tv_no_update.setVisibility(View.VISIBLE);
                layout_new_update.setVisibility(View.GONE);
            }else {
                tv_update.setText("更新版本");
                tv_update.setTextColor(getResources().getColor(R.color.red));
                updateState=1;
                tv_no_update.setVisibility(View.GONE);
                layout_new_update.setVisibility(View.VISIBLE);
            }
        }


    }
    private TextView doGetUpdateView(String string) {
        TextView textView = new TextView(mActivity);
        textView.setText(string);
        textView.setTextColor(getResources().getColor(R.color.focus_color));
        return textView;
    }
    private void initReceiver() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("action_update_version_result");
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        receiver = new MyReceiver();
        // Registered on the activity, so it must be unregistered in onDestroyView.
        mActivity.registerReceiver(receiver,intentFilter);
    }
    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Switches on the action string; both cases match the two actions registered in
            // initReceiver.
            switch (action){
                case "action_update_version_result":
                    updateVersionInfo();
                    break;
                case "android.intent.action.DOWNLOAD_COMPLETE":
                    //下载完成之后重置按钮文字和状态
                    tv_update.setText("检测更新");
                    // State 0 makes the next button press request a check instead of a download.
                    updateState=0;
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(receiver != null) {

            mActivity.unregisterReceiver(receiver);

            // Cleared so a second onDestroyView does not unregister the same receiver again.
            receiver = null;
        }
        if (mainService!=null){
            // Removes the callback so the service no longer holds a reference into this fragment's
            // views.
            mainService.setDownLoadInter(null);
            mainService=null;
        }
        if (conn!=null){
            // Unbinding leaves the service running because it was also started with startService.
            mActivity.unbindService(conn);
        }
    }
    private void initService() {
        Intent intent=new Intent(mActivity, MainService.class);
        // Starting before binding keeps the service alive after unbindService, so a download can
        // continue once this view is gone.
        mActivity.startService(intent);
        conn = new Conn();
        mActivity.bindService(intent,conn,Context.BIND_AUTO_CREATE);
    }
    class Conn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a MainService.MyBinder.
            MainService.MyBinder binder= (MainService.MyBinder) service;
            mainService = binder.getService();
            mainService.setDownLoadInter(new MainService.DownLoadInter() {
                @Override
                public void downLoadProgress(int progress) {
                    // Progress 42 shows "正在下载 42%" with state 2; at 100 the text switches to the
                    // download-complete message and state returns to 0.
                    tv_update.setText("正在下载 "+progress+"%");
                    updateState=2;
                    if (progress==100){
                        updateState=0;
                        tv_update.setText("下载完成");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; the service is not rebound here.
            mainService=null;
        }
    }
}
