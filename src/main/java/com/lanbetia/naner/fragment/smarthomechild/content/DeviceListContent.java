/*
 * Shows the account's home devices as a three-column grid, one card per addrid group, and lets the
 * user delete a group after confirming. initData either rebuilds the grid from device JSON cached
 * in VoiceApplication, when the shared isDataChange flag is false, or queries the listHouse
 * endpoint through the shared LoadNetDataImpl. That object calls back into loadData with the reply
 * and into loadState with progress. currentUseType tells loadData whether a reply belongs to the
 * list query or to a delete. A successful delete sets isResetData so that the next loadState(2)
 * reruns the query, and doDealAllDevice turns the JSON array into the devices list the adapter
 * reads by position.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.HomeDeviceListBean;
import com.lanbetia.naner.bean.LoadDataBean;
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

/**
 * Registers itself as the LoadNetDataImpl callback in initData, so initData must run before
 * onRefresh or the delete dialog sends a request.
 */
public class DeviceListContent extends BaseFragment implements LoadNetDataInter, WaveSwipeRefreshLayout.OnRefreshListener, LoadNetTimeOutInter{

    private RecyclerView recyclerView;
    private WaveSwipeRefreshLayout refresh;
    private TextView tv_no_data;
    private View mRootView;
    private LoadNetDataImpl loadNetData;
    /**
     * Parameters for the list query, holding only accountUuid; built once in initData and reused
     * by every onRefresh.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private SharedUtils sharedUtils;
    private String uuid;
    private MyItemAdapter adapter;
    /**
     * Groups shown by the grid, one per distinct addrid; MyItemAdapter reads this same list by
     * position, so it is cleared before each rebuild.
     */
    private List<HomeDeviceListBean> devices = new ArrayList<>();
    /**
     * Selects the status key loadData reads: "state" for 1 (query), "status" for 2 (delete); it is
     * set just before each request, so a reply is read according to the last request sent.
     */
    private int currentUseType = 1;//1.查询 2.删除
    /**
     * Set only by a successful delete reply and consumed by loadState(2), which clears it and
     * starts a new query.
     */
    private boolean isResetData = false;//是否刷新数据
    /**
     * Last state passed to loadState; loadData ignores replies unless it is 1, and 2 stops the
     * spinner and updates the visible view.
     */
    private int currentLoadState = 0;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_device_list, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        refresh = (WaveSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        refresh.setColorSchemeColors(mActivity.getResources().getColor(R.color.red), mActivity.getResources().getColor(R.color.gray1));
        refresh.setWaveRGBColor(240,240,240);
        // Limits the pull distance to a quarter of the screen height, e.g. 480 pixels on a
        // 1920-pixel-high screen.
        int height = ScreenUtil.getScreentUtils(mActivity).heightPixels/4;
        refresh.setMaxDropHeight(height);
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        sharedUtils = new SharedUtils(mActivity);
        // Read once here; both the list query and the delete request send this value as
        // accountUuid.
        uuid = (String) sharedUtils.getData("Uuid", "");
        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid", uuid));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        adapter = new MyItemAdapter(devices);
        recyclerView.setAdapter(adapter);
        //do load data
        boolean isDataChange = (boolean) sharedUtils.getData(Finals.isDataChange, false);
        String allHomeDevice = (String) VoiceApplication.voiceApplication.getValue("allHomeDeviceString");
        // Uses the cache only when it is non-empty and isDataChange is false; loadData clears the
        // flag after each successful query, so the cache is bypassed whenever the flag has been
        // set true since then.
        if (!TextUtils.isEmpty(allHomeDevice) && !isDataChange){
            try {
                devices.clear();
                doDealAllDevice(allHomeDevice);
                isResetData = false;
                // Calling loadState(2) directly sets list or empty-text visibility for the cached
                // data without a request; isResetData is cleared first so no query starts.
                loadState(2);
                return;
            } catch (JSONException e) {
                // A malformed cache falls through to the network query below.
                e.printStackTrace();
            }
        }
        onRefresh();
        // Shows the spinner for the initial query, which otherwise appears only when the user
        // pulls.
        refresh.setRefreshing(true);
    }

    @Override
    public void initEvent() {
        refresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Without a network no request is sent, so the spinner is stopped here rather than by
        // loadState.
        if (!MainService.isNetWork()){
            refresh.setRefreshing(false);
            ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
        }else{
            //do query device
            currentUseType = 1;
            // The reply arrives through loadData and loadState, registered on the shared
            // LoadNetDataImpl in initData.
            loadNetData.loadData(loadList, "/zhongkong/home/listHouse", null, 1);
        }
    }

    @Override
    public void loadData(String data) {
        if (currentLoadState == 1) {
            LogUtils.e("DeviceList", "data" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Object stateType;
                    // Delete replies carry the result under "status" and list replies under
                    // "state"; a missing or null key ends handling with the view unchanged.
                    if (currentUseType == 2) {
                        if (jsonObject.isNull("status")) {
                            return;
                        }
                        stateType = jsonObject.get("status");
                    } else {
                        if (jsonObject.isNull("state")) {
                            return;
                        }
                        stateType = jsonObject.get("state");
                    }
                    // A non-integer status value is ignored.
                    if (stateType instanceof Integer) {
                        if (currentUseType == 2) {
                            int state = (Integer) stateType;
                            // For a delete, 0 means success; the list itself is reloaded later in
                            // loadState, not here.
                            if (state == 0) {//删除成功
                                ToastUtils.showMsg(mActivity, "删除成功");
                                isResetData = true;
                            } else {
                                ToastUtils.showMsg(mActivity, "删除失败");
                            }
                        } else {
                            // Cleared before the state is checked, so any integer query state
                            // empties the grid data.
                            devices.clear();
                            int state = (Integer) stateType;
                            // For a list query, 1 means success: the isDataChange flag is cleared
                            // and the houseDevices string is cached in VoiceApplication for
                            // initData to reuse.
                            if (state == 1) {
                                sharedUtils.saveData(Finals.isDataChange,false);
                                sharedUtils.commitData();
                                String dataString = jsonObject.getString("houseDevices");
                                VoiceApplication.voiceApplication.addValue("allHomeDeviceString",dataString);
                                doDealAllDevice(dataString);
                                if (devices == null || devices.size() == 0) {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any other query state shows the empty-text view; devices was
                                // already cleared above.
                                recyclerView.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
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
        currentLoadState = state;
        if (state == 2){
            refresh.setRefreshing(false);
            if (devices == null || devices.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            }
            // A successful delete reply set this flag; clearing it before onRefresh keeps the
            // follow-up query from starting yet another refresh.
            if (isResetData){
                isResetData = false;
                onRefresh();
            }
        }
    }

    /**
     * 填充数据
     *
     * @throws JSONException
     */
    private void doDealAllDevice(String data) throws JSONException {
        // Appends to devices without clearing it, so callers clear the list first. Each parsed
        // HomeDevice joins every existing group with the same addrid or, if none matches, starts a
        // new group whose count is its ordinal among groups of the same typeNumber.
        JSONArray jsonArray = new JSONArray(data);
        if (jsonArray == null || jsonArray.length() == 0) {
            recyclerView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            // Counts groups per typeNumber within this call only, so numbering restarts at 1 on
            // each rebuild.
            Map<String, Integer> map = new HashMap<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeDevice homeDevice = JsonUtils.toGetHomeDevice(jsonArray.getJSONObject(i));
                if (homeDevice != null) {
                    String typeNumber = homeDevice.getTypeNumber();
                    //获取homeDeviceListBean
                    int count = 0;
                    // count ends equal to devices.size() only when no existing group has this
                    // addrid.
                    for (int n = 0; n < devices.size(); n++) {
                        if (!devices.get(n).getAddrid().equals(homeDevice.getAddrid())) {
                            count++;
                        } else {
                            // A group becomes checked and abled as soon as any member has abled 1;
                            // nothing here unsets it.
                            if (!devices.get(n).isChecked() && homeDevice.getAbled() == 1) {
                                devices.get(n).setChecked(true);
                                devices.get(n).setAbled(true);
                            }
                            devices.get(n).getDevices().add(homeDevice);
                        }
                    }
                    // For devices A (addrid x, typeNumber T), B (addrid y, T) and C (addrid x): A
                    // creates group x with count 1, B creates group y with count 2, and C matches
                    // group x, so its mismatch count is 1 of 2 and no group is added.
                    if (count == devices.size()) {
                        HomeDeviceListBean homeDeviceListBean = new HomeDeviceListBean();
                        List<HomeDevice> homeDevices = new ArrayList<>();
                        homeDevices.add(homeDevice);
                        homeDeviceListBean.setName(homeDevice.getType());
                        homeDeviceListBean.setAddrid(homeDevice.getAddrid());
                        homeDeviceListBean.setDevices(homeDevices);
                        // count is reused from here on as the per-type ordinal.
                        count = 1;
                        if (map.containsKey(typeNumber)) {
                            Integer integer = map.get(typeNumber);
                            count = integer + 1;
                        }
                        map.put(typeNumber, count);
                        homeDeviceListBean.setCount(count);
                        if (homeDevice.getAbled() == 1) {
                            homeDeviceListBean.setChecked(true);
                            homeDeviceListBean.setAbled(true);
                        } else {
                            homeDeviceListBean.setChecked(false);
                            homeDeviceListBean.setAbled(false);
                        }
                        // The remark of the first device seen for this addrid becomes the name
                        // shown in parentheses on the card.
                        homeDeviceListBean.setDeviceName(homeDevice.getRemark());
                        devices.add(homeDeviceListBean);
                    }
                }
            }
        }
    }

    @Override
    public void scanTimeout() {
        // On timeout the pending request is cancelled and the timer reset, then loadState(2) stops
        // the spinner and shows whatever devices currently holds.
        loadNetData.cancelRun();
        loadNetData.setTimeout(8);
        loadNetData.stopTimeout();
        loadState(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the LoadNetDataImpl dialog when the fragment pauses.
        if (loadNetData!=null && loadNetData.getDialogisShow()){
            loadNetData.dismissDialog();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * item的adapter
     */
    class MyItemAdapter extends ItemAdapter<HomeDeviceListBean> {

        public MyItemAdapter(List<HomeDeviceListBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, HomeDeviceListBean bindHomeBean, int position) {
            // Reads the group from devices by position, while the name below comes from
            // bindHomeBean; doDealAllDevice creates every group with one device, so get(0) has an
            // element.
            HomeDeviceListBean homeBean = devices.get(position);
            holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getImageIdNew(homeBean.getDevices().get(0).getTypeNumber()));//设备图片
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            String toType = homeBean.getDevices().get(0).getType();
            String type = DevicesName.getName(homeBean.getDevices().get(0).getTypeNumber());
            type += "(" + bindHomeBean.getDeviceName() + ")";
            holder.setText(R.id.tv_home_device_name, type,position);//设备名
            //判断哪些房间已经绑定房间
            String room = "";
            List<HomeDevice> homeDevices = homeBean.getDevices();
            // Adds " | room(alias)" for each enabled member; rooms Kitchen(a) and Hall(b) give " |
            // Kitchen(a) | Hall(b)", and dropping the first two characters leaves " Kitchen(a) |
            // Hall(b)".
            for (int i = 0; i < homeDevices.size(); i++) {
                HomeDevice bean = homeDevices.get(i);
                if (bean.getAbled() == 1) {
                    room += " | " + bean.getRoom() + "(" + bean.getAlias() + ")";
                }
            }
            if (room.startsWith(" |")){
                room = room.substring(2);
            }
            // With no enabled member the card reads "device not enabled"; otherwise "bound to:"
            // followed by the list.
            if (TextUtils.isEmpty(room) || TextUtils.isEmpty(room.trim())) {
                holder.setText(R.id.tv_home_device_bind_room, "设备未启用", position);
            } else {
                holder.setText(R.id.tv_home_device_bind_room, "已绑定到:" + room, position);
            }
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            // The position tag is how MyClickListener finds the group; a new listener is attached
            // on each bind.
            layout_item.setTag(position);
            layout_item.setOnClickListener(new MyClickListener());
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, view, parent);
        }

        @Override
        public int getType(int position) {
            // Every item uses the same view type.
            return 1;
        }

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }
    }

    /**
     * item的监听事件
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                int pos = (int) v.getTag();
                // Checks the tag against the current size, since devices may have shrunk after
                // this card was bound.
                if (pos >= 0 && pos < devices.size()) {
                    final HomeDeviceListBean homeDevice = devices.get(pos);
                    final DialogUtils dialogUtils = new DialogUtils(mActivity);
                    dialogUtils.dismissDialog();
                    dialogUtils.setIDialog(new DialogUtils.IDialog() {
                        @Override
                        public void operation(int operation) {
                            dialogUtils.dismissDialog();
                            // The dialog is shown with codes 1 and 2; only 1 is treated as cancel,
                            // every other code as confirm.
                            switch (operation) {
                                case 1://取消
                                    break;
                                default://确认
                                    boolean isDel = true;
                                    // This local list shadows the devices field, so below it means
                                    // the group's members.
                                    List<HomeDevice> devices = homeDevice.getDevices();
                                    // Scans members in order: a switchNumber of "0010" or "000B"
                                    // stops the scan and allows deletion, while an enabled member
                                    // met first blocks it. For ["0001" enabled] deletion is
                                    // refused; for ["0001" disabled, "0010" enabled] it proceeds.
                                    for (int i = 0; i < devices.size(); i++) {
                                        String switchNumber = devices.get(i).getSwitchNumber();
                                        if (switchNumber.equals("0010") || switchNumber.equals("000B")) {
                                            break;
                                        }
                                        if (devices.get(i).getAbled() == 1) {
                                            isDel = false;
                                            break;
                                        }
                                    }
                                    if (!isDel) {
                                        ToastUtils.showMsg(mActivity, "该设备已绑定,不能删除");
                                        return;
                                    }
                                    // Deletion is also refused while MainService reports the
                                    // device offline.
                                    if (MainService.isDeviceCurrentOffLine()){
                                        ToastUtils.showMsg(mActivity, "设备已离线,不支持删除");
                                        return;
                                    }
                                    //do del device;
                                    List<LoadDataBean> postList = new ArrayList<>();
                                    postList.add(new LoadDataBean("accountUuid", uuid));
                                    postList.add(new LoadDataBean("switchNumber", ""));
                                    // Identifies the group by addrid, with switchNumber sent as an
                                    // empty string.
                                    postList.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
                                    // Set before the request so loadData reads "status" from the
                                    // reply.
                                    currentUseType = 2;
                                    loadNetData.loadData(postList, "/zhongkong/home/house/delete", null, 1);
                                    break;
                            }
                        }
                    });
                    // The codes 1 and 2 passed here are the values the switch in operation
                    // distinguishes.
                    dialogUtils.showSmartDialog("删除提示", "该设备将被删除，请确认是否删除", "取消", "确认", 1, 2);
                }
            }
        }
    }
}
