/*
 * Shows a grid of rooms for the device whose MAC is stored under "currentDeviceMac", each tile
 * listing its bound devices split into smart and infrared groups. initData seeds roomList from a
 * fixed resource array plus rooms saved under "<mac>_room". It then fills list from a cached
 * whole-house JSON string in the application object, or starts onRefresh, which asks
 * LoadNetDataImpl for the house device list. Replies come back through loadData, which acts only
 * while the last reported load state is 1 and picks a parser by currentLoadType. Every parse, add
 * and delete rebuilds currentRoom as an "@@"-joined string and writes it back, so the saved room
 * set tracks the tiles.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.BindHomeBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListContent extends BaseFragment implements WaveSwipeRefreshLayout.OnRefreshListener, LoadNetDataInter {
    RecyclerView roomListView;
    WaveSwipeRefreshLayout refresh;
    RelativeLayout layout_loadding_state;
    TextView tv_loadding;
    ImageView image_loadding;
    private View mRootView;
    private MyItemAdapter adapter;
    private SharedUtils sharedUtils;
    private String uuid;
    /**
     * Last value handed to loadState; loadData drops any reply unless it is 1, and 2 marks a
     * finished load that updates the placeholder.
     */
    private int currentLoadState = 0;
    /**
     * Rows shown by the adapter, which is built on this same list, so every update mutates it in
     * place before notifyDataSetChanged.
     */
    private List<BindHomeBean> list = new ArrayList<>();
    /**
     * Rooms grouped from enabled devices by doDealAllDevice; copied into list after each
     * successful parse.
     */
    private List<BindHomeBean> bindHomeList = new ArrayList<>();
    /**
     * Request parameters for every load; initData fills it with the single accountUuid entry.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private boolean isDataChange;
    private String currentMac;
    /**
     * Room names that must appear as tiles even with no devices; doDealRoomList and dealData
     * append any that list lacks.
     */
    private List<String> roomList = new ArrayList<>();
    private DialogUtils dialogUtils;
    private Dialog addRoomDialog;
    /**
     * Room names joined by "@@", built by prepending, so its order is the reverse of list;
     * trailing "@@" is stripped before saving.
     */
    private String currentRoom = "";
    /**
     * Fixed room names from a resource array; a long press on one of these does nothing, so they
     * cannot be deleted.
     */
    private String[] roomMustList;
    private boolean isFirst = true;
    private LoadNetDataImpl loadNetData;
    private boolean isStart = false;
    /**
     * Selects the parser in loadData: 1 routes the reply to dealData, 2 to doDealAllDevice; it
     * must be set before the request is sent.
     */
    private int currentLoadType = 1;

    private void loadRoomDevice() {
        // Set before the request so the reply, whenever it arrives, is parsed by dealData.
        currentLoadType = 1;
        loadNetData.loadData(loadList, "/zhongkong/home/listHouseDevice", null, 1);
    }

    private void loadAllDevice() {
        // Set before the request so loadData parses the reply as a whole-house device array.
        currentLoadType = 2;
        loadNetData.loadData(loadList, "/zhongkong/home/listHouse", null, 1);
    }

    @Override
    public View initView() {
        // The views found here are used by initData, loadState and addRoom.
        mRootView = View.inflate(mActivity, R.layout.content_room_list, null);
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
        // The wave can be pulled down a quarter of the screen height, e.g. 480 px on a 1920 px
        // tall screen.
        int height = ScreenUtil.getScreentUtils(mActivity).heightPixels / 4;
        refresh.setMaxDropHeight(height);
        roomListView.setVisibility(View.GONE);
        sharedUtils = new SharedUtils(mActivity);
        // Clears the room chosen on a previous visit; MyClickListener stores the new one.
        sharedUtils.saveData("currentSettingRoom", "");
        sharedUtils.commitData();
        isStart = true;
        currentMac = (String) sharedUtils.getData("currentDeviceMac", "");
        // With no MAC the method stops before loadNetData and the adapter are set, so a later
        // onRefresh only stops the spinner.
        if (TextUtils.isEmpty(currentMac)) {
            LogUtils.e("当前的设备号为空");
            return;
        }
        // Fixed rooms go in first so they lead roomList and are appended to list before saved
        // custom rooms.
        roomList.clear();
        //获取不能删除的房间
        roomMustList = mActivity.getResources().getStringArray(R.array.room_name);
        int roomMustListSize = roomMustList.length;
        for (int i = 0; i < roomMustListSize; i++) {
            roomList.add(roomMustList[i]);
        }
        // The saved value is "@@"-joined, e.g. "Study@@Balcony" yields two names; a value without
        // "@@" is one room. Names equal to a fixed room are skipped so no room is added twice.
        String roomString = (String) sharedUtils.getData(currentMac + "_room", "");
        String[] roomArray;
        if (!TextUtils.isEmpty(roomString)) {
            if (roomString.contains("@@")) {
                roomArray = roomString.split("@@");
            } else {
                roomArray = new String[]{roomString};
            }
            int length = roomArray.length;
            roomMustListSize = roomMustList.length;
            for (int i = 0; i < length; i++) {
                boolean isAdd = false;
                for (int j = 0; j < roomMustListSize; j++) {
                    if (roomArray[i].equals(roomMustList[j])) {
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    roomList.add(roomArray[i]);
                }
            }
        }
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");
        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid", uuid));
        isDataChange = (boolean) sharedUtils.getData(Finals.isDataChange, false);
        roomListView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // The adapter holds list itself, so later clears and adds on list show up after
        // notifyDataSetChanged.
        adapter = new MyItemAdapter(list);
        roomListView.setAdapter(adapter);
        boolean isException = false;
        // Cached whole-house JSON stored by loadData after a successful load, so reopening the
        // screen needs no request; an empty cache or a JSONException falls back to a
        // pull-to-refresh with the spinner shown.
        String allDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
        if (!TextUtils.isEmpty(allDevice)) {
            try {
                doDealAllDevice(allDevice);
                list.clear();
                list.addAll(bindHomeList);
                doDealRoomList();
                // Marks the cached load finished so the spinner stops and the empty placeholder or
                // the grid is shown.
                loadState(2);
            } catch (JSONException e) {
                isException = true;
                e.printStackTrace();
            }
        } else {
            isException = true;
        }
        if (isException) {
            refresh.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void initEvent() {
        refresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Offline, or with no loader because initData returned early, the spinner is stopped and
        // nothing is requested.
        if (!MainService.isNetWork()) {
            refresh.setRefreshing(false);
            ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
            return;
        }
        if (loadNetData == null) {
            refresh.setRefreshing(false);
            return;
        }
        loadAllDevice();
    }


    @Override
    public void loadState(int state) {
        // Stored first because loadData checks it to decide whether to accept a reply.
        currentLoadState = state;
        if (currentLoadState == 2) {
            refresh.setRefreshing(false);
            loadNetData.dismissDialog();
            // A finished load with no rooms shows the poor-signal placeholder instead of the empty
            // grid.
            if (list == null || list.size() == 0) {
                layout_loadding_state.setVisibility(View.VISIBLE);
                tv_loadding.setText("网络信号差,请检查一下");
                roomListView.setVisibility(View.GONE);
            } else {
                layout_loadding_state.setVisibility(View.GONE);
                roomListView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other state only closes the loading dialog if it is open.
            if (loadNetData.getDialogisShow()) {
                loadNetData.dismissDialog();
            }
        }
    }

    public void addRoom() {
        // Only one name dialog at a time; the dismiss listener below nulls the field so the next
        // call builds a fresh one.
        if (addRoomDialog == null || !addRoomDialog.isShowing()) {
            dialogUtils = new DialogUtils(mActivity);
            dialogUtils.setIDialogText(new DialogUtils.IDialogText() {
                @Override
                public void result(String result) {
                    // Empty input is ignored and the dialog stays open.
                    if (!TextUtils.isEmpty(result)) {
                        int size = list.size();
                        // Names are compared with equals against every shown tile, so an exact
                        // duplicate is refused with a toast and the dialog stays open.
                        for (int i = 0; i < size; i++) {
                            BindHomeBean homeBean = list.get(i);
                            String roomName = homeBean.getRoomName();
                            if (roomName.equals(result)) {
                                ToastUtils.showMsg(mActivity, "房间号不能重复");
                                return;
                            }
                        }
                        BindHomeBean homeBean = new BindHomeBean();
                        homeBean.setRoomName(result);
                        homeBean.setHomeDevices(new ArrayList<HomeDevice>());
                        // Prepending to an empty currentRoom gives "Name@@"; the trailing
                        // separator is cut below before saving.
                        currentRoom = result + "@@" + currentRoom;
                        // The new room goes before the last tile: with 4 tiles it lands at index
                        // 3; on an empty list at index 0.
                        list.add(Math.max(list.size() - 1, 0), homeBean);
                        adapter.notifyDataSetChanged();
                        roomListView.setVisibility(View.VISIBLE);
                        layout_loadding_state.setVisibility(View.GONE);
                        if (currentRoom.endsWith("@@")) {
                            currentRoom = currentRoom.substring(0, currentRoom.length() - 2);
                        }
                        sharedUtils.saveData(currentMac + "_room", currentRoom);
                        sharedUtils.commitData();
                        // Added to roomList so later refreshes keep the room as an empty tile even
                        // though the server does not report it.
                        roomList.add(result);
                        LogUtils.e("添加房间 --》 " + currentRoom);
                        ToastUtils.showMsg(mActivity, "添加成功");
                        addRoomDialog.dismiss();
                    }
                }
            });
            addRoomDialog = dialogUtils.showDeviceNameDialog("");
            addRoomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    addRoomDialog = null;
                }
            });
        }
    }


    @Override
    public void loadData(String data) {
        // Replies arriving outside the loading state are dropped.
        if (currentLoadState != 1) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
        } else {
            if (currentLoadType == 1) {
                dealData(data);
            } else {
                // The whole-house reply is used only when "state" is an Integer equal to 1; other
                // values, non-integer types or a missing key leave list unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull("state")) {
                        Object stateType = jsonObject.get("state");
                        if (stateType instanceof Integer) {
                            int state = (int) stateType;
                            if (state == 1) {
                                String dataString = jsonObject.getString("houseDevices");
                                // Cached for initData, then parsed; list is replaced by the device
                                // rooms and missing saved or fixed rooms are appended.
                                VoiceApplication.voiceApplication.addValue("allHomeDeviceString", dataString);
                                doDealAllDevice(dataString);
                                list.clear();
                                list.addAll(bindHomeList);
                                doDealRoomList();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理全屋设备信息
     */
    private void doDealAllDevice(String data) throws JSONException {
        // Parsing happens before the reset below, so malformed JSON throws here and leaves the
        // previous bindHomeList and currentRoom untouched.
        JSONArray jsonArray = new JSONArray(data);
        // bindHomeList and currentRoom are reset first, so an empty array leaves them empty.
        currentRoom = "";
        bindHomeList.clear();
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        Map<String, Object> deviceMap = new HashMap<>();
        // Groups devices by room in first-seen order, keeping only those with abled == 1; e.g. A
        // in kitchen, B in bedroom, C in kitchen gives kitchen [A, C], bedroom [B] and currentRoom
        // "bedroom@@kitchen@@".
        for (int i = 0; i < jsonArray.length(); i++) {
            HomeDevice homeDevice = JsonUtils.toGetHomeDevice(jsonArray.getJSONObject(i));
            if (homeDevice != null) {
                int abled = homeDevice.getAbled();
                if (abled == 1) {
                    int currentIndex = -1;
                    for (int j = 0; j < bindHomeList.size(); j++) {
                        if (bindHomeList.get(j).getRoomName().equals(homeDevice.getRoom())) {
                            currentIndex = j;
                            break;
                        }
                    }
                    if (currentIndex == -1) {
                        currentRoom = homeDevice.getRoom() + "@@" + currentRoom;
                        List<HomeDevice> devices = new ArrayList<>();
                        devices.add(homeDevice);
                        bindHomeList.add(new BindHomeBean(homeDevice.getRoom(), devices));
                    } else {
                        bindHomeList.get(currentIndex).getHomeDevices().add(homeDevice);
                    }
                }
            }
        }
    }

    /**
     * 处理房间列表
     */
    private void doDealRoomList() {
        // Appends each roomList name not already shown as an empty tile, continuing the
        // currentRoom string begun by doDealAllDevice.
        if (roomList.size() != 0) {
            int roomSize = roomList.size();
            for (int i = 0; i < roomSize; i++) {
                String roomName = roomList.get(i);
                boolean isContain = false;
                for (int j = 0; j < list.size(); j++) {
                    String bindRoom = list.get(j).getRoomName();
                    if (bindRoom.equals(roomName)) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    BindHomeBean homeBean = new BindHomeBean();
                    homeBean.setRoomName(roomName);
                    homeBean.setHomeDevices(new ArrayList<HomeDevice>());
                    currentRoom = roomName + "@@" + currentRoom;
                    list.add(homeBean);
                }
            }
        }
        // Cuts the trailing separator, e.g. "b@@a@@" becomes "b@@a".
        if (currentRoom.endsWith("@@")) {
            currentRoom = currentRoom.substring(0, currentRoom.length() - 2);
        }
        // The saved string then holds device rooms and fixed rooms; the next initData reads it
        // back and skips the fixed names.
        sharedUtils.saveData(currentMac + "_room", currentRoom);
        sharedUtils.commitData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理数据
     */
    private void dealData(String data) {
        try {
            // Parses the per-room reply, where "state" must be a boolean; a non-boolean state or a
            // missing "rooms" or "houseDevices" array throws and is caught, leaving list as it
            // was.
            JSONObject jsonObject = new JSONObject(data);
            if (data.contains("state")) {
                boolean state = jsonObject.getBoolean("state");
                // A false state empties list but does not notify the adapter.
                if (!state) {
                    list.clear();
                } else {
                    list.clear();
                    currentRoom = "";
                    JSONArray jsonArray = jsonObject.getJSONArray("rooms");
                    if (jsonArray != null && jsonArray.length() != 0) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String roomName = object.getString("roomName");
                            BindHomeBean bindHomeBean = new BindHomeBean();
                            bindHomeBean.setRoomName(roomName);
                            JSONArray jsonArray1 = object.getJSONArray("houseDevices");
                            // A room is kept when its name is non-empty, except the literal "null"
                            // with no devices; a "null" room that has devices is still kept.
                            if (!TextUtils.isEmpty(roomName) && !("null".equals(roomName) && jsonArray1.length() == 0)) {
                                currentRoom = roomName + "@@" + currentRoom;
                                List<HomeDevice> deviceList = new ArrayList<>();
                                if (jsonArray1 == null || jsonArray1.length() == 0) {
                                    bindHomeBean.setHomeDevices(deviceList);
                                } else {
                                    HomeDevice houseDevices;
                                    // Devices JsonUtils cannot build are skipped; unlike
                                    // doDealAllDevice, the abled flag is not checked here.
                                    for (int j = 0, conect = jsonArray1.length(); j < conect; j++) {
                                        houseDevices = JsonUtils.toGetHomeDevice(jsonArray1.getJSONObject(j));
                                        if (houseDevices != null) {
                                            deviceList.add(houseDevices);
                                        }
                                    }
                                    bindHomeBean.setHomeDevices(deviceList);
                                }
                                list.add(bindHomeBean);
                            }
                        }
                    }
                    // Same merge as doDealRoomList: saved and fixed rooms missing from the reply
                    // become empty tiles.
                    if (roomList.size() != 0) {
                        int roomSize = roomList.size();
                        for (int i = 0; i < roomSize; i++) {
                            String roomName = roomList.get(i);
                            boolean isContain = false;
                            for (int j = 0; j < list.size(); j++) {
                                String bindRoom = list.get(j).getRoomName();
                                if (bindRoom.equals(roomName)) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                BindHomeBean homeBean = new BindHomeBean();
                                homeBean.setRoomName(roomName);
                                homeBean.setHomeDevices(new ArrayList<HomeDevice>());
                                currentRoom = roomName + "@@" + currentRoom;
                                list.add(homeBean);
                            }
                        }
                    }
                    if (currentRoom.endsWith("@@")) {
                        currentRoom = currentRoom.substring(0, currentRoom.length() - 2);
                    }
                    sharedUtils.saveData(currentMac + "_room", currentRoom);
                    sharedUtils.commitData();
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog so it does not stay up once the fragment pauses.
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }


    /**
     * Opens a room: the tile's tag holds its adapter position, set in convert.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                int pos = (int) v.getTag();
                // The bounds check guards against a tag left over from before list shrank.
                if (pos >= 0 && pos < list.size()) {
                    BindHomeBean homeBean = list.get(pos);
                    String name = homeBean.getRoomName();
                    // Stores the chosen room, then asks the host activity's fragment to switch
                    // content with the room name and mode 2; the cast requires the host to be
                    // SmartHomeChildActivity.
                    sharedUtils.saveData("currentSettingRoom", name);
                    sharedUtils.commitData();
                    ((SmartHomeChildActivity) mActivity).mSmartHomeChildFragment.skipContent(name, 2);
                }
            }
        }
    }

    /**
     * Long press offers deletion; fixed rooms return false, leaving the event unconsumed, and
     * every other room gets a confirm dialog.
     */
    class MyOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (v instanceof RelativeLayout) {
                final int pos = (int) v.getTag();
                if (pos >= 0 && pos < list.size()) {
                    final BindHomeBean homeBean = list.get(pos);
                    String roomName = homeBean.getRoomName();
                    // Reloaded in case initData returned before the fixed names were read.
                    if (roomMustList == null) {
                        roomMustList = mActivity.getResources().getStringArray(R.array.room_name);
                    }
                    for (int i = 0, size = roomMustList.length; i < size; i++) {
                        if (roomMustList[i].equals(roomName)) {
                            return false;
                        }
                    }
                    final DialogUtils dialogUtils = new DialogUtils(mActivity);
                    dialogUtils.dismissDialog();
                    dialogUtils.setIDialog(new DialogUtils.IDialog() {
                        @Override
                        public void operation(int operation) {
                            dialogUtils.dismissDialog();
                            // The dialog reports 1 for the cancel button and 2 for confirm,
                            // matching the last two arguments of showSmartDialog.
                            if (operation == 1) {
                                return;
                            }
                            List<HomeDevice> homeDevices = homeBean.getHomeDevices();
                            // Only a room with no devices can be deleted; otherwise a toast tells
                            // the user to unbind its devices first.
                            if (homeDevices == null || homeDevices.size() == 0) {
                                list.remove(pos);
                                currentRoom = "";
                                // roomList is rebuilt from every remaining tile, fixed rooms
                                // included, so later refreshes keep all of them as tiles.
                                roomList.clear();
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    BindHomeBean bean = list.get(i);
                                    String name = bean.getRoomName();
                                    currentRoom = name + "@@" + currentRoom;
                                    roomList.add(name);
                                }
                                // An empty string means no tiles remain, so the placeholder
                                // replaces the grid.
                                if (TextUtils.isEmpty(currentRoom)) {
                                    layout_loadding_state.setVisibility(View.VISIBLE);
                                    roomListView.setVisibility(View.GONE);
                                }
                                if (currentRoom.endsWith("@@")) {
                                    currentRoom = currentRoom.substring(0, currentRoom.length() - 2);
                                }
                                sharedUtils.saveData(currentMac + "_room", currentRoom);
                                sharedUtils.commitData();
                                adapter.notifyDataSetChanged();
                                ToastUtils.showMsg(mActivity, "删除成功");
                            } else {
                                ToastUtils.showMsg(mActivity, "删除失败，该房间已绑定设备，请解除设备绑定之后在删除");
                            }
                        }
                    });
                    dialogUtils.showSmartDialog("删除提示", "该房间将被删除，请确认是否删除",
                            "取消", "确认", 1, 2);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Binds room tiles from the outer list; one view type, one layout.
     */
    class MyItemAdapter extends ItemAdapter<BindHomeBean> {

        public MyItemAdapter(List<BindHomeBean> list) {
            super(list);
        }

        @Override
        public int getType(int position) {
            return 1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void convert(ViewHolder holder, BindHomeBean bindHomeBean, int position) {
            // Reads the row from the outer list by position rather than using the bean passed in.
            BindHomeBean homeBean = list.get(position);
            holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getRoomImageResIdNew(homeBean.getRoomName()));
            holder.setText(R.id.tv_home_device_name, homeBean.getRoomName(), position);
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            List<HomeDevice> homeDevices = homeBean.getHomeDevices();
            StringBuilder sb = new StringBuilder(), sb1 = new StringBuilder();
            // Aliases are split into two groups, each entry followed by " | ".
            for (int j = 0, size = homeDevices.size(); j < size; j++) {
                String typeNumber = homeDevices.get(j).getTypeNumber();
                // "0011" 类型为红外设备
                if (!typeNumber.equals("0011")) {
                    sb.append(homeDevices.get(j).getAlias() + " | ");
                } else {
                    sb1.append(homeDevices.get(j).getAlias() + " | ");
                }
            }
            String content = "";
            // Each group loses its final "| " (a trailing space remains) and gets a label; when
            // both exist the smart group comes first, e.g. Lamp, Plug and infrared TV give the
            // smart label with "Lamp | Plug " then three spaces and the infrared label with "TV ".
            if (!sb.toString().equals("")) {
                content = sb.toString();
                if (content.endsWith("| ")) {
                    content = content.substring(0, content.length() - 2);
                }
                content = "智能设备:" + content;
                if (!sb1.toString().equals("")) {
                    String s = sb1.toString();
                    if (s.endsWith("| ")) {
                        s = s.substring(0, s.length() - 2);
                    }
                    content = content + "   红外设备:" + s;
                }
            } else {
                if (!sb1.toString().equals("")) {
                    String s = sb1.toString();
                    if (s.endsWith("| ")) {
                        s = s.substring(0, s.length() - 2);
                    }
                    content = "红外设备:" + s;
                }
            }
            holder.setText(R.id.tv_home_device_bind_room, content, position);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            // The position tag is what both listeners read; new listener objects are attached on
            // every bind.
            layout_item.setTag(position);
            layout_item.setOnClickListener(new MyClickListener());
            layout_item.setOnLongClickListener(new MyOnLongClickListener());
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int currentType) {
            // Inflated without a parent; the parent is passed to ViewHolder instead.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }
}
