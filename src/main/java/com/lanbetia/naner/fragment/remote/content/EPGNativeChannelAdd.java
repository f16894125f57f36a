/*
 * Lets the user pick a channel name from a list of default channels and give it a four-digit
 * number, then saves the pairing to the server and updates a cached JSON list for this device's
 * switch. initData reads the fragment arguments and registers this fragment as the callback target
 * of the shared LoadNetDataImpl loader. It then fills the default list and the per-switch list
 * from cached strings in VoiceApplication, or fills the per-switch list from DeviceDb. Each
 * request first sets currentLoadIndex, so the loadData, loadState and scanTimeout callbacks know
 * which request they are answering. requestCode carries the server status from the response into
 * the completion branch.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.EpgBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.db.DeviceDb;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both loader callback interfaces, so the loader delivers its response text, its
 * loading state and its timeouts to this fragment.
 */
public class EPGNativeChannelAdd extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {

    //载入的页面
    private View mRootView;

    private TextView tv_channel_tip;
    private TextView tv_channel_name;
    private EditText et_channel_number;

    private View btn_channel_save;
    private View btn_channel_del;

    //选择频道列表
    private Dialog selectorDialog;
    private RecyclerView recyclerView1;
    private MyItemAdapter deviceAdapter;
    private TextView tv_loadding;

    //一些标签及数据
    private LoadNetDataImpl loadNetData;
    private List<LoadDataBean> loadList;
    /**
     * Receives message 1 when the DeviceDb lookup returns a list and message 0 when it returns
     * null.
     */
    private MyHandler handler;

    //当前设备信息
    private HomeDevice homeDevice;
    /**
     * Default channels offered in the selector dialog. The adapter is built on this same list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    private List<EpgBean> epgCheckList = new ArrayList<EpgBean>();

    private Bundle bundle;
    /**
     * Holds the "status" from the last parsed response. It is reset to -1 before each request, so
     * a request whose response never sets a status is treated as a failure.
     */
    private int requestCode = -1;
    private int currentLoadIndex = -1;              //1 查询频道 2、EPG频道列表 3、频道保存 4、频道列表保存
    private int currentLoadState = -1;              //1、正在加载中
    /**
     * True once epgCheckList has been filled from the cache or the server. dealEpgCheck and
     * popupAddDeviceView use it to choose between showing the list and fetching it.
     */
    private boolean isEpgCheckLoad = false;

    private String currentChannelName = "";
    private String currentChannelNumber = "";

    /**
     * Name and number passed in the arguments, compared on save to detect an unchanged entry.
     */
    private String oldChannelName = "";
    private String oldChannelNumber = "";

    /**
     * Channels already numbered for this device's switch. Saving searches it for name and number
     * clashes, and the swap case reads the named channel's old number from it.
     */
    private List<EpgBean> nativeEpgList = new ArrayList<EpgBean>();

    public EPGNativeChannelAdd() {
        loadList = new ArrayList<LoadDataBean>();
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_epg_native_channel_add, null);

        tv_channel_tip = (TextView) mRootView.findViewById(R.id.tv_channel_tip);
        tv_channel_name = (TextView) mRootView.findViewById(R.id.tv_channel_name);
        et_channel_number = (EditText) mRootView.findViewById(R.id.et_channel_number);

        btn_channel_save = mRootView.findViewById(R.id.btn_channel_save);
        btn_channel_del = mRootView.findViewById(R.id.btn_channel_del);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        // Without arguments there is no device to work on, so the host activity is closed.
        if (bundle == null) {
            mActivity.finish();
        } else {
            oldChannelName = bundle.getString("currentChannelName");
            oldChannelNumber = bundle.getString("currentChannelNumber");
            tv_channel_tip.setVisibility(View.GONE);
            // An empty name means a new entry. Otherwise the passed name and number prefill the
            // form as the current values.
            if (TextUtils.isEmpty(oldChannelName)) {
                btn_channel_del.setVisibility(View.GONE);
            } else {
                currentChannelName = oldChannelName;
                currentChannelNumber = oldChannelNumber;
                et_channel_number.setText(currentChannelNumber);
                tv_channel_name.setText(currentChannelName);
                btn_channel_del.setVisibility(View.GONE);
            }
            homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
            // The loader is a singleton, so these two calls redirect its callbacks to this
            // fragment.
            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setScanTimeOutInter(this);
            loadNetData.setLoadNetDataInter(this);
            handler = new MyHandler();

            // The default list is cached under the plain key "currentEPG". When it is cached, the
            // selector can show it without a request.
            Object object = VoiceApplication.voiceApplication.getValue("currentEPG");
            //判断是否加载过或是第一次加载这个默认数据 2
            if (object != null) {
                doDealEpgCheck((String) object);
                isEpgCheckLoad = true;
            }
            //判断是否加载过或是第一次加载 1
            object = VoiceApplication.voiceApplication.getValue("currentEPG" + homeDevice.getSwitchNumber());
            if (object != null) {
                doDealEpg((String) object);
            } else {
                // With no cached per-switch list, nativeEpgList is filled from the local database
                // on a background thread instead.
                doLoadNativeEpgCheck(homeDevice.getAddrid(), homeDevice.getSwitchNumber());
            }
        }
    }

    @Override
    public void initEvent() {
        btn_channel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action is refused while the device is offline, and only a toast is shown.
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持该功能!");
                    return;
                }
            }
        });

        btn_channel_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持该功能!");
                    return;
                }
                String number = et_channel_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showMsg(mActivity, "频道编号不能为空");
                } else {
                    // Only the length is checked. For example, "12" clears the field and shows a
                    // format toast, while "0012" passes.
                    if (number.length() != 4) {
                        et_channel_number.setText("");
                        ToastUtils.showMsg(mActivity, "频道编号格式不正确!");
                        return;
                    }
                    // Nothing is sent when editing an existing entry whose name and number both
                    // match the passed values. For example, old "A"/"0001" with current name "A"
                    // and input "0001" stops here.
                    if (!TextUtils.isEmpty(oldChannelNumber) && oldChannelNumber.equals(number) && !TextUtils.isEmpty(oldChannelName) && currentChannelName.equals(oldChannelName)) {
                        ToastUtils.showMsg(mActivity, "频道数据无变化!");
                        return;
                    }
                    currentChannelNumber = number;
                    // Every request starts from the account, address and switch parameters. The
                    // channel fields are added only on the single-save paths.
                    loadList.clear();
                    EpgBean oldBean = null;
                    EpgBean newBean = null;
                    loadList.add(new LoadDataBean("accountUuid", VoiceApplication.voiceApplication.getAccountUuid()));
                    loadList.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
                    loadList.add(new LoadDataBean("switchNumber", homeDevice.getSwitchNumber()));
                    LogUtils.e("switchNumber = " + homeDevice.getSwitchNumber());
                    //查找名称或编号已存在的频道
                    for (int i = 0; i < nativeEpgList.size(); i++) {
                        EpgBean epgBean = nativeEpgList.get(i);
                        if (epgBean.getChannelName().equals(currentChannelName)) {
                            oldBean = epgBean;
                        }
                        if (epgBean.getChannelNumber().equals(currentChannelNumber)) {
                            newBean = epgBean;
                        }
                        if (oldBean != null && newBean != null) {
                            break;
                        }
                    }
                    // When the name and the number belong to two different entries, both are sent
                    // together to the list endpoint as index 4. For example, A=0001 and B=0002
                    // with A given 0002 takes this path. When both belong to the same entry, the
                    // pair is already stored.
                    if (oldBean != null && newBean != null) {
                        if (oldBean != newBean) {
                            currentLoadIndex = 4;
                            requestCode = -1;
                            loadList.clear();
                            // The list request sends one "json" parameter in place of the separate
                            // fields, so the earlier parameters are cleared first.
                            String jsonString = JsonUtils.toGetChannelListString(VoiceApplication.voiceApplication.getAccountUuid(), homeDevice.getAddrid(), homeDevice.getSwitchNumber(), oldBean, newBean);
                            if (jsonString == null) {
                                ToastUtils.showMsg(mActivity, "数据格式有误!");
                                return;
                            }
                            loadList.add(new LoadDataBean("json", jsonString));
                            loadNetData.loadData(loadList, "/zhongkong/user/userepg/savelist", null, 2);
                            return;
                        } else {
                            ToastUtils.showMsg(mActivity, "该数据已存在!");
                            return;
                        }
                    }
                    // When neither the name nor the number is already used, the single entry is
                    // saved as index 3.
                    if (oldBean == null && newBean == null) {
                        loadList.add(new LoadDataBean("channel", currentChannelName));//频道名称
                        loadList.add(new LoadDataBean("epgNumber", currentChannelNumber));//频道编号
                        currentLoadIndex = 3;
                        requestCode = -1;
                        loadNetData.loadData(loadList, "/zhongkong/user/userepg/save", null, 1);
                        return;
                    }
                    // When only one of the name or the number clashes, the same single save is
                    // sent.
                    loadList.add(new LoadDataBean("channel", currentChannelName));//频道名称
                    loadList.add(new LoadDataBean("epgNumber", currentChannelNumber));//频道编号
                    currentLoadIndex = 3;
                    requestCode = -1;
                    loadNetData.loadData(loadList, "/zhongkong/user/userepg/save", null, 1);
                }
            }
        });

        tv_channel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainService.isDeviceCurrentOffLine()) {
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持该功能!");
                    return;
                }
                popupAddDeviceView();
            }
        });
    }

    @Override
    public void loadData(String string) {
        // An empty response is reported as a poor network, and requestCode keeps its reset value.
        if (TextUtils.isEmpty(string)) {
            ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (!jsonObject.isNull("status")) {
                // The status is kept for loadState, which shows the result of saves 3 and 4 when
                // loading ends.
                requestCode = jsonObject.getInt("status");
                if (requestCode == 0) {
                    // Only index 1 and index 2 responses carry data to keep here. Index 2 also
                    // refills the selector list, while index 1 only updates the per-switch cache.
                    switch (currentLoadIndex) {
                        case 1:
                        case 2:
                            //保存或获取成功
                            String jsonData = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(jsonData)) {
                                if (currentLoadIndex == 1) {
                                    VoiceApplication.voiceApplication.addValue("currentEPG" + homeDevice.getSwitchNumber(), jsonData);
                                } else if (currentLoadIndex == 2) {
                                    VoiceApplication.voiceApplication.addValue("currentEPG", jsonData);
                                    doDealEpgCheck(jsonData);
                                    isEpgCheckLoad = true;
                                }
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanTimeout() {
        // The pending request is cancelled first. Then, for a default-list fetch with the dialog
        // open, the dialog shows the retry message.
        loadNetData.cancelRun();
        switch (currentLoadIndex) {
            case 2:
                if (selectorDialog != null && selectorDialog.isShowing()) {
                    isEpgCheckLoad = false;
                    dealEpgCheck();
                }
                break;
        }
    }

    @Override
    public void loadState(int state) {
        // A state of 1 means a request is in progress, and any other value means it has finished.
        currentLoadState = state;
        if (currentLoadState == 1) {
            //表示正在加载..
            switch (currentLoadIndex) {
                case 3:
                case 4:
                    loadNetData.showLoadDialog(mActivity);
                    loadNetData.setLoadText("正在加载..");
                    break;
            }

        } else {
            //加载完成
            switch (currentLoadIndex) {
                // When the default list finishes, the dialog shows the list, an empty message, or
                // a retry prompt, depending on isEpgCheckLoad.
                case 2:
                    dealEpgCheck();
                    break;
                case 3:
                    // On success the cached per-switch list is updated to match the server before
                    // going back. It is not updated when there is no cached string.
                    if (requestCode == 0) {
                        ToastUtils.showMsg(mActivity, "保存成功!");
                        //改变本地存储数据
                        Object object = VoiceApplication.voiceApplication.getValue("currentEPG" + homeDevice.getSwitchNumber());
                        if (object != null) {
                            try {
                                JSONArray jsonArray = new JSONArray((String) object);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("channel", currentChannelName);
                                jsonObject.put("epgNumber", currentChannelNumber);
                                // A channel already listed gets the new number in its place; a new one is appended.
                                int at = jsonArray.length();
                                // For an array of 3 where no entry has the name, at stays 3 and
                                // put appends. If the entry at 1 matches, it is replaced. If
                                // several match, the last one is used.
                                for (int i = 0; i < jsonArray.length(); i++) if (currentChannelName.equals(jsonArray.getJSONObject(i).optString("channel"))) at = i;
                                jsonArray.put(at, jsonObject);
                                VoiceApplication.voiceApplication.addValue("currentEPG" + homeDevice.getSwitchNumber(), jsonArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((RemoteActivity) mActivity).mRemoteFragment.onBack();
                    } else {
                        ToastUtils.showMsg(mActivity, "保存失败!");
                    }
                    break;
                case 4:
                    if (requestCode == 0) {
                        ToastUtils.showMsg(mActivity, "保存成功!");
                        //改变本地存储数据
                        Object object = VoiceApplication.voiceApplication.getValue("currentEPG" + homeDevice.getSwitchNumber());
                        if (object != null) {
                            try {
                                EpgBean oldBean = null;
                                EpgBean newBean = null;
                                // For example, with cached A=0001 and B=0002 and A given 0002,
                                // entry A becomes 0002, and entry B, which had 0002, becomes A's
                                // old 0001.
                                JSONArray jsonArray = new JSONArray((String) object);
                                // Each entry is matched on values parsed before the puts. The
                                // channel named gets the new number, and the channel that had that
                                // number gets the named channel's number (from nativeEpgList).
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    EpgBean epgBean = JsonUtils.toGetEpgBean(jsonObject);
                                    if (epgBean != null) {
                                        if (epgBean.getChannelName().equals(currentChannelName)) {
                                            oldBean = epgBean;
                                            jsonObject.put("epgNumber", currentChannelNumber);
                                        }
                                        if (epgBean.getChannelNumber().equals(currentChannelNumber)) {
                                            newBean = epgBean;
                                            // A's old number comes from nativeEpgList, because the
                                            // entry for A in the array has already been given the
                                            // new number.
                                            for (EpgBean named : nativeEpgList) if (named.getChannelName().equals(currentChannelName)) jsonObject.put("epgNumber", named.getChannelNumber());
                                        }
                                        // Once both entries have been rewritten, the rest of the
                                        // array is left unchanged.
                                        if (oldBean != null && newBean != null) {
                                            break;
                                        }
                                    }
                                }
                                VoiceApplication.voiceApplication.addValue("currentEPG" + homeDevice.getSwitchNumber(), jsonArray.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((RemoteActivity) mActivity).mRemoteFragment.onBack();
                    } else {
                        ToastUtils.showMsg(mActivity, "保存失败!");
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the default channel list as index 2, with no parameters. Its data is cached and
     * parsed in loadData.
     */
    private void loadEpgCheck() {
        loadList.clear();
        currentLoadIndex = 2;
        requestCode = -1;

        loadNetData.loadData(loadList, "/zhongkong/user/userepg/defaultlist", null, 1);
    }

    /**
     * EPG频道列表默认
     *
     * @param jsonData
     */
    public void doDealEpgCheck(String jsonData) {
        // Parsing happens before the clear, so invalid JSON throws and leaves the current list
        // unchanged. Entries JsonUtils cannot convert are skipped.
        if (TextUtils.isEmpty(jsonData)) return;
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            if (jsonArray != null) {
                epgCheckList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EpgBean epgBean = JsonUtils.toGetEpgBean(jsonObject);
                    if (epgBean == null) {
                        LogUtils.e("jsonUtils is error to toGetEpgBean()");
                        continue;
                    }
                    epgCheckList.add(epgBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doLoadNativeEpgCheck(final String addrid, final String switchNumber) {
        // The database lookup runs off the main thread, and the result is signalled through
        // handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                DeviceDb deviceDb = DeviceDb.getInstatnce();
                List<EpgBean> epgBeanList = deviceDb.findChannel(addrid, switchNumber);
                // A null result leaves nativeEpgList as it was. A returned list replaces its
                // contents.
                if (epgBeanList == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    nativeEpgList.clear();
                    nativeEpgList.addAll(epgBeanList);
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * EPG频道列表
     *
     * @param jsonData
     */
    public void doDealEpg(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) return;
        try {
            // Same pattern as doDealEpgCheck. Each parsed entry is also stamped with this device's
            // address and switch number.
            JSONArray jsonArray = new JSONArray(jsonData);
            if (jsonArray != null) {
                nativeEpgList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    EpgBean epgBean = JsonUtils.toGetEpgBean(jsonObject);
                    if (epgBean == null) {
                        LogUtils.e("jsonUtils is error to toGetEpgBean()");
                        continue;
                    }
                    epgBean.setAddroid(homeDevice.getAddrid());
                    epgBean.setSwitchNumber(homeDevice.getSwitchNumber());
                    nativeEpgList.add(epgBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages are passed to the base Handler with no further handling.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 选择频道信息
     */
    private void popupAddDeviceView() {
        // A new bottom dialog is built on each tap. It spans the full screen width and half the
        // screen height.
        selectorDialog = new Dialog(mActivity, R.style.BottomDialog);
        //获得view
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_recycle_view, null);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView);
        tv_loadding = (TextView) view.findViewById(R.id.tv_loadding);
        //设置布局管理器
        recyclerView1.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is given epgCheckList itself, so later refills show up after
        // notifyDataSetChanged.
        deviceAdapter = new MyItemAdapter(epgCheckList);
        //设置适配器
        recyclerView1.setAdapter(deviceAdapter);
        //设置内容
        selectorDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        //设置宽度
        layoutParams.width = getResources().getDisplayMetrics().widthPixels; //全屏宽度
        //设置高度
        layoutParams.height = getResources().getDisplayMetrics().heightPixels / 2; //屏幕高度一半
        view.setLayoutParams(layoutParams);
        //设置对话框的位置
        selectorDialog.getWindow().setGravity(Gravity.BOTTOM);//底部显示
        selectorDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation); //底部出入动画
        //设置为可点击 退出
        selectorDialog.setCanceledOnTouchOutside(true);
        selectorDialog.show();
        // A list that is already loaded is shown at once. Otherwise the default list is fetched,
        // and the dialog is updated when loading ends.
        if (isEpgCheckLoad) {
            dealEpgCheck();
        } else {
            loadEpgCheck();
        }
        tv_loadding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is true only while the failure text is showing, so a tap re-fetches only
                // after a failed load.
                if (view.getTag() instanceof Boolean) {
                    if ((boolean) view.getTag()) {
                        loadEpgCheck();
                    }
                }
            }
        });
    }

    /**
     * Sets the selector's visible content from isEpgCheckLoad and the list size. It needs
     * popupAddDeviceView to have created tv_loadding and recyclerView1 first.
     */
    private void dealEpgCheck() {
        // The retry tag is cleared first and set again only on the failure path.
        tv_loadding.setTag(false);
        if (isEpgCheckLoad) {
            //加载完成
            //判断是否载入成功
            if (epgCheckList.size() == 0) {
                tv_loadding.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.GONE);
                tv_loadding.setText("设备列表为空!");
            } else if (epgCheckList.size() == 0) {
                tv_loadding.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.GONE);
                tv_loadding.setText("当前可添加设备列表为空!");
            } else {
                tv_loadding.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.VISIBLE);
                deviceAdapter.notifyDataSetChanged();
            }
        } else {
            // A fetch that timed out or was not loaded shows a tap-to-retry prompt.
            tv_loadding.setVisibility(View.VISIBLE);
            recyclerView1.setVisibility(View.GONE);
            tv_loadding.setText("获取数据失败\n点击空白处重新获取");
            tv_loadding.setTag(true);
        }
    }

    /**
     * Rows show only the channel name. Tapping a row selects that channel for the form.
     */
    class MyItemAdapter extends ItemAdapter<EpgBean> {

        public MyItemAdapter(List<EpgBean> data) {
            super(data);
        }

        @Override
        public void convert(ViewHolder holder, EpgBean epgBean, int position) {
            holder.getView(R.id.tv_sortName).setVisibility(View.GONE);
            holder.getView(R.id.tv_skill_compare).setVisibility(View.GONE);
            holder.getView(R.id.skill_image).setVisibility(View.GONE);
            holder.getView(R.id.tv_eg_text_skill).setVisibility(View.GONE);

            View view_buttom = holder.getView(R.id.view_buttom);
            // The view_buttom view is hidden on the last row and shown on every other row.
            if (position == getCount() - 1) {
                view_buttom.setVisibility(View.GONE);
            } else {
                view_buttom.setVisibility(View.VISIBLE);
            }

            holder.setText(R.id.tv_skill_name, epgBean.getChannelName(), position);
            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.rela_btn);
            // The bean is stored in the row's tag, and the click listener reads it back from
            // there.
            layout_item.setTag(epgBean);
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view instanceof RelativeLayout) {
                        if (view.getTag() instanceof EpgBean) {
                            EpgBean epgBean = (EpgBean) view.getTag();
                            if (epgBean != null) {
                                if (selectorDialog != null && selectorDialog.isShowing()) {
                                    selectorDialog.dismiss();
                                }
                                // Only the name is taken from the selected entry. The number is
                                // always read from the input field when saving.
                                currentChannelName = epgBean.getChannelName();
                                tv_channel_name.setText(currentChannelName);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the adapter_skill layout. Views that layout has but this
            // list does not use are hidden in convert.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_skill, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }

}
