/*
 * Lists the account's devices that can still be placed in the room stored under
 * "currentSettingRoom" and hands a chosen device on to the next step of adding it to that room.
 * The device JSON comes from a copy cached in the application object or, on refresh, from
 * "/zhongkong/home/listHouse". doDealAllDevice splits it into addable devices and names of devices
 * already in the room. The fragment registers itself as the LoadNetDataImpl callback, so loadState
 * and loadData answer both the list request and "/zhongkong/home/setInfo" save requests.
 * currentUseType tells those callbacks which request is in flight, so it must be set before each
 * loadData call.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未绑定设备列表界面，可将设备添加到当前房间
 */
public class RoomAddDeviceContent extends BaseFragment implements WaveSwipeRefreshLayout.OnRefreshListener,LoadNetDataInter {

    private TextView mTvTitle;
    private ImageButton mImbBack;
    private View mRootView;
    private RecyclerView roomListView;
    /**
     * Backing list shared by the adapter and both click listeners; it is mutated in place and
     * never replaced, so the adapter always sees the current contents.
     */
    private List<HomeDevice> devices = new ArrayList<>();

    private MyItemAdapter adapter;
    private List<LoadDataBean> loadList = new ArrayList<>();
    private SharedUtils sharedUtils;
    /**
     * currentSettingRoom is the room name read in initData and sent as "room" in every save; uuid
     * is sent as "accountUuid" with every request.
     */
    private String currentSettingRoom, uuid;
    private LoadNetDataImpl loadNetData;
    /**
     * Last state reported through loadState; loadData ignores any payload unless this is 1.
     */
    private int currentLoadState;
    private int currentUseType = 1;//1--加载所有设备，2--保存设备信息
    private WaveSwipeRefreshLayout refresh;
    /**
     * Set only when a save answers status 0; the next loadState(2) then marks data as changed and
     * closes the activity.
     */
    private boolean isResetData = false;
    private RelativeLayout layout_loadding_state;
    private ImageView image_loadding;
    private TextView tv_loadding;
    /**
     * These three collect names of devices already in the current room for device categories 3, 1
     * and 5, and are passed on as "deviceTypeNameAll". Each parse appends to them with a
     * separator.
     */
    private String deviceTypeNameAll = "";
    private String deviceTypeSwitchAll = "";
    private String deviceTypeCurtainhAll = "";

    @Override
    public View initView() {
        // Only finds views and sets up the title bar; initData relies on every field here being
        // non-null.
        mRootView = View.inflate(mActivity, R.layout.content_room_add_device, null);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
        mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);
        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbBack.setVisibility(View.VISIBLE);
        roomListView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        refresh = (WaveSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
        layout_loadding_state = (RelativeLayout) mRootView.findViewById(R.id.layout_loadding_state);
        image_loadding = (ImageView) mRootView.findViewById(R.id.image_loadding_state);
        tv_loadding = (TextView) mRootView.findViewById(R.id.tv_loadding);
        return mRootView;
    }

    @Override
    public void initData() {
        refresh.setColorSchemeColors(mActivity.getResources().getColor(R.color.red), mActivity.getResources().getColor(R.color.gray1));
        refresh.setWaveRGBColor(240, 240, 240);
        // Caps the pull distance at a quarter of the screen height, e.g. 1920 px gives 480 px.
        int height = ScreenUtil.getScreentUtils(mActivity).heightPixels / 4;
        refresh.setMaxDropHeight(height);
        mTvTitle.setText("未绑定设备");
        // The list stays hidden until deviceIdNUll(true) shows it, so no stale rows appear while
        // loading.
        roomListView.setVisibility(View.GONE);
        sharedUtils = new SharedUtils(mActivity);
        currentSettingRoom = (String) sharedUtils.getData("currentSettingRoom", "");
        // With no room chosen there is nothing to add devices to, so the screen closes without
        // loading.
        if (TextUtils.isEmpty(currentSettingRoom)) {
            mActivity.finish();
        } else {
            loadNetData = LoadNetDataImpl.getInstance();
            // Makes this fragment receive the request callbacks, so loadData and loadState below
            // handle the responses.
            loadNetData.setLoadNetDataInter(this);
            uuid = (String) sharedUtils.getData("Uuid", "");
            LogUtils.e("uuid  ---> " + uuid);
            loadList.clear();
            // loadList holds only the account id and is reused by every refresh.
            loadList.add(new LoadDataBean("accountUuid", uuid));
            roomListView.setLayoutManager(new LinearLayoutManager(mActivity));
            adapter = new MyItemAdapter(devices);
            roomListView.setAdapter(adapter);
            // A device JSON string cached by an earlier successful list load lets the screen fill
            // without a network call.
            String allHomeDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
            if (!TextUtils.isEmpty(allHomeDevice)) {
                try {
                    doDealAllDevice(allHomeDevice);
                    // loadState(2) hides any spinner and picks list or empty view; return skips
                    // the network refresh.
                    loadState(2);
                    return;
                } catch (JSONException e) {
                    // A cache that fails to parse falls through to a network refresh; onRefresh
                    // clears any devices the partial parse had already added.
                    e.printStackTrace();
                }
            }
            // Shows the spinner by hand, because a programmatic onRefresh call does not show it.
            refresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void initEvent() {
        refresh.setOnRefreshListener(this);
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter told at once, so rows from an earlier load are never
        // shown beside the new result.
        devices.clear();
        adapter.notifyDataSetChanged();
        // Mode 1 makes the callbacks treat the reply as the device list and read its "state" key.
        currentUseType = 1;
        loadNetData.loadData(loadList, "/zhongkong/home/listHouse", null, 1);
    }

    @Override
    public void loadData(String data) {
        // Payloads are handled only while the last reported state is 1; an empty string is treated
        // as a network failure.
        if (currentLoadState == 1) {//读取数据成功
            if (TextUtils.isEmpty(data)) {//网络出错
                refresh.setRefreshing(false);
                ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
            } else {
                dealData(data);
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        // State 2 ends a request: the dialog and spinner are hidden and the empty view is chosen
        // from the current list size.
        if (currentLoadState == 2) {//数据处理成功
            loadNetData.dismissDialog();
            refresh.setRefreshing(false);
            if (devices == null || devices.size() == 0) {//添加的设备为空
                deviceIdNUll(false);
            } else {
                deviceIdNUll(true);
            }
            // After a save with status 0, the changed-data flag is committed before the activity
            // closes, so the shared setting is written first.
            if (currentUseType == 2) {
                if (isResetData) {
                    isResetData = false;
                    sharedUtils.saveData(Finals.isDataChange, true);
                    sharedUtils.commitData();
                    mActivity.finish();
                }
            }
        } else if (!loadNetData.getDialogisShow()) {
            if (currentUseType != 1) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        } else {
            if (currentUseType == 1) {
                loadNetData.dismissDialog();
            } else {
                refresh.setRefreshing(true);
            }
        }
    }

    private void dealData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            Object stateType;
            // Save replies carry their code under "status" and list replies under "state"; a
            // missing or null key ends handling silently.
            if (currentUseType == 2) {
                if (jsonObject.isNull("status")) return;
                stateType = jsonObject.get("status");
            } else {
                if (jsonObject.isNull("state")) return;
                stateType = jsonObject.get("state");
            }
            // Only integer codes are handled; a string or other type is ignored with no message.
            if (stateType instanceof Integer) {
                int state = (int) stateType;
                // Status 0 alone sets isResetData, so only it closes the screen; status 3 shows
                // the same message but the screen stays open.
                if (currentUseType == 2) {//0 添加成功，1参数错误，2智能家居命名重复，3保存成功
                    switch (state) {
                        case 0:
                            isResetData = true;
                            ToastUtils.showMsg(mActivity, "保存成功");
                            break;
                        case 1:
                            ToastUtils.showMsg(mActivity, "参数错误");
                            break;
                        case 2:
                            ToastUtils.showMsg(mActivity, "智能家居命名重复");
                            break;
                        case 3:
                            ToastUtils.showMsg(mActivity, "保存成功");
                            break;
                        default:
                            ToastUtils.showMsg(mActivity, "保存失败");
                            break;
                    }
                } else {//获取所有设备信息
                    // In list mode the device array is read whatever the integer state is; a
                    // missing "houseDevices" key throws and is caught below.
                    devices.clear();
                    String dataString = jsonObject.getString("houseDevices");
                    // The raw array is cached before parsing, so initData can reuse it the next
                    // time this screen opens.
                    VoiceApplication.voiceApplication.addValue("allHomeDeviceString", dataString);
                    doDealAllDevice(dataString);
                    if (devices.size() == 0) {//添加的设备为空
                        deviceIdNUll(false);
                    } else {
                        deviceIdNUll(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理所有家居设备的信息
     * @param data
     * @throws JSONException
     */
    private void doDealAllDevice(String data) throws JSONException {
        // Entries are sorted into two groups: devices with a room go into the name strings when
        // that room is the current one, and devices with no room go into devices.
        JSONArray jsonArray = new JSONArray(data);
        // An empty array changes nothing; earlier contents of devices and the name strings are
        // kept.
        if (jsonArray == null || jsonArray.length() == 0) return;
        for (int i = 0; i < jsonArray.length(); i++) {
            HomeDevice homeDevice = JsonUtils.toGetHomeDevice(jsonArray.getJSONObject(i));
            if (homeDevice != null) {
                String room = homeDevice.getRoom();
                // A device counts as placed when room is non-empty and not the text "null". A type
                // "0010" device in the current room with getAbled() 0 counts as unplaced and so
                // can be listed again.
                if (!TextUtils.isEmpty(room) && !"null".equals(room) && !(room.equals(currentSettingRoom) && homeDevice.getTypeNumber().equals("0010") && homeDevice.getAbled() == 0)) {
                    //已分配房间的设备：记录当前房间已有设备的名称
                    if (currentSettingRoom.equals(room)) {
                        String typeNumber = homeDevice.getTypeNumber();
                        // Only categories 1, 3 and 5 record names; category 3 records
                        // getDeviceType() while the others record the alias.
                        switch (DevicesName.getDeviceType(typeNumber)) {
                            case 1:
                                deviceTypeSwitchAll += (homeDevice.getAlias() + " ");
                                break;

                            case 3:
                                deviceTypeNameAll += (homeDevice.getDeviceType() + "  ");
                                break;

                            case 5:
                                deviceTypeCurtainhAll += (homeDevice.getAlias() + "  ");
                                break;
                        }
                    }
                } else {
                    // An unplaced device is listed only if DevicesName accepts its type number.
                    if (DevicesName.isSupportAddDevice(homeDevice.getTypeNumber())) {//过滤暂不支持添加的设备类型
                        devices.add(homeDevice);
                    }
                }
            }
        }
    }

    /**
     * 根据是否有可添加的设备切换列表与空状态显示
     * @param falg
     */
    private void deviceIdNUll(boolean falg) {
        // true shows the list; false hides it and reuses the loading panel, without its image, as
        // the empty-state message.
        if (falg) {
            roomListView.setVisibility(View.VISIBLE);
            layout_loadding_state.setVisibility(View.GONE);
        } else {
            roomListView.setVisibility(View.GONE);
            layout_loadding_state.setVisibility(View.VISIBLE);
            image_loadding.setVisibility(View.GONE);
            tv_loadding.setText("可添加的设备为空\n快去扫描添加设备吧");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a loading dialog that is still up so it is not left showing while the fragment is
        // paused.
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }

    /**
     * Binds each HomeDevice to an item row; the position is stored as the row's tag so click
     * listeners can find the device later.
     */
    class MyItemAdapter extends ItemAdapter<HomeDevice> {

        public MyItemAdapter(List<HomeDevice> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, HomeDevice bindHomeBean, int position) {
            // Row data is read from devices by position, while case 3 below reads the addrid from
            // the bound item.
            HomeDevice homeBean = devices.get(position);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            layout_item.setTag(position);
            int imageResId = DevicesName.getImageIdNew(homeBean.getTypeNumber());
            String deviceName = homeBean.getRemark();
            // Default second line shows the switch number; the branches below may replace it by
            // category.
            String switchNumber = "该键位于设备的" + homeBean.getSwitchNumber() + "键";
            String alias = homeBean.getAlias();
            String type = DevicesName.getName(homeBean.getTypeNumber());
            switch (DevicesName.getDeviceType(homeBean.getTypeNumber())) {
                case 3:
                    deviceName = alias;
                    String addrid = bindHomeBean.getAddrid();
                    layout_item.setOnClickListener(new MyClickListener());
                    // An addrid with exactly three "@" parts has its third part shown as the
                    // location, e.g. "a@b@c" gives "此设备位于c"; any other shape keeps the
                    // switch-number text.
                    if (addrid.contains("@")) {
                        String[] split = addrid.split("@");
                        if (split.length == 3) {
                            switchNumber = "此设备位于" + split[2];
                        }
                    }
                    break;

                case 4:
                    // A category 4 device with a device type gets that type's icon and shows its
                    // URL. Without one, a real alias gives a rename hint; an empty alias or the
                    // text "null" gives an add hint.
                    if (!TextUtils.isEmpty(homeBean.getDeviceType())) {
                        imageResId = DevicesName.getDeviceTypeResId(homeBean.getDeviceType());
                        switchNumber = homeBean.getDeviceUrl();
                    } else {
                        if (!TextUtils.isEmpty(alias) && !alias.equals("null")) {
                            switchNumber = "该设备别名为" + alias + "，点击可修改";
                        } else if (TextUtils.isEmpty(alias) || alias.equals("null")) {
                            switchNumber = "点击可添加红外设备";
                        }
                    }
                    layout_item.setOnClickListener(new MyClickListener());

                    break;

                default:
                    layout_item.setOnClickListener(new MyClickListener());
                    break;
            }
            // Every row ends up with a new MyClickListener whatever its category.
            layout_item.setOnClickListener(new MyClickListener());
            holder.setImageResource(R.id.image_item, imageResId);
            // Title reads as the type name with the device name in parentheses; for category 3 the
            // alias takes the place of the remark.
            holder.setText(R.id.tv_title_name, type + "(" + deviceName + ")", position);
            holder.setText(R.id.tv_contant, switchNumber, position);
        }


        @Override
        public ViewHolder getHolder(final ViewGroup parent, final int viewType) {
            // Inflated without a parent, so the item layout's own root layout params are not
            // applied.
            final View view = LayoutInflater.from(mActivity).inflate(R.layout.recycler_show_null_equip, null);
            return new ViewHolder(mActivity, view, parent);
        }

        @Override
        public int getType(int position) {
            // All rows share one view type, so one holder layout serves every device.
            return 1;
        }

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }
    }

    /**
     * 设备项点击事件（添加到当前房间）
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                // The tag is the bound position; the bounds check skips clicks on rows whose
                // position is no longer valid because devices changed after binding.
                int pos = (int) v.getTag();
                if (pos < 0 || pos >= devices.size()) return;
                final HomeDevice homeDevice = devices.get(pos);
                final DialogUtils dialogUtils = new DialogUtils(mActivity);
                dialogUtils.dismissDialog();
                dialogUtils.setIDialog(new DialogUtils.IDialog() {
                    @Override
                    public void operation(int operation) {
                        dialogUtils.dismissDialog();
                        // Button code 1 is cancel and 2 is confirm, matching the codes passed to
                        // showSmartDialog below.
                        if (operation == 1) {//取消
                        } else {//确定
                            // Routing needs the host's initFragment, so any other host only logs
                            // and nothing is added.
                            if (mActivity instanceof SmartHomeAddDeviceActivity) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("homeDevice", homeDevice);
                                bundle.putString("roomName", currentSettingRoom);
                                // Categories 1, 5, 6 and unknown open host fragment 1, with names
                                // of same-category devices already in the room for 1 and 5;
                                // category 2 opens fragment 2; category 3 does nothing.
                                switch (DevicesName.getDeviceType(homeDevice.getTypeNumber())) {
                                    case 1:
                                        bundle.putString("deviceTypeNameAll",""+deviceTypeSwitchAll);
                                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(1, bundle);
                                        break;
                                    case 2:
                                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(2, bundle);
                                        break;
                                    case 3:
                                        break;

                                    case 4:
                                        // Only type "0022" sets the shared native-brand flag;
                                        // every other category 4 type clears it, so a value left
                                        // by an earlier device never carries over.
                                        if (homeDevice.getTypeNumber().equals("0022")) {
                                            ContantData.isNativeBrandLib = true;
                                        } else {
                                            ContantData.isNativeBrandLib = false;
                                        }
                                        bundle.putString("DeviceAddrid", homeDevice.getAddrid());
                                        bundle.putString("DeviceTypeNumber", homeDevice.getTypeNumber());
                                        bundle.putString("DeviceType", homeDevice.getType());
                                        bundle.putString("DeviceBrandNumber", homeDevice.getBrandNumber());
                                        bundle.putString("DeviceBrand", homeDevice.getBrand());
                                        bundle.putString("DeviceAlias", "");
                                        // The current time in milliseconds is passed as the switch
                                        // number for a newly added category 4 device.
                                        bundle.putString("SwitchNumber", System.currentTimeMillis() + "");
                                        bundle.putString("DeviceAttach", homeDevice.getAttach());
                                        bundle.putString("DeviceId", homeDevice.getDeviceId());
                                        bundle.putString("deviceTypeNameAll",""+deviceTypeNameAll);
                                        Intent intent = new Intent(mActivity, RemoteActivity.class);
                                        bundle.putInt("SmartHomeType", 2);
                                        intent.putExtras(bundle);
                                        mActivity.startActivity(intent);
                                        // Category 4 leaves this flow: the remote screen opens and
                                        // the host activity closes.
                                        mActivity.finish();
                                        break;

                                    case 5:
                                        bundle.putString("deviceTypeNameAll",""+deviceTypeCurtainhAll);
                                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(1, bundle);
                                        break;

                                    case 6:
                                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(1, bundle);
                                        break;

                                    default:
                                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(1, bundle);
                                        break;
                                }
                                // Type "0010" devices also send a save for the current room
                                // straight away, after the routing above.
                                if (homeDevice.getTypeNumber().equals("0010")) {//0010 类型设备需重新提交房间信息
                                    List<LoadDataBean> postList = new ArrayList<LoadDataBean>();
                                    postList.add(new LoadDataBean("accountUuid", uuid));
                                    postList.add(new LoadDataBean("typeNumber", homeDevice.getTypeNumber()));
                                    postList.add(new LoadDataBean("brandNumber", homeDevice.getBrandNumber()));
                                    postList.add(new LoadDataBean("alias", homeDevice.getAlias()));
                                    postList.add(new LoadDataBean("room", currentSettingRoom));
                                    postList.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
                                    postList.add(new LoadDataBean("switchNumber", homeDevice.getSwitchNumber()));
                                    // Switching to mode 2 before the request makes the reply read
                                    // "status" and decide whether the screen closes.
                                    currentUseType = 2;
                                    loadNetData.loadData(postList, "/zhongkong/home/setInfo", null, 1);
                                }
                            } else {
                                LogUtils.e("this activity is no smartHomeAddDeviceActivity");
                            }

                        }
                    }
                });
                dialogUtils.showSmartDialog("设备添加提示", DevicesName.getName(homeDevice.getTypeNumber()) + "将添加到" + currentSettingRoom, "取消", "确定", 1, 2);
            }
        }
    }

    /**
     * 设备项点击事件（修改设备别名）
     */
    class MyClickListener1 implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Uses the same position-tag lookup and bounds check as MyClickListener, then opens a
            // rename dialog.
            if (v instanceof RelativeLayout) {
                int pos = (int) v.getTag();
                if (pos < 0 || pos >= devices.size()) return;
                final HomeDevice homeDevice = devices.get(pos);
                final DialogUtils dialogUtils = new DialogUtils(mActivity);
                dialogUtils.dismissDialog();
                dialogUtils.setIDialogText(new DialogUtils.IDialogText() {
                    @Override
                    public void result(String result) {
                        // An empty name gets an error toast and keeps the dialog open.
                        if (!TextUtils.isEmpty(result)) {
                            // A name matching any listed device's alias is refused and the dialog
                            // stays open; only aliases in this list are checked.
                            for (int i = 0; i < devices.size(); i++) {
                                String alias = devices.get(i).getAlias();
                                devices.get(i).getTypeNumber();
                                if (!TextUtils.isEmpty(alias) && alias.equals(result)) {
                                    ToastUtils.showMsg(mActivity, "该名称已设置了，换一个试试吧");
                                    return;
                                }
                            }
                            dialogUtils.dismissDialog();
                            List<LoadDataBean> postList = new ArrayList<LoadDataBean>();
                            int type = 1;
                            // Category 4 devices are sent as type 2, which adds "attach" and may
                            // send a new switch number; all others send the stored switch number.
                            switch (DevicesName.getDeviceType(homeDevice.getTypeNumber())) {
                                case 4:
                                    type = 2;
                                    break;
                                default:
                                    break;
                            }
                            postList.add(new LoadDataBean("accountUuid", uuid));
                            postList.add(new LoadDataBean("typeNumber", homeDevice.getTypeNumber()));
                            postList.add(new LoadDataBean("brandNumber", homeDevice.getBrandNumber()));
                            postList.add(new LoadDataBean("alias", result));
                            postList.add(new LoadDataBean("room", currentSettingRoom));
                            postList.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
                            if (type == 2) {
                                // A category 4 device with no real alias has never been named, so
                                // the current time in milliseconds is sent as a new switch number;
                                // one with an alias keeps its switch number.
                                if (!TextUtils.isEmpty(homeDevice.getAlias()) && !"null".equals(homeDevice.getAlias())) {
                                    postList.add(new LoadDataBean("switchNumber", homeDevice.getSwitchNumber()));
                                } else {
                                    postList.add(new LoadDataBean("switchNumber", System.currentTimeMillis() + ""));
                                }
                                postList.add(new LoadDataBean("attach", homeDevice.getAttach()));
                            } else if (type == 1) {
                                postList.add(new LoadDataBean("switchNumber", homeDevice.getSwitchNumber()));
                            }
                            // Mode 2 makes the setInfo reply go through the status branch of
                            // dealData.
                            currentUseType = 2;
                            loadNetData.loadData(postList, "/zhongkong/home/setInfo", null, 1);
                        } else {
                            ToastUtils.showMsg(mActivity, "设备的别名不能为空");
                        }
                    }
                });
                int imageResId = DevicesName.getImageId(homeDevice.getTypeNumber());
                String typeNumber = homeDevice.getTypeNumber();
                String tip = "点此" + homeDevice.getType() + "命名";
                // Categories 3 and 5 get fixed prompts; all others build the prompt from the
                // device's type text.
                switch (DevicesName.getDeviceType(typeNumber)) {
                    case 3:
                        tip = "点此给遥控器命名";
                        break;

                    case 5:
                        tip = "点此给门磁命名";
                        break;
                }
                dialogUtils.showEditDeviceNameDialog(imageResId, currentSettingRoom, tip, homeDevice.getAlias());
            }
        }
    }

}
