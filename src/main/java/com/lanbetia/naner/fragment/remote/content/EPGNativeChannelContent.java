/*
 * Lists the channels saved for one device and lets the user pick one. On start it reuses a JSON
 * string cached in the application object under "currentEPG" plus the switch number. Without a
 * cached string, it asks the server through the shared LoadNetDataImpl singleton, which calls back
 * loadData with the response, loadState with progress and scanTimeout on timeout. Parsed entries
 * refill epgBeanList, the same list the RecyclerView adapter holds, so doDealView only switches
 * visibility and notifies. Tapping a row writes the channel into the argument bundle and asks the
 * activity's remote fragment to switch to content 9.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.EpgBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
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
 * 添加 频道
 */
public class EPGNativeChannelContent extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {

    private RecyclerView recyclerView;
    private TextView tv_no_data;
    private LoadNetDataImpl loadNetData;
    private List<LoadDataBean> loadList = new ArrayList<>();
    private int currentLoadState = -1;//当前获取数据的状态 1 = 加载中 ; 2 = 加载完成
    /**
     * Which request is in flight: 1 for the channel list, 2 for the default list; loadData caches
     * and parses only when it is 1.
     */
    private int currnetLoadIndex = -1;    //加载的位置
    private HomeDevice homeDevice;
    /**
     * This instance is handed to the adapter, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<EpgBean> epgBeanList = new ArrayList<>();//频道列表
    private List<EpgBean> epgCheckList = new ArrayList<>();
    private MyItemAdapter adapter;
    private View mRootView;
    /**
     * The fragment's own arguments; row clicks add the chosen channel to it and pass it on.
     */
    private Bundle bundle;
    /**
     * -1 while a request is pending, the server status once answered, 1 after a timeout;
     * doDealView shows the "list empty" text only for 0.
     */
    private int requestCode;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_epg_native_channel, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        // Arguments must be present; a missing homeDevice ends the activity instead of showing the
        // list.
        homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
        if (homeDevice == null) {
            ToastUtils.showMsg(mActivity, "该设备信息不全!");
            mActivity.finish();
        } else {
            loadNetData = LoadNetDataImpl.getInstance();
            // Both callbacks are registered before any request, so the first response and any
            // timeout reach this fragment.
            loadNetData.setScanTimeOutInter(this);
            loadNetData.setLoadNetDataInter(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            adapter = new MyItemAdapter(epgBeanList);
            recyclerView.setAdapter(adapter);

            // For example, switch number "3" reads the key "currentEPG3"; loadData stores it after
            // a successful fetch, so reopening skips the network.
            Object value = VoiceApplication.voiceApplication.getValue("currentEPG" + homeDevice.getSwitchNumber());
            if (value == null) {
                loadEpg();
            } else {
                doDealEpg((String) value);
                // The cached list goes through the same display path as a finished request;
                // requestCode is still 0 here, so an empty cached list shows the "list empty"
                // text.
                loadState(2);

            }
        }
    }

    @Override
    public void initEvent() {
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network is reported up.
                if (!MainService.isNetWork()) {
                    ToastUtils.showMsg(mActivity, "网络连不上了,请检查一下!");
                } else {
                    loadEpg();
                }
            }
        });
    }

    /**
     * 获取EPG频道列表
     */
    private void loadEpg() {
        loadList.clear();
        currnetLoadIndex = 1;
        // Reset so an earlier status cannot pick the message for this request.
        requestCode = -1;
        loadList.add(new LoadDataBean("addrid", homeDevice.getAddrid()));
        loadList.add(new LoadDataBean("switchNumber", homeDevice.getSwitchNumber()));
        loadNetData.loadData(loadList, "/zhongkong/user/userepg/list", null, 1);
    }

    /**
     * 获取EPG检查对比列表
     */
    private void loadEpgCheck() {
        loadList.clear();
        currnetLoadIndex = 2;
        requestCode = -1;
        loadNetData.loadData(loadList, "/zhongkong/user/userepg/defaultlist", null, 1);
    }

    @Override
    public void loadData(String data) {
        // An empty response only toasts; requestCode stays -1, so an empty list then shows the
        // reload prompt.
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.isNull("status")) {
                    requestCode = jsonObject.getInt("status");
                    // Any other status leaves the list untouched but makes requestCode nonzero,
                    // which selects the reload prompt.
                    if (requestCode == 0) { //有数据
                        String result = jsonObject.getString("data");
                        // A JSON null data field comes back as the text "null" and is ignored like
                        // an empty one.
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            if (currnetLoadIndex == 1) {
                                // Cached before parsing, so the next open of this device uses it
                                // directly.
                                VoiceApplication.voiceApplication.addValue("currentEPG" + homeDevice.getSwitchNumber(), result);
                                doDealEpg(result);
                            } else if (currnetLoadIndex == 2) {

                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void scanTimeout() {
        loadNetData.cancelRun();
        // Marks the result as a failure so an empty list shows the tap-to-reload text.
        requestCode = 1;
        doDealView();
    }

    @Override
    public void loadState(int state) {
        this.currentLoadState = state;
        if (currentLoadState == 1) {
            loadNetData.showLoadDialog(mActivity);
            loadNetData.setLoadText("正在加载...");
        } else if (currentLoadState == 2) {
            loadNetData.dismissDialog();
            doDealView();
        } else if (currentLoadState == 2) {
        }
    }

    //根据频道列表是否为空切换界面显示
    private void doDealView() {

        // For example, status 0 with data "[]" shows "list empty"; a timeout shows the reload
        // text, and tapping it calls loadEpg again.
        if (epgBeanList == null || epgBeanList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            if (requestCode == 0) {
                tv_no_data.setText("频道列表为空\n您可以点击按钮添加");
            } else {
                tv_no_data.setText("网络连不上了\n点击空白处重新加载");
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 解析EPG节目
     */
    public void doDealEpg(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray != null) {
                    // Cleared only after the array has parsed, so malformed JSON keeps the
                    // previous list.
                    epgBeanList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        EpgBean bean = JsonUtils.toGetEpgBean(jsonArray.getJSONObject(i));
                        // Entries that fail conversion are logged and skipped; the rest keep their
                        // order.
                        if (bean == null) {
                            LogUtils.e("jsonUtils is error to toGetEpgBean()");
                        } else {
                            // Each entry is stamped with this device's address and switch number.
                            bean.setAddroid(homeDevice.getAddrid());
                            bean.setSwitchNumber(homeDevice.getSwitchNumber());
                            epgBeanList.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    class MyItemAdapter extends ItemAdapter<EpgBean> {
        public MyItemAdapter(List<EpgBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, EpgBean bean, int position) {
            TextView tv_epg_number = (TextView) holder.getView(R.id.tv_epg_number);
            TextView tv_epg_channel = (TextView) holder.getView(R.id.tv_epg_channel);
            View layout_item = holder.getView(R.id.layout_item);
            tv_epg_number.setText(bean.getChannelNumber());
            tv_epg_channel.setText(bean.getChannelName());
            // The tag ties the bean to the row view so the listener reads the bean currently
            // bound, even after recycling.
            layout_item.setTag(bean);
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof EpgBean) {
                        EpgBean bean = (EpgBean) v.getTag();
                        // Changes the shared argument bundle, then gives it to the remote fragment
                        // before switching content.
                        bundle.putString("currentChannelName", bean.getChannelName());
                        bundle.putString("currentChannelNumber", bean.getChannelNumber());
                        ((RemoteActivity) mActivity).mRemoteFragment.setArguments(bundle);
                        ((RemoteActivity) mActivity).mRemoteFragment.skipContent(9, "添加频道");
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            return ViewHolder.get(mActivity, parent, R.layout.adapter_content_channel_native_epg);
        }


    }


}
