/*
 * Shows one scene mode's on or off state and sends a command to switch it on, then confirms the
 * result through a broadcast or a timeout. initData reads the SceneModeBean from the arguments and
 * renders from the pattern list cached in VoiceApplication, or fetches that list from the server.
 * refreshDevice then matches the bean by pattern name and updates its remark and device list.
 * Requests go through the LoadNetDataImpl singleton, which calls back loadState and loadData. The
 * field currentLoadType tells those callbacks which request a reply belongs to, so it must be set
 * before each request. After an accepted control request, a 15-second runnable waits for the
 * pattern-change broadcast, and dialogs for switch and air-conditioner devices edit the grid's
 * device list with its add-device entry kept last.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.SceneModeBean;
import com.lanbetia.naner.bean.SceneModeDeviceBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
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
 * 情景模式详情界面
 */

public class SceneModeRemoteControlContent extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {

    /**
     * Backing list of the grid adapter built in initData. This code only mutates it in place:
     * refreshDevice rebuilds it from the mode's control string, and the dialogs insert entries
     * into it.
     */
    List<SceneModeDeviceBean> sceneModeDeviceBeans = new ArrayList<>();
    private MyAdapter adapter;
    private TextView ed_mode_name;
    private Button btn_save;
    private RecyclerView recyclerView;
    private AlertDialog dialog;
    private ImageView iv_switch;
    private Bundle bundle;
    private SceneModeBean currentMode;
    private TextView control_tip;

    /**
     * Set from the control reply (true only for status 0) and set true by the receiver. loadState
     * type 2 reads it to choose between an immediate failure and the 15-second wait.
     */
    private boolean isRequest;
    /**
     * True only while the wait after an accepted control request is running. The receiver reads it
     * to pick load type 3, and both the runnable and the success path clear it.
     */
    private boolean isTimeout;
    private String uuid;
    /**
     * Static, so the value is shared by every instance of this fragment; loadState type 3
     * refreshes by this name. The local variable of the same name in initData shadows it and holds
     * the cached JSON instead.
     */
    private static String currentPattern = "";
    private MyReceiver myReceiver;

    /**
     * Status of the last pattern-list reply: -1 when no reply has been parsed, 0 on success.
     * loadState type 1 shows a failure toast for any other value but still refreshes.
     */
    private int resultCode = -1;
    private TextView tv_control_scene;
    /**
     * Tells the shared callbacks which request is in flight: 1 is the pattern list, 2 is the
     * control command, 3 is confirmation after a pattern-change broadcast.
     */
    private int currentLoadType = 1;
    /**
     * Last stateCode passed to loadState; loadData ignores replies unless this is 1.
     */
    private int currentLoadState = -1;
    /**
     * Reused parameter list for every post. Each request clears it before adding accountUuid and
     * its own fields.
     */
    private List<LoadDataBean> postList = new ArrayList<>();
    private LoadNetDataImpl loadNetData;
    private SharedUtils sharedUtils;
    // 所有情景模式安排的集合
    private List<SceneModeBean> sceneModeBeans = new ArrayList<>();
    private DialogUtils dialogUtils;
    /**
     * Remark of the current mode captured just before a control request. loadState type 3 treats
     * any different remark afterwards as success, and null is stored as an empty string so that
     * comparison cannot throw.
     */
    private String currentValue = "";
    /**
     * Runs the 15-second control timeout; removing its callbacks cancels the wait.
     */
    private Handler handler = new Handler();
    private ImageView image_power_switch;
    private RelativeLayout lr_contorl;

    @Override
    public View initView() {
        View mRootView = View.inflate(mActivity, R.layout.content_scene_mode_detail, null);
        ed_mode_name = (TextView) mRootView.findViewById(R.id.ed_mode_name);
        btn_save = (Button) mRootView.findViewById(R.id.btn_save);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        control_tip = (TextView) mRootView.findViewById(R.id.control_tip);
        tv_control_scene = (TextView) mRootView.findViewById(R.id.tv_control_scene);
        image_power_switch = (ImageView) mRootView.findViewById(R.id.image_power_switch);
        lr_contorl = (RelativeLayout) mRootView.findViewById(R.id.lr_contorl);
        return mRootView;
    }

    @Override
    public void initData() {
        recyclerView.setVisibility(View.GONE);
        btn_save.setVisibility(View.GONE);
        lr_contorl.setVisibility(View.VISIBLE);
        bundle = getArguments();
        // Without arguments or a scene_mode_bean there is nothing to show, so the host activity is
        // finished.
        if (bundle == null) {
            mActivity.finish();
        } else {
            currentMode = bundle.getParcelable("scene_mode_bean");
            if (currentMode == null) {
                mActivity.finish();
            } else {
                ed_mode_name.setText(currentMode.getPatternName());
                currentPattern = currentMode.getPatternName();
                recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                adapter = new MyAdapter(sceneModeDeviceBeans);
                recyclerView.setAdapter(adapter);
                sharedUtils = new SharedUtils(mActivity);
                // The account uuid from preferences goes with every request and defaults to an
                // empty string.
                uuid = (String) sharedUtils.getData("Uuid", "");
                loadNetData = LoadNetDataImpl.getInstance();
                // The loader is a shared singleton, so registering this fragment here routes its
                // callbacks to loadData, loadState and scanTimeout.
                loadNetData.setLoadNetDataInter(this);
                loadNetData.setScanTimeOutInter(this);

                initReceiver();

                // The cached pattern list is used only if no change has been flagged; loadData
                // clears the flag after storing a fresh list.
                boolean isChangePattern = (boolean) sharedUtils.getData(Finals.isChangePattern, false);
                String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
                if (!TextUtils.isEmpty(currentPattern) && !isChangePattern) {
                    try {
                        sceneModeBeans.clear();
                        // Rendering from the cache mimics a finished successful list load:
                        // resultCode 0 and type 1 make loadState(2) run refreshDevice without a
                        // network call. A malformed cache throws and falls back to the server.
                        doDealPattern(currentPattern);
                        resultCode = 0;
                        currentLoadType = 1;
                        loadState(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadAllPattern();
                    }
                } else {
                    loadAllPattern();
                }
            }
        }

    }

    /***
     * open or close
     */
    @Override
    public void initEvent() {
        // The button and the power image both send the same open command.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doControlScene();
            }
        });
        image_power_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doControlScene();
            }
        });
    }

    /**
     * Sends the open command for this pattern. It does nothing while the control tip is visible,
     * which marks a request or confirmation still pending, and nothing when the remark is "1",
     * meaning the mode is already open.
     */
    private void doControlScene() {
        if (!MainService.isDeviceCurrentOffLine()) {
            if (!MainService.isNetWork()) {
                ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
            } else {
                if (control_tip.getVisibility() != View.VISIBLE) {

                    String remark = currentMode.getRemark();
                    // This snapshot is compared in loadState type 3 to detect the remark change
                    // the server makes after the command.
                    currentValue = remark;
                    if (currentValue == null) {
                        currentValue = "";
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        if (remark.equals("1")) {
                            return;
                        }
                    }
                    String value = "open";
                    // Only the pattern name and "open" are real values here; the other fields are
                    // the literal text "null", and 4 is passed through to JsonUtils.
                    String jsonString = JsonUtils.toGetRemoteControlCommand("null", "null", "null", currentMode.getPatternName(), value, "null", 4);
                    LogUtils.e("post data --> " + jsonString);
                    if (TextUtils.isEmpty(jsonString)) {
                        ToastUtils.showMsg(mActivity, "获取数据错误!");
                    } else {
                        // Cleared so an earlier accepted result cannot start the timeout; loadData
                        // sets it from this reply's status.
                        isRequest = false;
                        control_tip.setVisibility(View.VISIBLE);
                        // Type 2 is set before posting so the callbacks parse the reply as a
                        // control response.
                        currentLoadType = 2;
                        postList.clear();
                        postList.add(new LoadDataBean("accountUuid", uuid));
                        postList.add(new LoadDataBean("control", jsonString));
                        loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
                    }
                }
            }
        } else {
            ToastUtils.showMsg(mActivity, "设备已离线,不支持控制功能");
        }
    }

    /***
     * loadData
     */
    private void loadAllPattern() {
        // Resetting resultCode to -1 makes loadState report failure unless a status-0 reply
        // arrives.
        currentLoadType = 1;
        postList.clear();
        resultCode = -1;
        sceneModeBeans.clear();
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/pattern/list", null, 1);
    }

    @Override
    public void loadData(String loadDataString) {
        // Replies are handled only while the loader's last reported state is 1. This means the
        // loader reports state 1 before delivering data and a different state afterwards.
        if (currentLoadState == 1) {
            if (!TextUtils.isEmpty(loadDataString)) {
                switch (currentLoadType) {
                    case 1:
                        try {
                            JSONObject loadObject = new JSONObject(loadDataString);
                            if (!loadObject.isNull("status")) {
                                resultCode = loadObject.getInt("status");
                                if (resultCode == 0) {
                                    if (currentLoadType == 1) {
                                        sceneModeBeans.clear();
                                        // A fresh list clears the change flag and replaces the
                                        // cached JSON in VoiceApplication, which initData and the
                                        // receiver read later.
                                        sharedUtils.saveData(Finals.isChangePattern, false);
                                        sharedUtils.commitData();
                                        String dataString = loadObject.getString("data");
                                        VoiceApplication.voiceApplication.addValue("currentPatternString", dataString);
                                        /**
                                         * 解析所有情景模式
                                         */
                                        doDealPattern(dataString);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            JSONObject jsonObject = new JSONObject(loadDataString);
                            if (!jsonObject.isNull("status")) {
                                // Status 0 only means the server accepted the command;
                                // confirmation still arrives later through the broadcast.
                                int status = jsonObject.getInt("status");
                                if (status == 0) {
                                    isRequest = true;
                                } else {
                                    isRequest = false;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /***
     * loadState
     */
    @Override
    public void loadState(int stateCode) {
        // The state is stored first because loadData checks it. Code 1 marks the start of a
        // request; every other code is handled as the end of a request and dispatched on
        // currentLoadType.
        currentLoadState = stateCode;
        if (currentLoadState == 1) {
            switch (currentLoadType) {
                case 1:
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("正在加载..");
                    break;
                case 2:
                    // A control request shows no loading dialog; the control tip made visible in
                    // doControlScene serves as progress.
                    loadNetData.dismissDialog();
                    break;
            }
        } else {
            switch (currentLoadType) {
                case 1:
                    loadNetData.dismissDialog();
                    control_tip.setVisibility(View.GONE);
                    // Both outcomes redraw from sceneModeBeans. After a failed fetch, the list
                    // cleared by loadAllPattern yields no match, so currentMode keeps the values
                    // it had.
                    if (resultCode == 0) {
                        refreshDevice(currentMode.getPatternName());
                    } else {
                        ToastUtils.showMsg(mActivity, "数据刷新失败!");
                        refreshDevice(currentMode.getPatternName());
                    }
                    break;
                case 2:
                    // A rejected or unparsed reply ends the attempt at once. An accepted one
                    // starts a 15000 ms wait for the pattern-change broadcast.
                    if (!isRequest) {
                        control_tip.setVisibility(View.GONE);
                        ToastUtils.showMsg(mActivity, "控制失败!");
                    } else {
                        isTimeout = true;
                        handler.postDelayed(runnable, 15000);
                    }
                    break;
                case 3:
                    // Type 3 comes only from the receiver while the wait is running. Example: the
                    // remark was "" when sent and is "1" after the broadcast, so they differ, the
                    // wait is cancelled and success is shown. An unchanged remark leaves the
                    // timeout pending.
                    refreshDevice(currentPattern);
                    if (currentMode != null) {
                        if (!currentValue.equals(currentMode.getRemark())) {
                            isTimeout = false;
                            control_tip.setVisibility(View.GONE);
                            ToastUtils.showMsg(mActivity, "控制成功!");
                            handler.removeCallbacks(runnable);
                        }
                    }
                    break;
            }
        }
    }

    /***
     * 控制超时
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Fires 15000 ms after an accepted command. It reports failure only if no changed
            // remark has cleared isTimeout in the meantime.
            if (isTimeout) {
                isTimeout = false;
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "控制失败!");
                handler.removeCallbacks(runnable);
            }
        }
    };

    /***
     * scanTimeout
     */
    @Override
    public void scanTimeout() {
        // A loader timeout is treated like any finished request, so loadState's end-of-request
        // branch for the current type decides what the user sees.
        if (currentLoadType == 1) {
            loadState(2);
        } else {
            loadState(2);
        }
    }

    /***
     * 解析添加情景模式
     *
     * @param loadDataString
     * @throws JSONException
     */
    private void doDealPattern(String loadDataString) throws JSONException {
        // Throws JSONException when the text is not a JSON array, and initData relies on that to
        // fall back to the server. An empty array returns without clearing, so the list keeps its
        // previous entries.
        JSONArray jsonArray = new JSONArray(loadDataString);
        if (jsonArray != null && jsonArray.length() != 0) {
            sceneModeBeans.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries that JsonUtils cannot turn into a bean are logged and skipped, so the
                // list can be shorter than the array.
                SceneModeBean sceneModeBean = JsonUtils.toGetSceneModeBean(jsonObject);
                if (sceneModeBean == null) {
                    LogUtils.e("loadData is json error to scene  to SceneModeContent.java");
                } else {
                    String control = sceneModeBean.getControl();
                    List<SceneModeDeviceBean> sceneModeDeviceBeans = JsonUtils.toGetSceneModeDeviceBeanList(control);
                    if (sceneModeDeviceBeans != null) {
                        // Device aliases are joined with trailing spaces and the label is
                        // prefixed: aliases Lamp and Fan give the label followed by "Lamp Fan ". A
                        // mode whose control lists no devices gets an empty detail.
                        String detail = "";
                        for (int j = 0; j < sceneModeDeviceBeans.size(); j++) {
                            SceneModeDeviceBean sceneModeDeviceBean = sceneModeDeviceBeans.get(j);
                            detail = detail + sceneModeDeviceBean.getAlias() + " ";
                        }
                        if (!TextUtils.isEmpty(detail)) {
                            detail = "智能设备:" + detail;
                        }
                        sceneModeBean.setDeviceDetail(detail);
                    }
                    sceneModeBeans.add(sceneModeBean);
                }
            }
        }
    }

    /***
     * refreshDevice
     */
    private void refreshDevice(String currentMode_Name) {
        // The first bean whose pattern name matches supplies control and remark. These are copied
        // into the existing currentMode rather than replacing it, so the object handed on by
        // returnToSetting carries the update.
        for (int i = 0; i < sceneModeBeans.size(); i++) {
            if (sceneModeBeans.get(i).getPatternName().equals(currentMode_Name)) {
                if (currentMode == null) {
                    currentMode = sceneModeBeans.get(i);
                } else {
                    currentMode.setControl(sceneModeBeans.get(i).getControl());
                    currentMode.setRemark(sceneModeBeans.get(i).getRemark());
                }
                break;
            }
        }
        // The device list is rebuilt from the control string; a null or empty result leaves it
        // empty.
        String control = currentMode.getControl();
        sceneModeDeviceBeans.clear();
        List<SceneModeDeviceBean> beans = JsonUtils.toGetSceneModeDeviceBeanList(control);
        if (beans != null) {
            if (beans.size() != 0) {
                sceneModeDeviceBeans.addAll(beans);
            }
        }
        String remark = currentMode.getRemark();
        // Remark "1" means the mode is on. The power image then shows its pressed icon and stops
        // taking clicks, since only an open command is sent from here.
        if (!TextUtils.isEmpty(remark) && "1".equals(remark)) {
            btn_save.setText("关闭情景模式");
            tv_control_scene.setText("情景模式已打开");
            image_power_switch.setImageResource(R.mipmap.icon_power_pressed_n);
            image_power_switch.setClickable(false);
        } else {
            btn_save.setText("打开情景模式");
            image_power_switch.setClickable(true);
            image_power_switch.setImageResource(R.drawable.btn_switch_power_selector);
            tv_control_scene.setText("情景模式已关闭");
        }
    }

    /***
     * 返回到情景模式
     */
    public void returnToSetting() {
        // Hands the possibly refreshed currentMode to the sibling content through its arguments,
        // which are set first so they are in place when skipContent switches to it with index 3.
        Bundle bundle = new Bundle();
        bundle.putParcelable("scene_mode_bean", currentMode);
        ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.smartHomeChildContent.setArguments(bundle);
        ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.skipContent(currentMode.getPatternName(), 3);
    }

    /***
     * 开关类设备设置
     *
     * @param homeDevice
     * @param sceneModeDeviceBean
     */
    private void showSwitchDataDailog(final HomeDevice homeDevice, final SceneModeDeviceBean sceneModeDeviceBean) {
        // Either argument may be null but not both. A null homeDevice means an existing scene
        // entry is edited; otherwise a new entry is built from homeDevice.
        if (homeDevice == null && sceneModeDeviceBean == null) {
            return;
        }
        dialogUtils = new DialogUtils(mActivity);
        dialogUtils.setIDialog(new DialogUtils.IDialog() {
            @Override
            public void operation(int type) {
                dialogUtils.dismissDialog();
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                } else {
                    String isOpen;
                    // The left button reports 1 and maps to close; any other type, here the right
                    // button's 2, maps to open.
                    if (type == 1) {
                        isOpen = "close";
                    } else {
                        isOpen = "open";
                    }
                    if (homeDevice == null) {
                        // Editing changes the existing bean in place, so only a redraw is needed.
                        sceneModeDeviceBean.setSwitchKey(isOpen);
                        adapter.notifyDataSetChanged();
                    } else {
                        SceneModeDeviceBean sceneDevice = new SceneModeDeviceBean();
                        sceneDevice.setAddrid(homeDevice.getAddrid());
                        sceneDevice.setAlias(homeDevice.getAlias());
                        sceneDevice.setSwitchNumber(homeDevice.getSwitchNumber());
                        sceneDevice.setBrandNumber(homeDevice.getBrandNumber());
                        sceneDevice.setTypeNumber(homeDevice.getTypeNumber());
                        sceneDevice.setSwitchKey(isOpen);
                        // The state tag follows the device type. Types 1 and 5 are switches, type
                        // 4 uses DevicesName.getT to choose set-top box or TV, and other types
                        // leave state unset.
                        switch (DevicesName.getDeviceType(homeDevice.getTypeNumber())) {
                            case 1:
                            case 5:
                                sceneDevice.setState("switch");
                                break;
                            case 4:
                                int T = DevicesName.getT(homeDevice.getDeviceType());
                                switch (T) {
                                    case 1:
                                        sceneDevice.setState("topBox");//机顶盒
                                        break;
                                    case 2:
                                        sceneDevice.setState("topTv");//电视机
                                        break;
                                }
                                break;
                        }

                        // The last element, the add-device entry, is removed and recreated after
                        // the new device so it stays last. This assumes the list is not empty.
                        sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                        sceneModeDeviceBeans.add(sceneDevice);
                        SceneModeDeviceBean s = new SceneModeDeviceBean();
                        s.setAlias("添加设备");
                        sceneModeDeviceBeans.add(s);
                        //更新adapter
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        String title = "开关设置";
        String msg = "是否把开关打开?";
        String typeNumber;
        if (homeDevice == null) {
            typeNumber = sceneModeDeviceBean.getTypeNumber();
        } else {
            typeNumber = homeDevice.getTypeNumber();
        }
        // Title and message start as the generic switch texts and are replaced for types 4 and 5.
        // For an edited type-4 entry, the stored state string decides between TV and set-top box.
        switch (DevicesName.getDeviceType(typeNumber)) {
            case 1:
                if (typeNumber.equals("0021")) {
                }
                break;
            case 4:
                if (homeDevice == null) {
                    String s1 = sceneModeDeviceBean.getState();
                    if (s1.equals("topTv")) {
                        title = "电视机设置";
                        msg = "是否打开电视机?";
                    } else if (s1.equals("topBox")) {
                        title = "机顶盒设置";
                        msg = "是否打开机顶盒?";
                    }
                } else {
                    int T = DevicesName.getT(homeDevice.getDeviceType());
                    switch (T) {
                        case 1:
                            title = "机顶盒设置";
                            msg = "是否打开机顶盒?";
                            break;
                        case 2:
                            title = "电视机设置";
                            msg = "是否打开电视机?";
                            break;
                    }
                }
                break;
            case 5:
                title = "窗帘设置";
                msg = "是否打开窗帘?";
                break;
        }
        // The buttons are labelled close and open and report types 1 and 2 to operation above.
        dialogUtils.showSmartDialog(title, msg, "关闭", "打开", 1, 2);
    }


    /***
     * 空调设置
     *
     * @param homeDevice
     * @param sceneModeDeviceBean
     */
    private void showAcDataDialog(final HomeDevice homeDevice, final SceneModeDeviceBean sceneModeDeviceBean) {
        // All edits go to currentSceneMode, a separate bean, so Exit discards them; only OK adds
        // it to the list or copies its values back to the edited bean.
        View view = View.inflate(mActivity, R.layout.dialog_setting_ac_data, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
        RadioGroup group_mode = (RadioGroup) view.findViewById(R.id.group_mode);
        RadioGroup group_speed = (RadioGroup) view.findViewById(R.id.group_speed);
        ImageView image_reduce = (ImageView) view.findViewById(R.id.image_reduce);
        ImageView image_add = (ImageView) view.findViewById(R.id.image_add);
        final TextView tv_temp = (TextView) view.findViewById(R.id.tv_temp);
        TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_connection);
        final LinearLayout layout_detail = (LinearLayout) view.findViewById(R.id.layout_detail);
        final boolean isAdd;
        //适配数据
        final SceneModeDeviceBean currentSceneMode = new SceneModeDeviceBean();
        // When editing, empty fields of the original bean are first filled with defaults (close,
        // auto mode, auto speed, 26, upDownClose) and then copied into the working bean.
        if (sceneModeDeviceBean != null) {
            isAdd = false;
            currentSceneMode.setAddrid(sceneModeDeviceBean.getAddrid());
            currentSceneMode.setTypeNumber(sceneModeDeviceBean.getTypeNumber());
            currentSceneMode.setSwitchNumber(sceneModeDeviceBean.getSwitchNumber());
            currentSceneMode.setBrandNumber(sceneModeDeviceBean.getBrandNumber());
            currentSceneMode.setAlias(sceneModeDeviceBean.getAlias());
            currentSceneMode.setState(sceneModeDeviceBean.getState());
            if (TextUtils.isEmpty(sceneModeDeviceBean.getSwitchKey())) {
                sceneModeDeviceBean.setSwitchKey("close");
            }
            currentSceneMode.setSwitchKey(sceneModeDeviceBean.getSwitchKey());
            if (TextUtils.isEmpty(sceneModeDeviceBean.getModel())) {
                sceneModeDeviceBean.setModel("auto");
            }
            currentSceneMode.setModel(sceneModeDeviceBean.getModel());
            String modelSpeed = sceneModeDeviceBean.getSpeed();
            if (TextUtils.isEmpty(modelSpeed)) {
                //无速度
                sceneModeDeviceBean.setSpeed("auto");
            }
            currentSceneMode.setSpeed(sceneModeDeviceBean.getSpeed());
            if (TextUtils.isEmpty(sceneModeDeviceBean.getTemp())) {
                sceneModeDeviceBean.setTemp("26");
            }
            currentSceneMode.setTemp(sceneModeDeviceBean.getTemp());
            if (TextUtils.isEmpty(sceneModeDeviceBean.getScanModel())) {
                //默认关闭上下扫风
                sceneModeDeviceBean.setScanModel("upDownClose");
            }
            currentSceneMode.setScanModel(sceneModeDeviceBean.getScanModel());
        } else {
            //添加 默认为不打开
            isAdd = true;
            // When adding, sceneModeDeviceBean is null and homeDevice must be given. The new
            // air-conditioner entry starts switched off with default settings.
            currentSceneMode.setAddrid(homeDevice.getAddrid());
            currentSceneMode.setTypeNumber(homeDevice.getTypeNumber());
            currentSceneMode.setSwitchNumber(homeDevice.getSwitchNumber());
            currentSceneMode.setBrandNumber(homeDevice.getBrandNumber());
            currentSceneMode.setAlias(homeDevice.getAlias());
            currentSceneMode.setSwitchKey("close");//默认是关闭
            currentSceneMode.setState("air");//空调
            currentSceneMode.setSpeed("auto");
            currentSceneMode.setTemp("26");
            currentSceneMode.setModel("auto");
            //默认关闭上下扫风
            currentSceneMode.setScanModel("upDownClose");
        }

        // With the switch off, the detail controls are hidden but keep their space.
        String switchKey = currentSceneMode.getSwitchKey();
        if (switchKey.equals("close")) {
            iv_switch.setImageResource(R.mipmap.ic_switch_off);
            layout_detail.setVisibility(View.INVISIBLE);
        } else {
            iv_switch.setImageResource(R.mipmap.ic_switch_on);
            layout_detail.setVisibility(View.VISIBLE);
        }

        //设置空调模式
        String currentModel = currentSceneMode.getModel();
        int modelID = R.id.radio_mode_auto;
        // Any model string other than the three listed leaves the auto radio checked.
        switch (currentModel) {
            case "auto":
                modelID = R.id.radio_mode_auto;
                break;
            case "refri":
                modelID = R.id.radio_mode_refri;
                break;
            case "heat":
                modelID = R.id.radio_mode_heat;
                break;
        }
        group_mode.check(modelID);
        //设置空调风速
        String currentSpeed = currentSceneMode.getSpeed();
        int speedID = R.id.radio_speed_auto;
        // Speeds are stored as s0 to s3. Any other value, including the default "auto", checks the
        // auto radio, and OK then saves that as "s0".
        switch (currentSpeed) {
            case "s0":
                speedID = R.id.radio_speed_auto;
                break;
            case "s1":
                speedID = R.id.radio_speed_1;
                break;
            case "s2":
                speedID = R.id.radio_speed_2;
                break;
            case "s3":
                speedID = R.id.radio_speed_3;
                break;
        }
        group_speed.check(speedID);
        String currentTemp = currentSceneMode.getTemp();
        tv_temp.setText(currentTemp);

        /**
         * listener
         */
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String switchState = currentSceneMode.getSwitchKey();
                if (switchState.equals("close")) {
                    currentSceneMode.setSwitchKey("open");
                    iv_switch.setImageResource(R.mipmap.ic_switch_on);
                    layout_detail.setVisibility(View.VISIBLE);
                } else {
                    currentSceneMode.setSwitchKey("close");
                    iv_switch.setImageResource(R.mipmap.ic_switch_off);
                    layout_detail.setVisibility(View.INVISIBLE);
                }
            }
        });
        image_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                // Integer.parseInt throws on a non-numeric temperature. Decrease stops at 16: 26
                // becomes 25, 16 stays 16, and values above 30 are left unchanged.
                int userTemp = Integer.parseInt(temp);
                if (userTemp <= 16) {
                    return;
                }
                if (userTemp > 30) {
                    return;
                }
                userTemp--;
                currentSceneMode.setTemp(userTemp + "");
                tv_temp.setText(userTemp + "");
            }
        });
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                // Increase acts only from 16 up to 29, so 29 becomes 30 and 30 stays 30.
                int userTemp = Integer.parseInt(temp);
                if (userTemp >= 16) {
                    if (userTemp < 30) {
                        userTemp++;
                        currentSceneMode.setTemp(userTemp + "");
                        tv_temp.setText(userTemp + "");
                    }
                }
            }
        });
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        // An offline device closes the dialog without saving anything.
                        if (MainService.isDeviceCurrentOffLine()) {
                            ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                            dialog.dismiss();
                        } else {
                            int modeID = group_mode.getCheckedRadioButtonId();
                            int speedID = group_speed.getCheckedRadioButtonId();
                            switch (modeID) {
                                case R.id.radio_mode_auto:
                                    currentSceneMode.setModel("auto");
                                    break;
                                case R.id.radio_mode_refri:
                                    currentSceneMode.setModel("refri");
                                    break;
                                case R.id.radio_mode_heat:
                                    currentSceneMode.setModel("heat");
                                    break;
                            }
                            switch (speedID) {
                                case R.id.radio_speed_auto:
                                    currentSceneMode.setSpeed("s0");
                                    break;
                                case R.id.radio_speed_1:
                                    currentSceneMode.setSpeed("s1");
                                    break;
                                case R.id.radio_speed_2:
                                    currentSceneMode.setSpeed("s2");
                                    break;
                                case R.id.radio_speed_3:
                                    currentSceneMode.setSpeed("s3");
                                    break;
                            }
                            // A new entry goes in before a recreated add-device entry, as in the
                            // switch dialog. An edited entry gets speed, model, temperature and
                            // switch state copied back.
                            if (isAdd) {
                                //添加
                                sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                                sceneModeDeviceBeans.add(currentSceneMode);
                                SceneModeDeviceBean s = new SceneModeDeviceBean();
                                s.setAlias("添加设备");
                                sceneModeDeviceBeans.add(s);
                                //更新adapter
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                //设置
                                sceneModeDeviceBean.setSpeed(currentSceneMode.getSpeed());
                                sceneModeDeviceBean.setModel(currentSceneMode.getModel());
                                sceneModeDeviceBean.setTemp(currentSceneMode.getTemp());
                                sceneModeDeviceBean.setSwitchKey(currentSceneMode.getSwitchKey());
                                //更新adapter
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the dialog for a tapped grid cell. The position comes from the tag that
     * MyAdapter.convert puts on layout_item and is checked against the current list size. Types 1
     * and 5 open the switch dialog; type 4 uses getT on the alias, where 1 or 2 opens the switch
     * dialog and 3 the air-conditioner dialog.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                if (v.getTag() instanceof Integer) {
                    int position = (int) v.getTag();
                    if (sceneModeDeviceBeans.size() > position) {
                        SceneModeDeviceBean sceneModeDeviceBean = sceneModeDeviceBeans.get(position);
                        if (sceneModeDeviceBean != null) {
                            switch (DevicesName.getDeviceType(sceneModeDeviceBean.getTypeNumber())) {
                                case 1:
                                case 5:
                                    showSwitchDataDailog(null, sceneModeDeviceBean);
                                    break;
                                case 4:
                                    int T = DevicesName.getT(sceneModeDeviceBean.getAlias());
                                    switch (T) {
                                        case 1://机顶盒
                                        case 2://电视机
                                            showSwitchDataDailog(null, sceneModeDeviceBean);
                                            break;
                                        case 3:
                                            showAcDataDialog(null, sceneModeDeviceBean);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Binds each scene device to a grid cell using the shared item layout.
     */
    class MyAdapter extends ItemAdapter<SceneModeDeviceBean> {

        public MyAdapter(List<SceneModeDeviceBean> list) {
            super(list);
        }

        @Override
        public void convert(ViewHolder holder, SceneModeDeviceBean item, int position) {
            // The remove icon is hidden in every cell. layout_item is tagged with its position for
            // MyClickListener.
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            String typeNumber = item.getTypeNumber();
            holder.setText(R.id.tv_home_device_name, item.getAlias(), position);
            final TextView switchText = (TextView) holder.getView(R.id.tv_home_device_bind_room);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            layout_item.setTag(position);
            // The add-device entry is recognised by its alias alone and gets the add icon with no
            // state text.
            if (item.getAlias().equals("添加设备")) {
                holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getRoomImageResIdNew("添加设备"));
                switchText.setText("");
            } else {
                String electrical = item.getAlias();
                // Text from the first "(" onward is dropped before the image is chosen:
                // "Lamp(Bedroom)" becomes "Lamp".
                if (electrical.contains("(")) {
                    electrical = electrical.substring(0, electrical.indexOf("("));
                }
                DevicesName.setDeviceTextState(switchText,item);
                ImageView deviceImage = ((ImageView) holder.getView(R.id.iv_home_device_icon));
                DevicesName.setDeviceImage(deviceImage,typeNumber,electrical);
            }
        }

        @Override
        public ViewHolder getHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent; the ViewHolder receives the parent separately.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, v, viewGroup);
        }
    }

    /***
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the receiver keeps a repeated call from unregistering it twice. Removing the
        // runnable stops a pending timeout from touching views after they are destroyed.
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        handler.removeCallbacks(runnable);

    }

    /***
     * onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // The loader dialog is closed so it is not left showing while the fragment is paused.
        if (loadNetData != null) {
            if (loadNetData.getDialogisShow()) {
                loadNetData.dismissDialog();
            }
        }
    }

    /**
     * Registered once per initData call; onDestroyView unregisters it.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pattern_change");
        myReceiver = new MyReceiver();
        mActivity.registerReceiver(myReceiver, intentFilter);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-renders from the pattern JSON cached in VoiceApplication rather than fetching it.
            String action = intent.getAction();
            switch (action) {
                case "action_pattern_change":
                    String loadDataString = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
                    try {
                        // isRequest is set true to match an accepted command. While the 15-second
                        // wait runs, type 3 checks the remark for success; otherwise type 1 simply
                        // redraws using the last resultCode.
                        isRequest = true;
                        if (isTimeout) {
                            currentLoadType = 3;
                        } else {
                            currentLoadType = 1;
                        }
                        doDealPattern(loadDataString);
                        loadState(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
