/*
 * Shows one saved scene mode as a grid of its devices and lets the user switch the whole mode on
 * or off through the central-control server. initData fills the pattern list from an
 * application-wide cache or from the pattern-list request. refreshDevice then copies the matching
 * pattern into currentMode and rebuilds the device grid from its control string. A control request
 * goes out from the save button and is tracked through currentLoadType (1 list, 2 control, 3
 * broadcast after control). It succeeds only if an "action_pattern_change" broadcast brings a
 * changed remark within 15 seconds.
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
 * Acts as the single callback target of the shared LoadNetDataImpl for both data and timeouts, so
 * every request it starts is answered through loadData, loadState and scanTimeout, with
 * currentLoadType telling which request the answer belongs to.
 */
public class SceneModeRemoteControlContent1 extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {

    private TextView ed_mode_name;
    private Button btn_save;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private MyAdapter adapter;
    /**
     * Backing list of the grid adapter; refreshDevice and the dialogs change this same list object
     * in place rather than replacing it, so the adapter keeps seeing it.
     */
    List<SceneModeDeviceBean> sceneModeDeviceBeans = new ArrayList<>();
    private SharedUtils sharedUtils;
    private String uuid;
    private LoadNetDataImpl loadNetData;
    /**
     * Status of the last pattern-list reply; -1 means no successful status was read, which makes
     * loadState show the refresh-failed toast.
     */
    private int resultCode = -1;
    /**
     * Which request is in flight: 1 loads all patterns, 2 sends a control command, 3 handles a
     * pattern-change broadcast that arrives while a control command is awaited.
     */
    private int currentLoadType = 1;
    /**
     * Last state passed to loadState; loadData ignores replies unless this is 1.
     */
    private int currentLoadState = -1;
    /**
     * Reused parameter list for each request; it is cleared before being refilled so parameters
     * never pile up across requests.
     */
    private List<LoadDataBean> postList = new ArrayList<>();
    /**
     * Every pattern of the account, parsed by doDealPattern; refreshDevice looks the current
     * pattern up here by name.
     */
    private List<SceneModeBean> sceneModeBeans = new ArrayList<>();
    /**
     * Remark of the current mode captured when the control button is pressed, compared later with
     * the refreshed remark to decide whether the command took effect.
     */
    private String currentValue = "";
    private Handler handler = new Handler();
    private TextView control_tip;
    /**
     * True while a sent command waits for its confirming broadcast; both the broadcast and the
     * 15-second runnable check it, so only the first of them reports a result.
     */
    private boolean isTimeout;
    private Bundle bundle;
    private SceneModeBean currentMode;
    /**
     * Static, so it is shared by all instances of this fragment and keeps the last pattern name
     * shown; the broadcast path (type 3) refreshes by this name.
     */
    private static String currentPattern = "";
    private MyReceiver myReceiver;
    /**
     * True once the server accepted the control command (status 0); it decides whether loadState
     * starts waiting or reports failure at once.
     */
    private boolean isRequest;

    @Override
    public View initView() {
        // Inflated without a parent; only the name label, button, grid and progress tip are looked
        // up here.
        View mRootView = View.inflate(mActivity, R.layout.content_scene_mode_detail1, null);
        ed_mode_name = (TextView) mRootView.findViewById(R.id.ed_mode_name);
        btn_save = (Button) mRootView.findViewById(R.id.btn_save);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        control_tip = (TextView) mRootView.findViewById(R.id.control_tip);
        return mRootView;
    }

    @Override
    public void initData() {
        // Without arguments or without a parcelable "scene_mode_bean" the host activity is
        // finished, since every later step reads currentMode.
        bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
        } else {
            currentMode = bundle.getParcelable("scene_mode_bean");
            if (currentMode == null) {
                mActivity.finish();
            } else {
                ed_mode_name.setText(currentMode.getPatternName());
                // Fills the static field; the local variable of the same name declared below holds
                // the cached pattern JSON instead, so only this line writes the field.
                currentPattern = currentMode.getPatternName();
                // Three columns per row in the device grid.
                recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
                adapter = new MyAdapter(sceneModeDeviceBeans);
                recyclerView.setAdapter(adapter);
                sharedUtils = new SharedUtils(mActivity);
                uuid = (String) sharedUtils.getData("Uuid", "");
                loadNetData = LoadNetDataImpl.getInstance();
                // Registering on the singleton replaces any listener registered before, so replies
                // from now on go to this fragment.
                loadNetData.setLoadNetDataInter(this);
                loadNetData.setScanTimeOutInter(this);
                initReceiver();
                // The isChangePattern flag in shared preferences forces a network reload even when
                // a cached pattern string exists; loadData clears it after a successful load.
                boolean isChangePattern = (boolean) sharedUtils.getData(Finals.isChangePattern, false);
                String currentPattern = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
                if (TextUtils.isEmpty(currentPattern) || isChangePattern) {
                    loadAllPattern();
                } else {
                    // Uses the cached string as if it were a successful list reply: resultCode 0
                    // and type 1 make loadState(2) hide the tip and refresh the grid without a
                    // toast. If the cache is not a valid JSON array, the network load is used
                    // instead.
                    try {
                        sceneModeBeans.clear();
                        doDealPattern(currentPattern);
                        resultCode = 0;
                        currentLoadType = 1;
                        loadState(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadAllPattern();
                    }
                }
            }
        }
    }

    @Override
    public void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline device's control is refused with the offline message.
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持控制功能");
                } else {
                    if (!MainService.isNetWork()) {
                        ToastUtils.showMsg(mActivity, mActivity.getResources()
                                .getString(R.string.net_is_off_line));
                    } else {
                        // A visible control tip means a command is still pending, so further taps
                        // are ignored until it is hidden by success, failure or timeout.
                        if (control_tip.getVisibility() != View.VISIBLE) {
                            String remark = currentMode.getRemark();
                            currentValue = remark;
                            String value = "";
                            // Remark "1" marks the mode as on, so the command asks to close it;
                            // any other remark, including empty, asks to open it.
                            if (!TextUtils.isEmpty(remark) && remark.equals("1")) {
                                value = "close";
                            } else {
                                value = "open";
                            }
                            // Only the pattern name, the open/close value and the type argument 4
                            // are given; the other fields are passed as the literal string "null".
                            String jsonString = JsonUtils.toGetRemoteControlCommand("null", "null", "null", currentMode.getPatternName(), value, "null", 4);
                            LogUtils.e("post data --> " + jsonString);
                            if (TextUtils.isEmpty(jsonString)) {
                                ToastUtils.showMsg(mActivity, "获取数据错误!");
                            } else {
                                // Reset before the request so that a timeout or a non-zero status
                                // is reported as failure; loadData sets it to true only on status
                                // 0.
                                isRequest = false;
                                control_tip.setVisibility(View.VISIBLE);
                                // Marks the pending reply as a control reply, so loadState
                                // dismisses the shared loading dialog and relies on control_tip
                                // instead.
                                currentLoadType = 2;
                                postList.clear();
                                postList.add(new LoadDataBean("accountUuid", uuid));
                                postList.add(new LoadDataBean("control", jsonString));
                                loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the account's full pattern list. resultCode is reset to -1 and the cached beans are
     * dropped first, so a failed reply shows the failure toast and refreshDevice keeps the pattern
     * already in currentMode.
     */
    private void loadAllPattern() {
        currentLoadType = 1;
        postList.clear();
        resultCode = -1;
        sceneModeBeans.clear();
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/pattern/list", null, 1);
    }

    /**
     * Handles a raw server reply. It acts only when the loader last reported state 1 and the body
     * is non-empty, and it dispatches on currentLoadType.
     */
    @Override
    public void loadData(String data) {
        if (currentLoadState == 1) {
            if (!TextUtils.isEmpty(data)) {
                switch (currentLoadType) {
                    case 1://加载所有情景模式
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (!jsonObject.isNull("status")) {
                                resultCode = jsonObject.getInt("status");
                                // On status 0 the pattern JSON is cached in the application under
                                // "currentPatternString", so the next initData and the broadcast
                                // receiver can reuse it without a request.
                                if (resultCode == 0 && currentLoadType == 1) {
                                    sceneModeBeans.clear();
                                    // Clears the force-reload flag and commits it, so the next
                                    // opening reads from the cache.
                                    sharedUtils.saveData(Finals.isChangePattern, false);
                                    sharedUtils.commitData();
                                    String dataString = jsonObject.getString("data");
                                    VoiceApplication.voiceApplication.addValue("currentPatternString", dataString);
                                    doDealPattern(dataString);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2://请求控制加载
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (!jsonObject.isNull("status")) {
                                int status = jsonObject.getInt("status");
                                // Status 0 only means the server accepted the command; success is
                                // decided later, when the pattern-change broadcast arrives.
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

    /**
     * Reacts to loader state changes. State 1 means a request has started; every other value is
     * treated as the end of the current request.
     */
    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == 1) {
            switch (currentLoadType) {
                case 1:
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("正在加载..");
                    break;
                case 2:
                    // Control requests do not show the loading dialog; the visible control_tip
                    // shows their progress instead.
                    loadNetData.dismissDialog();
                    break;
            }
        } else {
            switch (currentLoadType) {
                case 1:
                    loadNetData.dismissDialog();
                    // A list load also ends any pending control display. The grid is refreshed on
                    // both branches; after a failed reload the cleared pattern list leaves
                    // currentMode's own control data to be drawn.
                    control_tip.setVisibility(View.GONE);
                    if (resultCode == 0) {
                        refreshDevice(currentMode.getPatternName());
                    } else {
                        ToastUtils.showMsg(mActivity, "数据刷新失败!");
                        refreshDevice(currentMode.getPatternName());
                    }
                    break;
                case 2:
                    // Rejected or timed-out command: hide the tip and report failure at once.
                    if (!isRequest) {
                        control_tip.setVisibility(View.GONE);
                        ToastUtils.showMsg(mActivity, "控制失败!");
                    } else {
                        // Accepted command: wait up to 15000 ms for the confirming broadcast; the
                        // runnable reports failure if none has arrived.
                        isTimeout = true;
                        handler.postDelayed(runnable, 15000);
                    }
                    break;
                case 3:
                    // Broadcast arrived while waiting. The grid is refreshed from the new data,
                    // and success is reported only if the remark changed from the one captured at
                    // press. Otherwise the wait and the pending runnable continue.
                    refreshDevice(currentPattern);
                    if (!currentValue.equals(currentMode.getRemark())) {
                        isTimeout = false;
                        control_tip.setVisibility(View.GONE);
                        ToastUtils.showMsg(mActivity, "控制成功!");
                        handler.removeCallbacks(runnable);
                    }
                    break;
            }
        }
    }

    /**
     * Timeout for a sent command. It acts only if isTimeout is still true, so a success from the
     * broadcast path, which clears the flag, is not overwritten.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isTimeout) {
                isTimeout = false;
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "控制失败!");
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Loader timeout for either request type ends it through loadState(2). For a list load
     * resultCode is still -1, so the failure toast shows; for a control request isRequest is still
     * false, so it is reported as failed.
     */
    @Override
    public void scanTimeout() {
        if (currentLoadType == 1) {
            loadState(2);
        } else {
            loadState(2);
        }
    }

    /**
     * Opens the editing dialog for a tapped grid cell. The cell's RelativeLayout carries its list
     * position as an Integer tag, which convert sets.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                if (v.getTag() instanceof Integer) {
                    int pos = (Integer) v.getTag();
                    // Guards against a stale tag whose position no longer exists after the list
                    // was rebuilt.
                    if (sceneModeDeviceBeans.size() > pos) {
                        SceneModeDeviceBean bean = sceneModeDeviceBeans.get(pos);
                        if (bean != null) {
                            String typeNumber = bean.getTypeNumber();
                            switch (typeNumber) {
                                case "0001":
                                case "0002":
                                case "0003":
                                    showSwitchDataDailog(null, bean);
                                    break;
                                case "000F":
                                case "000C":
                                    showSwitchDataDailog(null, bean);
                                    break;
                                case "0011":
                                case "0020":
                                    // For infrared types the alias decides the dialog: getT
                                    // results 1 and 2 use the on/off dialog, 3 uses the
                                    // air-conditioner dialog, and any other value opens nothing.
                                    int t = DevicesName.getT(bean.getAlias());
                                    if (t == 1 || t == 2) {
                                        showSwitchDataDailog(null, bean);
                                    } else if (t == 3) {
                                        showAcDataDialog(null, bean);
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
     * Binds each SceneModeDeviceBean to a grid cell. The cell shows an icon, the alias and a
     * status line built from the device's stored settings.
     */
    class MyAdapter extends ItemAdapter<SceneModeDeviceBean> {
        public MyAdapter(List<SceneModeDeviceBean> l) {
            super(l);
        }

        @Override
        public void convert(com.lanbetia.naner.adapter.ViewHolder holder, SceneModeDeviceBean sceneModeDeviceBean, int position) {
            // The remove icon is hidden because this screen only shows the mode's devices and does
            // not delete them.
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            String typeNumber = sceneModeDeviceBean.getTypeNumber();
            String switchKey = sceneModeDeviceBean.getSwitchKey();
            // Cleared first so a recycled cell never keeps the status line of another device type.
            holder.setText(R.id.tv_home_device_bind_room, "", position);
            holder.setText(R.id.tv_home_device_name, sceneModeDeviceBean.getAlias(), position);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            // The position tag is what MyClickListener reads to find the bean.
            layout_item.setTag(position);
            // A bean whose alias is the add-device text is the trailing placeholder cell; it only
            // gets the add icon and no status.
            if (sceneModeDeviceBean.getAlias().equals("添加设备")) {
                holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getRoomImageResIdNew("添加设备"));
            } else {
                String detail = "";
                // Only the exact switch key "open" counts as on; an empty or any other key is
                // shown as off.
                if (TextUtils.isEmpty(switchKey)) {
                    detail = "关闭";
                } else {
                    if (switchKey.equals("open")) {
                        detail = "打开";
                    } else {
                        detail = "关闭";
                    }
                }
                String alias = sceneModeDeviceBean.getAlias();
                // Icon lookup uses the alias cut at the first "(", for example "Lamp(2)" becomes
                // "Lamp".
                if (alias.contains("(")) {
                    alias = alias.substring(0, alias.indexOf("("));
                }
                // Default icon by type number, replaced below for lamp, curtain and infrared
                // types.
                int imageId = DevicesName.getImageId(sceneModeDeviceBean.getTypeNumber());
                switch (typeNumber) {
                    case "0001":
                    case "0002":
                    case "0003":
                        imageId = DevicesName.getLampIcon(alias);
                        holder.setText(R.id.tv_home_device_bind_room, "开关状态: " + detail, position);
                        break;
                    case "000F":
                    case "000C":
                        imageId = DevicesName.getCurtainContollerIcon(alias);
                        holder.setText(R.id.tv_home_device_bind_room, "开关状态: " + detail, position);
                        break;
                    case "0011":
                    case "0020":
                        imageId = DevicesName.getDeviceTypeResIdNew(alias);
                        String state = sceneModeDeviceBean.getState();
                        // An infrared device without a state string is shown as unavailable and
                        // gets no switch status.
                        if (TextUtils.isEmpty(state)) {
                            holder.setText(R.id.tv_home_device_bind_room, "设备不可用", position);
                        } else {
                            switch (state) {
                                case "air":
                                    // Only an air conditioner that is on shows temperature, fan
                                    // speed, mode and, when getAcScanModel returns text, the swing
                                    // mode.
                                    if (detail.equals("打开")) {
                                        String temp = sceneModeDeviceBean.getTemp();
                                        String speed = sceneModeDeviceBean.getSpeed();
                                        String model = sceneModeDeviceBean.getModel();
                                        String scanModel = sceneModeDeviceBean.getScanModel();
                                        detail += "  温度:" + temp + "℃   风速:" + DevicesName.getAcSpeed(speed) + " 模式:" + DevicesName.getAcMode(model);
                                        String acScanModel = DevicesName.getAcScanModel(scanModel);
                                        if (!TextUtils.isEmpty(acScanModel)) {
                                            detail += "  " + acScanModel;
                                        }
                                    }
                                    holder.setText(R.id.tv_home_device_bind_room, "开关状态: " + detail, position);
                                    break;
                                case "topTv":
                                case "topBox":
                                    holder.setText(R.id.tv_home_device_bind_room, "开关状态: " + detail, position);
                                    break;
                            }
                        }
                        break;
                }
                holder.setImageResource(R.id.iv_home_device_icon, imageId);
            }
        }

        @Override
        public com.lanbetia.naner.adapter.ViewHolder getHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the cell is sized by the RecyclerView when it is
            // attached.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            com.lanbetia.naner.adapter.ViewHolder holder;
            holder = new com.lanbetia.naner.adapter.ViewHolder(mActivity, view, parent);
            return holder;
        }
    }

    /**
     * Parses the pattern-list JSON array into sceneModeBeans. An empty array leaves the existing
     * list untouched, and a JSONException propagates to the caller.
     */
    private void doDealPattern(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray != null && jsonArray.length() != 0) {
            // Cleared only once the array is known to be non-empty, so the broadcast path keeps
            // the old patterns when it receives an empty list.
            sceneModeBeans.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                SceneModeBean sceneModeBean = JsonUtils.toGetSceneModeBean(jsonArray.getJSONObject(i));
                // Entries that fail to convert are logged and skipped rather than aborting the
                // whole list.
                if (sceneModeBean == null) {
                    LogUtils.e("loadData is json error to scene  to SceneModeContent.java");
                } else {
                    String control = sceneModeBean.getControl();
                    List<SceneModeDeviceBean> sceneModeDeviceBeans = JsonUtils.toGetSceneModeDeviceBeanList(control);
                    if (sceneModeDeviceBeans != null) {
                        String detail = "";
                        // Builds a summary of the device aliases, each followed by a space, for
                        // example "A B "; the prefix is added only when at least one alias was
                        // found.
                        for (int j = 0; j < sceneModeDeviceBeans.size(); j++) {
                            detail += sceneModeDeviceBeans.get(j).getAlias() + " ";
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

    /**
     * Syncs currentMode with the first pattern of the given name in sceneModeBeans, rebuilds the
     * device list from its control string and labels the button. If no pattern matches,
     * currentMode is left as it was and its own control data is used.
     */
    private void refreshDevice(String patternName) {
        for (int i = 0; i < sceneModeBeans.size(); i++) {
            if (sceneModeBeans.get(i).getPatternName().equals(patternName)) {
                if (currentMode == null) {
                    currentMode = sceneModeBeans.get(i);
                } else {
                    // Copies control and remark into the existing object instead of replacing it,
                    // so the object handed over in returnToSetting carries the fresh values.
                    currentMode.setControl(sceneModeBeans.get(i).getControl());
                    currentMode.setRemark(sceneModeBeans.get(i).getRemark());
                }
                break;
            }
        }
        String control = currentMode.getControl();
        // The list is cleared and refilled in place because the adapter was constructed on this
        // very list object.
        sceneModeDeviceBeans.clear();
        List<SceneModeDeviceBean> beans = JsonUtils.toGetSceneModeDeviceBeanList(control);
        if (beans != null && beans.size() != 0) {
            sceneModeDeviceBeans.addAll(beans);
        }
        String remark = currentMode.getRemark();
        // Remark "1" means the mode is on, so the button offers to close it; otherwise it offers
        // to open it. This matches the command chosen in initEvent.
        if (!TextUtils.isEmpty(remark) && "1".equals(remark)) {
            btn_save.setText("关闭情景模式");
        } else {
            btn_save.setText("打开情景模式");
        }
    }

    /**
     * Hands currentMode, with any refreshed control and remark, to the shared child content as its
     * arguments and then switches the host to content 3, titled with the pattern name.
     */
    public void returnToSetting() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("scene_mode_bean", currentMode);
        ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.smartHomeChildContent.setArguments(bundle);
        ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.skipContent(currentMode.getPatternName(), 3);
    }

    private DialogUtils dialogUtils;

    /**
     * Shows an on/off dialog for a lamp, curtain, TV or set-top box. With a bean it edits that
     * grid entry in place; with only a HomeDevice it adds a new entry. Nothing happens when both
     * are null.
     */
    private void showSwitchDataDailog(HomeDevice homeDevice, SceneModeDeviceBean bean) {
        if (homeDevice != null || bean != null) {
            dialogUtils = new DialogUtils(mActivity);
            dialogUtils.setIDialog(new DialogUtils.IDialog() {
                @Override
                public void operation(int operation) {
                    dialogUtils.dismissDialog();
                    // The device state is checked when the user answers, not when the dialog
                    // opens, so going offline in between still refuses the change.
                    if (MainService.isDeviceCurrentOffLine()) {
                        ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                    } else {
                        String switchValue;
                        // Operation 1 is the close button, because showSmartDialog below passes 1
                        // for the close label and 2 for the open label.
                        if (operation == 1) {
                            switchValue = "close";
                        } else {
                            switchValue = "open";
                        }
                        // An existing bean is edited in place and only shown again; the change
                        // stays in the local list and is not sent from here.
                        if (homeDevice == null) {
                            bean.setSwitchKey(switchValue);
                            adapter.notifyDataSetChanged();
                        } else {
                            SceneModeDeviceBean deviceBean = new SceneModeDeviceBean();
                            deviceBean.setAddrid(homeDevice.getAddrid());
                            deviceBean.setAlias(homeDevice.getAlias());
                            deviceBean.setSwitchNumber(homeDevice.getSwitchNumber());
                            deviceBean.setBrandNumber(homeDevice.getBrandNumber());
                            deviceBean.setTypeNumber(homeDevice.getTypeNumber());
                            deviceBean.setSwitchKey(switchValue);
                            // Lamp and curtain types get state "switch". Infrared types get
                            // "topBox" for getT 1 and "topTv" for 2; any other result leaves the
                            // state unset.
                            switch (homeDevice.getTypeNumber()) {
                                case "0001":
                                case "0002":
                                case "0003":
                                    deviceBean.setState("switch");
                                    break;
                                case "000F":
                                case "000C":
                                    deviceBean.setState("switch");
                                    break;
                                case "0011":
                                case "0020":
                                    int t = DevicesName.getT(homeDevice.getDeviceType());
                                    if (t == 1) {
                                        deviceBean.setState("topBox");
                                    } else if (t == 2) {
                                        deviceBean.setState("topTv");
                                    }
                                    break;
                            }
                            // Assumes the last list entry is the add-device placeholder: it is
                            // swapped for the new device and a fresh placeholder is appended, so
                            // the placeholder stays last.
                            sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                            sceneModeDeviceBeans.add(deviceBean);
                            SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
                            sceneModeDeviceBean.setAlias("添加设备");
                            sceneModeDeviceBeans.add(sceneModeDeviceBean);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            String title;
            String detail;
            String typeNumber;
            // Lamp types keep these switch defaults; the cases below replace title and question
            // for curtains, TVs and set-top boxes.
            title = "开关设置";
            detail = "是否把开关打开?";
            if (homeDevice == null) {
                typeNumber = bean.getTypeNumber();
            } else {
                typeNumber = homeDevice.getTypeNumber();
            }
            switch (typeNumber) {
                case "0001":
                case "0002":
                case "0003":
                    break;
                case "000F":
                case "000C":
                    title = "窗帘设置";
                    detail = "是否打开窗帘?";
                    break;
                case "0011":
                case "0020":
                    if (homeDevice == null) {
                        String state = bean.getState();
                        // An infrared bean with any other state keeps the generic switch title; a
                        // null state here would throw.
                        if (state.equals("topTv")) {
                            title = "电视机设置";
                            detail = "是否打开电视机?";
                        } else if (state.equals("topBox")) {
                            title = "机顶盒设置";
                            detail = "是否打开机顶盒?";
                        }
                    } else {
                        int t = DevicesName.getT(homeDevice.getDeviceType());
                        if (t == 1) {
                            title = "机顶盒设置";
                            detail = "是否打开机顶盒?";
                        } else if (t == 2) {
                            title = "电视机设置";
                            detail = "是否打开电视机?";
                        }
                    }
                    break;
            }
            dialogUtils.showSmartDialog(title, detail, "关闭", "打开", 1, 2);
        }
    }

    private AlertDialog dialog;
    private ImageView iv_switch;

    /**
     * Opens the air-conditioner editor. Changes are made on the copy currentSceneMode and written
     * back to the bean or list only when the confirm button is pressed.
     */
    private void showAcDataDialog(HomeDevice homeDevice, SceneModeDeviceBean bean) {
        View content = View.inflate(mActivity, R.layout.dialog_setting_ac_data, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(content);
        // Stored in a field so the exit and confirm listeners can dismiss it; opening another
        // editor replaces the reference.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        iv_switch = (ImageView) content.findViewById(R.id.iv_switch);
        RadioGroup group_mode = (RadioGroup) content.findViewById(R.id.group_mode);
        RadioGroup group_speed = (RadioGroup) content.findViewById(R.id.group_speed);
        ImageView image_reduce = (ImageView) content.findViewById(R.id.image_reduce);
        ImageView image_add = (ImageView) content.findViewById(R.id.image_add);
        TextView tv_temp = (TextView) content.findViewById(R.id.tv_temp);
        TextView tv_exit = (TextView) content.findViewById(R.id.tv_exit);
        TextView tv_ok = (TextView) content.findViewById(R.id.tv_connection);
        final LinearLayout layout_detail = (LinearLayout) content.findViewById(R.id.layout_detail);
        final SceneModeDeviceBean currentSceneMode = new SceneModeDeviceBean();
        boolean isAdd = false;
        if (bean != null) {
            isAdd = false;
            currentSceneMode.setAddrid(bean.getAddrid());
            currentSceneMode.setTypeNumber(bean.getTypeNumber());
            currentSceneMode.setSwitchNumber(bean.getSwitchNumber());
            currentSceneMode.setBrandNumber(bean.getBrandNumber());
            currentSceneMode.setAlias(bean.getAlias());
            currentSceneMode.setState(bean.getState());
            // Empty settings of an edited bean are filled with defaults (switch close, mode and
            // speed auto, 26 degrees, swing upDownClose). These defaults are written to the bean
            // itself, so they stay even if the dialog is cancelled.
            if (TextUtils.isEmpty(bean.getSwitchKey())) {
                bean.setSwitchKey("close");
            }
            currentSceneMode.setSwitchKey(bean.getSwitchKey());
            if (TextUtils.isEmpty(bean.getModel())) {
                bean.setModel("auto");
            }
            currentSceneMode.setModel(bean.getModel());
            String speed = bean.getSpeed();
            if (TextUtils.isEmpty(speed)) {
                bean.setSpeed("auto");
            }
            currentSceneMode.setSpeed(bean.getSpeed());
            if (TextUtils.isEmpty(bean.getTemp())) {
                bean.setTemp("26");
            }
            currentSceneMode.setTemp(bean.getTemp());
            if (TextUtils.isEmpty(bean.getScanModel())) {
                bean.setScanModel("upDownClose");
            }
            currentSceneMode.setScanModel(bean.getScanModel());
        } else {
            // A new device starts off, in air state, with the same defaults.
            isAdd = true;
            currentSceneMode.setAddrid(homeDevice.getAddrid());
            currentSceneMode.setTypeNumber(homeDevice.getTypeNumber());
            currentSceneMode.setSwitchNumber(homeDevice.getSwitchNumber());
            currentSceneMode.setBrandNumber(homeDevice.getBrandNumber());
            currentSceneMode.setAlias(homeDevice.getAlias());
            currentSceneMode.setSwitchKey("close");
            currentSceneMode.setState("air");
            currentSceneMode.setSpeed("auto");
            currentSceneMode.setTemp("26");
            currentSceneMode.setModel("auto");
            currentSceneMode.setScanModel("upDownClose");
        }
        // The detail settings are hidden, but keep their space, while the unit is switched off,
        // and are shown when it is on.
        if (currentSceneMode.getSwitchKey().equals("close")) {
            iv_switch.setImageResource(R.mipmap.ic_switch_off);
            layout_detail.setVisibility(View.INVISIBLE);
        } else {
            iv_switch.setImageResource(R.mipmap.ic_switch_on);
            layout_detail.setVisibility(View.VISIBLE);
        }
        int id = R.id.radio_mode_auto;
        // Unknown mode strings fall back to the auto radio button.
        switch (currentSceneMode.getModel()) {
            case "auto":
                id = R.id.radio_mode_auto;
                break;
            case "refri":
                id = R.id.radio_mode_refri;
                break;
            case "heat":
                id = R.id.radio_mode_heat;
                break;
        }
        group_mode.check(id);
        int speedId = R.id.radio_speed_auto;
        // Speeds are stored as "s0" to "s3". The default "auto" matches no case and so also
        // selects the auto radio button; saving stores it as "s0".
        switch (currentSceneMode.getSpeed()) {
            case "s0":
                speedId = R.id.radio_speed_auto;
                break;
            case "s1":
                speedId = R.id.radio_speed_1;
                break;
            case "s2":
                speedId = R.id.radio_speed_2;
                break;
            case "s3":
                speedId = R.id.radio_speed_3;
                break;
        }
        group_speed.check(speedId);
        tv_temp.setText(currentSceneMode.getTemp());
        // Toggles only the copy and the views; nothing is saved until confirm.
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSceneMode.getSwitchKey().equals("close")) {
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
        // Lowers the temperature by one while it is above 16, so 16 is the floor: for example 17
        // becomes 16, and a later tap leaves 16.
        image_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                int wendu = Integer.parseInt(temp);
                if (wendu > 16 && wendu <= 30) {
                    wendu--;
                    currentSceneMode.setTemp(wendu + "");
                    tv_temp.setText(wendu + "");
                }
            }
        });
        // Raises the temperature by one while it is below 30, so 30 is the ceiling: for example 29
        // becomes 30, and a later tap leaves 30.
        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                int wendu = Integer.parseInt(temp);
                if (wendu >= 16 && wendu < 30) {
                    wendu++;
                    currentSceneMode.setTemp(wendu + "");
                    tv_temp.setText(wendu + "");
                }
            }
        });
        // Closing discards the copy; only the defaults already written into the bean remain.
        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Effectively final copy of isAdd so the anonymous listener can capture it, since isAdd is
        // assigned more than once.
        boolean finalIsAdd = isAdd;
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    // If the device went offline, the dialog closes without saving anything.
                    if (MainService.isDeviceCurrentOffLine()) {
                        ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                        dialog.dismiss();
                    } else {
                        int modeId = group_mode.getCheckedRadioButtonId();
                        int speedId = group_speed.getCheckedRadioButtonId();
                        // Mode and speed are read from the radio groups at confirm time, not
                        // tracked while the user clicks.
                        switch (modeId) {
                            case R.id.radio_mode_auto:
                                currentSceneMode.setModel("auto");
                                break;
                            case R.id.radio_mode_heat:
                                currentSceneMode.setModel("heat");
                                break;
                            case R.id.radio_mode_refri:
                                currentSceneMode.setModel("refri");
                                break;
                        }
                        switch (speedId) {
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
                        if (finalIsAdd) {
                            // Same placeholder rule as the switch dialog: the last entry is
                            // replaced by the new device and a new placeholder is appended after
                            // it.
                            sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                            sceneModeDeviceBeans.add(currentSceneMode);
                            SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
                            sceneModeDeviceBean.setAlias("添加设备");
                            sceneModeDeviceBeans.add(sceneModeDeviceBean);
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            // Copies the edited values back into the grid's bean; the swing mode
                            // is not edited in this dialog, so only the default set above can
                            // change it.
                            bean.setSpeed(currentSceneMode.getSpeed());
                            bean.setModel(currentSceneMode.getModel());
                            bean.setTemp(currentSceneMode.getTemp());
                            bean.setSwitchKey(currentSceneMode.getSwitchKey());
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unregisters the broadcast receiver and cancels the pending 15-second timeout, so neither
     * touches this fragment's views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * Closes the shared loading dialog when the fragment leaves the foreground, so it is not left
     * showing over another screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }

    /**
     * Listens for "action_pattern_change", which signals that the cached pattern string in the
     * application has been updated.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_pattern_change");
        myReceiver = new MyReceiver();
        mActivity.registerReceiver(myReceiver, filter);
    }

    /**
     * Reacts to a pattern change by reparsing the cached pattern string and refreshing the grid
     * through loadState(2).
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_pattern_change":
                    String state = (String) VoiceApplication.voiceApplication.getValue("currentPatternString");
                    try {
                        // Set to true so the change is not treated as a rejected command by the
                        // control branch of loadState.
                        isRequest = true;
                        // While a command is awaited the change is judged as its result (type 3);
                        // otherwise it is handled like a finished list load (type 1).
                        if (isTimeout) {
                            currentLoadType = 3;
                        } else {
                            currentLoadType = 1;
                        }
                        // A JSONException from the cached string stops here, before loadState, so
                        // the grid keeps its old content.
                        doDealPattern(state);
                        loadState(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
