/*
 * Runs a smart-home device scan for the stored account and brand, then shows the scanned devices
 * in a two-column grid and saves the ones the user checks. startScan posts the scan request, and
 * the screen waits for a scan-finished broadcast or a 60-second timeout. It then fetches the
 * device list and groups the devices by addrid. postData sends back the checked groups that are
 * not yet added. Every request goes through the LoadNetDataImpl instance with this fragment as its
 * callback: currentLoadIndex names the request in flight, loadData parses its reply and loadState
 * acts on it when loading ends. resultCode, result_no_data, scanState and the dialog flags carry
 * results from loadData to loadState, so each request method resets them before sending.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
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
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.NetUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadNetDataInter so LoadNetDataImpl reports each reply through loadData and each
 * loading change through loadState.
 */
public class SmartHomeContent extends BaseFragment implements LoadNetDataInter {

    /**
     * Brand sent with the scan-start request; read from the fragment arguments in initData.
     */
    private String brandNumber;
    private View mRootView;
    private TextView tv_no_data;
    private RecyclerView recyclerView;
    private LoadNetDataImpl loadNetData;
    /**
     * Account id read from SharedUtils key "Uuid" with an empty default; sent as accountUuid and
     * appended to the device-list path.
     */
    private String uuid;
    /**
     * Last state passed to loadState, -1 until the first request; loadData parses only while it is
     * 1, and postData refuses to send while it is 1.
     */
    private int currentLoadState = -1;//赋值在loadState中，1表示正在加载
    /**
     * Request in flight: 1 scan start, 2 device list, 3 save, 4 scan-state poll; loadData,
     * loadState and the empty-view click all branch on it.
     */
    private int currentLoadIndex = 1;//当前加载的index值
    /**
     * Starts true, so the check boxes of groups not yet added show from the first bind;
     * tv_click(false) sets it again.
     */
    private boolean isEdit = true;
    private boolean isNextLoad = false;//成功后是否需要进行下一次
    /**
     * When false, loadState leaves the loading dialog up after the request ends; a successful scan
     * start sets it false so the dialog spans the wait for the scan result.
     */
    private boolean isCancelDialog = true;//是否隐藏dialog，loadState中会调用
    private boolean isShowDialog = true;//是否显示dialog，loadState中会调用
    private List<LoadDataBean> loadList = new ArrayList<>();//请求数据载体
    /**
     * Grid rows, one per distinct addrid, shared by reference with the adapter; getScanDevice
     * clears it and doDealScanDevice refills it.
     */
    private List<HomeDeviceListBean> devices = new ArrayList<>();
    /**
     * Text for the empty view, set in loadData and shown by loadState when a request fails.
     */
    private String result_no_data = "";
    private Bundle bundle;
    /**
     * Reply status copied in loadData; reset to -1 before each request so a reply without an
     * integer status reads as failure in loadState.
     */
    private int resultCode = -1;//结果状态码
    private MyItemAdapter adapter;
    /**
     * Scan start time in whole seconds, compared with the clock in the scan-state poll to stop
     * after 60 seconds.
     */
    private long startTime = 0;
    /**
     * isScan value from the last poll reply or broadcast; 0 means the device list should be
     * fetched.
     */
    private int scanState = -1;
    /**
     * Name edit dialog, kept so a second tap cannot open another while one is showing.
     */
    private AlertDialog altDialog;
    private boolean isAddDevice=false;//只要有一个设备已添加就是true
    /**
     * True from a successful scan start until the device list is requested or the timeout fires;
     * the receiver ignores broadcasts while it is false.
     */
    private boolean isTimeout = false;
    private Handler handler = new Handler();
    /**
     * Posted 60 seconds after a successful scan start; if no broadcast has cleared isTimeout by
     * then, it shows the failure text and drops the dialog that the scan start left up.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The flag check makes a late run do nothing once the device list has been requested.
            if (isTimeout) {
                isTimeout = false;
                recyclerView.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("扫描失败 \n 点击空白处重新扫描");
                loadNetData.dismissDialog();
                handler.removeCallbacks(runnable);
            }
        }
    };
    private MyReceiver myReceiver;
    private SharedUtils sharedUtils;
    SmartHomeContentInter smartHomeContentInter;

    /**
     * Host callback that controls the save button; doDealScanDevice checks it for null before use.
     */
    public void setSmartHomeContentInter(SmartHomeContentInter inter) {
        smartHomeContentInter = inter;
    }

    @Override
    public View initView() {
        // Inflated with a null parent, so the root's layout attributes are not resolved against a
        // container.
        mRootView = View.inflate(mActivity, R.layout.contant_smarthome_1, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        // The arguments must hold a "brandNumber" entry; a fragment created without arguments gets
        // a null bundle here and throws.
        bundle = getArguments();
        brandNumber = bundle.getString("brandNumber");
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");

        // Two columns; the adapter holds the devices list itself, so later changes to that list
        // need only notifyDataSetChanged.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        adapter = new MyItemAdapter(devices);
        recyclerView.setAdapter(adapter);
        // setLoadNetDataInter makes this fragment the receiver of the instance's loadData and
        // loadState callbacks.
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        // The receiver is registered before the scan request goes out, so a finished-scan
        // broadcast has a listener.
        initReceiver();
        startScan();
    }

    @Override
    public void initEvent() {
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap restarts the whole scan after a failed start, list fetch or save; while
                // the scan state is being polled (index 4) it does nothing.
                switch (currentLoadIndex) {
                    case 1://开启扫描
                    case 3://保存设备
                    case 2://获取扫描到的设备列表
                        startScan();
                        break;
                }
            }
        });
    }

    /**
     * 开始扫描设备
     */
    private void startScan() {
        // Resets every per-request field, because loadState reads resultCode and the dialog flags
        // left by the previous request; for example, uuid "u1" and brand "b2" post accountUuid=u1
        // and brand=b2.
        loadList.clear();
        currentLoadIndex = 1;
        isNextLoad = false;
        isShowDialog = true;
        isCancelDialog = true;
        resultCode = -1;
        // Seconds, not milliseconds, to match the 60-second test in the scan-state poll.
        startTime = System.currentTimeMillis() / 1000;
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("brand", brandNumber));
        loadNetData.loadData(loadList, "/zhongkong/home/scan/start", null, 1);
    }

    /**
     * 获取扫描到的设备列表
     */
    private void getScanDevice() {
        // Clears devices before the request so doDealScanDevice builds the groups from an empty
        // list; uuid goes in the path rather than as a parameter.
        loadList.clear();
        currentLoadIndex = 2;
        isNextLoad = false;
        isShowDialog = true;
        isCancelDialog = true;
        resultCode = -1;
        devices.clear();
        loadNetData.loadGetData("/zhongkong/home/scan/device/" + uuid, false);
    }


    /**
     * 获取扫描状态
     */
    private void doGetScanState() {
        // Poll request. isCancelDialog is false so the dialog stays up between polls, and
        // loadState repeats this call every 2 seconds until isScan is 0 or 60 seconds have passed
        // since startTime.
        currentLoadIndex = 4;
        loadList.clear();
        resultCode = -1;
        isNextLoad = false;
        isShowDialog = true;
        isCancelDialog = false;
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(loadList, "/zhongkong/user/info/device/info", null, 1);
    }


    @Override
    public void loadData(String data) {
        // Only replies that arrive while the request is still marked loading are parsed, so
        // loadData must come before the loadState call that ends the request; an empty body leaves
        // resultCode at -1.
        if (currentLoadState == 1 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.isNull("status")) {
                    Object stateType = jsonObject.get("status");//状态码
                    // A status that is not an Integer, such as the string "0", leaves resultCode
                    // at -1, which loadState treats as failure.
                    if (stateType instanceof Integer) {
                        resultCode = (int) stateType;
                        switch (currentLoadIndex) {
                            case 1:
                                if (resultCode == 0) {
                                    // A successful start keeps the dialog open through the wait
                                    // for the scan result.
                                    isNextLoad = true;
                                    isCancelDialog = false;
                                } else {
                                    isNextLoad = false;
                                    isCancelDialog = true;
                                    result_no_data = "开启扫描失败 \n 点击空白处重新扫描";
                                }
                                break;
                            case 4:
                                if (resultCode == 0) {
                                    // The data field is read as text and parsed again, so either
                                    // an object or its text form works; a missing isScan throws
                                    // JSONException, caught below, and scanState keeps its old
                                    // value.
                                    JSONObject data1 = new JSONObject(jsonObject.getString("data"));
                                    if (data1 != null) {
                                        scanState = (int) data1.getInt("isScan");
                                    }
                                }
                                break;
                            case 2:
                                if (resultCode == 0) {
                                    // doDealScanDevice parses the whole body again to build the
                                    // groups.
                                    doDealScanDevice(data);
                                } else if (resultCode == 1006) {
                                    isNextLoad = false;
                                    isCancelDialog = false;
                                    result_no_data = "没有找到设备\n重置家居设备在扫描";
                                } else {
                                    isNextLoad = false;
                                    isCancelDialog = true;
                                    result_no_data = "设备不存在\n请检查一下设备是否在线";
                                }
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void loadState(int state) {
        // Any state other than 1 ends the request; loadData has already stored resultCode by then.
        currentLoadState = state;
        if (currentLoadState != 1) {//加载结束
            if (isCancelDialog) {
                loadNetData.dismissDialog();
            }
            switch (currentLoadIndex) {
                case 1://开始扫描
                    // On success the result is awaited: the receiver reacts to broadcasts while
                    // isTimeout is true, and the runnable gives up after 60 seconds.
                    if (resultCode == 0) {
                        isTimeout = true;
                        handler.postDelayed(runnable, 60000L);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText(result_no_data);
                    }
                    break;
                case 2://获取扫描到的设备列表
                    // The list reply has arrived, so the timeout is cancelled before anything is
                    // shown.
                    isTimeout = false;
                    handler.removeCallbacks(runnable);
                    if (resultCode == 0) {
                        // A success with an empty data array, or with every entry failing to
                        // parse, also lands here and shows the no-device text.
                        if (devices.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText("没有找到设备\n重置家居设备在扫描");
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (resultCode == 1006) {
                        recyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText(result_no_data);
                        loadNetData.dismissDialog();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("扫描失败\n点击空白重新扫描");
                        loadNetData.dismissDialog();
                    }
                    break;
                case 3:
                    if (resultCode == 0) {
                        ToastUtils.showMsg(mActivity, "保存成功");
                        // Flags Finals.isDataChange in shared storage, then opens
                        // SmartHomeChildActivity and finishes the host activity, so this screen
                        // closes after a successful save.
                        sharedUtils.saveData(Finals.isDataChange, true);
                        sharedUtils.commitData();
                        Intent intent = SmartHomeChildActivity.getActionIntent(mActivity, 2);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    } else {
                        ToastUtils.showMsg(mActivity, "保存失败");
                    }
                    break;
                case 4://获取扫描状态
                    // Gives the poll a failure text when loadData set none.
                    if (TextUtils.isEmpty(result_no_data)) {
                        result_no_data = "扫描失败\n点击空白重新扫描";
                    }
                    if (resultCode == 0) {
                        // isScan 0 means the scan is done, so the device list is requested; any
                        // other value polls again.
                        if (scanState == 0) {
                            //获取设备列表
                            getScanDevice();
                        } else {
                            long stopTime = System.currentTimeMillis() / 1000;
                            // Gives up once more than 60 seconds have passed since startScan: with
                            // startTime 1000, a time of 1061 shows the failure text, while 1060
                            // polls again in 2 seconds.
                            if ((stopTime - startTime) > 60) {
                                recyclerView.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                tv_no_data.setText(result_no_data);
                                loadNetData.dismissDialog();
                            } else {
                                // The retry is posted on a new Handler, so handler.removeCallbacks
                                // in onDestroyView does not cancel it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doGetScanState();
                                    }
                                }, 2000);
                            }
                        }
                    } else {
                        // A failed poll is retried like an unfinished scan, unless getNetworkState
                        // returns -1, which shows the failure at once.
                        if (NetUtils.getNetworkState(mActivity) != -1) {
                            long stopTime = System.currentTimeMillis() / 1000;
                            if ((stopTime - startTime) > 60) {
                                recyclerView.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                                tv_no_data.setText(result_no_data);
                                loadNetData.dismissDialog();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doGetScanState();
                                    }
                                }, 2000);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data.setText(result_no_data);
                            loadNetData.dismissDialog();
                        }
                    }
                    break;
            }
        } else {//正在加载
            // While loading, the dialog is shown if this request wants it and it is not already
            // up; its text is set to empty.
            if (loadNetData.getDialogisShow() == false && isShowDialog) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            } else if (loadNetData.getDialogisShow() && isShowDialog == false) {
                loadNetData.dismissDialog();
            }
        }
    }

    /**
     * 处理设备，添加到List集合中
     *
     * @param data
     */
    private void doDealScanDevice(String data) {
        // Groups the data array by addrid: each parsed device joins the group with its addrid or
        // starts a new one. For example, (A, type T, unbound), (B, type T, bound), (A, type T,
        // unbound) give group A with two devices, count 1 and unchecked, and group B with count 2,
        // checked and marked added.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("data")) {
                // Counts new groups per typeNumber, so each group gets its ordinal within its
                // type; postData falls back to this count for the remark.
                Map<String, Integer> maps = new HashMap<>();
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    HomeDevice homeDevice = JsonUtils.toGetHomeDevice(array.getJSONObject(i));
                    if (homeDevice != null) {
                        // index equals devices.size() only when the loop finishes without finding
                        // a matching addrid.
                        int index = 0;
                        String typeNumber=homeDevice.getTypeNumber();
                        for (int j = 0; j < devices.size(); j++) {
                            if (devices.get(j).getAddrid().equals(homeDevice.getAddrid())) {
                                // A group becomes added as soon as any of its devices is bound,
                                // even if earlier devices with that addrid were not.
                                if(!devices.get(j).isAbled()) {//table非绑定项，如果没选中设备，那么选定当前这个设备
                                    if(homeDevice.getIsBind()==1) {
                                        devices.get(j).setChecked(true);//设置CheckBox的为选中状态
                                        devices.get(j).setAbled(true);//设置显示隐藏
                                        isAddDevice=true;
                                    }
                                }
                                devices.get(j).getDevices().add(homeDevice);
                                break;
                            }
                            index++;
                        }
                        if (index == devices.size()) {
                            HomeDeviceListBean homeDeviceListBean = new HomeDeviceListBean();
                            List<HomeDevice> homeDevices = new ArrayList<>();
                            homeDevices.add(homeDevice);
                            // The display name comes from the type of the group's first device;
                            // later devices with the same addrid do not change it.
                            homeDeviceListBean.setName(DevicesName.getName(homeDevice.getTypeNumber()));
                            homeDeviceListBean.setAddrid(homeDevice.getAddrid());
                            homeDeviceListBean.setDevices(homeDevices);
                            int count = 1;
                            if (maps.containsKey(typeNumber)) {
                                count = maps.get(typeNumber);
                                count++;
                            }
                            maps.put(typeNumber, count);
                            homeDeviceListBean.setCount(count);
                            // Bound groups start checked and added, so the adapter hides their
                            // check box and postData skips them.
                            if(homeDevice.getIsBind()==1) {
                                homeDeviceListBean.setChecked(true);
                                homeDeviceListBean.setAbled(true);
                                isAddDevice=true;
                            }else{
                                homeDeviceListBean.setChecked(false);
                                homeDeviceListBean.setAbled(false);
                            }
                            // The first device's remark becomes the group name; the block below
                            // fills in names that are empty or the text "null".
                            homeDeviceListBean.setDeviceName(homeDevice.getRemark());
                            devices.add(homeDeviceListBean);
                        }
                    } else {
                        LogUtils.e("loadData", "解析错误--->" + array.getJSONObject(i).toString());
                    }
                }
                if (smartHomeContentInter != null) {
                    // The button is hidden when there are no groups; in every other case it is
                    // shown as 保存.
                    if(devices==null||devices.size()==0){//没有设备时，保存按钮隐藏
                        smartHomeContentInter.visibility(View.GONE);
                    }else {
                        smartHomeContentInter.visibility(View.VISIBLE);
                        smartHomeContentInter.setText("保存");
                        // Only unnamed groups are numbered; groups that already have a name keep
                        // it.
                        for (int i = 0; i < devices.size(); i++) {
                            String deviceName = devices.get(i).getDeviceName();
                            String typeNumber=devices.get(i).getDevices().get(0).getTypeNumber();
                            devices.get(i).getAddrid();
                            if (TextUtils.isEmpty(deviceName)||"null".equals(deviceName)) {//首次进来，设置备注信息，默认递增顺序
                                // With a single group there is nothing to compare against, so the
                                // name and every device remark become "0001" and the loop ends.
                                if(devices.size()==1){
                                    for(int j=0;j<devices.get(0).getDevices().size();j++){
                                        devices.get(0).getDevices().get(j).setRemark("0001");
                                    }
                                    devices.get(0).setDeviceName("0001");
                                    break;
                                }else{
                                    // This looks for the smallest m from 1 to size that no other
                                    // group of the same typeNumber uses as its name. Groups
                                    // earlier in the loop already have their numbers, so later
                                    // groups skip them. If every m is taken, the name stays empty.
                                    for(int m=1;m<=devices.size();m++) {
                                        boolean hadSame=true;
                                        for (int n = 0; n < devices.size(); n++) {
                                            String deviceName2 = devices.get(n).getDeviceName();
                                            if(i!=n){
                                                if(typeNumber.equals(devices.get(n).getDevices().get(0).getTypeNumber())) {
                                                    if(!TextUtils.isEmpty(deviceName2)&&!"null".equals(deviceName2)){
                                                        // parseInt needs the names of other same-type groups
                                                        // to be digits; a non-numeric name throws
                                                        // NumberFormatException, which is not a
                                                        // JSONException and so leaves this method.
                                                        int myes=Integer.parseInt(deviceName2);
                                                        if(myes==m){
                                                            hadSame=false;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(hadSame){
                                            HomeDeviceListBean homeDeviceListBean=devices.get(i);
                                            List<HomeDevice> devices1=homeDeviceListBean.getDevices();
                                            String remark;
                                            // Pads to four characters for m up to 99: m 3 gives
                                            // "0003" and m 12 gives "0012"; m of 100 or more gives
                                            // a longer string such as "00100".
                                            if(m<10){
                                                remark="000"+m;
                                            }else{
                                                remark="00"+m;
                                            }
                                            // The number goes into every device's remark as well
                                            // as the group name.
                                            for(int m2=0;m2<devices1.size();m2++){
                                                devices1.get(m2).setRemark(remark);
                                            }
                                            homeDeviceListBean.setDeviceName(remark);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the host's save button: false switches to edit mode, showing check boxes on
     * groups not yet added and labelling the button 保存; true posts the checked groups.
     */
    public void tv_click(boolean isSave) {
        if (!isSave) {
            if (smartHomeContentInter != null) {
                smartHomeContentInter.setText("保存");
            }
            isEdit = true;
            adapter.notifyDataSetChanged();
        } else {
            postData();
        }

    }

    /**
     * 保存Adapter数据
     */
    private void postData() {
        // Nothing is sent with no groups or while another request is loading, since a new request
        // would overwrite currentLoadIndex and the reply fields that loadState reads.
        if ((devices == null || devices.size() == 0) || currentLoadState == 1) {//(设备列表没数据)或(数据正在加载)
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < devices.size(); i++) {
            HomeDeviceListBean homeDeviceListBean=devices.get(i);
            //这里只传当前选择所对应的数据，不传全部数据
            if (!homeDeviceListBean.isAbled() && homeDeviceListBean.isChecked()) {//table本来为非绑定项，且已选中。跟当前bean中的一对一bean整合，封装之
                String remark1 = homeDeviceListBean.getDeviceName();
                int count = homeDeviceListBean.getCount();
                String remark=remark1;
                // A group with an empty name falls back to its per-type count: count 2 gives
                // "0002".
                if (TextUtils.isEmpty(remark1)) {
                    if(count<10){
                        remark="000"+count;
                    }else{
                        remark="00"+count;
                    }
                }
                String addrid = homeDeviceListBean.getAddrid();
                // attach is taken from the group's first device only.
                String attach=homeDeviceListBean.getDevices().get(0).getAttach();
                JSONObject jsonObject = JsonUtils.toGetDeviceAbled(addrid, remark,attach);
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        // If no group qualifies, a toast asks the user to pick one and no request is made.
        if(jsonArray.length()==0){
            ToastUtils.showMsg(mActivity,"请选择要添加的设备!");
        }else{
            loadList.clear();
            currentLoadIndex = 3;
            isNextLoad = false;
            isShowDialog = true;
            isCancelDialog = true;
            resultCode = -1;
            String json = JsonUtils.toGetDeviceAbledSave(uuid, jsonArray);
            LogUtils.e("postData = " + json);
            loadList.add(new LoadDataBean("json", json));
            // The whole list goes as one "json" parameter; case 3 of loadState handles the reply.
            loadNetData.loadData(loadList, "/zhongkong/home/add", null, 2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in initData so it cannot outlive the view, and
        // removes the pending timeout for the same reason.
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadNetData != null) {
            // Cancels only a request that is still loading, but always dismisses the dialog, which
            // some steps leave up between requests.
            if (currentLoadState == 1) {
                loadNetData.cancelRun();
            }
            loadNetData.dismissDialog();
        }
    }


    /**
     * 注册广播监听
     */
    private void initReceiver() {
        // Listens only for "action_device_info_change".
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_info_change");
        myReceiver = new MyReceiver();
        mActivity.registerReceiver(myReceiver, intentFilter);
    }


    /**
     * Turns a device-status broadcast into the device-list request once the scan reports done.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_device_info_change"://设备变化通知
                    //接收设备扫描结果通知
                    String deviceInfo = (String) VoiceApplication.voiceApplication.getValue("allDeviceStatusString");
                    LogUtils.e("deviceStatus = " + deviceInfo);
                    // Broadcasts that come before a successful scan start, or after the timeout or
                    // the list request, are ignored because isTimeout is then false.
                    if (!TextUtils.isEmpty(deviceInfo) && isTimeout == true) {//进来必须满足这两个条件，否则就直接走之间的线程callback
                        JSONObject data;
                        try {
                            data = new JSONObject(deviceInfo);
                            if (data != null) {
                                scanState = (int) data.getInt("isScan");
                                if (scanState == 0) {
                                    // isTimeout is cleared before the request, so a repeated
                                    // broadcast cannot request the list twice; the runnable itself
                                    // is removed when the list reply reaches loadState.
                                    isTimeout = false;
                                    //获取设备列表
                                    getScanDevice();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 设备名称编辑的点击监听
     */
    class MyClickListener implements View.OnClickListener {
        /**
         * Opens a name dialog for the tapped grid item, using the position that convert stored as
         * the layout's tag.
         */
        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                int pos = (int) v.getTag();
                // Positions outside the current list, possible after devices is cleared for a new
                // list request, are ignored.
                if (pos >= 0 && pos < devices.size()) {
                    String deviceName = devices.get(pos).getDeviceName();
                    String addrid=devices.get(pos).getAddrid();
                    if (altDialog == null || !altDialog.isShowing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        final View dialogView = View.inflate(mActivity, R.layout.dialog_add_room, null);
                        final EditText nameEdit = (EditText) dialogView.findViewById(R.id.ed_room_name);
                        TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                        TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);
                        ImageView iv_room= (ImageView) dialogView.findViewById(R.id.iv_room);
                        iv_room.setImageResource(DevicesName.getImageId(devices.get(pos).getDevices().get(0).getTypeNumber()));
                        nameEdit.setHint("请输入设备名称");
                        if (!TextUtils.isEmpty(deviceName)) {
                            nameEdit.setText(deviceName);
                        }
                        // Accepts an insertion only if every character passes
                        // CheckUtils.isChinese; otherwise the whole inserted text is dropped, so
                        // pasting "ab中" inserts nothing. Returning null keeps the input as typed.
                        InputFilter filter = new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (!CheckUtils.isChinese(source.charAt(i))) {
                                        return "";
                                    }
                                }
                                return null;
                            }
                        };
                        // The length filter then caps the name at 10 characters.
                        nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
                        builder.setView(dialogView);
                        altDialog = builder.create();
                        altDialog.setCanceledOnTouchOutside(false);
                        altDialog.show();
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (altDialog != null && altDialog.isShowing()) {
                                    altDialog.dismiss();
                                }
                            }
                        });
                        ensureText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name is refused with an error on the field.
                                String name = nameEdit.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    nameEdit.requestFocus();
                                    nameEdit.setError("设备命名不能为空");
                                } else {
                                    //此处判断名称是否存在
                                    for(int i=0;i<devices.size();i++) {
                                        HomeDeviceListBean homeDeviceListBean=devices.get(i);
                                        // Names are compared only with groups of other addrids, so
                                        // keeping the current name passes; the match is exact.
                                        if (!homeDeviceListBean.getAddrid().equals(addrid)) {
                                            String name1 = homeDeviceListBean.getDeviceName();
                                            if (!TextUtils.isEmpty(name1)) {
                                                if(name1.equals(name)){
                                                    nameEdit.requestFocus();
                                                    nameEdit.setError("该名称已存在，换一个试试");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                    // Only the group name changes, not the devices' remarks;
                                    // postData sends the group name.
                                    devices.get(pos).setDeviceName(name);
                                    if (altDialog != null && altDialog.isShowing()) {
                                        altDialog.dismiss();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                }
            }
        }
    }

    /**
     * 适配器
     */
    class MyItemAdapter extends ItemAdapter<HomeDeviceListBean> {
        /**
         * Passes the devices list itself to ItemAdapter, so getCount and convert read the same
         * list.
         */
        public MyItemAdapter(List<HomeDeviceListBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, HomeDeviceListBean homeDeviceListBean, int position) {
            // Each call may rebind a recycled row, so every view's state is set again here.
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            CheckBox tv_check = (CheckBox) holder.getView(R.id.tv_check);
            TextView view = (TextView) holder.getView(R.id.tv_home_device_name);
            TextView device_tag = (TextView) holder.getView(R.id.tv_home_device_bind_room);
            boolean abled = homeDeviceListBean.isAbled();
            // Added groups never show a check box; other groups show it only in edit mode.
            if (abled) {
                tv_check.setVisibility(View.GONE);
                device_tag.setText("设备已添加");
            } else {
                tv_check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                device_tag.setText("设备未添加");
            }
            // The old listener is removed before setChecked, so restoring the saved state on a
            // recycled row does not write into the bean that row showed before.
            tv_check.setOnCheckedChangeListener(null);
            tv_check.setChecked(homeDeviceListBean.isChecked());//默认状态,default value
            tv_check.setTag(position);
            tv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position comes from the tag set above, so the change goes to the bean
                    // for the row's current position.
                    int pos = (int) buttonView.getTag();
                    if (pos != -1 && pos < devices.size() && pos >= 0) {
                        HomeDeviceListBean bean = devices.get(pos);
                        if (bean.isChecked()) {

                        }
                        devices.get(pos).setChecked(isChecked);
                    }
                }
            });
            String deviceName=homeDeviceListBean.getDeviceName();
            String name;
            // Appends the device name in brackets, so group name N with device name "0002" shows
            // "N(0002)".
            if(!TextUtils.isEmpty(deviceName)){
                name=homeDeviceListBean.getName()+"("+deviceName+")";
            }else{
                name=homeDeviceListBean.getName();
            }
            String typeNumber=homeDeviceListBean.getDevices().get(0).getTypeNumber();
            holder.setImageResource(R.id.iv_home_device_icon, DevicesName.getSupportScanImageResId(typeNumber));
            int deviceType = DevicesName.getDeviceType(typeNumber);
            switch (deviceType) {
                // Type 3 shows the first device's alias and, when set, its room, instead of the
                // group name.
                case 3:
                    name = homeDeviceListBean.getDevices().get(0).getAlias();
                    String room = homeDeviceListBean.getDevices().get(0).getRoom();
                    if (!TextUtils.isEmpty(room) && !"null".equals(room)) {//房间信息
                        name += "(" + room + ")";
                    }
                    holder.setText(R.id.tv_home_device_name, name, position);
                    break;
                case 4:
                    holder.setText(R.id.tv_home_device_name, name, position);
                    break;
                default:
                    holder.setText(R.id.tv_home_device_name, name, position);
                    break;
            }
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            // The position tag lets MyClickListener find the group; a new listener is attached on
            // each bind.
            layout_item.setTag(position);
            layout_item.setOnClickListener(new MyClickListener());
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, view, parent);
        }

        /**
         * Every row uses the same view type.
         */
        @Override
        public int getType(int position) {
            return 1;
        }

        @Override
        public int getCount() {
            return devices.size();
        }
    }
}
