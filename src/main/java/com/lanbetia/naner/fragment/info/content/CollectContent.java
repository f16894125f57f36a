/*
 * Shows the account's collected programs as collapsible groups: cached JSON is shown first, then a
 * network list request refreshes it. Raw JSON from the application-wide value, shared preferences
 * or a network reply goes through doDealLoadData, which fills the flat collectList and the grouped
 * itemTiltleList that the title adapter renders. The loader callbacks loadState, loadData and
 * scanTimeout share currentLoadState and resultCode: replies are used only while the state is 1,
 * and resultCode chooses between the empty-list message and the retry message. A broadcast
 * receiver, registered in initData and unregistered in onDestroyView, rebuilds the groups from the
 * application-wide cache when collects change. Tapping a program opens CollectActivity with that
 * CollectBean.
 */
package com.lanbetia.naner.fragment.info.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.DividerItemDecoration;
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
import com.lanbetia.naner.bean.Collect;
import com.lanbetia.naner.bean.CollectBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectContent extends BaseFragment implements LoadNetDataInter,LoadNetTimeOutInter {


    private RecyclerView recyclerView;
    private View mRootView;
    private LoadNetDataImpl loadNetData;
    /**
     * Request parameters for the list call; initData clears it and adds only the accountUuid pair.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private SharedUtils sharedUtils;
    private String uuid;
    /**
     * Flat list of every parsed program; its size alone decides whether the list or the tv_no_data
     * message is shown.
     */
    private List<CollectBean> collectList = new ArrayList<>();
    private MyReceiver receiver;
    private TextView tv_no_data;
    /**
     * Programs grouped by category name. The title adapter holds this same list instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<Collect> itemTiltleList = new ArrayList<>();
    private MyItemTitleAdapter itemAdapter;
    /**
     * Last state passed to loadState, or 1 when set directly; loadData drops replies unless it is
     * 1. Starts at -1 before any load.
     */
    private int currentLoadState = -1;
    /**
     * Status of the last reply: -1 before one arrives or after a new request, 0 on success,
     * otherwise the server's non-zero status. Only 0 turns off the retry message and the retry
     * tap.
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
        // The loader is a shared instance, so this fragment registers itself as the data callback
        // each time its data is initialised.
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        sharedUtils = new SharedUtils(mActivity);
        // Empty when no Uuid was saved; the request is still built with that value.
        uuid = (String) sharedUtils.getData("Uuid", "");
        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid", uuid));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        collectList.clear();
        itemAdapter = new MyItemTitleAdapter(itemTiltleList);
        recyclerView.setAdapter(itemAdapter);
        // The application-wide value is reused only when it exists and no change was flagged.
        // Otherwise the stored copy, if any, is shown at once and a fresh request is sent.
        boolean isChangeCollect = (boolean) sharedUtils.getData(Finals.isChangeCollect,false);
        Object value = VoiceApplication.voiceApplication.getValue("currentCollect");
        if(value != null && !isChangeCollect){
            // Setting 1 and then calling loadState(2) shows the parsed cache through
            // showDetailView. resultCode is still -1, so an empty cached array shows the retry
            // text.
            currentLoadState = 1;
            doDealLoadData((String) value);
            loadState(2);
        } else {
            String valueData = (String) sharedUtils.getData("currentCollect","");
            if(!TextUtils.isEmpty(valueData)){
                currentLoadState = 1;
                doDealLoadData(valueData);
                loadState(2);
            }
            // Runs whether or not a stored copy was found, so the stored data is replaced once a
            // successful reply arrives.
            loadCollect();
        }
        doInitReceiver();
    }

    @Override
    public void initEvent() {
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the last load did not succeed. After a success the empty-list
                // text ignores taps.
                if(resultCode != 0){
                    // With no network a toast is shown and no request is sent.
                    if(!MainService.isNetWork()){
                        ToastUtils.showMsg(mActivity,"当前网络没有了");
                    }else{
                        loadCollect();
                    }


                }
            }
        });
    }

    private void loadCollect() {
       // Clearing the status first means that a timeout before any status arrives still leaves the
       // retry message and the retry tap enabled.
       resultCode = -1;
        loadNetData.loadData(loadList, "/zhongkong/user/coller/program/list", null, 1);
    }

    /**
     * Parses a JSON array of collected programs and rebuilds collectList and itemTiltleList from
     * it. No view is refreshed here, so callers follow up with loadState or showDetailView. If the
     * array itself fails to parse, both lists are left untouched; a failure inside the loop leaves
     * them partly filled.
     */
    private void doDealLoadData(String result) {
        JSONArray jsonArray;
        try {

            jsonArray = new JSONArray(result);
            collectList.clear();
            itemTiltleList.clear();
            // An empty array leaves both lists empty, which showDetailView turns into the
            // empty-list or failure message.
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    CollectBean collectBean = JsonUtils.toGetCollectBean(jsonArray.getJSONObject(i));
                    // Entries that JsonUtils cannot convert are logged and skipped, so the program
                    // count can be lower than the array length.
                    if (collectBean == null) {
                        LogUtils.e("jsonUtils to json toGetCollectBean is error");
                    } else {
                        collectList.add(collectBean);
                        // Groups are found by a linear search on the display name from
                        // DevicesName, and the first program with a new name starts a new group.
                        // For example, sources mapping to A, B, A give group A with two programs
                        // and group B with one, in first-seen order.
                        if (itemTiltleList.size() != 0) {
                            boolean isSave = false;
                            for(int j = 0; j < itemTiltleList.size();j++){
                                String itemName = itemTiltleList.get(j).getItemName();
                                if(itemName.equals(DevicesName.getCollectItemName(collectBean.getSource()))){
                                    itemTiltleList.get(j).addBean(collectBean);
                                    isSave = true;
                                    break;
                                }
                            }
                            if(!isSave){
                                List<CollectBean> list = new ArrayList<>();
                                list.add(collectBean);
                                itemTiltleList.add(new Collect(DevicesName.getCollectItemName(collectBean.getSource()),list));
                            }


                        } else {
                            List<CollectBean> list = new ArrayList<>();
                            list.add(collectBean);
                            itemTiltleList.add(new Collect(DevicesName.getCollectItemName(collectBean.getSource()),list));
                        }




                    }
                }
                // Sort the groups in the order given by the collect_item_list resource
                if(itemTiltleList.size() > 1){
                    // Rebuilt in resource order. Each listed name takes at most one matching
                    // group, so a group whose name is not in collect_item_list is dropped here,
                    // while its programs stay counted in collectList. A lone group is never
                    // filtered. With groups A, B and resource order B, A, the result is B then A.
                    List<Collect> list = new ArrayList<>();
                    String[] collectItemList = mActivity.getResources().getStringArray(R.array.collect_item_list);
                    for(int i = 0; i < collectItemList.length;i++){
                        for(int j = 0; j < itemTiltleList.size();j++){
                            if(collectItemList[i].equals(itemTiltleList.get(j).getItemName())){
                                list.add(itemTiltleList.get(j));
                                break;
                            }
                        }

                    }
                    // Refilled in place because the adapter keeps a reference to this same list.
                    itemTiltleList.clear();
                    itemTiltleList.addAll(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the list reply. Replies that arrive while currentLoadState is not 1 are dropped, and
     * a reply with no status or a non-integer status changes nothing. On status 0 the data string
     * is stored in shared preferences and in the application-wide cache, the change flag is
     * cleared and the groups are rebuilt. This method does not redraw the views; showDetailView
     * does that.
     */
    @Override
    public void loadData(String result) {

        if(currentLoadState != 1){
            return;
        }
        LogUtils.e("DeviceList", "data" + result);
        if (!TextUtils.isEmpty(result)) {

            JSONObject jsonStatus;
            try {
                jsonStatus = new JSONObject(result);
                if (jsonStatus.isNull("status")) {
                    return;
                } else {
                    Object type = jsonStatus.get("status");
                    if (type instanceof Integer) {
                        resultCode = (int) type;
                        if (resultCode != 0) {
                            // A non-zero status keeps the previous lists and leaves resultCode
                            // non-zero, so an empty screen offers the retry tap.
                            ToastUtils.showMsg(mActivity,"网络不太好，请检查一下");

                        } else {
                            String data = jsonStatus.getString("data");
                            // Both caches are updated and the change flag is cleared, so the next
                            // initData can show this data without waiting for its own reply.
                            sharedUtils.saveData("currentCollect",data);
                            sharedUtils.saveData(Finals.isChangeCollect,false);
                            sharedUtils.commitData();

                            VoiceApplication.voiceApplication.addValue("currentCollect", data);
                            doDealLoadData(data);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * State 1 means loading. The loading text appears only when nothing is parsed yet, so cached
     * programs stay visible during a refresh. Any other state shows the result through
     * showDetailView.
     */
    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if(currentLoadState == 1){
            if(collectList.size() == 0){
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
        // Cancels the pending request and shows whatever is already parsed. resultCode is left as
        // it is, so an empty list shows the retry text unless a success already arrived.
        loadNetData.cancelRun();
        showDetailView();
    }
    /**
     * Chooses between the list and tv_no_data by collectList size, and picks the message by
     * resultCode. A value of 0 means the server returned an empty list; any other value means
     * failure, with a tap to retry. notifyDataSetChanged is called only on the non-empty branch.
     */
    private void showDetailView(){
        if (collectList != null && collectList.size() != 0){
            tv_no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            itemAdapter.notifyDataSetChanged();
        } else {
            if(resultCode == 0){
                tv_no_data.setText("当前收藏列表为空\n你可以通过播放收藏");
            } else {
                tv_no_data.setText("加载失败\n点击空白处重新加载");
            }

            tv_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    private void doInitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_collect_change");
        receiver = new MyReceiver();
        mActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset keep a second call from unregistering the same receiver twice.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Rebuilds the groups from the application-wide cache when collects change, without a network
     * request. resultCode is forced to 0 so that an empty result shows the empty-list message
     * rather than the retry text, and loadState(2) redraws through showDetailView.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "action_collect_change":
                    Object value = VoiceApplication.voiceApplication.getValue("currentCollect");
                    resultCode = 0;
                    // Only collectList is cleared here. When the cache is null, the old groups
                    // stay in itemTiltleList but stay hidden, because collectList is empty.
                    collectList.clear();
                    if (value != null) {
                        doDealLoadData((String) value);
                    }
                    currentLoadState = 1;
                    loadState(2);
                    break;
            }
        }
    }

    /**
     * Renders one row per group: its name, its program count and a nested list of its programs
     * that opens and closes when the header is tapped.
     */
    class MyItemTitleAdapter extends ItemAdapter<Collect> {
        /**
         * Shared by all rows and overwritten on every bind, so the click listener reads each row's
         * own nested list from the header's tag.
         */
        private RecyclerView mGroup;
        List<Collect> list;
        private ImageView image;
        public MyItemTitleAdapter( List<Collect> list) {
            super(list);
            this.list = list;
        }

        @Override
        public void convert(ViewHolder holder, Collect s, final int position) {

            TextView mName = (TextView) holder.getView(R.id.name);
            TextView mCount = (TextView) holder.getView(R.id.count);

            // The stored group name is passed through getCollectItemName a second time before
            // display.
            mName.setText(DevicesName.getCollectItemName(list.get(position).getItemName()));
            mCount.setText("" + list.get(position).getCollectBeans().size());
            mGroup = (RecyclerView) holder.getView(R.id.rl_group);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            mLayoutManager.setStackFromEnd(true);
            mGroup.setLayoutManager(mLayoutManager);
            mGroup.setHasFixedSize(true);
            MyItemContentAdapter groupItemAdapter = new MyItemContentAdapter(list.get(position).getCollectBeans());
            // A recycled row keeps its nested list, so the divider is added only once per list.
            if (mGroup.getTag(R.id.rl_group) == null) {
                mGroup.addItemDecoration(new DividerItemDecoration(mActivity,DividerItemDecoration.VERTICAL));
                mGroup.setTag(R.id.rl_group, Boolean.TRUE);
            }
            mGroup.setAdapter(groupItemAdapter);
            // Every bind expands the group again, so a collapsed group reopens when its row is
            // rebound.
            mGroup.setVisibility(View.VISIBLE);
            image = (ImageView) holder.getView(R.id.image);
            image.setVisibility(View.GONE);
            RelativeLayout mGroupLayout = (RelativeLayout) holder.getView(R.id.group_layout);
            // The tag ties this header to its own nested list for the toggle below.
            mGroupLayout.setTag(mGroup);
            mGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGroup = (RecyclerView) v.getTag();
                    if (mGroup.getVisibility() == View.VISIBLE) {
                        mGroup.setVisibility(View.GONE);
                    } else {
                        mGroup.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int type) {
            return ViewHolder.get(mActivity, null, R.layout.adapter_collect_item_title);
        }


    }
    /**
     * Renders the programs inside one group. One listener instance serves every row, and the
     * clicked program is carried in the view's tag.
     */
    class MyItemContentAdapter extends ItemAdapter<CollectBean> implements  View.OnClickListener{
        List<CollectBean> list;
        public MyItemContentAdapter( List<CollectBean> list) {
            super(list);
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the tagged view is a RelativeLayout holding a CollectBean; the bean
            // is passed to CollectActivity under the currentCollect extra.
            if(v instanceof  RelativeLayout && v.getTag() instanceof  CollectBean){
                CollectBean bean = (CollectBean) v.getTag();
                Intent intent = new Intent(mActivity,CollectActivity.class);
                intent.putExtra("currentCollect",bean);
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void convert(ViewHolder holder, CollectBean s, final int position) {
            TextView mName = (TextView) holder.getView(R.id.tv_sortName);
            mName.setVisibility(View.GONE);
            ImageView image = (ImageView) holder.getView(R.id.skill_image);
            TextView skill_title = (TextView) holder.getView(R.id.tv_skill_name);
            TextView tvCompare = (TextView) holder.getView(R.id.tv_skill_compare);
            tvCompare.setVisibility(View.GONE);
            TextView skill_content = (TextView) holder.getView(R.id.tv_eg_text_skill);
            skill_title.setText(s.getProgramName());
            String artist = s.getArtist();
            String contentType = s.getContentType();
            skill_content.setVisibility(View.VISIBLE);
            artist = DevicesName.getCollectContent(artist);
            contentType = DevicesName.getCollectContent(contentType);
            // The subtitle uses the artist first, then the content type, after both pass through
            // getCollectContent. Empty values and the literal text null are skipped, and the line
            // is hidden when neither remains. The text is also cleared so that a recycled row
            // shows nothing stale.
            if(!TextUtils.isEmpty(artist) && !"null".equals(artist)){
                skill_content.setText(artist);
            } else if(!TextUtils.isEmpty(contentType) && !"null".equals(contentType)){
                skill_content.setText(contentType);
            } else {
                skill_content.setVisibility(View.GONE);
                skill_content.setText("");
            }

            // Every program gets the same grey music icon, padded on all sides by the zt10
            // dimension.
            image.setImageResource(R.mipmap.icon_gray_music);
            image.setPadding((int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10));
            View rela_btn = holder.getView(R.id.rela_btn);
            rela_btn.setTag(s);
            rela_btn.setOnClickListener(this);
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int type) {
            return ViewHolder.get(mActivity,null,R.layout.adapter_skill);
        }
    }
    /**
     * Renders one program row the same way as MyItemContentAdapter, but it is built through the
     * constructor that also takes a layout and a context, and it creates a new click listener on
     * every bind.
     */
    class MyItemAdapter extends ItemAdapter<CollectBean> {

        public MyItemAdapter(List<CollectBean> list, int layout, Context context) {
            super(list, layout, context);
        }

        @Override
        public void convert(ViewHolder holder, CollectBean s, int position) {
            TextView mName = (TextView) holder.getView(R.id.tv_sortName);
            mName.setVisibility(View.GONE);
            ImageView image = (ImageView) holder.getView(R.id.skill_image);
            TextView skill_title = (TextView) holder.getView(R.id.tv_skill_name);
            TextView tvCompare = (TextView) holder.getView(R.id.tv_skill_compare);
            tvCompare.setVisibility(View.GONE);
            TextView skill_content = (TextView) holder.getView(R.id.tv_eg_text_skill);
            skill_title.setText(s.getProgramName());
            String artist = s.getArtist();
            String contentType = s.getContentType();
            skill_content.setVisibility(View.VISIBLE);
            artist = DevicesName.getCollectContent(artist);
            contentType = DevicesName.getCollectContent(contentType);
            // Same subtitle rule as MyItemContentAdapter: the artist first, then the content type,
            // otherwise the line is hidden.
            if(!TextUtils.isEmpty(artist) && !"null".equals(artist)){
                skill_content.setText(artist);
            } else if(!TextUtils.isEmpty(contentType) && !"null".equals(contentType)){
                skill_content.setText(contentType);
            } else {
                skill_content.setVisibility(View.GONE);
                skill_content.setText("");
            }

            image.setImageResource(R.mipmap.icon_gray_music);
            image.setPadding((int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10),(int) getResources().getDimension(R.dimen.zt10));
            View rela_btn = holder.getView(R.id.rela_btn);
            rela_btn.setTag(s);
            rela_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CollectActivity with the tagged bean only when the clicked view is a
                    // RelativeLayout holding a CollectBean.
                    if(v instanceof  RelativeLayout && v.getTag() instanceof  CollectBean){
                        CollectBean bean = (CollectBean) v.getTag();
                        Intent intent = new Intent(mActivity,CollectActivity.class);
                        intent.putExtra("currentCollect",bean);
                        mActivity.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int type) {
            return ViewHolder.get(mActivity,null,R.layout.adapter_skill);
        }

    }
}
