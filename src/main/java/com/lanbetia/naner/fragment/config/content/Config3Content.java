/*
 * Final step of Wi-Fi provisioning: it sends the network credentials through Neeze on a background
 * thread while a Timer polls the server's device list for a device bound to this account. initData
 * gathers the SSID, local IP and password from SmartConfigActivity and starts both loops.
 * Whichever path first sets isSuccess under the fragment's lock wins. A binding seen within the
 * first minute posts WIFI_CONNECT_SUCCESS to mHandler, which updates shared flags and closes the
 * activity. Reaching sixty seconds of sending instead stops the poll and moves the config fragment
 * to content 4, and onDestroyView also cancels the Timer.
 */
package com.lanbetia.naner.fragment.config.content;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.broadcom.neeze.Neeze;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.info.content.SettingContent;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Config3Content extends BaseFragment
{
    private View mConfig3View;
    private String uuid;
    private SharedUtils sharedUtils;
    /**
     * Start of configuration in whole seconds, set in initData and compared with server binding
     * times that arrive in milliseconds and are divided by 1000.
     */
    private long startTime;
    public Timer timer;
    public TimerTask timerTask;
    private String mSsid;
    private int mLocalIp;
    private String mPassword;
    private ImageView mAnimationIv;
    private ProgressBar mConnectPb;
    private static final int WIFI_CONNECT_SUCCESS = 1;
    /**
     * Read by the sender thread, the Timer thread and UI-thread code; volatile makes reads
     * lock-free, but every set to true happens inside synchronized(Config3Content.this) after a
     * re-check, so only one of success or timeout acts.
     */
    public volatile boolean isSuccess = false;

    /**
     * Handler() with no Looper argument binds to the creating thread's looper, so handleMessage
     * runs there rather than on the Timer thread that sends the message.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case WIFI_CONNECT_SUCCESS:
                    // Resets LoadDataImpl's cached message list and flags and sets
                    // HomeActivity.isHasDevice before the activity closes.
                    LoadDataImpl.isUpdateMessageData = true;
                    LoadDataImpl.isTimerTaskRuning = false;
                    LoadDataImpl.oldMessageList = null;
                    HomeActivity.isHasDevice = true;
                    ToastUtils.showMsg(mActivity, "网络连接成功");
                    // When SmartConfigActivity reports no device, MainActivity is started before
                    // finishing; otherwise the activity just finishes.
                    if (((SmartConfigActivity)mActivity).getNoDevice())
                    {
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        startActivity(intent);
                    }
                    mActivity.finish();
                    break;
            }
        }
    };

    @Override
    public View initView()
    {
        mConfig3View = View.inflate(mActivity, R.layout.content_config3, null);
        mAnimationIv = (ImageView) mConfig3View.findViewById(R.id.iv_config3_animation);
        mConnectPb = (ProgressBar) mConfig3View.findViewById(R.id.pb_config3_progress);
        // Relies on the ImageView's drawable in content_config3 being an AnimationDrawable; the
        // cast fails otherwise.
        AnimationDrawable drawable = (AnimationDrawable) mAnimationIv.getDrawable();
        drawable.start();
        return mConfig3View;
    }

    @Override
    public void initData()
    {
        SmartConfigActivity scActivty = (SmartConfigActivity) mActivity;
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid","");
        mSsid = scActivty.getSsid();
        mLocalIp = scActivty.getLocalIp();

        // The sent password carries the account uuid after an '@', e.g. password abc and uuid u1
        // give abc@u1; a missing uuid falls back to the empty default, giving abc@.
        mPassword = scActivty.getPassword()+"@"+uuid;
        // Seconds, matching the bindingTime/1000 conversion in getConnectState.
        startTime = System.currentTimeMillis() / 1000;
        startConnect();
        if (!isSuccess)
        {
            getConnectState();
        }
    }

    @Override
    public void initEvent()
    {

    }

    private void startConnect()
    {
        // Set before the sender thread starts so every send in its loop uses it.
        Neeze.SetPacketInterval(20);

        new Thread()
        {
            private long mProgressTime;

            @Override
            public void run()
            {
                // This local startTime is in milliseconds and shadows the field, which holds
                // seconds; it only drives the progress bar and the 60-second cutoff.
                long startTime = System.currentTimeMillis();
                while (true && !isSuccess)
                {
                    LogUtils.e("正在发送wifi信息");
                    try
                    {
                        // Each pass repeats the send; the loop ends only when isSuccess becomes
                        // true or the 60-second branch returns.
                        Neeze.send(mSsid, mPassword, mLocalIp);
                        long endTime = System.currentTimeMillis();
                        mProgressTime = endTime - startTime;
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Progress is the elapsed milliseconds, e.g. 15 s after the start
                                // it is set to 15000.
                                mConnectPb.setProgress((int) mProgressTime);
                            }
                        });
                        // Under 60000 ms the loop sends again; past that it hands the timeout to
                        // the UI thread and the thread exits.
                        if (mProgressTime < 60*1000)
                        {
                            continue;
                        }
                        mActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Check-then-set under the same lock as the binding path: if a
                                // device was already accepted, the timeout does nothing.
                                synchronized (Config3Content.this)
                                {
                                    if (isSuccess)
                                    {
                                        return;
                                    }
                                    isSuccess = true;
                                }
                                doDestoryTimer();
                                // Skips the content switch when the config fragment is no longer
                                // added.
                                if (((SmartConfigActivity) mActivity).mConfigFragment.isAdded())
                                {
                                    ((SmartConfigActivity) mActivity).mConfigFragment.skipContent("",4);
                                }
                            }
                        });
                        return;
                    } catch (NullPointerException e)
                    {
                        LogUtils.e("ConfigDebug", "发生空指针异常");
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void getConnectState()
    {
        timer = new Timer();
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {

                OkHttpClient client = new OkHttpClient();
                RequestBody requestBodyPost = new FormBody.Builder()
                        .add("accountUuid", uuid)//用户的uuid
                        .build();
                // POSTs accountUuid as a form field to the getDevices endpoint; a new client is
                // built on each tick.
                Request requestPost = new Request.Builder().post(requestBodyPost).url(VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/getDevices").addHeader("Connection", "close").build();
                try
                {
                    Response response = client.newCall(requestPost).execute();
                    // The body is read into a string before close, since OkHttp cannot read it
                    // after the response is closed.
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("ConfigDebug", responseData);

                    JSONObject jsonObject = new JSONObject(responseData);
                    jsonObject.getInt("total");
                    String devices = jsonObject.getString("devices");

                    JSONArray jsonArray = new JSONArray(devices);
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject devicesJsonObject = jsonArray.getJSONObject(i);
                        int deviceIsBinding = devicesJsonObject.getInt("isBinding");
                        String deviceUuid = devicesJsonObject.getString("deviceUuid");
                        // Only bound devices count; bindingTime is in milliseconds and is divided
                        // by 1000 to compare with the field startTime.
                        if (deviceIsBinding == 1)
                        {
                            long deviceBindingTime = devicesJsonObject.getLong("bindingTime")/1000;
                            // Example: startTime 1000 and bindingTime 1030000 ms give consumeTime
                            // 30, which is accepted; the bounds are strict, so 1, 60 and bindings
                            // from before this run are ignored.
                            long consumeTime = deviceBindingTime-startTime;
                            LogUtils.e("ConfigDebug","consumeTime = "+consumeTime);
                            // 只认可配网开始后一分钟内绑定的设备
                            if (1<consumeTime && consumeTime<60)
                            {
                                LogUtils.e("BindDeviceUuid",deviceUuid);
                                VoiceApplication.voiceApplication.setDeviceUuid(deviceUuid);
                                sharedUtils.commitData();
                                SettingContent.change_Device = true;
                                // Stores the whole devices array string, not just the accepted
                                // entry.
                                VoiceApplication.voiceApplication.addValue("bindDeviceString", devices);
                                // Same lock as the timeout path; a second matching device or a
                                // later tick returns here without messaging again.
                                synchronized (Config3Content.this)
                                {
                                    if (isSuccess)
                                    {
                                        return;
                                    }
                                    isSuccess = true;
                                }
                                // Cancelling from inside the task stops later ticks; the fields
                                // stay set, so doDestoryTimer later cancels them again, which
                                // Timer allows.
                                timerTask.cancel();
                                timer.cancel();
                                Message msg = new Message();
                                msg.what = WIFI_CONNECT_SUCCESS;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        };

        // First poll after 1 s, then every 5 s, so about a dozen polls fall within the 60-second
        // binding window.
        timer.schedule(timerTask, 1000, 5000);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Stops polling when the view goes away so the Timer thread stops calling the server for
        // this fragment.
        doDestoryTimer();
    }

    private void doDestoryTimer()
    {
        // The null checks and nulling make repeated calls, from the timeout path and from
        // onDestroyView, no-ops.
        if (timerTask != null)
        {
            timerTask.cancel();  //将原任务从队列中移除
            timerTask = null;
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }
}
