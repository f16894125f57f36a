/*
 * Lets the user page through a brand's remote models from the IR cloud, send test keys to the
 * device and bind the chosen model. Every request goes through the shared LoadNetDataImpl, which
 * calls back loadState and loadData. currentLoadIndex names the step in flight, loadData parses
 * its reply, and loadState with state 2 starts the next step. Binding runs the check (3), then
 * either binds at once (7) or goes through token (5), code download (6), OSS upload, url save (4)
 * and bind (7). isCancelDialog false keeps one loading dialog open across the chain, and
 * resultState carries each step's outcome.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.InfraredBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.RemoteControlKeyBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从云端红外码库中选择品牌对应的遥控器型号，测试并绑定
 */
public class ChooseRemoteControlContent extends BaseFragment implements View.OnClickListener, LoadNetDataInter {

    private View mRootView;
    private TextView tv_no;
    private TextView tv_ok;
    private TextView tv_count;
    private ImageView iv_left;
    private ImageView iv_on;
    private ImageView iv_right;

    private ImageView iv_power;    //遥控器电源键
    private ImageView iv_vol_add;  //遥控器音量加
    private ImageView iv_ch_add;    //遥控器频道加
    private LinearLayout ll_type2;  //机顶盒和电视机的部分遥控器
    private LinearLayout ll_type7;  //其他家电的部分遥控器
    private SharedUtils sharedUtils;
    private String uuid;
    private LoadNetDataImpl loadNetData;
    /**
     * The models of the cloud list (c=l), each {"rid","be_rmodel","rc_command":[{"kn","short",…}]}.
     */
    private List<JSONObject> remoteControlInfoBeanList = new ArrayList<>();
    /**
     * One-based position in remoteControlInfoBeanList. Every lookup uses remoteControlIndex - 1.
     */
    private int remoteControlIndex = 1;
    private ScrollView srcollView;
    private TextView tv_no_data;

    /**
     * current_bemodel, deviceRid and deviceUrl describe the model on screen. showRemoteControl
     * sets all three, and the check, upload, save and bind requests read them.
     */
    private String current_bemodel;
    private String deviceRid;
    private String deviceUrl;  // type/brand/model.json, the OSS key of the code set

    private int t;    //云端的家电类型 ID
    private int bid;  //云端的品牌 ID
    /**
     * Chip id, sent as f and used in the request headers; initData chooses which argument supplies
     * it.
     */
    private String deviceId;
    private String remoteControlTypeName;
    private String remoteControlBrandName;
    private String roomName;
    /**
     * This is the fragment's own arguments object, so the keys added in showEPGDialog travel with
     * it to the next step.
     */
    private Bundle bundle;
    private String deviceTypeNumber;
    private String deviceBrandNumber;
    private String deviceAlias;
    private String deviceSwitchNumber;
    private HomeDevice homeDevice;
    private String deviceTypeName;
    String addrid = "";
    /**
     * Parameter list shared by every request; each step clears it before adding its own pairs.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    /**
     * currentLoadIndex is the step whose reply is awaited. currentLoadState is the last state from
     * loadState, and loadData only handles a reply while it is 1.
     */
    private int currentLoadIndex = -1;
    private int currentLoadState = -1;
    /**
     * When false, the loading dialog stays open after a step finishes, and the bind chain goes on.
     */
    private boolean isCancelDialog = true;
    /**
     * False only for key tests, so sending a test key opens no loading dialog.
     */
    private boolean isShowLoadDialog = true;
    /**
     * Holds the outcome of step 3 (the stored code set matches) or of step 7 (the save succeeded).
     * Each of those steps resets it to false before its request.
     */
    private boolean resultState = false;
    private DialogUtils dialogUtils;

    private OSSClient oss;
    /**
     * The three token parts come from step 5 and feed the OSS client built when that step ends.
     * codeJson holds step 6's reply until it is uploaded.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String codeJson;

    @Override
    public View initView() {
        // Only finds the views here; listeners are attached in initEvent and content is filled in
        // initData.
        mRootView = View.inflate(mActivity, R.layout.content_choose_remote_control, null);

        tv_no = (TextView) mRootView.findViewById(R.id.tv_no);
        tv_ok = (TextView) mRootView.findViewById(R.id.tv_ok);
        tv_count = (TextView) mRootView.findViewById(R.id.tv_count);
        iv_left = (ImageView) mRootView.findViewById(R.id.iv_left);
        iv_on = (ImageView) mRootView.findViewById(R.id.iv_on);
        iv_right = (ImageView) mRootView.findViewById(R.id.iv_right);
        ll_type2 = (LinearLayout) mRootView.findViewById(R.id.ll_type2);
        ll_type7 = (LinearLayout) mRootView.findViewById(R.id.ll_type7);
        iv_power = (ImageView) mRootView.findViewById(R.id.iv_power);
        iv_vol_add = (ImageView) mRootView.findViewById(R.id.iv_vol_add);
        iv_ch_add = (ImageView) mRootView.findViewById(R.id.iv_ch_add);

        // srcollView holds the test keys and trades places with tv_no_data when loading fails or
        // returns no models.
        srcollView = (ScrollView) mRootView.findViewById(R.id.srcollView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);

        return mRootView;
    }

    @Override
    public void initData() {

        // The arguments carry the cloud type and brand ids, the names and the device fields read
        // below.
        bundle = getArguments();

        //给加入设备传递家电数据
        homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");

        String typeNumber = bundle.getString("DeviceTypeNumber");

        // Without a type number there is nothing to bind, so the host activity is closed and
        // nothing else is set up.
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            addrid = bundle.getString("DeviceAddrid");
            // The chip id: DeviceId for type "0020", the address id for all others.
            if (typeNumber.equals("0020")) {
                deviceId = bundle.getString("DeviceId");
            } else {
                deviceId = addrid;
            }

            // t and bid go into the model-list request and into its header.
            t = bundle.getInt("T");
            bid = bundle.getInt("Bid");
            // remoteControlTypeName and deviceTypeName are read from the same key, DeviceTypeName.
            // The first builds deviceUrl and the fallback alias; the second picks the key layout
            // and triggers the set-top-box EPG prompt.
            remoteControlTypeName = bundle.getString("DeviceTypeName");
            remoteControlBrandName = bundle.getString("BrandName");
            deviceTypeNumber = typeNumber;
            deviceBrandNumber = bundle.getString("DeviceBrandNumber");
            deviceAlias = bundle.getString("DeviceAlias");
            deviceSwitchNumber = bundle.getString("SwitchNumber");
            deviceTypeName = bundle.getString("DeviceTypeName");

            // Set-top boxes and TVs get the ll_type2 key group; every other type gets ll_type7.
            if(deviceTypeName.equals("机顶盒")|| deviceTypeName.equals("电视机")){
                ll_type2.setVisibility(View.VISIBLE);
                ll_type7.setVisibility(View.GONE);
            }else{
                ll_type2.setVisibility(View.GONE);
                ll_type7.setVisibility(View.VISIBLE);
            }

            sharedUtils = new SharedUtils(mActivity);
            // When nothing is stored, uuid defaults to an empty string and the room to 主卧.
            uuid = (String) sharedUtils.getData("Uuid", "");
            roomName = (String) sharedUtils.getData("currentSettingRoom", "主卧");
            // This fragment must register before the first request, because loadState and loadData
            // reach it only through the shared loader's listener.
            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setLoadNetDataInter(this);

            loadList.clear();

            // Back on this step (e.g. from the EPG steps) the loaded models are shown again.
            if (remoteControlInfoBeanList.size() == 0) {
                loadRemoveTestCode();
            } else {
                showRemoteControl();
            }
        }
    }

    @Override
    public void initEvent() {
        tv_no.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_on.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_power.setOnClickListener(this);
        iv_vol_add.setOnClickListener(this);
        iv_ch_add.setOnClickListener(this);
        tv_no_data.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_no and iv_right both move to the next model. The index guard matters for tv_no,
            // whose visibility this class never changes: with 3 models at index 3, neither moves.
            case R.id.tv_no:
            case R.id.iv_right:
                if (remoteControlIndex < remoteControlInfoBeanList.size()) {
                    remoteControlIndex++;
                    showRemoteControl();
                }
                break;
            case R.id.iv_left:
                if (remoteControlIndex > 1) {
                    remoteControlIndex--;
                    showRemoteControl();
                }
                break;
            case R.id.tv_ok:
                // Binding needs the device online, so this check runs before any bind request is
                // sent.
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线，不支持绑定功能!");
                    return;
                }
                checkCodeIsUpload();
                break;
            case R.id.tv_no_data:
                // Tapping the no-data text retries the model list.
                loadRemoveTestCode();
                break;
            case R.id.iv_on:
            // iv_on and iv_power both send the model's power key.
            case R.id.iv_power:   //遥控器的电源键
                sendRemoteTestCode("power");
                break;
            case R.id.iv_vol_add:  //遥控器音量键
                sendRemoteTestCode("vol+");
                break;
            case R.id.iv_ch_add:   //遥控器频道键
                sendRemoteTestCode("ch+");
                break;
        }
    }

    /**
     * Shows the model at remoteControlIndex and makes it the one that is tested and bound.
     */
    private void showRemoteControl() {
        // Callers keep the list non-empty and the index within 1 to size before calling.
        JSONObject remoteControl = remoteControlInfoBeanList.get(remoteControlIndex - 1);
        current_bemodel = remoteControl.optString("be_rmodel");
        deviceRid = remoteControl.optString("rid");
        // Example: type 电视机, brand B and model M1 give the OSS key 电视机/B/M1.json; with 5 models at
        // index 2 the label reads 测试按键 M1(2/5).
        deviceUrl = remoteControlTypeName + "/" + remoteControlBrandName + "/" + current_bemodel + ".json";
        tv_count.setText("测试按键 " + current_bemodel + "(" + remoteControlIndex + "/" + remoteControlInfoBeanList.size() + ")");
        // The arrows hide at either end: at index 1 only iv_right shows, at the last index only
        // iv_left, and with a single model both hide.
        iv_left.setVisibility(remoteControlIndex > 1 ? View.VISIBLE : View.INVISIBLE);
        iv_right.setVisibility(remoteControlIndex < remoteControlInfoBeanList.size() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 从云端加载品牌的遥控器型号 (c=l, t, bid)
     */
    public void loadRemoveTestCode() {
        loadList.clear();
        // The step is set before the request, so this request's loading states pass the index
        // check in loadState.
        currentLoadIndex = 1;
        isShowLoadDialog = true;
        // The dialog closes when the list request ends, because nothing is chained after it.
        isCancelDialog = true;
        loadList.add(new LoadDataBean("c", "l"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("t", String.valueOf(t)));
        loadList.add(new LoadDataBean("bid", String.valueOf(bid)));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("f", deviceId));
        // The header is client@@ followed by IRRequest.encryption over the same device id, m, t
        // and bid values that are sent as parameters.
        String head = "client@@" + IRRequest.encryption(deviceId, "none", String.valueOf(t), String.valueOf(bid));
        // loadData1 gets the full IR cloud URL and this header; the backend steps use loadData
        // with a path and a null header.
        loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);
    }

    @Override
    public void loadData(String data) {
        // Replies count only while the current step is loading (state 1). currentLoadIndex picks
        // the handler: 1 model list, 2 test code, 3 check, 4 save code, 5 token, 6 code set, 7 bind.
        if (currentLoadState != 1) {
            // A reply that arrives when the last state was not 1 is dropped and the dialog may
            // close, which also stops any chain.
            isCancelDialog = true;
        } else {

            // An empty reply stops the chain the same way and shows a network warning.
            if (TextUtils.isEmpty(data)) {
                isCancelDialog = true;
                ToastUtils.showMsg(mActivity, "网络信息号差，请检查一下网络");
            } else {

                switch (currentLoadIndex) {
                    case 1:
                        doDealRemoteControl(data);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        doDealCode(data);
                        break;
                    case 5:
                        toDealAppToken(data);
                        break;
                    case 6:
                        // The code set is uploaded to OSS as it came.
                        codeJson = data;
                        // Keeps the dialog open; loadState then uploads codeJson at step 6.
                        isCancelDialog = false;
                        break;
                    case 7:
                        // The bind is the last step, so the dialog closes whatever the outcome.
                        isCancelDialog = true;
                        doDealSaveDevice(data);
                        break;
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        // -1 means no step has started yet, so state changes are ignored.
        if (currentLoadIndex >= 1) {
            currentLoadState = state;
            if (currentLoadState == 2) {

                // The reply handler set isCancelDialog. True ends the chain here with the dialog
                // closed; false keeps the dialog open for the next step.
                if (isCancelDialog) {
                    loadNetData.dismissDialog();
                }

                switch (currentLoadIndex) {
                    case 7:
                        // Set-top boxes are offered the EPG step; other types store isDataChange
                        // as true and close the screen.
                        if (resultState) {
                            if(deviceTypeName.equals("机顶盒")){
                                showEPGDialog();
                            }else {
                                sharedUtils.saveData(Finals.isDataChange, true);
                                sharedUtils.commitData();
                                mActivity.finish();
                            }
                        } else {
                            ToastUtils.showMsg(mActivity, "保存数据失败");
                        }
                        break;
                    case 1:
                        // The index goes back to 1, so a shorter new list is never read past its
                        // end. An empty list hides the keys and shows retry text instead.
                        if (remoteControlInfoBeanList.size() != 0) {
                            srcollView.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            remoteControlIndex = 1;
                            showRemoteControl();
                        } else {
                            srcollView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("测试码加载失败\n 点击空白处重新加载");
                        }
                        break;
                    case 3:
                        // An already stored code set binds at once, otherwise it is uploaded first.
                        if (!isCancelDialog) {
                            if (resultState) {
                                doBrandDevice();
                            } else {
                                getOssToken();
                            }
                        }
                        break;
                    case 5:
                        if (!isCancelDialog) {
                            // A new OSS client is built from the token just received, and then the
                            // model's code set is downloaded.
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                            oss = new OSSClient(mActivity, ContantData.OSS_ENDPOINT, credentialProvider);
                            loadCode();
                        }
                        break;
                    case 6:
                        if (!isCancelDialog) {
                            // The upload runs off the UI thread and itself calls saveCodeIsUpload,
                            // so step 4 is not started here.
                            putCodeToOSS(codeJson);
                        }
                        break;
                    case 4:
                        if (!isCancelDialog) {
                            doBrandDevice();
                        }
                        break;
                }
            } else {
                // Non-final states open the loading dialog only once. getDialogisShow stops
                // chained steps from opening a second one, and key tests (isShowLoadDialog false)
                // open none.
                if (!loadNetData.getDialogisShow() && isShowLoadDialog) {
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("");
                }

                // The keys stay hidden while the model list loads; step 1's end shows them again
                // or shows the retry text.
                if (currentLoadIndex == 1)
                    srcollView.setVisibility(View.GONE);
            }
        }
    }

    private void doDealRemoteControl(String data) {
        // The list is cleared first, so a reply without rs, or one that fails to parse, leaves it
        // empty and loadState shows the retry text. A failure partway through keeps the models
        // read so far.
        remoteControlInfoBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("rs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("rs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    remoteControlInfoBeanList.add(jsonArray.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doDealCode(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("state")) {

                Object stateType = jsonObject.get("state");

                // A state that is not a Boolean is only logged. For steps 3 and 4, isCancelDialog
                // stays true from the step's start, so the dialog closes and the chain stops.
                if (!(stateType instanceof Boolean)) {
                    LogUtils.e("返回的数据不属于 Boolean  state =  " + stateType + "  , currentLoadIndex = " + currentLoadIndex);
                } else {
                    boolean state = (boolean) stateType;

                    switch (currentLoadIndex) {
                        case 2:
                            // Step 2 only reports the result; key tests never chain to another
                            // step.
                            if (state) {
                                ToastUtils.showMsg(mActivity, "遥控按键码发送成功,请等待设备响应……");
                            } else {
                                ToastUtils.showMsg(mActivity, "遥控按键码发送失败,请再试一次吧");
                            }
                            break;
                        case 3:
                            // state true means the check ran. The code set counts as stored only
                            // when the stored url is this model's url.
                            if (state) {
                                isCancelDialog = false;
                                if (!jsonObject.isNull("infrared")) {
                                    InfraredBean infrared = JsonUtils.toGetInfraredBean(jsonObject.getJSONObject("infrared"));
                                    // Example: a stored url of 电视机/B/M1.json with M1 on screen
                                    // binds at once; with M2 on screen, M2's set is uploaded
                                    // first.
                                    resultState = infrared != null && deviceUrl.equals(infrared.getUrl());
                                }
                            } else {
                                isCancelDialog = true;
                                ToastUtils.showMsg(mActivity, "添加遥控器失败了");
                            }
                            break;
                        case 4:
                            // A recorded upload keeps the dialog open for the bind.
                            if (state) {
                                isCancelDialog = false;
                            } else {
                                isCancelDialog = true;
                                ToastUtils.showMsg(mActivity, "添加遥控器失败了");
                            }

                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toDealAppToken(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // All three values must be present; a missing one throws, ends the chain and shows the
            // failure toast.
            accessKeyId = jsonObject.getString("AccessKeyId");
            accessKeySecret = jsonObject.getString("AccessKeySecret");
            securityToken = jsonObject.getString("SecurityToken");
            isCancelDialog = false;
        } catch (JSONException e) {
            e.printStackTrace();
            isCancelDialog = true;
            ToastUtils.showMsg(mActivity, "添加遥控器失败了");
        }
    }

    private void doDealSaveDevice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("status")) {
                Object stateType = jsonObject.get("status");
                if (stateType instanceof Integer) {
                    // Reset here so that only status 0 counts as success; other integers leave it
                    // false with no message. A non-integer status keeps the false set by
                    // doBrandDevice.
                    resultState = false;
                    int state = (int) stateType;
                    switch (state) {
                        case 0:
                            resultState = true;
                            ToastUtils.showMsg(mActivity, "保存成功");
                            break;
                        case 1:
                            ToastUtils.showMsg(mActivity, "参数错误");
                            break;
                        case 2:
                            ToastUtils.showMsg(mActivity, "设备命名重复");
                            break;
                        case 3:
                            ToastUtils.showMsg(mActivity, "保存失败");
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //检查码库是否上传
    private void checkCodeIsUpload() {
        loadList.clear();
        // These are the defaults the check's reply overrides. A reply without an infrared object
        // leads to the upload path, and a reply that is not usable stops the chain.
        resultState = false;
        isShowLoadDialog = true;
        isCancelDialog = true;
        currentLoadIndex = 3;
        // The check is keyed by the rid, type, brand and model of the model on screen.
        loadList.add(new LoadDataBean("rid", deviceRid));
        loadList.add(new LoadDataBean("type", remoteControlTypeName));
        loadList.add(new LoadDataBean("brand", remoteControlBrandName));
        loadList.add(new LoadDataBean("model", current_bemodel));
        loadNetData.loadData(loadList, "/zhongkong/infrared/check", null, 1);
    }

    //获取阿里云的访问凭证
    private void getOssToken() {
        loadList.clear();
        isCancelDialog = true;
        currentLoadIndex = 5;
        // No parameters are sent; the reply must hold AccessKeyId, AccessKeySecret and
        // SecurityToken.
        loadNetData.loadData(loadList, "/zhongkong/appToken", null, 1);
    }

    //从云端下载型号的码库 (c=d)
    private void loadCode() {
        loadList.clear();
        isCancelDialog = true;
        currentLoadIndex = 6;
        loadList.add(new LoadDataBean("c", "d"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("r", deviceRid));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("f", deviceId));
        // Same header scheme as the model list, over the device id, m and the model's rid.
        String head = "client@@" + IRRequest.encryption(deviceId, "none", deviceRid);
        loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);
    }

    /**
     * putObject blocks, so it runs on its own thread. On success the upload is recorded
     * (saveCodeIsUpload), which goes on to the bind.
     */
    private void putCodeToOSS(final String data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The set is stored in the infrared bucket under deviceUrl, the same key that step
                // 4 saves and attach carries. getBytes uses the platform charset, which is UTF-8
                // on Android.
                PutObjectRequest put = new PutObjectRequest(ContantData.BUCKET_INFRARED_CODE, deviceUrl, data.getBytes());
                boolean isPut = false;
                try {
                    oss.putObject(put);
                    isPut = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean putState = isPut;
                // Results go back to the UI thread because the loader and the toasts are used
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (putState) {
                            saveCodeIsUpload();
                        } else {
                            // Step 6 left the dialog open, so a failed upload has to close it
                            // here.
                            loadNetData.dismissDialog();
                            ToastUtils.showMsg(mActivity, "添加遥控器失败了");
                        }
                    }
                });
            }
        }.start();
    }

    //保存码库上传的地址
    private void saveCodeIsUpload() {
        loadList.clear();
        isCancelDialog = true;
        currentLoadIndex = 4;
        loadList.add(new LoadDataBean("rid", deviceRid));
        loadList.add(new LoadDataBean("type", remoteControlTypeName));
        loadList.add(new LoadDataBean("brand", remoteControlBrandName));
        loadList.add(new LoadDataBean("model", current_bemodel));
        // Recording the url lets a later check for this model match and skip the upload.
        loadList.add(new LoadDataBean("url", deviceUrl));
        loadNetData.loadData(loadList, "/zhongkong/infrared/save", null, 1);
    }

    /**
     * Binds the model currently shown. attach carries the chip id and the OSS key of the code set.
     */
    private void doBrandDevice() {
        loadList.clear();
        // resultState is reset so that the check's true is not taken as a successful save.
        // isCancelDialog keeps the false left by the previous step, so the dialog stays open until
        // the reply sets it.
        resultState = false;
        isShowLoadDialog = true;
        currentLoadIndex = 7;
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("typeNumber", deviceTypeNumber));
        loadList.add(new LoadDataBean("brandNumber", deviceBrandNumber));

        // An empty alias falls back to the type name; homeDevice gets the same alias, room and
        // attach as the request.
        if (TextUtils.isEmpty(deviceAlias)) {
            loadList.add(new LoadDataBean("alias", remoteControlTypeName));
            homeDevice.setAlias(remoteControlTypeName);
        } else {
            loadList.add(new LoadDataBean("alias", deviceAlias));
            homeDevice.setAlias(deviceAlias);
        }
        homeDevice.setRoom(roomName);
        loadList.add(new LoadDataBean("room", roomName));
        // addrid is sent even for type 0020, whose chip id comes from DeviceId instead.
        loadList.add(new LoadDataBean("addrid", addrid));
        loadList.add(new LoadDataBean("switchNumber", deviceSwitchNumber));

        String attach = JsonUtils.toGetAttach(deviceId, deviceUrl);
        homeDevice.setAttach(attach);
        loadList.add(new LoadDataBean("attach", attach));

        loadNetData.loadData(loadList, "/zhongkong/home/setInfo", null, 1);
    }

    private void showEPGDialog() {

        dialogUtils = new DialogUtils(mActivity);
        dialogUtils.dismissDialog();

        dialogUtils.setIDialog(new DialogUtils.IDialog() {
            @Override
            public void operation(int operation) {
                dialogUtils.dismissDialog();
                // Operation 1 closes as for other device types. Any other value moves to the cloud
                // EPG region step with the model's rid, name and url in the bundle.
                if(operation== 1){

                    sharedUtils.saveData(Finals.isDataChange, true);
                    sharedUtils.commitData();
                    mActivity.finish();
                }else{

                    // homeDevice and the shared arguments bundle receive the bound model's switch
                    // number, alias, url, rid and name for the EPG region step.
                    homeDevice.setSwitchNumber(deviceSwitchNumber);
                    homeDevice.setAlias(remoteControlTypeName);
                    homeDevice.setDeviceUrl(deviceUrl);

                    bundle.putString("deviceRid", deviceRid);
                    bundle.putString("deviceUrl", deviceUrl);
                    bundle.putString("deviceModel", current_bemodel);

                    ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                    ((RemoteActivity) mActivity).mRemoteFragment.skipContent(4, getString(R.string.string_check_epg_region));
                }
            }
        });

        dialogUtils.showSmartDialog("", "是否需要添加EPG", "取消", "确定",1,2);
    }

    //发送设备测试码开关
    private void sendRemoteTestCode(String keyName) {

        // An offline device is not tested, as in the native class.
        if (MainService.isDeviceCurrentOffLine()) {
            ToastUtils.showMsg(mActivity, "设备已离线，不支持测试功能!");
            return;
        }
        loadList.clear();
        // A key test opens no loading dialog, and step 2 never chains.
        isShowLoadDialog = false;
        currentLoadIndex = 2;

        // The key's code ("short") from the model's key list. A key the model lacks sends "".
        String keyCode = "";
        JSONArray keys = remoteControlInfoBeanList.get(remoteControlIndex - 1).optJSONArray("rc_command");
        // The loop does not stop at a match, so if a key name repeats, the last entry's code is
        // sent. Example: keyName power with entries power (short A) and vol+ (short B) sends A.
        for (int i = 0; keys != null && i < keys.length(); i++) {
            RemoteControlKeyBean key = JsonUtils.toGetRemoteControlKeyBean(keys.optJSONObject(i));
            if (key != null && keyName.equals(key.getKn())) {
                keyCode = key.get_short();
            }
        }
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("brandNumber", deviceBrandNumber));
        loadList.add(new LoadDataBean("addrid", addrid));
        // The code goes to the device through the backend, together with the account, the brand
        // number and the address id.
        loadList.add(new LoadDataBean("code", keyCode));

        loadNetData.loadData(loadList, "/zhongkong/home/testCode", null, 1);
    }

}
