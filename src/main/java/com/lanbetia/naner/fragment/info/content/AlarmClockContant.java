/*
 * Shows the account's alarm list in a RecyclerView and keeps it in sync with the server through
 * the shared LoadNetDataImpl singleton. Copies are cached under "currentAlarmClock" in both shared
 * preferences and application memory. initData shows any cached copy first and, unless the memory
 * copy is current, fetches "/zhongkong/user/alarm/list". Switch toggles and deletions are sent
 * back by posting the whole list to "/zhongkong/user/alarm/add". loadData and loadState are the
 * network callbacks: currentLoadIndex tells them whether the pending request is a fetch (0) or a
 * save (1), and resultCode carries the last status code between them. A broadcast receiver
 * registered in initData reloads the list from memory when another screen changes it, and
 * onDestroyView unregisters it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.AlarmClockActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AlarmClockBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.TimeUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmClockContant extends BaseFragment implements LoadNetDataInter, LoadNetTimeOutInter {
    private View mRootView;
    private RecyclerView recyclerView;
    private TextView tv_no_data;
    /**
     * Registered in doInitReceiver and released in onDestroyView; null once released so it is
     * never unregistered twice.
     */
    private MyReceiver receiver;

    private LoadNetDataImpl loadNetData;
    private SharedUtils sharedUtils;
    private String uuid;
    /**
     * Request parameters, rebuilt before each call; always holds accountUuid first.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private MyItemAdapter itemAdapter;
    private List<AlarmClockBean> alarmList = new ArrayList<>();
    /**
     * Mirrors the last state passed to loadState; loadData parses a response only while it is 1.
     */
    private int currentLoadState = -1;
    /**
     * Last "status" from the server; -1 means none received yet, 0 means success. Reset to -1
     * before every request, so a timeout leaves it non-zero.
     */
    private int resultCode = -1;
    /**
     * 0 while the pending request is a list fetch, 1 while it is a save; chooses the branch in
     * loadData, loadState and scanTimeout.
     */
    private int currentLoadIndex = 0;
    /**
     * Set by a switch toggle that has not been posted yet; doBack asks to submit only when it is
     * true, and a successful save clears it.
     */
    boolean isDataChange = false;

    private String alarmContent;
    private int currentId;
    private int currentDeviceId;
    /**
     * True when the save was started from doBack, so success finishes the activity instead of
     * refreshing the list.
     */
    private boolean isOnBack = false;
    /**
     * Entry removed by a long-press delete, kept with its old index until the save answers, so a
     * failure or timeout can put it back.
     */
    private AlarmClockBean deletedBean;
    private int deletedPos = -1;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_info_alarm_clock, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        return mRootView;
    }

    @Override
    public void initData() {
        loadNetData = LoadNetDataImpl.getInstance();
        // The loader is a shared singleton, so this fragment must point its callbacks back at
        // itself; onStart repeats this for the same reason.
        loadNetData.setLoadNetDataInter(this);
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid","");

        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid",uuid));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        alarmList.clear();
        itemAdapter = new MyItemAdapter(alarmList, R.layout.adapter_alarm_clock, mActivity);
        recyclerView.setAdapter(itemAdapter);

        // When the change flag is clear and memory still holds the record, the memory copy is
        // trusted and no request is made. Otherwise the preferences copy is shown at once and a
        // fresh fetch follows.
        boolean isAlarmClockChange = (boolean) sharedUtils.getData("isAlarmClockChange", false);
        Object value = VoiceApplication.voiceApplication.getValue("currentAlarmClock");
        if(value != null && !isAlarmClockChange){
            //从内存里面取出数据...
            currentLoadState = 1;
            doDealAlarmClock((String)value);
            // With currentLoadIndex 0, loadState(2) ends in showDetailView. resultCode is still -1
            // here, so an empty cached list shows the failure text, and tapping it triggers a
            // fetch.
            loadState(2);
        }else{
            String valueData = (String) sharedUtils.getData("currentAlarmClock","");
            if(!TextUtils.isEmpty(valueData)){
                currentLoadState = 1;
                doDealAlarmClock(valueData);
                loadState(2);
            }
            loadAlarmClock();
        }

        doInitReceiver();
    }

    @Override
    public void initEvent() {
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载数据.
                if(resultCode != 0){
                    boolean isNetWork = MainService.isNetWork();
                    if(!isNetWork){
                        ToastUtils.showMsg(mActivity,"当前网络没有了");
                        return;
                    }
                    loadAlarmClock();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        loadNetData.setLoadNetDataInter(this);
        //加载最新数据.
        Object data = sharedUtils.getData("isAlarmClockChange", false);
        if(data != null){
            boolean isWeatherConfigChanged = (boolean) data;
            if(isWeatherConfigChanged){
                doNotity();
                // Prefers the memory copy and falls back to preferences; either is parsed and
                // shown without a network request.
                Object value = VoiceApplication.voiceApplication.getValue("currentAlarmClock");
                if(value == null){
                    String valueData = (String) sharedUtils.getData("currentAlarmClock","");
                    if(!TextUtils.isEmpty(valueData)){
                        currentLoadState = 1;
                        doDealAlarmClock(valueData);
                        loadState(2);
                    }
                }else{
                    currentLoadState = 1;
                    doDealAlarmClock((String)value);
                    loadState(2);
                }
            }
        }
    }

    /****
     * 添加闹钟
     *
     */
    public void doAddAlarmClock(){
        Intent intent = new Intent(mActivity, AlarmClockActivity.class);
        mActivity.startActivity(intent);
    }

    public void doBack(){
        // With no pending toggles the screen closes at once. Otherwise the dialog's submit button
        // (code 2) posts the whole list and closes after a successful save. Cancel (code 1)
        // discards the toggles and closes.
        if(!isDataChange){
            mActivity.finish();
        }else{
            DialogUtils dialogUtils = new DialogUtils(mActivity);
            dialogUtils.setIDialog(new DialogUtils.IDialog() {
                @Override
                public void operation(int operation) {
                    if(operation == 2){
                        isOnBack = true;
                        dialogUtils.dismissDialog();
                        //提交闹钟..
                        toPostAlarmClock(JsonUtils.toGetAlarmClockJsonArray(alarmList));
                    }else{
                        dialogUtils.dismissDialog();
                        mActivity.finish();
                    }
                }
            });
            dialogUtils.showSmartDialog("","你需要提交保存好的数据吗?","取消","提交",1,2);
        }
    }

    public void loadAlarmClock(){
        loadList.clear();
        // Marking the request as a fetch makes loadState show the loading text and loadData parse
        // the reply.
        currentLoadIndex = 0;
        resultCode = -1;
        loadList.add(new LoadDataBean("accountUuid",uuid));
        loadNetData.loadData(loadList,"/zhongkong/user/alarm/list",null,1);
    }

    public void toPostAlarmClock(String alarmContent){
        LogUtils.e("post_data_alarm-->" + alarmContent);
        // Marks the request as a save: loadState shows the submit dialog, and loadData only
        // records the status code instead of replacing the list.
        currentLoadIndex = 1;
        resultCode = -1;
        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid",uuid));
        // The server receives the full list, not a difference, so a delete is expressed by posting
        // the list without that entry.
        loadList.add(new LoadDataBean("info",alarmContent));
        loadNetData.loadData(loadList,"/zhongkong/user/alarm/add",null,1);
    }

    @Override
    public void loadData(String data) {
        // Responses are handled only while a load is in progress (state 1); a reply arriving after
        // loadState moved on is ignored.
        if(currentLoadState == 1){
            LogUtils.e("DeviceList","data" + data);
            if(!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(!jsonObject.isNull("status")){
                        Object stateType = jsonObject.get("status");
                        if(stateType instanceof Integer){
                            resultCode = (int) stateType;
                            // For a save reply only resultCode is kept; loadState(2) reads it
                            // afterwards to report success or restore a deleted entry.
                            if(currentLoadIndex != 1){
                                if(resultCode != 0){
                                    ToastUtils.showMsg(mActivity,"网络不太好，请检查一下");
                                }else{
                                    JSONObject dataValue = jsonObject.getJSONObject("data");
                                    if(!dataValue.isNull("info")){
                                        dataValue.getString("info");
                                        //保存数据...
                                        sharedUtils.saveData("currentAlarmClock",dataValue.toString());
                                        sharedUtils.saveData("isAlarmClockChange",false);
                                        sharedUtils.commitData();
                                        VoiceApplication.voiceApplication.addValue("currentAlarmClock",dataValue.toString());

                                        doDealAlarmClock(dataValue.toString());
                                    }
                                }
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }

    //处理闹钟日程...
    private void doDealAlarmClock(String dataValue) {
        if(!TextUtils.isEmpty(dataValue)){
            try{
                JSONObject jsonObject = new JSONObject(dataValue);
                if(!jsonObject.isNull("info")){
                    currentId = jsonObject.getInt("id");
                    currentDeviceId = jsonObject.getInt("deviceId");
                    String info = jsonObject.getString("info");
                    // The list is cleared before the array is parsed, so malformed "info" leaves
                    // it empty, and the catch block then broadcasts "action_update_alarm_clock".
                    alarmList.clear();
                    JSONArray jsonArray = new JSONArray(info);
                    if(jsonArray != null && jsonArray.length() != 0){
                        for(int i = 0;i < jsonArray.length(); i++){
                            JSONObject contentJson = jsonArray.getJSONObject(i);
                            AlarmClockBean alarmClockBean = JsonUtils.toGetAlarmClockBean(contentJson);
                            // Entries JsonUtils cannot convert are logged and skipped, so the list
                            // can be shorter than the array.
                            if(alarmClockBean == null){
                                LogUtils.e("alarmClockContant.java jsonUtils is toGetAlarmClockBean error");
                                continue;
                            }
                            // Each alarm is stamped with the record's id and device id, so every
                            // bean in one record carries the same pair.
                            alarmClockBean.setId(currentId);
                            alarmClockBean.setDevice_id(currentDeviceId);
                            alarmList.add(alarmClockBean);
                        }
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
                Intent intent = new Intent("action_update_alarm_clock");
                VoiceApplication.voiceApplication.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if(currentLoadState == 1){
            if(currentLoadIndex == 0){
                //加载中...
                if(alarmList.size() == 0){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setText("正在加载...");
                    recyclerView.setVisibility(View.GONE);
                }else{
                    tv_no_data.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }else{
                //提交中...
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("正在提交..");
            }
        }else{
            //加载结束
            if(currentLoadIndex == 1){
                //保存数据...
                loadNetData.dismissDialog();
                // Success keeps the submitted list as the cached copy the editor builds on, and
                // refreshes the adapter in place unless the save came from doBack.
                if(resultCode == 0){
                    ToastUtils.showMsg(mActivity,"保存成功!");
                    doSaveAlarmClockData();
                    isDataChange = false;
                    deletedBean = null;
                    if(isOnBack){
                        mActivity.finish();
                    }else{
                        itemAdapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.showMsg(mActivity,"保存失败");
                    // A failed save returns a long-pressed entry to the list; a failed switch save
                    // keeps the local toggles and isDataChange stays true.
                    doRestoreDeleted();
                }
            }else{
                //加载数据...
                showDetailView();
            }
        }
    }

    @Override
    public void scanTimeout() {
        LogUtils.e("scanTimeout");
        loadNetData.cancelRun();
        if(currentLoadIndex == 0){
            showDetailView();
        }else{
            loadNetData.dismissDialog();
            ToastUtils.showMsg(mActivity,"保存失败");
            doRestoreDeleted();
        }
    }

    private void showDetailView(){
        // The empty-list text depends on resultCode: 0 means the server returned no alarms, any
        // other value means the load failed and a tap can retry.
        if(alarmList == null || alarmList.size() == 0){
            if(resultCode != 0){
                tv_no_data.setText("加载失败\n点击空白处重新加载");
            }else{
                tv_no_data.setText("当前提醒任务为空\n您可以通过手动添加或语音添加");
            }
            //不显示...
            tv_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            tv_no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one AlarmClockBean per row; clicks edit an alarm, long presses delete it, and the
     * switch icon toggles it locally.
     */
    class MyItemAdapter extends ItemAdapter<AlarmClockBean>{


        public MyItemAdapter(List<AlarmClockBean> l, int layoutResId, Context mContext) {
            super(l, layoutResId, mContext);
        }

        @Override
        public ViewHolder getHolder(ViewGroup viewGroup, int viewType) {
            // The row is always inflated from the alarm layout with no parent, so the passed group
            // and view type are not used.
            return ViewHolder.get(mActivity,null,R.layout.adapter_alarm_clock);
        }

        @Override
        public void convert(ViewHolder holder, AlarmClockBean alarmClockBean,int position) {
            TextView tv_alarm_time = (TextView) holder.getView(R.id.tv_alarm_time);
            TextView tv_alarm_time_detail = (TextView) holder.getView(R.id.tv_alarm_time_detail);
            TextView tv_alarm_repeat = (TextView) holder.getView(R.id.tv_alarm_repeat);
            TextView tv_alarm_content = (TextView) holder.getView(R.id.tv_alarm_content);
            ImageView image_switch = (ImageView) holder.getView(R.id.image_switch);

            boolean switchState = alarmClockBean.isSwitchState();
            String time = alarmClockBean.getTime();
            // Only hours and minutes of the parsed time are shown, each padded to two digits; for
            // example, 7 and 5 give "07:05" and 14 and 30 give "14:30".
            Date date = TimeUtils.strToDateLong(time, TimeUtils.format);
            int hours = date.getHours();
            int minutes = date.getMinutes();
            String timeValue = "";
            //小时...
            if(hours < 10) {
                timeValue = "0"+hours;
            }else{
                timeValue = ""+hours;
            }
            //分钟...
            if(minutes < 10){
                timeValue = timeValue + ":0"+minutes;
            }else{
                timeValue = timeValue + ":"+minutes;
            }

            tv_alarm_time.setText(timeValue);
            tv_alarm_time_detail.setVisibility(View.GONE);

            int remindType = alarmClockBean.getRemindType();
            String repeatValue = alarmClockBean.getRepeatValue();
            int repeatType = alarmClockBean.getRepeatType();
            String content = alarmClockBean.getContent();
            if(TextUtils.isEmpty(content)){
                // With no content text, an enabled alarm shows nothing and a disabled one shows
                // the "not on" label.
                tv_alarm_content.setText(switchState?"":"未开启");
            }else{
                tv_alarm_content.setText(content);
            }

            tv_alarm_repeat.setVisibility(View.VISIBLE);
            switch (repeatType){
                // Type 0 hides the repeat line when DevicesName returns an empty description. Type
                // 1 sets the text even when it is empty.
                case 0:
                    //按天.
                    String alarmClockRepeat = DevicesName.getAlarmClockRepeat(repeatValue);
                    if(TextUtils.isEmpty(alarmClockRepeat)){
                        //隐藏重复tv.
                        tv_alarm_repeat.setVisibility(View.GONE);
                    }else{
                        tv_alarm_repeat.setText(alarmClockRepeat);
                    }
                    break;
                case 1:
                    //按月.
                    tv_alarm_repeat.setText(DevicesName.getAlarmClockRepeat(repeatValue));
                    break;
                case 2:
                    //按周.
                    boolean isEqual = repeatValue.equals("1");
                    boolean currentWeek = TimeUtils.getcurrentSeqWeek(date, isEqual);
                    String weekString;
                    if(currentWeek){
                        weekString = "day5";
                    }else{
                        weekString = "day6";
                    }
                    tv_alarm_repeat.setText(DevicesName.getWeekString(weekString));
                    break;
                case 3:
                    //不重复..
                    tv_alarm_repeat.setText(mActivity.getResources().getString(R.string.string_alarm_clock_only));
                    // Replaces the content text once the alarm's date has passed.
                    if(!TimeUtils.isFutureTime(date)){
                        tv_alarm_content.setText("已过时");
                    }
                    break;
            }

            image_switch.setImageResource(switchState?R.mipmap.icon_switch_on:R.mipmap.icon_switch_off);
            // The bean rides on the view's tag, so the listener toggles the bean bound to this row
            // even after the view is recycled and rebound.
            image_switch.setTag(alarmClockBean);
            /***
             * 开关的监听.
             *
             */
            image_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof ImageView && v.getTag() instanceof AlarmClockBean){
                        AlarmClockBean bean = (AlarmClockBean) v.getTag();
                        // The toggle changes the bean and icon immediately but is not posted; it
                        // is sent only when doBack's dialog submits, or with the next delete,
                        // since that posts the whole list.
                        bean.setSwitchState(!bean.isSwitchState());
                        ((ImageView)v).setImageResource(bean.isSwitchState()?R.mipmap.icon_switch_on:R.mipmap.icon_switch_off);

                        isDataChange = true;
                    }
                }
            });

            View rela_btn = holder.getView(R.id.layout_item);
            // The adapter position is stored on the row so the click handlers can look the bean up
            // again in alarmList.
            rela_btn.setTag(position);
            rela_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v instanceof LinearLayout && v.getTag() instanceof Integer){
                        //保存闹钟的临时数据..
                        doSaveAlarmClockData();
                        int pos = (int) v.getTag();
                        // Guards against a stale position tag once the list has shrunk, for
                        // example after a delete.
                        if(alarmList.size() <= pos || pos < 0){
                            return;
                        }
                        AlarmClockBean bean = alarmList.get(pos);
                        Intent intent = new Intent(mActivity,AlarmClockActivity.class);
                        intent.putExtra("currentAlarmClock",bean);
                        mActivity.startActivity(intent);
                    }
                }
            });
            rela_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(v instanceof LinearLayout && v.getTag() instanceof Integer){
                        int pos = (int) v.getTag();
                        if(alarmList.size() <= pos || pos < 0){
                            return true;
                        }
                        DialogUtils dialogUtils = new DialogUtils(mActivity);
                        dialogUtils.setIDialog(new DialogUtils.IDialog() {
                            @Override
                            public void operation(int operation) {
                                dialogUtils.dismissDialog();
                                if(operation == 2){
                                    //确定删除闹钟..
                                    deletedPos = pos;
                                    // The entry is removed before the save so the post carries the
                                    // shortened list. deletedBean and deletedPos let
                                    // doRestoreDeleted undo this if the save fails or times out.
                                    deletedBean = alarmList.remove(pos);
                                    isOnBack = false;
                                    toPostAlarmClock(JsonUtils.toGetAlarmClockJsonArray(alarmList));
                                }
                            }
                        });
                        dialogUtils.showSmartDialog("闹钟删除","请确认是否将该闹钟删除?","取消","确认",1,2);
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    /***
     * 存放闹钟的临时数据...
     *
     */
    private void doSaveAlarmClockData(){
        // Rebuilds the cached record from the current list plus currentId and currentDeviceId and
        // stores it under the same "currentAlarmClock" key that initData and onStart read.
        alarmContent = JsonUtils.toGetAlarmClockJsonArray(alarmList);
        String s = JsonUtils.toGetAlarmClockData(alarmContent, currentId, currentDeviceId);
        sharedUtils.saveData("currentAlarmClock",s);
        sharedUtils.commitData();
        VoiceApplication.voiceApplication.addValue("currentAlarmClock",s);
    }

    private void doRestoreDeleted(){
        if(deletedBean != null){
            // The index is clamped into the current list bounds. For example, deletedPos 3 with
            // two entries left inserts at index 2, and -1 inserts at 0.
            alarmList.add(Math.min(Math.max(deletedPos, 0), alarmList.size()), deletedBean);
            deletedBean = null;
            showDetailView();
        }
    }

    private void doNotity(){
    }

    private void doInitReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_alarm_clock_change");
        receiver = new MyReceiver();
        mActivity.registerReceiver(receiver,filter);
    }

    class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a change broadcast, resultCode is forced to 0 so an empty list reads as "no
            // alarms" rather than a failed load. The list is cleared first, so a missing memory
            // value leaves it empty.
            switch (action){
                case "action_alarm_clock_change":
                    //获取数据...
                    Object value = VoiceApplication.voiceApplication.getValue("currentAlarmClock");
                    resultCode = 0;
                    alarmList.clear();
                    if(value != null){
                        doDealAlarmClock((String)value);
                    }
                    currentLoadState = 1;
                    // Ends the pseudo-load through loadState(2) so the same showDetailView path
                    // refreshes the screen; with currentLoadIndex 1 it would take the save branch
                    // instead.
                    loadState(2);
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver was registered on the activity in initData, so it is unregistered here with
        // the view rather than with the activity.
        if(receiver != null){
            mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
