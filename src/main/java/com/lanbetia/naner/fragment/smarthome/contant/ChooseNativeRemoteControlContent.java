/*
 * Lets the user pick which infrared code set from a bundled SQLite library matches an appliance,
 * send test keys from it to the device at addrid, and save the choice to the server. initData
 * reads the appliance from the fragment arguments and starts loadRemoveTestCode, which reads the
 * brand's models on a worker thread and hands the list back on the UI thread. The arrow buttons
 * move a 1-based remoteControlIndex through that list. The key buttons build a hex test code from
 * the shown model's CODE blob and post it, and tv_ok posts the binding. Network results return
 * through loadState and loadData, and currentLoadIndex, set before each request, decides which
 * branch handles them.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.bean.BrandBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.db.BrandDb;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本地红外码库中选择品牌对应的遥控器型号，测试并绑定
 */
public class ChooseNativeRemoteControlContent extends BaseFragment implements View.OnClickListener, LoadNetDataInter {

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
    /**
     * Brand number from the arguments, sent with every test code.
     */
    private String brandNumber;
    private SharedUtils sharedUtils;
    /**
     * Account id read from SharedUtils under "Uuid"; it goes into every request.
     */
    private String uuid;
    /**
     * Shared loader instance; initData registers this fragment as its listener.
     */
    private LoadNetDataImpl loadNetData;
    /**
     * Models read from the code library for this brand and device type, addressed through
     * remoteControlIndex - 1.
     */
    private List<BrandBean> remoteControlInfoBeanList = new ArrayList<>();
    /**
     * 1-based position of the shown model; tv_count shows it against the list size, for example
     * "(2/5)".
     */
    private int remoteControlIndex = 1;
    private ScrollView srcollView;
    private TextView tv_no_data;

    /**
     * Model name of the shown entry; it becomes part of the "type/brand/model.json" path that is
     * saved.
     */
    private String current_bemodel;

    /**
     * Key chosen last: 0 power, 1 volume up, 2 channel up.
     */
    private int index = 0;
    /**
     * Target id put into the attach JSON for infrared types.
     */
    private String deviceId;
    private String remoteControlTypeName;
    private String remoteControlBrandName;
    private String roomName;
    private Bundle bundle;
    private String deviceTypeNumber;
    private String deviceBrandNumber;
    private String deviceAlias;
    private String deviceSwitchNumber;
    private HomeDevice homeDevice;
    private String deviceTypeName;
    String addrid = "";
    /**
     * Request parameters, cleared and refilled before each request.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    /**
     * Which request is running: 1 reading the local library, 2 sending a test code, 7 saving the
     * binding. It is -1 until the first load, and loadState ignores calls while it is below 1.
     */
    private int currentLoadIndex = -1;
    /**
     * Last state passed to loadState; loadData only handles a response while this is 1.
     */
    private int currentLoadState = -1;
    /**
     * Whether loadState(2) dismisses the loading dialog.
     */
    private boolean isCancelDialog = true;
    /**
     * Test codes set this false so they run without a loading dialog; binding sets it true again.
     */
    private boolean isShowLoadDialog = true;
    /**
     * Outcome of the last save, written by doDealSaveDevice and read by loadState case 7.
     */
    private boolean resultState = false;
    private DialogUtils dialogUtils;

    @Override
    public View initView() {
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

        // srcollView holds the test panel; loadState swaps it with tv_no_data depending on whether
        // models were found.
        srcollView = (ScrollView) mRootView.findViewById(R.id.srcollView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);

        return mRootView;
    }

    @Override
    public void initData() {

        // The arguments must be present. The bundle is kept so showEPGDialog can add the chosen
        // model to it and pass it on.
        bundle = getArguments();

        //给加入设备传递家电数据
         homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");

        String typeNumber = bundle.getString("DeviceTypeNumber");

        // Without a device type there is nothing to look up, so the activity is closed and no load
        // starts.
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            addrid = bundle.getString("DeviceAddrid");
            // Type "0020" takes its target id from DeviceId; "0011" and every other type use
            // DeviceAddrid.
            switch (typeNumber) {
                case "0011":
                    deviceId = addrid;
                    break;
                case "0020":
                    deviceId = bundle.getString("DeviceId");
                    break;
                default:
                    deviceId = addrid;
                    break;
            }

            brandNumber = bundle.getString("DeviceBrandNumber");

            remoteControlTypeName = bundle.getString("DeviceTypeName");
            remoteControlBrandName = bundle.getString("BrandName");
            deviceTypeNumber = bundle.getString("DeviceTypeNumber");
            deviceBrandNumber = bundle.getString("DeviceBrandNumber");
            deviceAlias = bundle.getString("DeviceAlias");
            deviceSwitchNumber = bundle.getString("SwitchNumber");
            deviceTypeName = bundle.getString("DeviceTypeName");

            // deviceTypeName must not be null here. Set-top boxes and TVs show the power, volume
            // and channel key panel ll_type2, and every other type shows ll_type7.
            if(deviceTypeName.equals("机顶盒")|| deviceTypeName.equals("电视机")){
                ll_type2.setVisibility(View.VISIBLE);
                ll_type7.setVisibility(View.GONE);
            }else{
                ll_type2.setVisibility(View.GONE);
                ll_type7.setVisibility(View.VISIBLE);
            }

            sharedUtils = new SharedUtils(mActivity);
            uuid = (String) sharedUtils.getData("Uuid", "");
            // Falls back to the room "主卧" when no current room was stored.
            roomName = (String) sharedUtils.getData("currentSettingRoom", "主卧");
            loadNetData = LoadNetDataImpl.getInstance();
            // After this call, requests made through the shared loader report back to this
            // fragment's loadState and loadData.
            loadNetData.setLoadNetDataInter(this);

            loadList.clear();

            // Loading only while the list is empty keeps the models and the current position if
            // initData runs again on this instance.
            if (remoteControlInfoBeanList.size() == 0) {
                loadRemoveTestCode();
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
            case R.id.tv_no:
                // Steps forward while a next model exists, and stops at the last one.
                if (remoteControlIndex < remoteControlInfoBeanList.size()) {
                    remoteControlIndex++;
                    current_bemodel = remoteControlInfoBeanList.get(remoteControlIndex - 1).getModel();
                    tv_count.setText("测试按键 " + current_bemodel + "(" + remoteControlIndex + "/" + remoteControlInfoBeanList.size() + ")");

                    if (iv_left.getVisibility() != View.VISIBLE)
                        iv_left.setVisibility(View.VISIBLE);

                    if (remoteControlIndex == remoteControlInfoBeanList.size())
                        iv_right.setVisibility(View.INVISIBLE);
                }
                break;
            // Binding is refused for an offline device before any request is built.
            case R.id.tv_ok:
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线，不支持绑定功能!");
                    return;
                }
                doBrandDevice();
                break;
            // testCode 7 selects the air-conditioner path in sendRemoteTestCode, where the index
            // argument is not used.
            case R.id.iv_on:
                sendRemoteTestCode(7, 0);
                break;
            // Mirror of iv_right. Example with 3 models at position 2: the index becomes 1, the
            // first model is shown, iv_right is made visible and iv_left is hidden.
            case R.id.iv_left:
                remoteControlIndex--;
                if (remoteControlIndex >= 1) {
                    current_bemodel = remoteControlInfoBeanList.get(remoteControlIndex - 1).getModel();
                    tv_count.setText("测试按键 " + current_bemodel + "(" + remoteControlIndex + "/" + remoteControlInfoBeanList.size() + ")");
                    if (iv_right.getVisibility() != View.VISIBLE)
                        iv_right.setVisibility(View.VISIBLE);
                    if (remoteControlIndex == 1)
                        iv_left.setVisibility(View.INVISIBLE);
                } else {
                    iv_left.setVisibility(View.INVISIBLE);
                }
                break;
            // Example with 3 models at position 2: the index becomes 3, "(3/3)" is shown, iv_left
            // is made visible and iv_right is hidden.
            case R.id.iv_right:
                remoteControlIndex++;
                if (remoteControlIndex <= remoteControlInfoBeanList.size()) {
                    current_bemodel = remoteControlInfoBeanList.get(remoteControlIndex - 1).getModel();
                    tv_count.setText("测试按键 " + current_bemodel + "(" + remoteControlIndex + "/" + remoteControlInfoBeanList.size() + ")");
                    if (iv_left.getVisibility() != View.VISIBLE)
                        iv_left.setVisibility(View.VISIBLE);
                    if (remoteControlIndex == remoteControlInfoBeanList.size())
                        iv_right.setVisibility(View.INVISIBLE);
                } else {
                    iv_right.setVisibility(View.INVISIBLE);
                }
                break;
            // tv_no_data is only visible when no model was found, and tapping it repeats the load.
            case R.id.tv_no_data:
                loadRemoveTestCode();
                break;
            // sendRemoteTestCode turns the values 0, 1 and 2 into a key position that depends on
            // the device type.
            case R.id.iv_power:   //遥控器的电源键
                index = 0;
                sendRemoteTestCode(2, index);

                break;
            case R.id.iv_vol_add:  //遥控器音量键
                index = 1;
                sendRemoteTestCode(2, index);
                break;
            case R.id.iv_ch_add:   //遥控器频道键
                index = 2;
                sendRemoteTestCode(2, index);
                break;
        }
    }

    /**
     * Reads the brand's models off the UI thread. loadState(1) first shows the loading dialog and
     * hides srcollView. The worker then fills remoteControlInfoBeanList and posts loadState(2),
     * which shows the first model or the reload message.
     */
    public void loadRemoveTestCode() {
        currentLoadIndex = 1;
        loadState(1);
        new Thread() {
            @Override
            public void run() {
                super.run();

                // The code library is opened through BrandDb from the file "IRLibaray.db".
                BrandDb.initManager(mActivity);
                SQLiteDatabase db = BrandDb.getManager().getDatabase("IRLibaray.db");

                if (!TextUtils.isEmpty(deviceTypeName)) {
                    // Each device type name maps to its own table; a name without a table leaves
                    // the list as it was.
                    String dbTableName = DevicesName.getDBTableName(deviceTypeName);
                    if (!TextUtils.isEmpty(dbTableName)) {

                        // The table name has to be concatenated because SQLite cannot bind
                        // identifiers; the brand name is passed as a bound argument.
                        String sql = "select * from " + dbTableName + " where BRAND_CN = ?";
                        // String.valueOf turns a null brand name into the text "null", so the
                        // query still runs and finds no matching rows.
                        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(remoteControlBrandName)});

                        while (cursor.moveToNext()) {

                            int id = cursor.getInt(cursor.getColumnIndex("ID"));
                            int serial = cursor.getInt(cursor.getColumnIndex("SERIAL"));
                            String brand_cn = cursor.getString(cursor.getColumnIndex("BRAND_CN"));
                            String brand_en = cursor.getString(cursor.getColumnIndex("BRAND_EN"));
                            String model = cursor.getString(cursor.getColumnIndex("MODEL"));
                            String pinyin = cursor.getString(cursor.getColumnIndex("PINYIN"));
                            // The CODE blob is the stored code that IRRequest.getCodeString turns
                            // into the hex string used for test codes and for the attach value.
                            byte[] blob = cursor.getBlob(cursor.getColumnIndex("CODE"));

                            BrandBean brandBean = new BrandBean();
                            brandBean.setId(id);
                            brandBean.setSerial(serial);
                            brandBean.setBrand_cn(brand_cn);
                            brandBean.setBrand_en(brand_en);
                            brandBean.setModel(model);
                            brandBean.setPinyin(pinyin);
                            brandBean.setBlob(blob);

                            brandBean.setName(brand_cn);

                            remoteControlInfoBeanList.add(brandBean);
                        }

                        cursor.close();

                        // After a load the first model is shown again.
                        remoteControlIndex = 1;
                    }
                }
                // Views may only be touched on the UI thread. currentLoadIndex is set to 1 again
                // so that loadState(2) runs the model-list branch and not that of another request
                // started in the meantime. A type without a table ends here too.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentLoadIndex = 1;
                        loadState(2);
                    }
                });

            }
        }.start();

    }

    /**
     * Receives a response. Data is handled only while currentLoadState is 1, the state loadState
     * stores for a running request; otherwise isCancelDialog is set so the next loadState(2)
     * closes the dialog. Responses are routed by currentLoadIndex: 2 goes to doDealCode and 7 goes
     * to doDealSaveDevice.
     */
    @Override
    public void loadData(String data) {
        if (currentLoadState != 1) {
            isCancelDialog = true;
        } else {

            // An empty response shows the network message, and the dialog is closed by the
            // following loadState(2).
            if (TextUtils.isEmpty(data)) {
                isCancelDialog = true;
                ToastUtils.showMsg(mActivity, "网络信息号差，请检查一下网络");
            } else {

                switch (currentLoadIndex) {
                    // Local library loads do not come through here, so index 1 has nothing to
                    // handle.
                    case 1:

                        break;
                    case 2:
                        doDealCode(data);
                        break;
                    case 7:
                        isCancelDialog = true;
                        doDealSaveDevice(data);
                        break;
                }
            }
        }
    }

    /**
     * State 2 means a request has finished and runs the result branch for currentLoadIndex; any
     * other value means a request has started and may show the loading dialog.
     */
    @Override
    public void loadState(int state) {
        // A value below 1 is the initial -1 before any request, so the call is ignored.
        if (currentLoadIndex >= 1) {
            currentLoadState = state;
            if (currentLoadState == 2) {

                if (isCancelDialog) {
                    loadNetData.dismissDialog();
                }

                switch (currentLoadIndex) {
                    case 7:

                        // resultState comes from doDealSaveDevice for the same save. A saved
                        // set-top box asks about EPG before leaving; other types set
                        // Finals.isDataChange and close the activity.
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
                        if (remoteControlInfoBeanList.size() != 0) {
                            srcollView.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);

                            // remoteControlIndex is 1 here after loading, so the first model is
                            // shown, iv_left is hidden, and iv_right only shows when a second exists.
                            current_bemodel = remoteControlInfoBeanList.get(remoteControlIndex - 1).getModel();
                            tv_count.setText("测试按键 " + current_bemodel + "(" + remoteControlIndex + "/" + remoteControlInfoBeanList.size() + ")");
                            iv_left.setVisibility(View.INVISIBLE);
                            iv_right.setVisibility(remoteControlInfoBeanList.size() > 1 ? View.VISIBLE : View.INVISIBLE);

                        } else {
                            srcollView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("测试码加载失败\n 点击空白处重新加载");
                        }
                        break;
                }
            } else {
                // The dialog opens only if it is not already showing and isShowLoadDialog is true,
                // so test codes run without it.
                if (!loadNetData.getDialogisShow() && isShowLoadDialog) {
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("");
                }

                // During a library load the panel stays hidden until loadState(2) decides between
                // the panel and the reload message.
                if (currentLoadIndex == 1)
                    srcollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads a boolean "state" from the response; if it is missing, nothing happens, and if it is
     * not a boolean, it is only logged. For a test code (currentLoadIndex 2) it toasts success or
     * failure.
     */
    private void doDealCode(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("state")) {

                Object stateType = jsonObject.get("state");

                if (!(stateType instanceof Boolean)) {
                    LogUtils.e("返回的数据不属于 Boolean  state =  " + stateType + "  , currentLoadIndex = " + currentLoadIndex);
                } else {
                    boolean state = (boolean) stateType;

                    switch (currentLoadIndex) {
                        case 2:
                            if (state) {
                                ToastUtils.showMsg(mActivity, "遥控按键码发送成功,请等待设备响应……");
                            } else {
                                ToastUtils.showMsg(mActivity, "遥控按键码发送失败,请再试一次吧");
                            }
                            break;
                        case 3:

                            resultState = state;

                            break;
                        case 4:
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

    /**
     * Reads an integer "status". 0 sets resultState to true and toasts success, and 1 to 3 toast
     * the reason. Other integers leave resultState false without a message, and a missing or
     * non-integer status keeps the false that doBrandDevice set.
     */
    private void doDealSaveDevice(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("status")) {
                Object stateType = jsonObject.get("status");
                if (stateType instanceof Integer) {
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

    /**
     * Builds the setInfo request for the shown model. resultState is cleared first so a success
     * from an earlier save cannot close the screen, and index 7 routes the reply to
     * doDealSaveDevice and to loadState case 7.
     */
    private void doBrandDevice() {
        loadList.clear();
        resultState = false;
        isShowLoadDialog = true;
        currentLoadIndex = 7;
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("typeNumber", deviceTypeNumber));
        loadList.add(new LoadDataBean("brandNumber", deviceBrandNumber));

        // With no alias in the arguments, the device type name is used. homeDevice receives the
        // same alias, room and attach values as the request.
        if (TextUtils.isEmpty(deviceAlias)) {
            loadList.add(new LoadDataBean("alias", remoteControlTypeName));
            homeDevice.setAlias(remoteControlTypeName);
        } else {
            loadList.add(new LoadDataBean("alias", deviceAlias));
            homeDevice.setAlias(deviceAlias);
        }
        homeDevice.setRoom(roomName);
        loadList.add(new LoadDataBean("room", roomName));
        loadList.add(new LoadDataBean("addrid", addrid));
        loadList.add(new LoadDataBean("switchNumber", deviceSwitchNumber));

        // Infrared types send a JSON attach built from deviceId, the model path and the hex code
        // of the shown model; other types send only the path. Example: type "电视机", brand "A",
        // model "M1" gives "电视机/A/M1.json".
        if (DevicesName.isHongwai(deviceTypeNumber)) {
            String attach = JsonUtils.toGetNativeAttach(deviceId, remoteControlTypeName + "/" + remoteControlBrandName + "/" + current_bemodel + ".json", IRRequest.getCodeString(remoteControlInfoBeanList.get(remoteControlIndex - 1).getBlob()));
            homeDevice.setAttach(attach);
            loadList.add(new LoadDataBean("attach", attach));
        } else {
            loadList.add(new LoadDataBean("attach", remoteControlTypeName + "/" + remoteControlBrandName + "/" + current_bemodel + ".json"));
            homeDevice.setAttach(remoteControlTypeName + "/" + remoteControlBrandName + "/" + current_bemodel + ".json");
        }

        loadNetData.loadData(loadList, "/zhongkong/home/setInfo", null, 1);
    }

    /**
     * Shown after a set-top box has been saved, to ask whether EPG should be added.
     */
    private void showEPGDialog() {

        dialogUtils = new DialogUtils(mActivity);
        dialogUtils.dismissDialog();

        dialogUtils.setIDialog(new DialogUtils.IDialog() {
            @Override
            public void operation(int operation) {
                dialogUtils.dismissDialog();
                // Operation 1 ends the same way as a save of any other type. Any other value fills
                // homeDevice and the kept argument bundle with deviceUrl and deviceModel and moves
                // RemoteActivity's mRemoteFragment on to its next content, so mActivity must be a
                // RemoteActivity.
                if(operation== 1){

                    sharedUtils.saveData(Finals.isDataChange, true);
                    sharedUtils.commitData();
                    mActivity.finish();
                }else{

                    homeDevice.setSwitchNumber(deviceSwitchNumber);
                    homeDevice.setAlias(remoteControlTypeName);
                    homeDevice.setDeviceUrl(remoteControlTypeName+"/"+remoteControlBrandName+"/"+current_bemodel+".json");

                    bundle.putString("deviceUrl",remoteControlTypeName+"/"+remoteControlBrandName+"/"+current_bemodel+".json");
                    bundle.putString("deviceModel",current_bemodel);

                    ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                    ((RemoteActivity) mActivity).mRemoteFragment.skipContent(8,getString(R.string.string_check_epg_region));
                }
            }
        });

        dialogUtils.showSmartDialog("", "是否需要添加EPG", "取消", "确定",1,2);
    }

    //发送设备测试码开关
    private void sendRemoteTestCode(int testCode, int index) {

            // An offline device is not tested and no request is sent. The same check guards
            // binding in onClick.
            if (MainService.isDeviceCurrentOffLine()) {
                ToastUtils.showMsg(mActivity, "设备已离线，不支持测试功能!");
                return;
            }
            // isShowLoadDialog false keeps the loading dialog closed during a test, and
            // currentLoadIndex 2 routes the reply to doDealCode.
            loadList.clear();
            isShowLoadDialog = false;
            currentLoadIndex = 2;
            // The list must not be empty and remoteControlIndex must lie between 1 and its size.
            BrandBean brandBean = remoteControlInfoBeanList.get(remoteControlIndex - 1);

            String keyCode;
            // testCode 7 rebuilds the whole air-conditioner code; any other value sends a single
            // key.
            if (testCode == 7) {
                keyCode = getAirControlValue(IRRequest.getCodeString(brandBean.getBlob()));
            } else {
                // numIndex is the byte position of the key within the code string. Set-top boxes
                // and TVs map index 0, 1 and 2 to their own positions, while any other type always
                // uses 1.
                int numIndex = 1;
                if (deviceTypeName.equals("机顶盒")) {
                    if (index == 0) {
                        numIndex = 1;
                    } else if (index == 1) {
                        numIndex = 41;
                    } else {
                        numIndex = 37;
                    }
                } else if (deviceTypeName.equals("电视机")) {
                    if (index == 0) {
                        numIndex = 11;
                    } else if (index == 1) {
                        numIndex = 3;
                    } else {
                        numIndex = 1;
                    }
                }

                keyCode = getOtherControlValue(IRRequest.getCodeString(brandBean.getBlob()), numIndex);
            }
            // The test request carries the account, the brand number, the target addrid and the
            // built code.
            loadList.add(new LoadDataBean("accountUuid", uuid));
            loadList.add(new LoadDataBean("brandNumber", brandNumber));
            loadList.add(new LoadDataBean("addrid", addrid));
            loadList.add(new LoadDataBean("code", keyCode));

            loadNetData.loadData(loadList, "/zhongkong/home/testCode", null, 1);
    }

    //空调的测试码处理算法
    private String getAirControlValue(String code) {

        String head = "3001";

        // The first two bytes (four hex chars) of the stored code are kept.
        String _2b = code.substring(0, 4);

        //默认的 7 字节状态码
        String _7b_0 = "19";
        // The stored bytes 2 to 8 (chars 4 to 17) are replaced by these seven fixed bytes, so the
        // code string needs at least 18 chars.
        String _7b_1 = "01";
        String _7b_2 = "02";
        String _7b_3 = "01";
        String _7b_4 = "01";
        String _7b_5 = "01";
        String _7b_6 = "02";

        // Everything from char 18 onward is kept unchanged.
        String _b_arc_table = code.substring(18);

        String _code = head + _2b + _7b_0 + _7b_1 + _7b_2 + _7b_3 + _7b_4 + _7b_5 + _7b_6 + _b_arc_table;

        // The checksum is the sum of every byte value, and its low 8 bits are written as two
        // lower-case hex digits. Example: the bytes 0x30, 0x01, 0xFF and 0x80 sum to 432 = 0x1B0,
        // which gives "b0".
        int end = 0;
        for (int i = 0; i < _code.length() / 2; i++) {
            String substring = _code.substring(i * 2, (i + 1) * 2);
            int _i = Integer.parseInt(substring, 16);
            end += _i;
        }

        String _end_1b = String.format("%02x", end & 0xff);

        _code = _code + _end_1b;
        String codeHead = "AA" + deviceId + "012FE1";
        String code_type = "FE";

        String byteLength = String.valueOf(_code.length() + 1);
        String codeLast = "FEBB";
        codeHead += byteLength;
        String blh = codeHead + code_type + _code + codeLast;

        // The caller gets the rebuilt code with its checksum byte at the end.
        return _code;
    }

    //其他家电的测试码处理算法
    private String getOtherControlValue(String code, int index) {

        String head = "3000";

        // Only the first byte (two hex chars) of the stored code is taken here.
        String _2b = code.substring(0, 2);

        // Takes two key bytes starting at byte index; for index 41 these are chars 82 to 85. The
        // code needs at least (index + 2) * 2 chars.
        String _2b_keyboard = code.substring(index * 2, (index + 2) * 2);

        // The last four bytes (eight hex chars) of the stored code.
        String _end_4b = code.substring(code.length() - 8);

        // The result holds 2 + 1 + 2 + 4 = 9 bytes, so 18 hex chars, and becomes 20 chars once the
        // checksum is added.
        String _code = head + _2b + _2b_keyboard + _end_4b;

        String number = makeCheckSum(_code);

        _code = _code + number;

        return _code;
    }


    /**
     * Adds every byte of a hex string and returns the sum modulo 256 as two lower-case hex digits.
     * Example: "30000112" gives 0x30 + 0x00 + 0x01 + 0x12 = 67, which is "43".
     */
    private static String makeCheckSum(String data) {
        int dSum = 0;
        // The string is read in pairs of chars, so its length must be even.
        int len = data.length();
        for (int i = 0; i < len; i += 2) {
            dSum += Integer.parseInt(data.substring(i, i + 2), 16);
        }
        int mod = (dSum % 256);
        String CheckSum = Integer.toHexString(mod);
        // A single-digit result is padded with a leading zero; for example, a sum of 261 leaves 5,
        // which becomes "05".
        if (CheckSum.length() < 2) {
            CheckSum = "0" + CheckSum;
        }
        return CheckSum;

    }

}
