/*
 * Edits one scene mode as a grid of device entries, then saves it to the server as an add or an
 * update. The scene arrives as a parcelable in the fragment arguments, and the grid's last entry
 * is a "添加设备" placeholder. Tapping the placeholder opens a bottom picker of home devices that are
 * not yet in the scene, read from a JSON string cached in VoiceApplication or fetched from the
 * house list endpoint. Picking a device, or tapping an existing entry, opens an on/off dialog or
 * an air-conditioner dialog, and a long press removes an entry after confirmation. Each request
 * goes through one LoadNetDataImpl, which reports back via loadState and loadData, and the shared
 * currentLoadType is overwritten by each new request, so every callback is read according to the
 * latest request.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 情景模式【添加和修改】
 */

public class SceneModeDetailContent extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {


    /**
     * Shows the scene's name from the arguments; the save request sends currentMode's pattern
     * name, not this view's text.
     */
    private TextView ed_mode_name;
    private Button btn_save;
    /**
     * recyclerView is the scene's device grid; recyclerView1 is the list inside the add-device
     * picker and is only assigned when popupAddDeviceView runs.
     */
    private RecyclerView recyclerView, recyclerView1;

    private Bundle bundle;

    /**
     * The scene being edited, read from the "scene_mode_bean" argument; an id of 0 makes save call
     * the add endpoint, and any other id calls the update endpoint.
     */
    private SceneModeBean currentMode;

    private SceneModeDeviceBean currentSceneMode;

    /**
     * Backing list of the grid adapter, with the "添加设备" placeholder as its last element: each
     * insertion removes the last element, appends the new entry and adds a fresh placeholder, and
     * save drops the last element before serialising.
     */
    List<SceneModeDeviceBean> sceneModeDeviceBeans = new ArrayList<>();
    private MyAdapter adapter;

    /**
     * Sends every request here and calls back into this fragment through the two interfaces
     * registered in initData.
     */
    private LoadNetDataImpl loadNetData;
    private DialogUtils dialogUtils;
    private SharedUtils sharedUtils;
    private String uuid;

    /**
     * Bottom picker dialog; the network callbacks touch its views only while it is showing.
     */
    private Dialog selectorDialog;
    /**
     * Enabled home devices (abled == 1) parsed from the house-device JSON; loadDevice empties it
     * before a refetch.
     */
    private List<HomeDevice> devices = new ArrayList<>();
    /**
     * Devices offered in the picker, rebuilt by dealDevice. The picker adapter holds this same
     * list, so it is cleared and refilled in place rather than replaced.
     */
    private List<HomeDevice> showDeviceList = new ArrayList<>();
    private MyItemAdapter deviceAdapter;

    /**
     * Server status of the last add or update, set in dealData; -1 means no status was parsed. It
     * is reset before each request so that an earlier result is never reported for a new save.
     */
    private int resultCode = -1;

    //设置空调相关
    private RelativeLayout lr_contorl;
    private ImageView iv_switch;
    private AlertDialog dialog;

    private TextView tv_loadding;

    /**
     * scanTimeout and the device-list branches of loadState act only when this is 1.
     */
    private int currentLoadType = 1;//1 获取设备列表   2 添加情景模式   3 修改情景模式

    /**
     * Last state reported by loadState. 1 is treated as a request in progress: it blocks a second
     * save and is the only state in which loadData accepts a body.
     */
    private int currentLoadState = -1;

    /**
     * True once device JSON has been parsed into devices; it decides whether the picker can fill
     * at once or must fetch first, and whether dealDevice shows the list or the retry text.
     */
    private boolean isDeviceLoad = false;

    /**
     * Parameter list shared by every request; each request clears and refills it before calling
     * loadData.
     */
    private List<LoadDataBean> postList = new ArrayList<>();

    /**
     * Inflates the layout and looks up the views that initData and initEvent use; the control
     * panel found here is hidden in initData.
     */
    @Override
    public View initView() {
        View mRootView = View.inflate(mActivity, R.layout.content_scene_mode_detail, null);
        ed_mode_name = (TextView) mRootView.findViewById(R.id.ed_mode_name);
        btn_save = (Button) mRootView.findViewById(R.id.btn_save);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        //设置空调部分相关
        lr_contorl = (RelativeLayout) mRootView.findViewById(R.id.lr_contorl);
        return mRootView;
    }

    /**
     * Fills the grid from the scene passed in and prepares the loader and the cached devices. When
     * the arguments or the scene are missing, the activity is finished and the rest is skipped, so
     * the adapter, loader and uuid stay unset.
     */
    @Override
    public void initData() {
        lr_contorl.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.VISIBLE);
        bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
        } else {
            currentMode = bundle.getParcelable("scene_mode_bean");
            if (currentMode == null) {
                mActivity.finish();
            } else {
                ed_mode_name.setText(currentMode.getPatternName());

                String control = currentMode.getControl();

                // The scene's control string holds its device entries as JSON; a null or empty
                // result leaves the grid with only the placeholder.
                List<SceneModeDeviceBean> beans = JsonUtils.toGetSceneModeDeviceBeanList(control);

                if (beans != null && beans.size() != 0) {
                    sceneModeDeviceBeans.addAll(beans);
                }

                // Placeholder cell with only an alias set; the click, long-click and adapter code
                // recognise it by this exact alias.
                SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
                sceneModeDeviceBean.setAlias("添加设备");
                sceneModeDeviceBeans.add(sceneModeDeviceBean);

                // Three columns; the placeholder takes the next free cell after the real entries.
                recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));

                adapter = new MyAdapter(sceneModeDeviceBeans);

                recyclerView.setAdapter(adapter);

                sharedUtils = new SharedUtils(mActivity);

                // Account id sent as accountUuid with every request, or an empty string if none
                // was stored.
                uuid = (String) sharedUtils.getData("Uuid", "");

                loadNetData = LoadNetDataImpl.getInstance();

                // Registers this fragment for progress, data and timeout callbacks before any
                // request from this screen is made.
                loadNetData.setLoadNetDataInter(this);
                loadNetData.setScanTimeOutInter(this);


                //获取家庭设备列表
                String allHomeDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
                // Reuses the house-device JSON cached in the application. If it is present and
                // parses, the picker opens without a fetch; if it is absent or malformed,
                // isDeviceLoad stays false and the first picker opening fetches it.
                if (!TextUtils.isEmpty(allHomeDevice)) {

                    try {
                        doDealAllDevice(allHomeDevice);
                        isDeviceLoad = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    @Override
    public void initEvent() {
        // A save is refused while the device is offline or while any request is in state 1.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断设备是否在线
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持设备修改功能");
                    return;
                }

                //保存情景模式
                if (currentLoadState == 1) {
                    ToastUtils.showMsg(mActivity, "当前正在保存");
                    return;
                }
                //去掉末尾的“添加设备”项，显示列表保持不变以便保存失败后继续编辑
                List<SceneModeDeviceBean> saveBeans = new ArrayList<>(sceneModeDeviceBeans);
                if (saveBeans.size() > 0) {
                    saveBeans.remove(saveBeans.size() - 1);
                }
                // Only the real entries are encoded as the control JSON; for example, a grid of
                // two devices plus the placeholder gives a two-element array.
                String jsonArray = JsonUtils.toGetSceneModeDeviceBeanListJson(saveBeans);

                // Reset so that a reply without an integer status ends as a generic failure
                // instead of reusing the previous code.
                resultCode = -1;
                postList.clear();
                postList.add(new LoadDataBean("accountUuid", uuid));
                postList.add(new LoadDataBean("patternName", currentMode.getPatternName()));
                postList.add(new LoadDataBean("control", jsonArray));

                //判断是添加还是修改，如果currentMode的id=0就是添加
                if (currentMode.getId() == 0) {
                    // Type 2 makes loadState open the saving dialog when the request starts.
                    currentLoadType = 2;
                    loadNetData.loadData(postList, "/zhongkong/user/pattern/add", null, 1);
                } else {
                    // The update request differs from the add request only by this id, sent as a
                    // decimal string, and by its endpoint.
                    postList.add(new LoadDataBean("id", "" + currentMode.getId()));
                    currentLoadType = 3;
                    loadNetData.loadData(postList, "/zhongkong/user/pattern/update", null, 1);
                }
            }
        });
    }


    /**
     * Accepts a body only while the request is still reported in progress; empty bodies and bodies
     * arriving in any other state are dropped. All three request types go to dealData, which
     * branches on currentLoadType itself.
     */
    @Override
    public void loadData(String data) {
        if (currentLoadState == 1) {
            if (!TextUtils.isEmpty(data)) {
                switch (currentLoadType) {
                    case 1:
                    case 2:
                    case 3:
                        dealData(data);
                        break;
                }
            }
        }
    }

    /**
     * The loader calls this with 1 when a request starts and with another value when it ends. On
     * start it shows the picker's loading text or the save dialog; on end it builds the picker
     * list or reports the save result. resultCode is set only in dealData, so the end branch sees
     * the server's status only if loadData delivered the body before this call.
     */
    @Override
    public void loadState(int state) {

        currentLoadState = state;

        if (currentLoadState == 1) {
            if (currentLoadType == 1) {
                // The picker may never have been opened or may have been closed, so its views are
                // used only while it shows.
                if (selectorDialog != null && selectorDialog.isShowing()) {
                    tv_loadding.setVisibility(View.VISIBLE);
                    tv_loadding.setText("正在加载...");
                    recyclerView1.setVisibility(View.GONE);
                }
            } else if (currentLoadType == 2) {
                // Only an add opens the loader's dialog here; on end, both add and update close it
                // if it is showing.
                if (!loadNetData.getDialogisShow()) {
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("正在保存...");
                }
            }

        } else {

            if (currentLoadType == 1) {//获取设备列表返回
                if (selectorDialog != null && selectorDialog.isShowing()) {
                    // Runs only if the user has not closed the picker meanwhile; isDeviceLoad
                    // tells dealDevice whether the fetch succeeded.
                    dealDevice();
                }
            } else if (currentLoadType == 2 || currentLoadType == 3) {//修改或添加返回
                if (loadNetData.getDialogisShow()) {
                    loadNetData.dismissDialog();
                }
                // 0 is success: Finals.isChangePattern is stored as true and the child fragment
                // navigates back. 1007 is reported as a duplicate name, and -1 (nothing parsed) or
                // any other code shows a generic failure.
                if (resultCode == 0) {
                    ToastUtils.showMsg(mActivity, "保存成功!");
                    sharedUtils.saveData(Finals.isChangePattern, true);
                    sharedUtils.commitData();
                    ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.onBack();
                } else if (resultCode == 1007) {
                    ToastUtils.showMsg(mActivity, "保存失败，情景模式名称重复!");
                } else {
                    ToastUtils.showMsg(mActivity, "保存失败!");
                }

            }
        }
    }


    //获取设备信息超时
    @Override
    public void scanTimeout() {
        // A timeout during a device fetch with the picker open marks the data as missing, so
        // dealDevice shows the retry text.
        if (currentLoadType == 1) {
            if (selectorDialog != null && selectorDialog.isShowing()) {
                isDeviceLoad = false;
                dealDevice();
            }
        }
    }

    /**
     * Builds and shows the bottom picker, then fills it from cached devices or starts a fetch.
     * Each call creates a new dialog, views and adapter, and reassigns the fields; the new adapter
     * wraps the same showDeviceList, so dealDevice always updates the latest picker.
     */
    private void popupAddDeviceView() {
        selectorDialog = new Dialog(mActivity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_recycle_view, null);
        recyclerView1 = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        tv_loadding = (TextView) contentView.findViewById(R.id.tv_loadding);
        recyclerView1.setLayoutManager(new LinearLayoutManager(mActivity));
        deviceAdapter = new MyItemAdapter(showDeviceList);
        recyclerView1.setAdapter(deviceAdapter);
        //将布局设置给Dialog
        selectorDialog.setContentView(contentView);
        // The size comes from the display metrics in pixels; for example, a 1080 by 1920 screen
        // gives a dialog 1080 wide and 960 high.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        //设置宽度,设置为全屏
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        //设置高度
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2;
        //将属性设置给窗体
        contentView.setLayoutParams(layoutParams);
        //设置窗体显示位置getWindow()
        selectorDialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置窗体动画 getWindow()
        selectorDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //触摸屏幕,弹窗消失
        selectorDialog.setCanceledOnTouchOutside(true);
        //显示弹窗
        selectorDialog.show();

        // The dialog is already showing and its views are assigned at this point, so dealDevice
        // and the loading callbacks can update it.
        if (isDeviceLoad) {
            dealDevice();
        } else {
            loadDevice();
        }

        // dealDevice tags this text true only after a failed load, so a tap refetches only then;
        // the empty-list messages are tagged false and ignore taps.
        tv_loadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Boolean) {
                    if ((boolean) v.getTag()) {
                        loadDevice();
                    }
                }
            }
        });
    }


    /**
     * Starts a fetch of the account's houses and devices. isDeviceLoad and devices are reset
     * first, so a failed or timed-out fetch leads to the retry text instead of a list of old
     * devices. Setting type 1 routes the callbacks to the picker.
     */
    public void loadDevice() {
        postList.clear();
        currentLoadType = 1;
        resultCode = -1;
        isDeviceLoad = false;
        devices.clear();

        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/home/listHouse", null, 1);
    }

    /**
     * Parses a reply. Add and update replies carry their code under "status", and the device list
     * carries it under "state"; a missing or null key ends processing with nothing changed. A JSON
     * error is printed and has the same effect.
     */
    private void dealData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Object stateType;
            if (currentLoadType == 2 || currentLoadType == 3) {
                if (!jsonObject.isNull("status")) {
                    stateType = jsonObject.get("status");
                } else {
                    return;
                }
            } else {
                if (!jsonObject.isNull("state")) {
                    stateType = jsonObject.get("state");
                } else {
                    return;
                }
            }

            // For a save, an integer status becomes resultCode for loadState to report. For the
            // device list, only state 1 counts as success; any other value leaves isDeviceLoad
            // false, so the end callback shows the retry text.
            if (currentLoadType == 2 || currentLoadType == 3) {//修改或添加返回
                if (stateType instanceof Integer) {
                    resultCode = (int) stateType;
                    if (currentLoadType == 2) {
                        if ((int) stateType == 0) {
                        }
                    } else if (currentLoadType == 3) {
                        if ((int) stateType == 1) {
                        }
                    }
                }
            } else {
                if (stateType instanceof Integer) {
                    if ((int) stateType == 1) {
                        // Clears the data-change flag and caches the raw device string in the
                        // application, so later openings of this screen can skip the fetch.
                        sharedUtils.saveData(Finals.isDataChange, false);
                        sharedUtils.commitData();
                        String dataString = jsonObject.getString("houseDevices");
                        VoiceApplication.voiceApplication.addValue("allHomeDeviceString", dataString);
                        doDealAllDevice(dataString);
                        isDeviceLoad = true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends each enabled device (abled == 1) from the JSON array without clearing the list
     * first; loadDevice empties it before a refetch. Entries that JsonUtils cannot turn into a
     * device are skipped, and a malformed array throws to the caller, which then leaves
     * isDeviceLoad unset.
     */
    private void doDealAllDevice(String data) throws JSONException {
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                HomeDevice homeDevice = JsonUtils.toGetHomeDevice(object);

                if (homeDevice != null) {
                    if (homeDevice.getAbled() == 1) {
                        devices.add(homeDevice);
                    }
                }

            }
        }
    }


    /**
     * Shows the device data in the picker: retry text if loading failed, an empty message if there
     * are no devices or none left to add, otherwise the filtered list. The tag is reset to false
     * first and set true only in the failure branch, which is what the retry tap checks.
     */
    private void dealDevice() {
        tv_loadding.setTag(false);
        if (isDeviceLoad) {

            if (devices.size() == 0) {
                tv_loadding.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.GONE);
                tv_loadding.setText("设备列表为空!");
            } else {
                showDeviceList.clear();
                boolean flag;

                // A home device is offered only if it is not already in the scene (same addrid and
                // switchNumber) and its type supports scene mode. The support check runs
                // inside the inner loop, but the list always holds at least the placeholder, whose
                // null addrid never matches. So the loop always runs once and the check is always
                // applied.
                for (int i = 0; i < devices.size(); i++) {
                    HomeDevice homeDevice = devices.get(i);
                    String addrid = homeDevice.getAddrid();
                    String switchNumber = homeDevice.getSwitchNumber();
                    flag = true;

                    for (int j = 0; j < sceneModeDeviceBeans.size(); j++) {

                        SceneModeDeviceBean bean = sceneModeDeviceBeans.get(j);
                        String addrid1 = bean.getAddrid();
                        String switchNumber1 = bean.getSwitchNumber();

                        // For example, a device with addrid A and switch number 2 is hidden when
                        // the scene already has an entry with A and 2, while A with switch number
                        // 1 is still offered.
                        if (addrid.equals(addrid1) && switchNumber.equals(switchNumber1)) {
                            flag = false;
                            break;
                        } else {
                            if (!DevicesName.getIsSupportSceneMode(homeDevice.getTypeNumber())) {
                                flag = false;
                            }
                        }
                    }
                    if (flag) {
                        showDeviceList.add(homeDevice);
                    }
                }
                // Every device can be filtered out even though devices is not empty, hence this
                // separate message.
                if (showDeviceList.size() == 0) {
                    tv_loadding.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.GONE);
                    tv_loadding.setText("当前可添加设备列表为空!");
                } else {
                    tv_loadding.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    deviceAdapter.notifyDataSetChanged();
                }

            }
        } else {
            tv_loadding.setVisibility(View.VISIBLE);
            recyclerView1.setVisibility(View.GONE);
            tv_loadding.setText("获取数据失败\n点击空白处重新获取");
            tv_loadding.setTag(true);
        }

    }


    //***********************适配器设置****************************//
    //设置适配器的点击事件
    class MyClickListener implements View.OnClickListener {

        /**
         * The tag is the position set in MyAdapter.convert, and the size check ignores an
         * out-of-range position. The placeholder opens the picker unless the device is offline. A
         * real entry reopens the dialog for its type and is passed as bean, so edits change it in
         * place.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                if (v.getTag() instanceof Integer) {//如果是Integer类型
                    int pos = (int) v.getTag();
                    if (sceneModeDeviceBeans.size() > pos) {
                        SceneModeDeviceBean bean = sceneModeDeviceBeans.get(pos);
                        if (bean != null) {
                            String alias = bean.getAlias();
                            if (alias.equals("添加设备")) {
                                if (MainService.isDeviceCurrentOffLine()) {
                                    ToastUtils.showMsg(mActivity, "设备已离线,不支持添加功能");
                                    return;
                                }
                                popupAddDeviceView();
                            } else {
                                switch (DevicesName.getDeviceType(bean.getTypeNumber())) {

                                    case 1://开关
                                    case 5://窗帘
                                        showSwitchDataDailog(null, bean);
                                        break;

                                    case 4://电视机
                                        // Entries added from the picker have aliases of the form
                                        // name(room), so the suffix is cut before getT reads the
                                        // name; for example, "X(Y)" becomes "X".
                                        if (alias.contains("(")) {
                                            alias = alias.substring(0, alias.indexOf("("));
                                        }
                                        // getT values 1 and 2 open the on/off dialog and 3 opens
                                        // the air-conditioner dialog; any other value does
                                        // nothing.
                                        int t = DevicesName.getT(alias);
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
    }


    //设置长按点击事件
    class MyLongClickListener implements View.OnLongClickListener {


        /**
         * A long press on a real entry asks for confirmation and then removes it. On the
         * placeholder it returns false, so the press is not consumed. The removal uses the
         * position captured at press time, and the offline check runs only after the user
         * confirms.
         */
        @Override
        public boolean onLongClick(View v) {
            //长按删除
            if (v instanceof RelativeLayout) {
                if (v.getTag() instanceof Integer) {//如果是Integer类型
                    int pos = (int) v.getTag();
                    if (sceneModeDeviceBeans.size() > pos) {
                        SceneModeDeviceBean bean = sceneModeDeviceBeans.get(pos);
                        if (bean != null) {
                            if (bean.getAlias().equals("添加设备")) {
                                return false;
                            } else {
                                DialogUtils dialogUtils = new DialogUtils(mActivity);
                                dialogUtils.showSmartDialog("", "确认移除此设备吗？",
                                        "取消", "确定", 1, 2);
                                dialogUtils.setIDialog(new DialogUtils.IDialog() {
                                    @Override
                                    public void operation(int operation) {
                                        //对话框操作
                                        dialogUtils.dismissDialog();
                                        // Operation 1 is the first button, "取消", as passed to
                                        // showSmartDialog above; any other value removes the
                                        // entry.
                                        if (operation != 1) {//移除此设备
                                            if (MainService.isDeviceCurrentOffLine()) {
                                                ToastUtils.showMsg(mActivity, "设备已离线,不支持设备删除");
                                                return;
                                            }
                                            sceneModeDeviceBeans.remove(pos);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
            return true;
        }
    }

    //适配器设置****************************//

    //将家庭设备列表的设备添加到进去
    class MyItemAdapter extends ItemAdapter<HomeDevice> {

        /**
         * Rows of the picker. Each row is tagged with its HomeDevice, so the click handler reads
         * the device directly instead of looking up a position.
         */
        public MyItemAdapter(List<HomeDevice> lists) {
            super(lists);
        }

        @Override
        public void convert(ViewHolder holder, HomeDevice bindHomeBean, int position) {
            holder.getView(R.id.tv_sortName).setVisibility(View.GONE);
            holder.getView(R.id.tv_skill_compare).setVisibility(View.GONE);
            View view_buttom = holder.getView(R.id.view_buttom);

            // Hides the divider under the last row only.
            if (position == (getCount() - 1)) {
                view_buttom.setVisibility(View.GONE);
            } else {
                view_buttom.setVisibility(View.VISIBLE);
            }
            // Shows the device as "alias(room)", the same form stored as the entry alias when the
            // device is added.
            holder.setText(R.id.tv_skill_name, (bindHomeBean.getAlias() + "(" + bindHomeBean.getRoom() + ")"), position);
            TextView detailView = (TextView) holder.getView(R.id.tv_eg_text_skill);
            ImageView deviceImage = (ImageView) holder.getView(R.id.skill_image);
            DevicesName.setDeviceImage(deviceImage, bindHomeBean.getTypeNumber(), bindHomeBean.getAlias());
            DevicesName.setDeviceTextDetail(detailView, bindHomeBean);

            // Devices of type 3 get an empty detail text.
            if (DevicesName.getDeviceType(bindHomeBean.getTypeNumber()) == 3) {
                detailView.setText("");
            }
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.rela_btn);
            layout_item.setTag(bindHomeBean);
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof RelativeLayout) {
                        if (v.getTag() instanceof HomeDevice) {
                            HomeDevice device = (HomeDevice) v.getTag();
                            if (device != null) {
                                // Closes the picker before the settings dialog opens. In the
                                // air-conditioner dialog only confirm adds the device; in the
                                // on/off dialog either button adds it, with that switch state.
                                if (selectorDialog != null && selectorDialog.isShowing()) {
                                    selectorDialog.dismiss();
                                }
                                String typeNumber = device.getTypeNumber();

                                switch (DevicesName.getDeviceType(typeNumber)) {

                                    case 1://开关
                                    case 5://窗帘
                                        showSwitchDataDailog(device, null);
                                        break;

                                    case 4://电视机
                                        // For a new device, getT reads its device type, whereas
                                        // for a saved entry it reads the trimmed alias.
                                        int t = DevicesName.getT(device.getDeviceType());
                                        if (t == 1 || t == 2) {
                                            showSwitchDataDailog(device, null);
                                        } else if (t == 3) {
                                            showAcDataDialog(device, null);
                                        }
                                        break;

                                }

                            }
                        }
                    }
                }
            });

        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_skill, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }

    //将选择的设备再主界面显示
    class MyAdapter extends ItemAdapter<SceneModeDeviceBean> {
        /**
         * Grid cells for scene entries. The tag is the adapter position, read back by both
         * listeners, and only real entries get the long-click listener, so the placeholder cannot
         * be removed.
         */
        public MyAdapter(List<SceneModeDeviceBean> lists) {
            super(lists);
        }

        @Override
        public void convert(ViewHolder holder, SceneModeDeviceBean sceneModeDeviceBean, int position) {
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            String typeNumber = sceneModeDeviceBean.getTypeNumber();
            holder.setText(R.id.tv_home_device_name, sceneModeDeviceBean.getAlias(), position);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            layout_item.setTag(position);
            layout_item.setOnClickListener(new MyClickListener());
            TextView switchText = (TextView) holder.getView(R.id.tv_home_device_bind_room);
            if (sceneModeDeviceBean.getAlias().equals("添加设备")) {
                holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getRoomImageResIdNew("添加设备"));
                switchText.setText("");
            } else {
                layout_item.setOnLongClickListener(new MyLongClickListener());
                String alias = sceneModeDeviceBean.getAlias();
                // Drops a "(room)" suffix so the image is chosen by the bare name.
                if (alias.contains("(")) {
                    alias = alias.substring(0, alias.indexOf("("));
                }
                DevicesName.setDeviceTextState(switchText, sceneModeDeviceBean);
                ImageView deviceImage = (ImageView) holder.getView(R.id.iv_home_device_icon);
                DevicesName.setDeviceImage(deviceImage, typeNumber, alias);
            }
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }


    //***************** 处理开关ui界面设置相关 ****************
    private void showSwitchDataDailog(HomeDevice homeDevice, SceneModeDeviceBean bean) {
        // Asks whether to open or close a switch-like device, either a new home device (homeDevice
        // set) or an existing entry (bean set); nothing is shown when both are null. Button codes
        // 1 ("关闭") and 2 ("打开") become close and open. Either button applies its choice: an
        // existing entry gets the new switchKey in place, and a new device becomes an entry before
        // the placeholder.
        if (homeDevice != null || bean != null) {
            dialogUtils = new DialogUtils(mActivity);
            dialogUtils.setIDialog(new DialogUtils.IDialog() {

                @Override
                public void operation(int operation) {
                    //对话框操作
                    dialogUtils.dismissDialog();

                    // The offline check runs after the choice, so an offline tap closes the dialog
                    // without changing anything.
                    if (MainService.isDeviceCurrentOffLine()) {
                        ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                        return;
                    }

                    String switchKey;
                    if (operation == 1) {
                        switchKey = "close";
                    } else {
                        switchKey = "open";
                    }
                    if (homeDevice == null) {
                        bean.setSwitchKey(switchKey);
                        adapter.notifyDataSetChanged();

                    } else {
                        // The alias is stored as alias(room). The state records the kind: switch
                        // for types 1 and 5, or topBox or topTv for a TV device by its getT value;
                        // other cases leave the state unset.
                        SceneModeDeviceBean deviceBean = new SceneModeDeviceBean();
                        deviceBean.setAddrid(homeDevice.getAddrid());
                        deviceBean.setAlias(homeDevice.getAlias() + "(" + homeDevice.getRoom() + ")");
                        deviceBean.setSwitchNumber(homeDevice.getSwitchNumber());
                        deviceBean.setBrandNumber(homeDevice.getBrandNumber());
                        deviceBean.setTypeNumber(homeDevice.getTypeNumber());
                        deviceBean.setSwitchKey(switchKey);

                        int deviceType = DevicesName.getDeviceType(homeDevice.getTypeNumber());
                        switch (deviceType) {
                            case 1://开关
                            case 5:
                                deviceBean.setState("switch");
                                break;

                            case 4://电视机
                                int t = DevicesName.getT(homeDevice.getDeviceType());
                                if (t == 1) {
                                    deviceBean.setState("topBox");
                                } else if (t == 2) {
                                    deviceBean.setState("topTv");
                                }
                                break;

                        }

                        // Keeps the placeholder last: remove it, append the new entry, then add a
                        // fresh placeholder.
                        sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                        sceneModeDeviceBeans.add(deviceBean);

                        SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
                        sceneModeDeviceBean.setAlias("添加设备");
                        sceneModeDeviceBeans.add(sceneModeDeviceBean);
                        adapter.notifyDataSetChanged();

                    }

                }
            });

            // Default title and question, replaced below by type; for a TV, an existing entry's
            // stored state picks the wording, and for a new device getT does.
            String type = "开关设置";
            String detail = "是否把开关打开?";

            String typeNumber;
            if (homeDevice == null) {
                typeNumber = bean.getTypeNumber();
            } else {
                typeNumber = homeDevice.getTypeNumber();
            }

            int deviceType = DevicesName.getDeviceType(typeNumber);
            switch (deviceType) {
                case 1://开关
                    // The "0021" type number gets its own title and question instead of the switch
                    // wording.
                    if (typeNumber.equals("0021")) {
                        type = "插座设置";
                        detail = "是否打开插座?";
                    }
                    break;
                case 4://电视机
                    if (homeDevice == null) {
                        String state = bean.getState();
                        if (state.equals("topTv")) {
                            type = "电视机设置";
                            detail = "是否打开电视机?";
                        } else if (state.equals("topBox")) {
                            type = "机顶盒设置";
                            detail = "是否打开机顶盒?";
                        }
                    } else {
                        int t = DevicesName.getT(homeDevice.getDeviceType());
                        if (t == 1) {
                            type = "机顶盒设置";
                            detail = "是否打开机顶盒?";
                        } else if (t == 2) {
                            type = "电视机设置";
                            detail = "是否打开电视机?";

                        }
                    }
                    break;
                case 5://窗帘
                    type = "窗帘设置";
                    detail = "是否打开窗帘?";
                    break;
            }
            dialogUtils.showSmartDialog(type,
                    detail,
                    "关闭", "打开", 1, 2);


        }

    }


    /**
     * Edits an air-conditioner entry in a dialog. Changes go into a local working copy and reach
     * the list only on confirm: a new device is inserted before the placeholder, and an existing
     * bean gets the speed, mode, temperature and switch key copied back. Exit leaves the list
     * unchanged, except for defaults written into an existing bean when the dialog opens.
     */
    private void showAcDataDialog(HomeDevice homeDevice, SceneModeDeviceBean bean) {
        /**处理空调数据界面相关*/

        View content = View.inflate(mActivity, R.layout.dialog_setting_ac_data, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(content);
        dialog = builder.create();
        // Touches outside the dialog do not close it; the exit and confirm texts close it.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        //页面显示
        iv_switch = (ImageView) content.findViewById(R.id.iv_switch);

        RadioGroup group_mode = (RadioGroup) content.findViewById(R.id.group_mode);
        RadioGroup group_speed = (RadioGroup) content.findViewById(R.id.group_speed);

        ImageView image_reduce = (ImageView) content.findViewById(R.id.image_reduce);
        ImageView image_add = (ImageView) content.findViewById(R.id.image_add);
        final TextView tv_temp = (TextView) content.findViewById(R.id.tv_temp);

        TextView tv_exit = (TextView) content.findViewById(R.id.tv_exit);
        TextView tv_ok = (TextView) content.findViewById(R.id.tv_connection);

        final LinearLayout layout_detail = (LinearLayout) content.findViewById(R.id.layout_detail);

        final SceneModeDeviceBean currentSceneMode = new SceneModeDeviceBean();
        final boolean isAdd;
        if (bean != null) {
            isAdd = false;
            currentSceneMode.setAddrid(bean.getAddrid());
            currentSceneMode.setTypeNumber(bean.getTypeNumber());
            currentSceneMode.setSwitchNumber(bean.getSwitchNumber());
            currentSceneMode.setBrandNumber(bean.getBrandNumber());
            currentSceneMode.setAlias(bean.getAlias());
            currentSceneMode.setState(bean.getState());

            // Missing values are filled on the bean itself as well as on the copy: switch close,
            // mode auto, speed auto, temperature 26, scanModel upDownClose.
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
            // A new device starts switched off at 26 with auto mode and auto speed, and its state
            // is "air".
            isAdd = true;
            currentSceneMode.setAddrid(homeDevice.getAddrid());
            currentSceneMode.setTypeNumber(homeDevice.getTypeNumber());
            currentSceneMode.setSwitchNumber(homeDevice.getSwitchNumber());
            currentSceneMode.setBrandNumber(homeDevice.getBrandNumber());
            currentSceneMode.setAlias(homeDevice.getAlias() + "(" + homeDevice.getRoom() + ")");

            currentSceneMode.setSwitchKey("close");
            currentSceneMode.setState("air");
            currentSceneMode.setSpeed("auto");
            currentSceneMode.setTemp("26");
            currentSceneMode.setModel("auto");
            currentSceneMode.setScanModel("upDownClose");
        }

        // While the switch is off, the detail controls are invisible but keep their space; the
        // switch handler toggles both the icon and this visibility.
        if (currentSceneMode.getSwitchKey().equals("close")) {
            iv_switch.setImageResource(R.mipmap.ic_switch_off);
            layout_detail.setVisibility(View.INVISIBLE);
        } else {
            iv_switch.setImageResource(R.mipmap.ic_switch_on);
            layout_detail.setVisibility(View.VISIBLE);
        }

        // Known mode strings select their radio button; any other value leaves auto checked.
        int id = R.id.radio_mode_auto;

        switch (currentSceneMode.getModel()) {
            case "heat":
                id = R.id.radio_mode_heat;
                break;
            case "refri":
                id = R.id.radio_mode_refri;
                break;
            case "auto":
                id = R.id.radio_mode_auto;
                break;
        }
        group_mode.check(id);

        // Stored speeds s0 to s3 select their button, with s0 as auto; any other value, including
        // the "auto" default, leaves the auto button checked.
        int speedId = R.id.radio_speed_auto;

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

        image_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                int wendu = Integer.parseInt(temp);
                // Lowers the temperature only from 17 up to 30, so it never goes below 16; for
                // example, 26 becomes 25 and 16 stays at 16.
                if (wendu <= 30 && wendu > 16) {
                    --wendu;
                    currentSceneMode.setTemp("" + wendu);
                    tv_temp.setText("" + wendu);
                }
            }
        });

        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = currentSceneMode.getTemp();
                int wendu = Integer.parseInt(temp);
                // Raises the temperature only from 16 up to 29, capping it at 30; a value outside
                // 16 to 30 moves in neither direction.
                if (wendu >= 16 && wendu < 30) {
                    ++wendu;
                    currentSceneMode.setTemp("" + wendu);
                    tv_temp.setText("" + wendu);
                }
            }
        });

        tv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {

                    if (MainService.isDeviceCurrentOffLine()) {
                        ToastUtils.showMsg(mActivity, "设备已离线,不支持设备状态的修改");
                        dialog.dismiss();
                        return;
                    }

                    // The radio choices are read only on confirm; the switch and temperature
                    // handlers already wrote their values into the copy.
                    int modeId = group_mode.getCheckedRadioButtonId();
                    int speedId = group_speed.getCheckedRadioButtonId();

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
                            // The auto speed button is stored as s0, which maps back to the same
                            // button when the entry is reopened.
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
                    //将设备添加到情景模式上

                    if (isAdd) {
                        sceneModeDeviceBeans.remove(sceneModeDeviceBeans.size() - 1);
                        sceneModeDeviceBeans.add(currentSceneMode);
                        SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
                        sceneModeDeviceBean.setAlias("添加设备");
                        sceneModeDeviceBeans.add(sceneModeDeviceBean);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        // The scanModel, state and alias of an existing entry are left as they
                        // were.
                        bean.setSpeed(currentSceneMode.getSpeed());
                        bean.setModel(currentSceneMode.getModel());
                        bean.setTemp(currentSceneMode.getTemp());
                        bean.setSwitchKey(currentSceneMode.getSwitchKey());
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }

            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loader's progress dialog when the fragment pauses, so it is not left showing.
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }
}
