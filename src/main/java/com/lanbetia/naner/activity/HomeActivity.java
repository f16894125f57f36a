/*
 * Launch screen that decides whether the user goes to manual login or straight to MainActivity.
 * initData registers this activity as data and timeout listener on the LoadNetDataImpl instance
 * and sets its timeout, then intentActivity() checks the auto-login preference and the saved Uuid.
 * With both present, loadBindDevice requests the account's devices. The reply comes back through
 * loadData, which parses it into deviceBeans and deviceIsBind, and loadState, whose state 2 picks
 * the next screen. scanTimeout instead sends the user to login if the timer expires first. Every
 * route ends in intentActivity(Class), which waits one second, detaches the listeners, opens the
 * target and finishes this screen.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity  implements LoadNetDataInter ,LoadNetTimeOutInter{
    private SharedUtils sharedUtils;
    /**
     * Public and static, so the value can still be read after this activity finishes. It is set
     * from the device lookup just before MainActivity is opened.
     */
    public static boolean isHasDevice = false;
    private static final int GET_DEVICE_FAIL = 0x02;
    private static final int GET_DEVICE_NETWORK_ERROR = 0x03;
    private final int NO_DEVICE = 0x04;
    private final int HAS_BIND_DEVICE = 0x07;                // 绑定设备
    private final int NO_BIND_DEVICE = 0x08;                // 未绑定设备
    private ArrayList<DeviceBean> devices;
    private String uuid;
    /**
     * Created with no Looper argument during construction, so it runs on the main thread. It
     * handles both the route codes below and the delayed runnables posted by
     * intentActivity(Class).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code maps to a screen. NO_DEVICE goes to device setup. The two bind codes set
            // isHasDevice and open MainActivity. The two failure codes show a toast saying why
            // auto-login failed and open the login screen.
            if (msg.what == NO_DEVICE) {
                intentActivity(SmartConfigActivity.class);
            }else if(msg.what==HAS_BIND_DEVICE){
                //已绑定设备
                isHasDevice = true;
                intentActivity(MainActivity.class);
            }else if(msg.what==NO_BIND_DEVICE){
                isHasDevice = false;
                intentActivity(MainActivity.class);
            } else if(msg.what == GET_DEVICE_FAIL){
                ToastUtils.showMsg(mContext,"主人,您的网络好像不太好,自动登录失败了");
                intentActivity(UserLoginActivity.class);
            }else if(msg.what == GET_DEVICE_NETWORK_ERROR){
                ToastUtils.showMsg(mContext,"主人,您的爱机好像没有网络哦,自动登录失败了");
                intentActivity(UserLoginActivity.class);
            }
        }
    };
    private LoadNetDataImpl loadNetData;
    /**
     * Last state reported through loadState, or -1 before the first callback; loadData reads it to
     * decide whether to parse.
     */
    private int loadCurrentState = -1;
    /**
     * Becomes true once a reply with a boolean "state" field is parsed. At state 2, loadState uses
     * it to tell a server answer from a failed request. loadBindDevice resets it before each
     * request.
     */
    private boolean resultState = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home);
        sharedUtils = new SharedUtils(mContext);
    }

    @Override
    protected void initData() {
        loadNetData = LoadNetDataImpl.getInstance();
        // Both listeners are set before the request starts so its callbacks reach this activity;
        // intentActivity(Class) clears them again before leaving.
        loadNetData.setLoadNetDataInter(this);
        loadNetData.setScanTimeOutInter(this);
        // When this timeout expires, scanTimeout routes to the login screen.
        loadNetData.setTimeout(5);
        intentActivity();
    }

    @Override
    protected void initEvent() {

    }

    private void intentActivity() {
        // 判断登录
        sharedUtils.getData("FristRun",true);
        // Auto-login defaults to true, so with no saved preference the stored Uuid is tried first.
        boolean autoLogin = (boolean) sharedUtils.getData(Finals.AutoLogin, true);
        // 新手引导页已停用，首次运行标记不再起作用
        boolean isFristRun = false;
        if (isFristRun) {
            // 如果是第一次，设置已经不是了，跳往新手引导页
            sharedUtils.saveData("FristRun", false);
            sharedUtils.commitData();
            intentActivity(SplashActivity.class);
        } else if (autoLogin) {
            // When no Uuid has been saved the default comes back, and the check below sends the
            // user to manual login.
            uuid = (String) sharedUtils.getData("Uuid", "");
            if(uuid.equals("")){
                intentActivity(UserLoginActivity.class);
            }else {
                loadBindDevice();
            }
        } else {
            // 手动登录
            intentActivity(UserLoginActivity.class);
        }
    }

    /**
     * 进入下一个界面
     *
     * @param c 就是下一个界面的Class值
     */
    private void intentActivity(final Class c) {
        // 延迟1s跳转
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout is stopped and both listeners are cleared on the shared
                // LoadNetDataImpl instance, so it stops calling back into this finishing activity.
                loadNetData.stopTimeout();
                loadNetData.setLoadNetDataInter(null);
                loadNetData.setScanTimeOutInter(null);
                Intent intent = new Intent();
                intent.setClass(mContext, c);
                startActivity(intent);
                // finish removes the launch screen from the back stack, so Back on the next screen
                // does not return here.
                HomeActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * 登陆控制
     */
    private void loadBindDevice() {
        // The request body holds a single accountUuid field taken from the saved Uuid.
        List<LoadDataBean> loadList = new ArrayList<>();
        loadList.add(new LoadDataBean("accountUuid", uuid));
        // Cleared so a reply parsed for an earlier request cannot make loadState treat this one as
        // answered.
        resultState = false;
        //获取绑定设备
        loadNetData.loadData(loadList, "/zhongkong/accountDevice/getDevices", null, LoadNetDataImpl.POST_STATE_OBJECT);


    }
    /**
     * Called when the LoadNetDataImpl timeout fires before the request finishes.
     */
    @Override
    public void scanTimeout() {
        // Cancelling the request and removing the data listener keeps a late reply out of
        // loadData; the user then goes to manual login.
        loadNetData.cancelRun();
        loadNetData.stopTimeout();
        loadNetData.setLoadNetDataInter(null);
        intentActivity(UserLoginActivity.class);
    }

    @Override
    public void loadData(String result) {
        // Replies are parsed only when loadState(STATE_LOAD_START) was the latest callback before
        // loadData; the screen is then chosen later in loadState(2).
        if (loadCurrentState == LoadNetDataImpl.STATE_LOAD_START) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("state")) {
                        Object stateType = jsonObject.get("state");
                        // A "state" value of any non-boolean type is skipped, leaving resultState
                        // false, which loadState treats like a network failure.
                        if (stateType instanceof Boolean) {
                            boolean state = (boolean) stateType;
                            // Set for both true and false server states. A false state still
                            // counts as an answer but adds no devices, so loadState sends the user
                            // to login when the list is empty.
                            resultState = true;
                            if (state) {
                                // Cleared first so a repeated reply does not add the same devices
                                // twice.
                                deviceBeans.clear();
                                JSONArray devices = jsonObject.getJSONArray("devices");
                                for (int i = 0; i < devices.length(); i++) {
                                    DeviceBean deviceBean = JsonUtils.toGetDeviceBean(devices.getJSONObject(i));
                                    // Entries JsonUtils cannot convert are logged and dropped, so
                                    // they do not count toward the device total.
                                    if (deviceBean == null) {
                                        LogUtils.e("loadData ---> json error -->" + devices.get(i));
                                    } else {
                                        // isBinding 1 marks a bound device. If several entries are
                                        // bound, the last one's uuid is the one left in
                                        // VoiceApplication. deviceIsBind only moves from false to
                                        // true.
                                        if (deviceBean.getDeviceIsBinding() == 1) {
                                            deviceIsBind = true;
                                            VoiceApplication.voiceApplication.setDeviceUuid(deviceBean.getDeviceUuid());
                                        }
                                        deviceBeans.add(deviceBean);
                                    }
                                }
                                //存储数据
                                VoiceApplication.voiceApplication.addValue("bindDeviceString", devices.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        // Recorded before the switch so loadData can check which phase the request is in.
        loadCurrentState = state;
        switch (state) {
            // State 2 is treated as the end of the request. For example, a parsed reply with two
            // devices, none bound, sets isHasDevice false and opens MainActivity. A parsed reply
            // with no devices opens login. No parsed reply shows the network toast and opens
            // login.
            case 2:
                if (resultState) {
                    if (deviceBeans.size() == 0) {
                        intentActivity(UserLoginActivity.class);
                    } else {
                        isHasDevice = deviceIsBind;
                        intentActivity(MainActivity.class);
                    }
                } else {
                    ToastUtils.showMsg(mContext, "主人,您的网络好像不太好,自动登录失败了");
                    intentActivity(UserLoginActivity.class);
                }
                break;
        }
    }

    /**
     * Filled by loadData; its size at state 2 decides between the login screen and MainActivity.
     */
    private List<DeviceBean> deviceBeans = new ArrayList<>();
    /**
     * True once any parsed device reports isBinding 1; copied into isHasDevice before MainActivity
     * is opened.
     */
    private boolean deviceIsBind = false;

    private void getBindingDevices(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder().add("accountUuid", uuid)
                            .build();
                    Request requestPost = new Request.Builder().post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/getDevices")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("HomeActivity-getDevices",responseData.toString());
                    devices = new ArrayList<DeviceBean>();
                    JSONObject jsonObject = new JSONObject(responseData);
                    String deviceList = jsonObject.getString("devices");
                    //设备列表解析
                    JSONArray jsonArray = new JSONArray(deviceList);
                    for (int i =0;i<jsonArray.length();i++){
                        JSONObject devicesJsonObject = jsonArray.getJSONObject(i);

                        String deviceUuid = devicesJsonObject.getString("deviceUuid");
                        String deviceSn = devicesJsonObject.getString("sn");
                        String deviceModel = devicesJsonObject.getString("model");
                        String deviceSystem = devicesJsonObject.getString("system");
                        String deviceSoftware = devicesJsonObject.getString("software");
                        String deviceSsid = devicesJsonObject.getString("ssid");
                        int deviceIsBinding = devicesJsonObject.getInt("isBinding");
                        String deviceName = devicesJsonObject.getString("deviceName");
                        if (deviceIsBinding == 1){
                            sharedUtils.saveData("BindDeviceUuid", deviceUuid);
                            sharedUtils.commitData();

                            DeviceBean deviceBean = new DeviceBean();
                            deviceBean.setDeviceUuid(deviceUuid);
                            deviceBean.setDeviceSn(deviceSn);
                            deviceBean.setDeviceModel(deviceModel);
                            deviceBean.setDeviceSystem(deviceSystem);
                            deviceBean.setDeviceSoftware(deviceSoftware);
                            deviceBean.setDeviceSsid(deviceSsid);
                            deviceBean.setDeviceIsBinding(deviceIsBinding);
                            deviceBean.setDeviceName(deviceName);

                            devices.add(deviceBean);
                            Message message = new Message();
                            message.what = HAS_BIND_DEVICE;
                            mHandler.sendMessage(message);
                            LogUtils.e("TianXin", "return");
                            return;
                        }
                    }
                    if (jsonArray.length()>0){
                        Message message = new Message();
                        message.what =NO_BIND_DEVICE;
                        mHandler.sendMessage(message);
                        LogUtils.e("TianXin","jsonArray > 0");
                    }else {
                        Message message = new Message();
                        message.what =NO_DEVICE;
                        mHandler.sendMessage(message);
                        LogUtils.e("TianXin","jsonArray <= 0");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (CheckWifiStateUtils.isNetAvailable(mContext)){
                        Message msg = new Message();
                        msg.what = GET_DEVICE_FAIL;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what = GET_DEVICE_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            }

        }).start();
    }
}
