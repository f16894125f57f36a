/*
 * Shows the user's collected programs in a list, filling it from a cached JSON array when one
 * exists and requesting it from the server otherwise. initData builds the list, then renders the
 * in-memory application value or the shared-preferences copy, calling loadCollect only when the
 * in-memory value is absent. The network layer reports back through loadData with the response and
 * loadState with progress. A successful response is written to both caches and parsed into
 * collectList, which the adapter displays. A collection-change broadcast rebuilds the list from
 * the in-memory cache, and tapping a row opens a detail screen for that item.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.CollectActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.CollectBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectContent1 extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {
    private View mRootView;
    private TextView tv_no_data;
    private RecyclerView recyclerView;
    private LoadNetDataImpl loadNetData;
    private List<LoadDataBean> loadList = new ArrayList<>();
    /**
     * Starts at -1; loadData only handles a response while this is 1, and loadState switches
     * between the loading view (1) and the final view (anything else).
     */
    private int currentLoadState = -1;

    private List<CollectBean> collectList = new ArrayList<>();

    private MyItemAdapter itemAdapter;

    private MyReceiver receiver;

    private SharedUtils sharedUtils;
    private String uuid;

    /**
     * Holds the server's last status, with -1 meaning no successful reply yet; 0 marks success and
     * decides which empty-list message appears and whether tapping the message reloads.
     */
    private int resultCode = -1;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_info_collect, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);

        sharedUtils=new SharedUtils(mActivity);
        // The stored Uuid is sent as the single accountUuid parameter of the collection request.
        uuid= (String) sharedUtils.getData("Uuid","");

        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid",uuid));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        collectList.clear();
        // collectList is handed to the adapter once and afterwards cleared and refilled in place,
        // so notifyDataSetChanged in showDetailView is enough to show new data.
        itemAdapter = new MyItemAdapter(collectList, R.layout.adapter_skill, mActivity);
        recyclerView.setAdapter(itemAdapter);

        Object value = VoiceApplication.voiceApplication.getValue("currentCollect");
        if(value==null){
            // With no in-memory value, the preferences copy is shown at once and a fresh request
            // still follows; because resultCode is still -1, a cached "[]" shows the failure text
            // until a reply arrives.
            String valueData= (String) sharedUtils.getData("currentCollect","");
            if(!TextUtils.isEmpty(valueData)){
                currentLoadState = 1;
                doDealLoadData(valueData);
                loadState(2);
            }
            loadCollect();
        }else{
            currentLoadState = 1;
            doDealLoadData((String) value);
            loadState(2);
        }

        //注册广播监听器
        doInitReceiver();
    }

    @Override
    public void initEvent() {
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful load (resultCode 0) taps on the message are ignored, so the
                // empty-collection text does not trigger reloads.
                if (resultCode!=0) {
                    if (!MainService.isNetWork()) {
                        ToastUtils.showMsg(mActivity, "当前网络没有了");
                    } else {
                        loadCollect();
                    }
                }

            }
        });

    }

    private void loadCollect() {
        // Reset so that a stale success from an earlier load does not make a failed reload show
        // the empty-collection text.
        resultCode=-1;
        loadNetData.loadData(loadList, "/zhongkong/user/coller/program/list", null, 1);
    }

    /**
     * Parses a JSON array of collection objects into collectList without refreshing the view;
     * callers follow it with loadState(2) or a state change that reaches showDetailView.
     */
    private void doDealLoadData(String json) {
        try {
            // If the text is not a JSON array this throws before the clear, leaving the previous
            // list untouched; a failure inside the loop leaves the items parsed so far.
            JSONArray jsonArray=new JSONArray(json);
            collectList.clear();
            if(jsonArray!=null&&jsonArray.length()!=0){
                for (int i = 0;i<jsonArray.length();i++){
                    JSONObject object=jsonArray.getJSONObject(i);
                    CollectBean collectBean= JsonUtils.toGetCollectBean(object);
                    // Elements JsonUtils cannot convert are logged and skipped, so the list can be
                    // shorter than the array.
                    if(collectBean==null){
                        LogUtils.e("jsonUtils to json toGetCollectBean is error");
                    }else {
                        collectList.add(collectBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData(String data) {
        // Responses arriving while the state is not 1 are dropped.
        if (currentLoadState == 1) {
            LogUtils.e("DeviceList", "data" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull("status")) {
                        Object stateType = jsonObject.get("status");
                        // Only an integer status is accepted; a missing or non-integer status
                        // leaves resultCode unchanged, and with it the message chosen later.
                        if (stateType instanceof Integer) {
                            resultCode = (Integer) stateType;
                            if (resultCode != 0) {
                                ToastUtils.showMsg(mActivity, "网络不太好，请检查一下");
                            } else {

                               // getString throws when "data" is absent, which the catch below
                               // absorbs with nothing saved or parsed.
                               String dataValue=jsonObject.getString("data");
                                // Saved in both places so the next initData in this process uses
                                // the memory copy, while a fresh process starts from the
                                // preferences copy.
                                sharedUtils.saveData("currentCollect",dataValue);
                                VoiceApplication.voiceApplication.addValue("currentCollect",dataValue);
                                doDealLoadData(dataValue);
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
        // Loading text appears only when the list is empty; already shown items stay visible while
        // a reload runs.
        if (currentLoadState == 1) {
            if ((collectList == null || collectList.size() == 0)) {
                tv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("正在加载...");
                recyclerView.setVisibility(View.GONE);
            } else {
                tv_no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            showDetailView();
        }
    }

    @Override
    public void scanTimeout() {
        // Stops the pending request and renders whatever the list holds; with resultCode still -1
        // an empty list shows the failure message.
        loadNetData.cancelRun();
        showDetailView();
    }

    private void showDetailView() {
        if (collectList == null || collectList.size() == 0) {

            // Example: a reply with status 0 and data "[]" leaves the list empty and resultCode 0,
            // giving the empty-collection message; a timeout gives the reload prompt instead.
            if (resultCode == 0) {
                tv_no_data.setText("当前收藏列表为空\n你可以通过播放收藏");
            } else {
                tv_no_data.setText("加载失败\n点击空白处重新加载");
            }

            tv_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /*
*初始化广播监听器
*
* */
    private void doInitReceiver() {
        // Registered in initData and unregistered in onDestroyView, so each created view has one
        // active receiver.
        IntentFilter intentFilter = new IntentFilter();
        //添加过滤的Action值
        intentFilter.addAction("action_collect_change");
        //实例化BroadcastReceiver子类
        receiver = new MyReceiver();
        //注册广播
        mActivity.registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销广播
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            // Cleared so a second onDestroyView does not unregister the same receiver again.
            receiver = null;
        }

    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_collect_change":
                    Object value = VoiceApplication.voiceApplication.getValue("currentCollect");
                    // Treated as a successful load so an emptied collection shows the
                    // empty-collection message rather than the failure prompt.
                    resultCode = 0;
                    // Cleared before parsing so that a missing in-memory value yields an empty
                    // list instead of stale rows.
                    collectList.clear();
                    if (value != null) {
                        doDealLoadData((String) value);
                    }
                    currentLoadState = 1;
                    loadState(2);
                    break;

                default:
                    break;
            }
        }

    }

    class MyItemAdapter extends ItemAdapter<CollectBean> {

        public MyItemAdapter(List<CollectBean> l, int layoutResId, Context mContext) {
            super(l, layoutResId, mContext);
        }

        @Override
        public void convert(ViewHolder holder, CollectBean collectBean, int position) {
            ((TextView) holder.getView(R.id.tv_sortName)).setVisibility(View.GONE);
            ImageView skill_image = ((ImageView) holder.getView(R.id.skill_image));
            TextView titleView = ((TextView) holder.getView(R.id.tv_skill_name));
            ((TextView) holder.getView(R.id.tv_skill_compare)).setVisibility(View.GONE);
            TextView detailView = ((TextView) holder.getView(R.id.tv_eg_text_skill));


            titleView.setText(collectBean.getProgramName());
            String artist = collectBean.getArtist();
            String contentType = collectBean.getContentType();

            // Detail text prefers the artist, then the content type, else blank, and treats the
            // literal string "null" as missing; for example artist "null" with content type "song"
            // shows "song".
            if (TextUtils.isEmpty(artist) || "null".equals(artist)) {
                if (TextUtils.isEmpty(contentType) || "null".equals(contentType)) {
                    detailView.setText("");
                } else {
                    detailView.setText(contentType);
                }
            } else {
                detailView.setText(artist);
            }

            // The music icon marks items with a content type; items without one get the other
            // drawable.
            if (!TextUtils.isEmpty(contentType) && !"null".equals(contentType)) {
                skill_image.setImageResource(R.mipmap.icon_gray_music);
            } else {
                skill_image.setImageResource(R.drawable.icon_avater_help);
            }

            skill_image.setPadding((int) getResources().getDimension(R.dimen.zt10), (int) getResources().getDimension(R.dimen.zt10),
                    (int) getResources().getDimension(R.dimen.zt10), (int) getResources().getDimension(R.dimen.zt10));

            View rela_btn = holder.getView(R.id.rela_btn);
            // The bean travels as the view's tag, so the shared click listener reads the item from
            // the clicked view instead of capturing the position.
            rela_btn.setTag(collectBean);
            rela_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen only when the clicked view is a RelativeLayout
                    // carrying a CollectBean tag.
                    if (v instanceof RelativeLayout && v.getTag() instanceof CollectBean) {
                        CollectBean bean = (CollectBean) v.getTag();
                        Intent intent = new Intent(mActivity, CollectActivity.class);
                        intent.putExtra("currentCollect", bean);
                        mActivity.startActivity(intent);
                    }
                }
            });


        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // Every row is built from adapter_skill, regardless of parent and viewType.
            return ViewHolder.get(mActivity, null, R.layout.adapter_skill);
        }
    }

}
