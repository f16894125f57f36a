/*
 * Scans a hub for one brand's smart-home devices, groups the results into grid items, lets the
 * user rename and enable them, and saves the choices to a server. The scan button starts a loading
 * animation and a background POST to the start endpoint. A true reply makes the Handler call
 * getDevices, which polls the scan endpoint every five seconds on a Timer until devices arrive or
 * about 30 seconds pass. Background work hands results to the main thread through Handler
 * messages, and every branch that ends a scan stops the timer. tv_click switches between edit mode
 * and saving, and LoadNetDataImpl reports the save result back through loadData and loadState.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.HomeDeviceListBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LoadUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.MarqueTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that implements the retry-layout click and the LoadNetDataInter callbacks used by
 * postData.
 */
public class SmartHomeContent1 extends BaseFragment implements View.OnClickListener, LoadNetDataInter {

    private View mRootView;
    private ImageView image_loading;
    private GridView gridView;
    private RelativeLayout layout_load_fail;
    private LinearLayout layout_waiting;
    /**
     * Grid items built by the success branch of the handler. Non-isHongwai entries that share an
     * addrid are merged into one item, and each isHongwai entry gets its own item. The click
     * listener and the adapter index this list by grid position.
     */
    private List<HomeDeviceListBean> devices;
    SmartHomeContentInter smartHomeContentInter;
    private SharedUtils sharedUtils;
    /**
     * Account id read from SharedUtils under "Uuid", with an empty string as the default, and sent
     * as accountUuid in every request.
     */
    private String uuid;
    private RelativeLayout layout_scan;
    private Button btn_start_scan;
    /**
     * Brand number taken from the "brandNumber" argument; it is sent as brand to the start
     * endpoint and decides which type block initData shows.
     */
    private String deviceName;//品牌类型
    /**
     * Assigned only when the scan button is pressed; the handler, the retry click and onResume all
     * use that same instance.
     */
    private LoadUtils loadUtils;
    private int GET_DEVICE_SUCCESS = 1;
    private int GET_DEVICE_FAIL = 2;
    private int GET_DEVICE_START = 3;
    /**
     * Receives results from the start thread and the polling timer. Each branch that ends a scan
     * cancels and nulls both timer and timerTask, so a later getDevices call starts from a fresh
     * Timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_DEVICE_FAIL) {
                // stopLoad(1) reaches the ILoadUtils callback set in the scan button listener,
                // which hides the grid and shows the fail layout.
                loadUtils.stopLoad(1);
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                timerTask = null;
                timer = null;
            }
            if (msg.what == GET_DEVICE_START) {
                // msg.obj carries the boxed state from the start reply. True begins polling, and
                // false ends the scan the same way a failure does, plus a toast.
                boolean state = (boolean) msg.obj;
                if (state) {
                    getDevices();
                } else {
                    ToastUtils.showMsg(mActivity, "扫描失败");
                    loadUtils.stopLoad(1);
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    timerTask = null;
                    timer = null;
                }

            }
            if (msg.what == GET_DEVICE_SUCCESS) {
                // stopLoad(0) makes the callback show the grid. Polling is stopped before the list
                // is grouped, so later ticks do not keep sending messages after this point.
                loadUtils.stopLoad(0);
                if (timerTask != null) {
                    timerTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                timerTask = null;
                timer = null;
                LogUtils.e("SmartHome", "HomeDevicesSize = " + homeDevicesList.size());
                // Grouping example: for entries A(addr x, type T), B(addr x, type T), C(addr y,
                // type T), none isHongwai, A creates item x with count 1 and map T=1. B matches x
                // and is added to that item's device list. C matches nothing, so it becomes item y
                // with count 2, shown as "T(0001)" and "T(0002)".
                devices = new ArrayList<>();
                // Counts items per typeNumber, so items of the same type are numbered 1, 2, 3 in
                // scan order.
                Map<String, Integer> map = new HashMap<>();
                for (int i = 0; i < homeDevicesList.size(); i++) {
                    String typeNumber = homeDevicesList.get(i).getTypeNumber();
                    // Entries for which DevicesName.isHongwai returns true skip the addrid merge
                    // entirely. They still advance the per-type counter.
                    if (DevicesName.isHongwai(typeNumber)) {
                        HomeDevice homeDevice = homeDevicesList.get(i);
                        HomeDeviceListBean homeDeviceListBean = new HomeDeviceListBean();
                        List<HomeDevice> homeDevices = new ArrayList<>();
                        homeDevices.add(homeDevicesList.get(i));
                        homeDeviceListBean.setName(homeDevicesList.get(i).getType());
                        homeDeviceListBean.setDevices(homeDevices);
                        homeDeviceListBean.setAddrid(homeDevicesList.get(i).getAddrid());
                        int count = 1;
                        if (map.containsKey(typeNumber)) {
                            Integer integer = map.get(typeNumber);
                            count = integer + 1;
                        }
                        map.put(typeNumber, count);
                        homeDeviceListBean.setCount(count);
                        // An abled value of 1 marks the new item as both checked and abled; any
                        // other value clears both.
                        if (homeDevice.getAbled() == 1) {
                            homeDeviceListBean.setChecked(true);
                            homeDeviceListBean.setAbled(true);
                        } else {
                            homeDeviceListBean.setChecked(false);
                            homeDeviceListBean.setAbled(false);
                        }
                        homeDeviceListBean.setDeviceName(homeDevicesList.get(i).getRemark());
                        devices.add(homeDeviceListBean);
                        continue;
                    }
                    // Only the first non-isHongwai entry reaches this branch with an empty list,
                    // so map has no earlier entry for its type and setting 1 is correct.
                    if (devices.size() == 0) {
                        HomeDeviceListBean homeDevice = new HomeDeviceListBean();
                        List<HomeDevice> homeDevices = new ArrayList<>();
                        homeDevices.add(homeDevicesList.get(i));
                        homeDevice.setName(homeDevicesList.get(i).getType());
                        homeDevice.setAddrid(homeDevicesList.get(i).getAddrid());
                        homeDevice.setDevices(homeDevices);
                        map.put(typeNumber, 1);
                        homeDevice.setCount(1);
                        if (homeDevicesList.get(i).getAbled() == 1) {
                            homeDevice.setChecked(true);
                            homeDevice.setAbled(true);
                        } else {
                            homeDevice.setChecked(false);
                            homeDevice.setAbled(false);
                        }
                        homeDevice.setDeviceName(homeDevicesList.get(i).getRemark());
                        devices.add(homeDevice);
                    } else {
                        // count tallies the items whose addrid differs from this entry. If it
                        // reaches devices.size(), no item matched and a new item is created below.
                        int count = 0;
                        for (int j = 0; j < devices.size(); j++) {


                            //跟集合里面的比对
                            if (!devices.get(j).getAddrid().equals(homeDevicesList.get(i).getAddrid())) {
                                count++;
                            } else {
                                // A merged entry can raise its group to checked and abled but
                                // never lowers it. A group is enabled if any of its devices has
                                // abled 1.
                                if (!devices.get(j).isChecked()) {
                                    if (homeDevicesList.get(i).getAbled() == 1) {
                                        devices.get(j).setChecked(true);
                                        devices.get(j).setAbled(true);
                                    }
                                }
                                devices.get(j).getDevices().add(homeDevicesList.get(i));
                            }
                        }
                        if (count == devices.size()) {
                            HomeDeviceListBean homeDevice = new HomeDeviceListBean();
                            List<HomeDevice> homeDevices = new ArrayList<>();
                            homeDevices.add(homeDevicesList.get(i));
                            homeDevice.setName(homeDevicesList.get(i).getType());
                            homeDevice.setAddrid(homeDevicesList.get(i).getAddrid());
                            homeDevice.setDevices(homeDevices);

                            count = 1;
                            if (map.containsKey(typeNumber)) {
                                Integer integer = map.get(typeNumber);
                                count = integer + 1;
                            }
                            map.put(typeNumber, count);
                            homeDevice.setCount(count);

                            if (homeDevicesList.get(i).getAbled() == 1) {
                                homeDevice.setChecked(true);
                                homeDevice.setAbled(true);
                            } else {
                                homeDevice.setChecked(false);
                                homeDevice.setAbled(false);
                            }
                            homeDevice.setDeviceName(homeDevicesList.get(i).getRemark());
                            devices.add(homeDevice);
                        }
                    }
                }
                // The host's toolbar control is hidden when the scan found nothing. Otherwise it
                // is shown, reset to its edit label, and tv_click is then called with false.
                if (smartHomeContentInter != null) {
                    if (devices == null || devices.size() == 0) {
                        smartHomeContentInter.visibility(View.GONE);
                    } else {
                        smartHomeContentInter.visibility(View.VISIBLE);
                        smartHomeContentInter.setText("编辑");
                    }
                }
                // A new adapter is built for each successful scan, and it reads the devices list
                // directly.
                adapter = new SmartHomeDeviceAdapter();
                gridView.setAdapter(adapter);
            }
        }
    };
    /**
     * Animation frames handed to LoadUtils for the loading image.
     */
    private int[] images = {R.mipmap.loading_01, R.mipmap.loading_02, R.mipmap.loading_03, R.mipmap.loading_04,
            R.mipmap.loading_05, R.mipmap.loading_06, R.mipmap.loading_07, R.mipmap.loading_08, R.mipmap.loading_09,
            R.mipmap.loading_10, R.mipmap.loading_11, R.mipmap.loading_12};
    private SmartHomeDeviceAdapter adapter;
    /**
     * Scan start in whole seconds, which the polling task compares against its 30-second limit.
     */
    private long startTime;
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout ll_type_1;
    private LinearLayout ll_type_2;

    @Override
    public View initView() {
        // Inflates the layout and caches its views. initData and initEvent use these fields, so
        // this must run before them.
        mRootView = View.inflate(mActivity, R.layout.contant_smarthome, null);
        image_loading = (ImageView) mRootView.findViewById(R.id.image_loading);
        gridView = (GridView) mRootView.findViewById(R.id.devices_list);
        layout_load_fail = (RelativeLayout) mRootView.findViewById(R.id.layout_load_fail);
        layout_waiting = (LinearLayout) mRootView.findViewById(R.id.layout_waiting);
        layout_scan = (RelativeLayout) mRootView.findViewById(R.id.layout_scan);
        btn_start_scan = (Button) mRootView.findViewById(R.id.btn_start_scan);
        ll_type_1 = (LinearLayout) mRootView.findViewById(R.id.ll_type_1);
        ll_type_2 = (LinearLayout) mRootView.findViewById(R.id.ll_type_2);
        return mRootView;
    }

    public void setSmartHomeContentInter(SmartHomeContentInter smartHomeContentInter) {
        this.smartHomeContentInter = smartHomeContentInter;
    }

    @Override
    public void initData() {
        // The fragment must be created with a brandNumber argument. Without it, the equals call
        // below throws.
        deviceName = getArguments().getString("brandNumber");
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");

        // Brand "0001" shows the ll_type_1 block; every other brand shows ll_type_2.
        if (deviceName.equals("0001")) {
            ll_type_1.setVisibility(View.VISIBLE);
            ll_type_2.setVisibility(View.GONE);
        } else {
            ll_type_1.setVisibility(View.GONE);
            ll_type_2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        layout_load_fail.setOnClickListener(this);
        // Opens a rename dialog for the tapped item. The altDialog check stops a second dialog
        // from opening while one is showing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final String deviceName = devices.get(position).getDeviceName();
                final String addrid = devices.get(position).getAddrid();

                if (altDialog == null || !altDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    View dialogView = View.inflate(mActivity, R.layout.dialog_add_room, null);
                    final EditText nameEdit = (EditText) dialogView.findViewById(R.id.ed_room_name);
                    TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
                    TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);
                    ImageView iv_room = (ImageView) dialogView.findViewById(R.id.iv_room);
                    // The icon comes from the item's first device; every item is created with at
                    // least one device.
                    iv_room.setImageResource(DevicesName.getImageId(devices.get(position).getDevices().get(0).getTypeNumber()));
                    nameEdit.setHint("请输入设备名称");
                    if (!TextUtils.isEmpty(deviceName)) {
                        nameEdit.setText(deviceName);
                    }
                    // Only Chinese characters are accepted
                    InputFilter filter = new InputFilter() {
                        // If any character in the inserted text fails CheckUtils.isChinese,
                        // returning "" drops the whole insertion; returning null keeps it. For
                        // example, pasting "ab" plus one Chinese character inserts nothing.
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            for (int i = start; i < end; i++) {
                                if (!CheckUtils.isChinese(source.charAt(i)))
                                    return "";
                            }
                            return null;
                        }
                    };
                    // The character filter runs first, then LengthFilter caps the name at 10
                    // characters.
                    nameEdit.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(10)});
                    builder.setView(dialogView);
                    altDialog = builder.create();
                    // Touching outside does not close the dialog, so it closes only through the
                    // cancel or confirm text.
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
                            // An empty name or a name already used by another item shows an error
                            // on the field and keeps the dialog open.
                            String remark = nameEdit.getText().toString();
                            if (TextUtils.isEmpty(remark)) {
                                nameEdit.requestFocus();
                                nameEdit.setError("设备命名不能为空");
                            } else {
                                for (int i = 0; i < devices.size(); i++) {
                                    HomeDeviceListBean roomMenuBean = devices.get(i);
                                    // Items with the same addrid are skipped, so keeping the
                                    // item's current name does not count as a duplicate.
                                    if (!roomMenuBean.getAddrid().equals(addrid)) {
                                        String name = roomMenuBean.getDeviceName();
                                        if (!TextUtils.isEmpty(name)) {
                                            if (name.equals(remark)) {
                                                nameEdit.requestFocus();
                                                nameEdit.setError("该名称已存在，换一个试试");
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Only the local item changes here. The name reaches the server
                                // only when postData runs on save.
                                devices.get(position).setDeviceName(remark);
                                if (altDialog != null && altDialog.isShowing()) {
                                    altDialog.dismiss();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    LogUtils.e("SmartHome", "name = " + deviceName);
                }
            }
        });
        // Swaps the scan prompt for the waiting layout, starts the animation, then asks the server
        // to begin a scan.
        btn_start_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_scan.setVisibility(View.GONE);
                layout_waiting.setVisibility(View.VISIBLE);
                loadUtils = LoadUtils.getIntances(image_loading, images);
                loadUtils.startLoad();
                // State 0 shows the grid and state 1 shows the fail layout. Any other value
                // returns early and leaves the waiting layout visible.
                loadUtils.setILoadUtils(new LoadUtils.ILoadUtils() {
                    @Override
                    public void stop(int state) {
                        switch (state) {
                            case 0:
                                gridView.setVisibility(View.VISIBLE);
                                layout_load_fail.setVisibility(View.GONE);
                                break;
                            case 1:
                                gridView.setVisibility(View.GONE);
                                layout_load_fail.setVisibility(View.VISIBLE);
                                break;
                            default:
                                return;
                        }
                        layout_waiting.setVisibility(View.GONE);
                    }
                });
                getDeviceStart();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RoomContent.isItemClick) {
            getDevices();
            gridView.setVisibility(View.GONE);
            layout_load_fail.setVisibility(View.GONE);
            layout_waiting.setVisibility(View.VISIBLE);
            loadUtils.startLoad();
            RoomContent.isItemClick = false;
        }
    }

    /**
     * Runs the blocking OkHttp call on a new thread with a fresh client. Any exception, including
     * an unparseable body or a missing "state" key, is reported as GET_DEVICE_FAIL.
     */
    private void getDeviceStart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .add("brand", deviceName)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/start")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    // The body is read fully into a string before the response is closed, so
                    // parsing does not depend on the open connection.
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("SmartHome", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean state = jsonObject.getBoolean("state");

                    Message message = new Message();
                    message.what = GET_DEVICE_START;
                    message.obj = state;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = GET_DEVICE_FAIL;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timerTask = null;
        timer = null;
    }

    /**
     * The first tick runs after 1 s and later ticks follow at 5 s intervals on the Timer's own
     * thread. Each tick rebuilds homeDevicesList from the scan reply before it messages the
     * handler.
     */
    private void getDevices() {
        // Stored in seconds, so the elapsed check compares whole-second values. For example,
        // starting at 100.9 s and ticking at 131.2 s gives 131 − 100 = 31, which passes the
        // 30-second limit.
        startTime = System.currentTimeMillis() / 1000;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/scan")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("SmartHome", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    boolean state = jsonObject.getBoolean("state");
                    if (state) {
                        jsonObject.getInt("total");
                        JSONArray houseDevices = jsonObject.getJSONArray("scanHouseDevices");
                        // A new list is assigned on every successful tick. The handler reads
                        // whichever list was assigned last.
                        homeDevicesList = new ArrayList<>();
                        for (int i = 0; i < houseDevices.length(); i++) {
                            // Entries that JsonUtils.toGetHomeDevice turns into null are left out
                            // of the list.
                            HomeDevice homeDevice = JsonUtils.toGetHomeDevice(houseDevices.getJSONObject(i));
                            if (homeDevice != null) {
                                homeDevicesList.add(homeDevice);
                            }
                        }
                        long endTime = System.currentTimeMillis() / 1000;
                        // An empty result fails only after 30 seconds. Before that, the tick just
                        // waits for the next one.
                        if (endTime - startTime > 30 && homeDevicesList.size() == 0) {
                            Message message = new Message();
                            message.what = GET_DEVICE_FAIL;
                            handler.sendMessage(message);
                        }
                        if (homeDevicesList.size() > 0) {
                            Message message = new Message();
                            message.what = GET_DEVICE_SUCCESS;
                            handler.sendMessage(message);
                        }
                    } else {
                        long endTime = System.currentTimeMillis() / 1000;
                        if (endTime - startTime > 30) {
                            Message message = new Message();
                            message.what = GET_DEVICE_FAIL;
                            handler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network or parse errors are treated like an empty scan: they are ignored
                    // until the 30-second limit, then reported as a failure.
                    if (System.currentTimeMillis() / 1000 - startTime > 30) {
                        Message message = new Message();
                        message.what = GET_DEVICE_FAIL;
                        handler.sendMessage(message);
                    }
                }

            }
        };
        // Timer.schedule uses fixed delay, so a slow request pushes the following ticks later.
        timer.schedule(timerTask, 1000, 5000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_load_fail:
                layout_waiting.setVisibility(View.VISIBLE);
                layout_load_fail.setVisibility(View.GONE);
                loadUtils.startLoad();
                getDeviceStart();
                break;
        }
    }

    /**
     * false enters edit mode, which shows checkboxes and switches the host label. true saves. Both
     * branches need a scan to have succeeded first, because that is when adapter and devices are
     * set.
     */
    public void tv_click(boolean text) {
        if (!text) {//编辑
            if (smartHomeContentInter != null) {
                smartHomeContentInter.setText("保存");
            }
            isEdit = true;
            adapter.notifyDataSetChanged();
        } else {
            postData();
        }
    }

    private void postData() {
        // This fragment is registered as the callback before the empty check, so it stays the
        // receiver even when there is nothing to send.
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        if (devices == null || devices.size() == 0) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < devices.size(); i++) {
            HomeDeviceListBean homeDeviceListBean = devices.get(i);
            // An item is sent if it is abled or checked. The checkbox changes only isAbled, so an
            // item that arrived enabled keeps isChecked true and is still included.
            if (homeDeviceListBean.isAbled() || homeDeviceListBean.isChecked()) {
                String deviceName = homeDeviceListBean.getDeviceName();
                int count = homeDeviceListBean.getCount();
                if (TextUtils.isEmpty(deviceName)) {
                    // An unnamed item gets its padded count as its name: count 3 becomes "0003"
                    // and count 12 becomes "0012".
                    if (count < 10) {
                        deviceName = "000" + count;
                    } else {
                        deviceName = "00" + count;
                    }
                }
                String addrid = homeDeviceListBean.getAddrid();

                // The attach value comes from the group's first device only.
                String attach = homeDeviceListBean.getDevices().get(0).getAttach();
                JSONObject string = JsonUtils.toGetDeviceAbled(addrid, deviceName, attach);
                if (string != null) {
                    jsonArray.put(string);
                }
            }
        }
        // The whole list goes out as a single "json" form field to the add endpoint.
        String string = JsonUtils.toGetDeviceAbledSave(uuid, jsonArray);
        List<LoadDataBean> list = new ArrayList<>();
        list.add(new LoadDataBean("json", string));
        loadNetData.loadData(list, "/zhongkong/home/add", null, 2);
    }

    @Override
    public void loadData(String data) {
        LogUtils.e("提交数据 ---》" + data);
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showMsg(mActivity, "添加失败");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.isNull("status")) {
                    return;
                }
                int state = jsonObject.getInt("status");
                // Status 1 means success and 2 means a duplicate name. Status 0, 3 and anything
                // else all show the same failure toast.
                switch (state) {
                    case 0:
                        ToastUtils.showMsg(mActivity, "添加失败");
                        break;
                    case 1:
                        ToastUtils.showMsg(mActivity, "保存成功");
                        break;
                    case 2:
                        ToastUtils.showMsg(mActivity, "设备命名重复了，换一个试试吧");
                        break;
                    case 3:
                        ToastUtils.showMsg(mActivity, "添加失败");
                        break;
                    default:
                        ToastUtils.showMsg(mActivity, "添加失败");
                        break;
                }
                if (smartHomeContentInter != null) {
                    if (devices == null || devices.size() == 0) {
                        smartHomeContentInter.visibility(View.GONE);
                    } else {
                        smartHomeContentInter.visibility(View.VISIBLE);
                        smartHomeContentInter.setText("编辑");
                    }
                }
                // Edit mode ends after any status is handled, even a failure, and the grid is
                // redrawn without checkboxes.
                isEdit = false;
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentPostState = state;
        if (currentPostState == 1) {
            if (loadNetData != null) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        } else {
            if (loadNetData != null) {
                loadNetData.dismissDialog();
            }
        }
    }

    /**
     * Shared by the item click handler and the dialog buttons, so at most one rename dialog shows
     * at a time.
     */
    private AlertDialog altDialog;
    private LoadNetDataImpl loadNetData;
    private int currentPostState = -1;
    /**
     * Written by the polling task on the Timer thread and read by the handler on the main thread
     * after a success message.
     */
    private ArrayList<HomeDevice> homeDevicesList;
    /**
     * Controls checkbox visibility in the adapter. tv_click sets it, and loadData clears it.
     */
    private boolean isEdit = false;

    /**
     * Reads the devices list directly, so renames and checkbox changes appear once
     * notifyDataSetChanged is called.
     */
    class SmartHomeDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
                holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
                holder.iv_home_device_icon = (ImageView) convertView.findViewById(R.id.iv_home_device_icon);
                holder.tv_home_device_name = (TextView) convertView.findViewById(R.id.tv_home_device_name);
                holder.tv_home_device_bind_room = (MarqueTextView) convertView.findViewById(R.id.tv_home_device_bind_room);
                holder.tv_check = (CheckBox) convertView.findViewById(R.id.tv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HomeDeviceListBean homeDeviceListBean = devices.get(position);
            holder.iv_remove.setVisibility(View.GONE);
            // Clearing the listener before setChecked stops a recycled row's old listener from
            // writing this row's state into another item.
            holder.tv_check.setOnCheckedChangeListener(null);
            holder.tv_check.setChecked(homeDeviceListBean.isAbled());
            // The position is stored on the checkbox so the listener can find its item from the
            // view that fired.
            holder.tv_check.setTag(position);
            holder.tv_check.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.tv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = (int) buttonView.getTag();
                    if (pos == -1) {
                        return;
                    }
                    // Positions outside the list are ignored, which protects against stale tags
                    // after the list changes.
                    if (pos >= devices.size() || pos < 0) {
                        return;
                    }
                    HomeDeviceListBean bean = devices.get(pos);
                    if (bean.isChecked()) {

                    }
                    // Only isAbled follows the checkbox; isChecked keeps the value it got from the
                    // scan.
                    devices.get(pos).setAbled(isChecked);
                }
            });
            String count = "";
            int count1 = homeDeviceListBean.getCount();
            // Counts below 1 leave the label as the plain name. Counts 1–9 are padded to four
            // digits and 10–99 get two zeros, so 7 becomes "(0007)".
            if (count1 >= 1) {
                if (count1 < 10) {
                    count = "000" + count1;
                } else {
                    count = "00" + count1;
                }
            }
            if (!TextUtils.isEmpty(count)) {
                holder.tv_home_device_name.setText(homeDeviceListBean.getName() + "(" + count + ")");
            } else {
                holder.tv_home_device_name.setText(homeDeviceListBean.getName());
            }

            holder.iv_home_device_icon.setImageResource(DevicesName.getImageId(homeDeviceListBean.getDevices().get(0).getTypeNumber()));
            String deviceName = homeDeviceListBean.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                holder.tv_home_device_bind_room.setText(deviceName);
                holder.tv_home_device_bind_room.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the name line's space, so rows with and without a name stay the
                // same height.
                holder.tv_home_device_bind_room.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Holds the row's views once they are found, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private CheckBox tv_check;
            private ImageView iv_remove;
            private ImageView iv_home_device_icon;
            private TextView tv_home_device_name;
            private TextView tv_home_device_bind_room;
        }
    }

}
