/*
 * Builds the smart-home page: a pull-to-refresh list whose rows come from room and device data
 * fetched over HTTP, followed by two fixed skill entries. The constructor inflates the layout,
 * asks the presenter to load skill info and starts the refresh spinner. The presenter's LoadData
 * callback clears the row lists and calls getBindRoom, which posts the account uuid on a
 * background thread, parses the room JSON and passes the result to the handler. The handler fills
 * list3 with an image row, a room header and one row per room, then getData appends the device
 * header and the skill rows. list3 is the single data source shared by the adapter, both click
 * listeners and the handler.
 */
package com.lanbetia.naner.base.impl.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeActivity;
import com.lanbetia.naner.activity.SmartHomeChildActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.bean.BindHomeBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.RecyclerBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.mvp.presenter.presenterImpl;
import com.lanbetia.naner.mvp.view.LoadDataView;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements LoadDataView so the presenter can report progress, success, failure and loaded data
 * back to this page; mActivity comes from BasePager and is used to inflate views, read resources
 * and start activities.
 */
public class MySmartHomeContant1 extends BasePager implements LoadDataView {

    public View mRootView;
    private RecyclerView recyclerView;

    /**
     * Message.what codes sent from the getBindRoom thread to handler; both kinds of message carry
     * the request number in arg1.
     */
    private static final  int GET_HOME_LIST_SUCCESS = 1;
    private static final  int GET_HOME_LIST_FAIL = 2;
    private static final int list_key = 257;
    /**
     * View tags stored on a header's title view so textListener can tell the room header from the
     * device header; a tag of -1 means no action.
     */
    private static final int device_list_tag = 10;
    private static final int room_list_tag = 11;
    //下拉刷新布局
    private SwipeRefreshLayout refresh;
    /**
     * Account id read from the SharedUtils key "Uuid" in LoadData, just before getBindRoom, and
     * sent as the accountUuid form field, so it must be set before the request thread starts.
     */
    private String uuid;

    private List<RecyclerBean> list1 = new ArrayList<>();       //第一组item
    /**
     * list2 holds the skill rows built in getData and is cleared in LoadData so each load adds
     * them only once; list3 is the list the adapter reads.
     */
    private List<RecyclerBean> list2 = new ArrayList<>();       //第二组item
    private List<RecyclerBean> list3 = new ArrayList<>();       //合并之后的（作为适配器的数据源）

    private presenterImpl presenter;

    private List<SkillInfo> infoList = new ArrayList<>();

    private static int count = 0;
    // Counts room loads started by getBindRoom; only replies from the latest one are used.
    private int bindRoomRequest = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the pager; the request thread never touches list3 and only sends messages here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops replies from superseded loads: if refresh fires twice, requests 1 and 2 run,
            // and a late reply with arg1 1 is ignored once bindRoomRequest is 2, so list3 is not
            // filled twice.
            if (msg.arg1 != bindRoomRequest){
                return;
            }
            if (msg.what == GET_HOME_LIST_SUCCESS){
                List<BindHomeBean> bindHomeList = (List<BindHomeBean>) msg.obj;
                // Relies on LoadData having just cleared list3: the image row lands at index 0,
                // the room header at index 1, and rooms follow from index 2.
                list3.add(new RecyclerBean(0,"",R.mipmap.mdiea_big_image,"",null));
                list3.add(1,new RecyclerBean(1,getString(R.string.string_my_room),0,"",null));

                for (int i = 0;i < bindHomeList.size();i++){
                    String roomName = bindHomeList.get(i).getRoomName();
                    int imageId = DevicesName.getRoomImageResId(roomName);
                    List<HomeDevice> devices = bindHomeList.get(i).getHomeDevices();
                    StringBuilder sb1 = new StringBuilder();
                    StringBuilder sb2 = new StringBuilder();
                    for (int j = 0;j < devices.size();j++){
                        //转接模块
                        if (!devices.get(j).getTypeNumber().equals("0011")){
                            sb1.append(devices.get(j).getAlias() + " ");
                        }else{
                            sb2.append(devices.get(j).getAlias() + " ");
                        }
                    }
                    // Content stays empty for a room without devices; each label appears only when
                    // its builder has text.
                    String content = "";
                    if (!sb1.toString().equals("")){
                        content = "智能家居设备:"+sb1.toString();
                        if (!sb2.toString().equals("")){
                            content = "智能家居设备:" + sb1.toString() + "红外遥控设备:" + sb2.toString();
                        }
                    }else {
                        if (!sb2.toString().equals("")){
                            content = "红外遥控设备:"+sb2.toString();
                        }
                    }

                    // Room i goes to index i+2, after the two fixed rows; rooms skipped in
                    // getBindRoom never reach bindHomeList, so the indexes stay contiguous.
                    list3.add(i+2,new RecyclerBean(2,roomName,imageId,content,null));
                    sb1.setLength(0);
                }
                adapter.notifyDataSetChanged();

                // getData appends after the rooms. With two rooms, list3 ends up as image 0, room
                // header 1, rooms 2-3, device header 4, and skills 5-6.
                getData();
            }
            if (msg.what == GET_HOME_LIST_FAIL){
                // On failure no image or room rows are added, so the list holds only the device
                // header and the skill rows.
                getData();
            }
        }
    };


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The tag is the adapter position set in convert, so it indexes list3 directly.
            int position = (int) v.getTag();
            RecyclerBean bean = list3.get(position);
            // Chooses by row title: the device_name1 string opens SmartHomeActivity with brand
            // "0001", "东方智通" opens it with "0002", and any other title, such as a room row, is
            // saved as currentSettingRoom before the child page opens with contentIndex 3.
            if(bean.getTitle().equals(getString(R.string.device_name1))){
                Intent intent = new Intent(mActivity,SmartHomeActivity.class);
                intent.putExtra("brandNumber","0001");
                mActivity.startActivity(intent);
            }else if (bean.getTitle().equals("东方智通")){
                Intent intent = new Intent(mActivity,SmartHomeActivity.class);
                intent.putExtra("brandNumber","0002");
                mActivity.startActivity(intent);
            }else{
                // The room name is committed to shared storage before the next activity is
                // started.
                SharedUtils sharedUtils = new SharedUtils(mActivity);
                sharedUtils.saveData("currentSettingRoom",bean.getTitle());
                sharedUtils.commitData();

                Intent intent = new Intent(mActivity,SmartHomeChildActivity.class);
                intent.putExtra("contentIndex",3);
                mActivity.startActivity(intent);
            }

        }
    };

    //“房间列表、设备列表”监听事件
    private View.OnClickListener textListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_title:
                    // convert sets this tag only for the two known header titles; the room header
                    // opens contentIndex 1 and the device header opens contentIndex 2.
                    int tag = (int) v.getTag();
                    if (tag == -1){
                        return;
                    }else if (tag == device_list_tag){
                        Intent intent = new Intent(mActivity,SmartHomeChildActivity.class);
                        intent.putExtra("contentIndex",2);
                        mActivity.startActivity(intent);
                    }else if (tag == room_list_tag){
                        Intent intent = new Intent(mActivity,SmartHomeChildActivity.class);
                        intent.putExtra("contentIndex",1);
                        mActivity.startActivity(intent);
                    }
                    break;
                default:break;
            }
        }
    };


    /**
     *  适配器
     */
    private ItemAdapter adapter = new ItemAdapter<RecyclerBean>(list3) {
        // View-type numbers matching RecyclerBean.getType: 2 for room rows, 3 for equipment rows
        // and 4 for skill rows; 0 and 1 are the image and header rows.
        private int NULL_ITEM = 2;
        private int My_equip = 3;
        private int My_skill = 4;

        @Override
        public void convert(ViewHolder holder,RecyclerBean t ,int position) {
            // Reads the row from list3 by position rather than using t.
            final RecyclerBean bean = list3.get(position);
            int type = bean.getType();

            /**
             * 第一个图片框
             */
            if (type == 0){
                holder.setImageResource(R.id.image_view,bean.getImgId());
            }else
                /**
             *  第二个编辑框
             */
            if(type == 1){
                String title = bean.getTitle();
                holder.getView(R.id.tv_next).setVisibility(View.VISIBLE);
                holder.getView(R.id.bottom_view).setVisibility(View.VISIBLE);
                TextView tv_next = (TextView) holder.getView(R.id.tv_next);
                TextView tv_title = (TextView)holder.getView(R.id.tv_title);
                // The header is recognised by comparing its title with the same string resources
                // used when the row was created in handler and getData, so those titles and this
                // check must stay in step.
                if (title.equals(getString(R.string.string_my_room))){
                    tv_title.setText(getString(R.string.string_my_room));
                    holder.getView(R.id.tv_title).setTag(room_list_tag);
                    tv_next.setText(R.string.string_room_list);
                }else if(title.equals(getString(R.string.string_check_device))){
                    tv_title.setText(getString(R.string.string_check_device));
                    tv_next.setText(R.string.string_device_list);
                    holder.getView(R.id.tv_title).setTag(device_list_tag);
                }
                holder.setOnClickListener(R.id.tv_title,textListener);
            }else
                /**
             * 智能家居设备
             */
            if( type == 2){
                // Room rows store their position as the tag of layout_item, which listener uses to
                // find the bean again.
                holder.setImageResource(R.id.image_item,bean.getImgId());
                holder.setText(R.id.tv_title_name,bean.getTitle(),position);
                holder.setText(R.id.tv_contant,bean.getContant(),position);
                ((RelativeLayout)holder.getView(R.id.layout_item)).setTag(position);
                holder.setOnClickListener(R.id.layout_item,listener);
            }else
                /**
             * 我的技能列表
             */
            if( type == 3){
                // Type 3 rows bind exactly like room rows.
                holder.setImageResource(R.id.image_item,bean.getImgId());
                holder.setText(R.id.tv_title_name,bean.getTitle(),position);
                holder.setText(R.id.tv_contant,bean.getContant(),position);
                ((RelativeLayout)holder.getView(R.id.layout_item)).setTag(position);
                holder.setOnClickListener(R.id.layout_item,listener);
            }else
                /**
             *  技能商店技能列表
             */
                if(type == 4){
                    ImageView image_item = (ImageView) holder.getView(R.id.image_item);
                    byte[] bImage = bean.getImage();
                    // Uses the image bytes when present and non-empty; the rows built in getData
                    // pass null, so they fall back to the resource id.
                    if (bImage != null && bImage.length != 0){
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bImage,0,bImage.length);
                        image_item.setImageBitmap(bitmap);
                    }else{
                        image_item.setImageResource(bean.getImgId());
                    }
                    holder.setText(R.id.tv_title_name,bean.getTitle(),position);
                    holder.setText(R.id.tv_contant,bean.getContant(),position);
                    ((RelativeLayout)holder.getView(R.id.layout_item)).setTag(position);
                    holder.setOnClickListener(R.id.layout_item,listener);
                }
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // Picks the layout by view type: types 3 and 4 share one item layout, while type 2
            // room rows use recycler_show_null_equip.
            ViewHolder holder = null;
            View view = null;
            //获得布局解析器
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            /**
             * 设置显示图片的ViewHolder
             */
            if(viewType == 0){
                view = inflater.inflate(R.layout.recycler_show_image, null);
                holder = new ViewHolder(mActivity, view, parent);
            }else
                /**
                 * 设置第一个编辑框的ViewHolder
                 */
            if(viewType == 1){
                view = inflater.inflate(R.layout.recycler_show_text, null);
                holder = new ViewHolder(mActivity, view, parent);
            }else
                /**
                 * 设置无设备条目的ViewHolder
                 */
            if (viewType == NULL_ITEM){
                view = inflater.inflate(R.layout.recycler_show_null_equip, null);
                holder = new ViewHolder(mActivity, view, parent);
            }else
                /**
                 * 设置我的设备列表item的显示
                 */
                if (viewType == My_equip){
                    view = inflater.inflate(R.layout.recycler_show_list_item, null);
                    holder = new ViewHolder(mActivity, view, parent);
                }else
                    /**
                     * 设置我的技能列表item的显示
                     */
                    if(viewType == My_skill){
                        view = inflater.inflate(R.layout.recycler_show_list_item, null);
                        holder = new ViewHolder(mActivity, view, parent);
                    }

            return holder;
        }

        @Override
        public int getType(int position) {
            // The view type is the bean's own type field, so every type stored in list3 must have
            // a branch in getHolder and convert.
            return list3.get(position).getType();
        }

        @Override
        public int getCount() {
            return list3.size();
        }
    };

    public MySmartHomeContant1(Activity activity) {
        super(activity);
        // initView must run first because initData and initEvent use the recyclerView and refresh
        // views it finds.
        initView();
        initData();
        initEvent();
    }

    /**
     * 加载智能家居界面布局
     *
     * @return
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_smart_home, null);
        //下拉刷新布局
        refresh = (SwipeRefreshLayout)mRootView.findViewById(R.id.refresh);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        TextView tv_name = (TextView)mRootView.findViewById(R.id.tv_titlebar_name);
        tv_name.setText("智能家居");

        return mRootView;
    }

    /**
     * 加载技能数据并设置列表适配器
     */
    @Override
    public void initData() {
        presenter = new presenterImpl(this,mActivity);
        // The key string selects what the presenter loads; its results are expected through the
        // LoadDataView callbacks below.
        presenter.loadData("skill_info:智能家居");
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置下拉刷新事件
     */
    public void initEvent(){
        // Starts the spinner at once because initData has already requested data; loadSuccess,
        // loadFail or hideProgress turn it off.
        refresh.setRefreshing(true);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same load, which leads to a new getBindRoom request number
                // and discards replies to the old one.
                presenter.loadData("skill_info:智能家居");
            }
        });
    }

    @Override
    public void loadSuccess(int pageCount) {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadFail(String msg) {
        refresh.setRefreshing(false);
        // Besides stopping this page's spinner, calls the static stopRef of MessageContent1.
        MessageContent1.stopRef();
    }

    @Override
    public void LoadData(List<?> list) {
        // uuid is re-read on every load so getBindRoom posts the account that is currently stored.
        uuid = (String)(new SharedUtils(mActivity)).getData("Uuid","");
        if (list.size() > 0){
            // Only the first element's type is checked. A list of other items is rejected without
            // touching the rows, and LoadDataImpl.oldMessageList is cleared if it is set. An empty
            // list skips this check and still reloads the rooms.
            if (!(list.get(0) instanceof SkillInfo)){
                LogUtils.e("MySmartHomeContant LoadData类型转换异常");
                if(LoadDataImpl.oldMessageList != null){
                    LoadDataImpl.oldMessageList = null;
                    LogUtils.e("ZhaoLei","List not null");
                    return;
                }
                LogUtils.e("ZhaoLei","List null");
                return;
            }
            LogUtils.e("LoadData");
        }

        infoList =(List<SkillInfo>) list;
        if (infoList != null){
            // Both lists are cleared before getBindRoom so the handler fills list3 from index 0
            // and getData does not add the skill rows twice.
            list3.clear();
            list2.clear();

            getBindRoom();

        }else {
            LogUtils.e("ZhaoLei","list is null");
        }

        // Shows the emptied list at once; rows reappear when the handler receives the room reply.
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示刷新进度
     */
    @Override
    public void showProgress() {
        refresh.setRefreshing(true);
    }

    /**
     * 隐藏刷新进度
     */
    @Override
    public void hideProgress() {
        refresh.setRefreshing(false);
    }

    /**
     * 获取RecyclerView列表数据（封装的是各条目显示的文字和图标）并显示在页面上
     */
    public void getData() {
        // Runs after the room rows, or alone on failure, and appends to the end of list3.
        list3.add(new RecyclerBean(1,getString(R.string.string_check_device),0,"",null));

        // The two skill rows are fixed entries with no image bytes, so convert shows their
        // resource icons.
        list2.add(new RecyclerBean(4,"小南管家", R.mipmap.pic_light_002, ContantData.sms_company_name + ",打开客厅的床帘",null));
        list2.add(new RecyclerBean(4,"东方智通", R.mipmap.ic_dfzt, ContantData.sms_company_name + ",卧室空调温度高一点",null));

        if (list2.size() == 0){
            list3.add(new RecyclerBean(2,"没有添加任何技能", R.drawable.pic_box_unusual,"",null));
        }else {
            for(RecyclerBean view: list2){
                list3.add(view);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 获取资源里面的字符串
     * @param stringID
     * @return
     */
    public String getString(int stringID){
        // Resolves against mActivity's resources; the header titles created and compared in this
        // page all go through it.
        return mActivity.getResources().getString(stringID);
    }

    private void getBindRoom() {
        final String bindHome_path = "/zhongkong/home/listHouseDevice";
        // Pre-increment gives each call a new number, such as 1 and then 2; the thread keeps its
        // own copy so handler can compare its messages with the latest value.
        final int request = ++bindRoomRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread because execute blocks until the response arrives.
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid",uuid)
                            .build();

                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + bindHome_path)
                            .addHeader("Connection","close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    // The body is read fully into a string before the response is closed.
                    String responseData = response.body().string();
                    response.close();

                    LogUtils.e("ZhaoLei",responseData);

                    JSONObject jsonObject = new JSONObject(responseData);

                    // "msg" and "rooms" are read before "state" is checked, so either may be
                    // absent on failure. Any exception below is reported to the handler as a
                    // failure.
                    String msg = jsonObject.optString("msg");
                    String rooms = jsonObject.optString("rooms");
                    // getBoolean throws when state is missing, which takes the catch path and
                    // reports a failure.
                    boolean state = jsonObject.getBoolean("state");

                    if (state){
                        /**
                         * 查询到智能家居列表
                         */
                        JSONArray bindRooms = jsonObject.getJSONArray("rooms");
                        final List<BindHomeBean> bindHomeList = new ArrayList<>();
                        for (int i = 0;i < bindRooms.length();i++){
                            JSONObject jsonObj = bindRooms.getJSONObject(i);
                            String roomName = jsonObj.getString("roomName");

                            List<HomeDevice> homeDeviceList = new ArrayList<>();

                            JSONArray bindHouseDevices = jsonObj.getJSONArray("houseDevices");
                            //房间名无效且没有设备时跳过
                            if ((TextUtils.isEmpty(roomName) || "null".equals(roomName))
                                    && bindHouseDevices.length() == 0){
                                continue;
                            }
                            for (int j = 0;j < bindHouseDevices.length();j++) {
                                JSONObject jsObj = bindHouseDevices.getJSONObject(j);
                                // Each device field is required: getString throws on a missing
                                // key, which fails the whole load rather than skipping that
                                // device.
                                String addrid = jsObj.getString("addrid");
                                String typeNumber = jsObj.getString("typeNumber");
                                String type = jsObj.getString("type");
                                String brandNumber = jsObj.getString("brandNumber");
                                String brand = jsObj.getString("brand");
                                String alias = jsObj.getString("alias");
                                String switchNumber = jsObj.getString("switchNumber");

                                HomeDevice homeDevice = new HomeDevice();
                                homeDevice.setAddrid(addrid);
                                homeDevice.setTypeNumber(typeNumber);
                                homeDevice.setType(type);
                                homeDevice.setBrandNumber(brandNumber);
                                homeDevice.setBrand(brand);
                                homeDevice.setAlias(alias);
                                homeDevice.setSwitchNumber(switchNumber);
                                homeDeviceList.add(homeDevice);
                            }
                            BindHomeBean bindHome = new BindHomeBean();
                            bindHome.setRoomName(roomName);
                            bindHome.setHomeDevices(homeDeviceList);

                            bindHomeList.add(bindHome);
                        }

                        Message message = new Message();
                        message.what = GET_HOME_LIST_SUCCESS;
                        message.arg1 = request;
                        message.obj = bindHomeList;
                        // Passing the list to handler keeps every change to list3 on the handler's
                        // thread.
                        handler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.what = GET_HOME_LIST_FAIL;
                        message.arg1 = request;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // obtainMessage sets what to the failure code and arg1 to the request number,
                    // so stale failures are filtered in the same way as stale successes.
                    handler.sendMessage(handler.obtainMessage(GET_HOME_LIST_FAIL, request, 0));
                }
            }
        }).start();
    }

}
