/*
 * Shows the devices bound to the current account as a row of box icons followed by an add button,
 * plus a four-row settings list for the selected device: rename, change Wi-Fi, device info and
 * unpair. The device list comes from the JSON string cached in VoiceApplication under
 * "bindDeviceString", or from a getDevices POST when nothing is cached. dealArrayData parses that
 * string into devices and posts INIT_DATA_SUCCESS, and the handler then picks info and index and
 * rebuilds the views. Rename, unpair and switching boxes each POST to the server off the main
 * thread, and each result comes back as a Message that mHandler turns into toasts, state changes
 * and another refresh.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartConfigActivity;
import com.lanbetia.naner.adapter.SettingAdapter;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingContent extends BaseFragment {

    /**
     * Recreated by every updata call, so the click listener set in initSettingEvent must be
     * attached again after each rebuild.
     */
    private ImageButton mAddBox;
    /**
     * Holds one child view per device, with the add-box view always appended last.
     */
    private LinearLayout mGalleryLl;
    private ListView mShowInfoLv;
    /**
     * Parsed device list. It is cleared and refilled by dealArrayData, read on the main thread by
     * mHandler and the click listeners, and shrunk by one entry after a confirmed delete.
     */
    private List<DeviceBean> devices = new ArrayList<DeviceBean>();
    /**
     * Points at the entry of devices shown in the settings list. It must be non-null before updata
     * runs, because initSettingData reads it.
     */
    private DeviceBean info;// 当前绑定设备信息
    /**
     * Row labels in fixed order: 0 name, 1 Wi-Fi, 2 device info, 3 cancel pairing. The position
     * checks in initSettingEvent's item listener depend on this order.
     */
    private String[] mInfoItem;
    /**
     * Second column for the adapter, holding the selected device's name and SSID. It is rebuilt
     * after a successful rename.
     */
    private String[] infoContent;
    private SettingAdapter adapter;
    private SharedUtils sharedUtils;
    /**
     * Account id read from shared storage in initData and sent as accountUuid in every request
     * this class makes.
     */
    private String uuid;
    /**
     * Position of info inside devices. Rename and delete results use it to find the list entry to
     * change.
     */
    private int index;//绑定盒子的标志
    /**
     * Set to true after the server confirms a device switch. This class never sets it back to
     * false.
     */
    public static boolean change_Device = false;//切换设备的标志位
    /**
     * The rename dialog. It is kept in a field so the handler can close it only once the server
     * accepts the new name.
     */
    private AlertDialog altDialog;
    /**
     * Name typed in the rename dialog. The worker thread sends it, and the handler copies it into
     * info and devices when the rename succeeds.
     */
    private String newDeviceName;
    /**
     * Values of Message.what handled by mHandler. The three *_SUCCESS codes for rename, delete and
     * change only mean a response was parsed; the server's outcome travels in the bundle boolean
     * "State".
     */
    private static final int INIT_DATA_SUCCESS = 1;
    private static final int CHANGE_NAME_SUCCESS = 2;
    private static final int DELETE_DEVICE_SUCCESS = 3;
    private static final int DEVICE_CHANGE_SUCCESS = 4;
    private static final int INIT_DATE_FAIL = 5;
    private static final int CHANGE_NAME_FAIL = 6;
    private static final int CHANGE_NAME_FAIL_NETWORK_ERROR = 7;
    private static final int DELETE_DEVICE_FAIL = 8;
    private static final int DELETE_DEVICE_FAIL_NETWORK_ERROR = 9;
    private static final int CHANGE_DEVICE_FAIL = 16;
    private static final int CHANGE_DEVICE_FAIL_NETWORK_ERROR = 17;

    /**
     * Kept in a field so the DELETE_DEVICE_SUCCESS branch can dismiss the confirmation dialog that
     * showDialogCancelPaireTip opened.
     */
    private DialogUtils dialogUtils;

    private View mRootView;


    /**
     * Inflates the layout with no parent and keeps references to the gallery row and the settings
     * list, which updata and initSettingData fill later.
     */
    @Override
    public View initView() {

        //代表当前fragment下的视图
        mRootView = View.inflate(mActivity, R.layout.content_setting,
                null);
        mGalleryLl = (LinearLayout) mRootView.findViewById(R.id.ll_setting_gallery);
        mShowInfoLv = (ListView) mRootView.findViewById(R.id.lv_setting_info);
        return mRootView;
    }

    /**
     * Builds the row labels from string resources and reads the stored account id, defaulting to
     * an empty string when no "Uuid" value has been saved.
     */
    @Override
    public void initData() {

        mInfoItem = new String[]{getString(R.string.setting_name),
                getString(R.string.change_wifi), getString(R.string.device_info), getString(R.string.cancel_pairing)};
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");

    }

    @Override
    public void initEvent() {

    }

    /**
     * Prefers the cached device JSON, which dealArrayData parses on the main thread. Only when
     * nothing is cached does it fetch from the server on a worker thread. Either path ends in
     * INIT_DATA_SUCCESS or INIT_DATE_FAIL.
     */
    @Override
    public void onResume() {

        // 重新进入后更新显示设备情况
        Object value = VoiceApplication.voiceApplication.getValue("bindDeviceString");
        // The cache is written by dealArrayData after a full parse and removed when the last
        // device is deleted, so a null here means no successful parse has run since then.
        if (value != null) {
            String data = (String) value;
            dealArrayData(data);
        } else {
            getBindingData();
        }
        super.onResume();
    }

    /**
     * Rebuilds the gallery from scratch: one box per device, tagged with its position, then the
     * add box. With 2 devices the gallery gets 3 children and the add box stays visible. With 4 or
     * more, the add box is still added but set to GONE. With none, only the add box is added and
     * its visibility is left as inflated.
     */
    private void updata() {
        // Clearing first keeps repeated refreshes from stacking duplicate boxes.
        mGalleryLl.removeAllViews();
        // 设置数据
        initSettingData();
        View addBoxView = View.inflate(mActivity, R.layout.item_setting_add_box,
                null);
        mAddBox = (ImageButton) addBoxView.findViewById(R.id.iv_box);

        // 判断显示个数，绑定盒子就设置增加数量符号
        if (devices != null && devices.size() != 0) {
            // A single listener instance serves every box; the tag set below tells it which
            // position was tapped.
            BoxIbOnClickListener boxIbOnClickListener = new BoxIbOnClickListener();
            // 粘贴上盒子
            for (int i = 0; i < devices.size(); i++) {
                View v = View.inflate(mActivity, R.layout.item_setting_box,
                        null);
                ImageView boxIB = (ImageView) v.findViewById(R.id.iv_box);
                ImageView isBinding = (ImageView) v.findViewById(R.id.iv_is_binding);

                // Only devices whose isBinding value is exactly 1 show the bound marker.
                if (devices.get(i).getDeviceIsBinding() == 1) {
                    isBinding.setVisibility(View.VISIBLE);
                }

                boxIB.setImageResource(R.mipmap.ic_xiaoya);
                // The tag is the index into devices. BoxIbOnClickListener reads it back to pick
                // the device, so it stays valid only until devices changes and updata runs again.
                boxIB.setTag(i);// 设置tag
                boxIB.setOnClickListener(boxIbOnClickListener);
                mGalleryLl.addView(v);
            }
            // 判断当前添加了几个盒子没有如果已经到了四个就不再显示添加的按钮了
            if (devices.size() >= 4) {
                if (mAddBox != null) {
                    mAddBox.setVisibility(View.GONE);
                }
            } else {
                if (mAddBox != null) {
                    mAddBox.setVisibility(View.VISIBLE);
                }
            }
        }
        // 最后粘贴上加号
        mGalleryLl.addView(addBoxView);

    }

    /**
     * Fills the settings list from info and saves its serial number under "currentDeviceMac",
     * committing at once, so storage follows the box that was last shown.
     */
    private void initSettingData() {
        infoContent = new String[]{"", ""};
        infoContent = new String[]{info.getDeviceName(),
                info.getDeviceSsid()};
        // 保存当前设备的sn
        String deviceSn = info.getDeviceSn();

        // The save is followed by commitData, the same save-then-commit pattern the
        // DEVICE_CHANGE_SUCCESS branch uses.
        sharedUtils.saveData("currentDeviceMac", deviceSn);
        sharedUtils.commitData();
        // A new adapter is created on every rebuild. A rename instead updates the existing one in
        // place through setInfoContent.
        adapter = new SettingAdapter(mActivity, mInfoItem, infoContent);
        mShowInfoLv.setAdapter(adapter);
    }


    /**
     * Wires the add button and the settings rows. It must run after updata, because updata
     * replaces mAddBox with a fresh view that has no listener.
     */
    public void initSettingEvent() {
        mAddBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the add box and row 1 open the same configuration activity.
                Intent i = new Intent(mActivity, SmartConfigActivity.class);
                startActivity(i);
            }
        });
        mShowInfoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions match the order of mInfoItem built in initData.
                if (position == 3) {
                    // 取消配对
                    if (devices == null || devices.size() == 0) {
                        ToastUtils.showMsg(mActivity, "没有已配对的设备");
                    } else {
                        showDialogCancelPaireTip();
                    }
                } else if (position == 2) {
                    // 设备信息
                    if (devices == null || devices.size() == 0) {
                        ToastUtils.showMsg(mActivity, "没有设备信息");
                    } else {
                        // Looks up the entry whose uuid matches info and shows the first match. If
                        // none matches, no dialog appears.
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getDeviceUuid().equals(info.getDeviceUuid())) {
                                showDialogEquipList(devices.get(i));
                                break;
                            }
                        }
                    }
                } else if (position == 1) {
                    // 更换连接的wifi
                    Intent i = new Intent(mActivity, SmartConfigActivity.class);
                    startActivity(i);

                } else if (position == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    View dialogView = View.inflate(mActivity, R.layout.dialog_rename, null);
                    final EditText nameEdit = (EditText) dialogView.findViewById(R.id.edit_device_name);
                    TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);

                    builder.setView(dialogView);
                    altDialog = builder.create();
                    // Outside taps cannot close the dialog; only the cancel text or a successful
                    // rename closes it.
                    altDialog.setCanceledOnTouchOutside(false);
                    altDialog.show();
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (altDialog.isShowing()) {
                                altDialog.dismiss();
                            }
                        }
                    });
                    ensureText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty name is rejected locally and the dialog stays open. A name
                            // of spaces is not empty and is sent as typed.
                            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                                ToastUtils.showMsg(mActivity, "再努力想想，取个好名字吧");
                            } else {
                                newDeviceName = nameEdit.getText().toString();
                                // OkHttp's execute() blocks, so the request runs on a new thread
                                // and reports back only through mHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String url = VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/rename";
                                            OkHttpClient client = new OkHttpClient();
                                            RequestBody requestBodyPost = new FormBody.Builder()
                                                    .add("accountUuid", uuid)
                                                    .add("deviceUuid", info.getDeviceUuid())
                                                    .add("deviceName", newDeviceName).build();
                                            Request requestPost = new Request.Builder()
                                                    .post(requestBodyPost)
                                                    .url(url)
                                                    .addHeader("Connection", "close")
                                                    .build();
                                            // Connection: close is sent on every request in this
                                            // class, so each call asks the server not to keep the
                                            // connection alive.
                                            Response response = client.newCall(requestPost).execute();

                                            // The body is read into a string before close(), since
                                            // the body cannot be read after the response is
                                            // closed.
                                            String responseData = response.body().string();
                                            response.close();
                                            LogUtils.e("TianXin", responseData);
                                            JSONObject jsonObject = new JSONObject(responseData);
                                            // A missing "state" key throws JSONException, which
                                            // lands in the catch below and is reported as a
                                            // failure rather than as CHANGE_NAME_SUCCESS.
                                            boolean state = jsonObject.getBoolean("state");


                                            // CHANGE_NAME_SUCCESS is sent for any parsed reply,
                                            // whether state is true or false. The handler decides
                                            // what to show.
                                            Message message = new Message();
                                            message.what = CHANGE_NAME_SUCCESS;
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("State", state);
                                            message.setData(bundle);
                                            mHandler.sendMessage(message);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any exception is split by connectivity: with a
                                            // network it counts as a server or parse failure,
                                            // without one as a network error. Each case has its
                                            // own message code and toast.
                                            if (CheckWifiStateUtils.isNetAvailable(mActivity)) {
                                                Message msg = new Message();
                                                msg.what = CHANGE_NAME_FAIL;
                                                mHandler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = CHANGE_NAME_FAIL_NETWORK_ERROR;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }).start();

                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Shows four rows in fixed order: model, system, software, serial number.
     */
    private void showDialogEquipList(DeviceBean device) {

        DialogUtils dialog = new DialogUtils(mActivity);
        List<String> data = new ArrayList<String>();
        data.add(device.getDeviceModel());
        data.add(device.getDeviceSystem());
        data.add(device.getDeviceSoftware());
        data.add(device.getDeviceSn());
        dialog.showListViewDialog(data);
    }

    /**
     * Opens a confirm dialog. Operation 1 does nothing; any other value sends the delete request
     * on a worker thread.
     */
    private void showDialogCancelPaireTip() {
        dialogUtils = new DialogUtils(mActivity);
        // The two trailing ints are the operation codes passed back to operation() below, so case
        // 1 must stay in step with them.
        dialogUtils.showSmartDialog("", "请确认是否取消绑定", "取消", "确认", 1, 2);
        dialogUtils.setIDialog(new DialogUtils.IDialog() {
            @Override
            public void operation(int operation) {
                switch (operation) {
                    case 1:
                        break;
                    default:
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String url = VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/delete";
                                    OkHttpClient client = new OkHttpClient();
                                    RequestBody requestBodyPost = new FormBody.Builder()
                                            .add("accountUuid", uuid)
                                            .add("deviceUuid", info.getDeviceUuid()).build();
                                    Request requestPost = new Request.Builder()
                                            .post(requestBodyPost)
                                            .url(url)
                                            .addHeader("Connection", "close")
                                            .build();
                                    Response response = client.newCall(requestPost).execute();

                                    String responseData = response.body().string();
                                    response.close();
                                    LogUtils.e("TianXin", responseData);
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    boolean state = jsonObject.getBoolean("state");
                                    if (state) {
                                        // On success the stored value keyed by the device's serial
                                        // number is removed right away on the worker thread,
                                        // before the handler takes the device out of devices.
                                        sharedUtils.remove(info.getDeviceSn());
                                    }

                                    // Sent for any parsed reply, and the handler reads "State" to
                                    // choose between removal and a retry toast. Failure codes do
                                    // not dismiss the confirm dialog; only the
                                    // DELETE_DEVICE_SUCCESS branch does.
                                    Message message = new Message();
                                    message.what = DELETE_DEVICE_SUCCESS;
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("State", state);
                                    message.setData(bundle);
                                    mHandler.sendMessage(message);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (CheckWifiStateUtils.isNetAvailable(mActivity)) {
                                        Message message = new Message();
                                        message.what = DELETE_DEVICE_FAIL;
                                        mHandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = DELETE_DEVICE_FAIL_NETWORK_ERROR;
                                        mHandler.sendMessage(message);
                                    }

                                }
                            }
                        }).start();
                        break;
                }
            }
        });
    }


    /**
     * Fetches the account's devices and passes the "devices" field to dealArrayData on this worker
     * thread. Any failure, from network or parsing, is reported as INIT_DATE_FAIL without checking
     * connectivity.
     */
    private void getBindingData() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String url = VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/getDevices";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid", uuid).build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(url)
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();

                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // getString on an array value returns its JSON text, which dealArrayData
                    // parses again as a JSONArray.
                    String deviceList = jsonObject.getString("devices");

                    dealArrayData(deviceList);

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = INIT_DATE_FAIL;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

    }

    //对数据进行解析以及更新；
    private void dealArrayData(String data) {
        try {
            // Cleared before parsing, so a failed parse still drops the previous list.
            devices.clear();
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject devicesJsonObject = jsonArray.getJSONObject(i);
                String deviceUuid = devicesJsonObject.getString("deviceUuid");
                String deviceSn = devicesJsonObject.getString("sn");
                String deviceModel = devicesJsonObject.getString("model");
                String deviceSystem = devicesJsonObject.getString("system");
                String deviceSoftware = devicesJsonObject.getString("software");
                String deviceSsid = devicesJsonObject.getString("ssid");
                // isBinding must be a number. getInt throws on text it cannot convert, which fails
                // the whole list.
                int deviceIsBinding = devicesJsonObject.getInt("isBinding");
                String deviceName = devicesJsonObject.getString("deviceName");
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
            }
            // The raw string is cached only after every entry parsed. onResume then uses it
            // instead of making a network call.
            VoiceApplication.voiceApplication.addValue("bindDeviceString", data);

            Message message = new Message();
            message.what = INIT_DATA_SUCCESS;
            mHandler.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = INIT_DATE_FAIL;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Sends the account's selected device asynchronously. With isDeleteDevice true it switches to
     * the first remaining device, which is how the handler rebinds after a delete. Otherwise it
     * switches to info. With an empty list no request is sent.
     */
    private void changeBindDevice(boolean isDeleteDevice) {
        if (devices.size() > 0) {
            final String deviceUuid = isDeleteDevice ? devices.get(0).getDeviceUuid() : info.getDeviceUuid();
            String url = VoiceApplication.Reuest_ip + "/zhongkong/user/accountDevice/change/v1";
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBodyPost = new FormBody.Builder().add("accountUuid", uuid).add("deviceUuid", deviceUuid).build();
            Request requestPost = new Request.Builder().post(requestBodyPost).url(url).addHeader("Connection", "close").build();
            Call call = client.newCall(requestPost);
            // enqueue runs the call on OkHttp's own threads, so this method returns at once and
            // results reach the UI only through mHandler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures are split by connectivity. Both failure codes make the
                    // handler repost INIT_DATA_SUCCESS, which picks the selection from the
                    // isBinding flags again.
                    if (CheckWifiStateUtils.isNetAvailable(mActivity)) {
                        Message msg = new Message();
                        msg.what = CHANGE_DEVICE_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = CHANGE_DEVICE_FAIL_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseData = response.body().string();
                        response.close();
                        LogUtils.e("TianXin", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        // When "status" is absent or null, only a log line is written and no
                        // message is sent, so the UI keeps the box that was tapped.
                        if (jsonObject.isNull("status")) {
                            LogUtils.e("this bind change device is error");
                        } else {
                            int status = jsonObject.getInt("status");
                            boolean state = false;
                            // Only status 0 counts as success. It records the new uuid in
                            // VoiceApplication and sets change_Device before the handler reloads
                            // the list.
                            if (status == 0) {
                                VoiceApplication.voiceApplication.setDeviceUuid(deviceUuid);
                                change_Device = true;
                                state = true;
                            }
                            Message message = new Message();
                            message.what = DEVICE_CHANGE_SUCCESS;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("State", state);
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    // 以下方法未被调用
    private void changeBindingDevice(final boolean isDeleteDevice) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (devices.size() > 0) {
                        String deviceUuid = isDeleteDevice ? devices.get(0).getDeviceUuid() : info.getDeviceUuid();
                        String url = VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/change";
                        OkHttpClient client = new OkHttpClient();
                        RequestBody requestBodyPost = new FormBody.Builder().add("accountUuid", uuid).add("deviceUuid", deviceUuid).build();
                        Request requestPost = new Request.Builder().post(requestBodyPost).url(url).addHeader("Connection", "close").build();
                        Response response = client.newCall(requestPost).execute();
                        String responseData = response.body().string();
                        response.close();
                        LogUtils.e("TianXin", responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        boolean state = jsonObject.getBoolean("state");

                        if (state) {
                            VoiceApplication.voiceApplication.setDeviceUuid(deviceUuid);
                            change_Device = true;
                        }

                        Message message = new Message();
                        message.what = DEVICE_CHANGE_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("State", state);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (CheckWifiStateUtils.isNetAvailable(mActivity)) {
                        Message msg = new Message();
                        msg.what = CHANGE_DEVICE_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = CHANGE_DEVICE_FAIL_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }


    /**
     * Handles taps on the gallery boxes. It reads the position from the tag, ignores anything that
     * is not an ImageView with an Integer tag, and checks the index against the current list size.
     */
    class BoxIbOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                if (v.getTag() instanceof Integer) {
                    // Tapping the box that is already current sends nothing. Otherwise index and
                    // info change at once, before the server has answered; a failed switch puts
                    // them back through INIT_DATA_SUCCESS.
                    if (index != (Integer) v.getTag()) {
                        index = (Integer) v.getTag();
                        if (devices.size() > index && index >= 0) {
                            info = devices.get(index);
                            //向服务器发送当前绑定的设备，及uuid；
                            changeBindDevice(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Created as a field with the no-argument Handler constructor, so messages run on the looper
     * of the thread that builds the fragment. The worker threads and OkHttp callbacks above all
     * report here. Each branch is a separate if, and one message matches at most one of them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == CHANGE_DEVICE_FAIL) {
                ToastUtils.showMsgLong(mActivity, "切换已连接过的音箱失败了");
                // Reposting INIT_DATA_SUCCESS makes info and index follow the isBinding flags in
                // devices again, undoing the optimistic selection made on tap.
                mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
            }

            if (msg.what == CHANGE_DEVICE_FAIL_NETWORK_ERROR) {
                ToastUtils.showMsgLong(mActivity, "主人,您的网络好像不好,删除失败了");
                mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
            }


            if (msg.what == DELETE_DEVICE_FAIL) {
                ToastUtils.showMsgLong(mActivity, "删除已连接的音箱失败了");
            }

            if (msg.what == DELETE_DEVICE_FAIL_NETWORK_ERROR) {
                ToastUtils.showMsgLong(mActivity, "主人,您的网络好像不好,删除失败了");
            }

            // Picks the shown device. The loop does not stop early, so the last bound entry wins:
            // flags [0, 1, 1] give index 2. With no bound entry it falls back to index 0. It
            // rebuilds the views and rewires the listeners either way.
            if (msg.what == INIT_DATA_SUCCESS) {
                if (devices.size() > 0) {
                    boolean isHasBindDevice = false;
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getDeviceIsBinding() == 1) {
                            info = devices.get(i);
                            index = i;
                            isHasBindDevice = true;
                        }
                    }
                    if (isHasBindDevice) {
                        updata();
                        initSettingEvent();
                    } else {
                        info = devices.get(0);
                        index = 0;
                        updata();
                        initSettingEvent();
                    }


                } else {
                    // With no devices at all, it waits 2000 ms after the toast, then opens the
                    // configuration activity and finishes the host activity.
                    ToastUtils.showMsgLong(mActivity, "没有已绑定的设备");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mActivity, SmartConfigActivity.class);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    }, 2000);


                }
            }
            // The rename is applied locally only when the server's "state" is true. Both info and
            // devices[index] are updated, and the dialog closes only then, so a failed rename
            // leaves it open for another try. The list is then fetched again, which refreshes the
            // cache that onResume reads.
            if (msg.what == CHANGE_NAME_SUCCESS) {
                boolean state = msg.getData().getBoolean("State");
                if (state) {
                    ToastUtils.showMsg(mActivity, "小主您已成功为我改名了");
                    info.setDeviceName(newDeviceName);
                    devices.get(index).setDeviceName(newDeviceName);
                    infoContent = new String[]{info.getDeviceName(),
                            info.getDeviceSsid()};
                    adapter.setInfoContent(infoContent);

                    adapter.notifyDataSetChanged();
                    if (altDialog.isShowing()) {
                        altDialog.dismiss();
                    }
                    getBindingData();

                } else {
                    ToastUtils.showMsg(mActivity, "哦呜T_T 命名失败了,小主再试一次吧");
                }

            }
            if (msg.what == DELETE_DEVICE_SUCCESS) {
                // The confirm dialog closes whatever the server answered.
                dialogUtils.dismissDialog();
                boolean state = msg.getData().getBoolean("State");
                if (state) {
                    ToastUtils.showMsg(mActivity, "小主您已成功删除设备了");
                    // index still points at the device that was just deleted, because the delete
                    // request used info, which sits at that position.
                    devices.remove(index);
                    // Deleting the last device also clears the cached JSON, so onResume fetches
                    // again instead of showing a device that no longer exists.
                    if (devices.size() == 0) {
                        VoiceApplication.voiceApplication.removeValue("bindDeviceString");
                        Intent intent = new Intent(mActivity, SmartConfigActivity.class);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else {
                        // Rebinds to the new first entry. Its result arrives as
                        // DEVICE_CHANGE_SUCCESS, which reloads the list from the server.
                        changeBindDevice(true);
                    }

                } else {
                    ToastUtils.showMsg(mActivity, "哦呜T_T 删除失败了,小主再试一次吧");
                }
            }
            if (msg.what == DEVICE_CHANGE_SUCCESS) {
                boolean state = msg.getData().getBoolean("State");
                if (state) {
                    ToastUtils.showMsg(mActivity, "切换设备成功了");
                    // A confirmed switch clears LoadDataImpl.oldMessageList and sets four change
                    // flags to true, with a single commit after all four saves.
                    LoadDataImpl.oldMessageList = null;
                    sharedUtils.saveData(Finals.isDataChange, true);
                    sharedUtils.saveData(Finals.isChangePattern, true);
                    sharedUtils.saveData(Finals.isChangeCollect, true);
                    sharedUtils.saveData("isAlarmClockChange", true);

                    sharedUtils.commitData();
                    //更新设置界面；
                    getBindingData();
                } else {
                    ToastUtils.showMsg(mActivity, "切换设备失败");
                    // A refused switch restores the selection from the unchanged devices list, as
                    // the transport failure branches do.
                    mHandler.sendEmptyMessage(INIT_DATA_SUCCESS);
                }
            }
            // Only a toast is shown; the gallery and list keep their previous contents.
            if (msg.what == INIT_DATE_FAIL) {
                ToastUtils.showMsg(mActivity, "网络好像不太好,没有找到主人绑定的设备");
            }

            if (msg.what == CHANGE_NAME_FAIL) {
                ToastUtils.showMsg(mActivity, "网络好像不太好,没改掉名字哦");
            }

            if (msg.what == CHANGE_NAME_FAIL_NETWORK_ERROR) {
                ToastUtils.showMsg(mActivity, "主人您的爱机好像没有网络哦");
            }
        }
    };

}
