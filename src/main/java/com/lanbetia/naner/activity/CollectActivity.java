/*
 * Shows the details of one saved program passed in through the Intent and lets the user either
 * send it to the device as an on-demand play command or delete it from the saved list. Both
 * actions go through the shared LoadNetDataImpl instance, which reports back through loadState and
 * loadData. currentLoadIndex records which request is in flight, and resultCode carries the parsed
 * status from loadData to loadState, which decides the outcome once the request ends. A play
 * request also arms a ten-second Handler timeout and uses the visibility of control_tip to block a
 * second play while one is pending.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.CollectBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity  implements LoadNetDataInter {

    public ImageButton mEmail;
    public ImageButton mImbBack;
    public TextView mTvTitle;
    public TextView tv_titlebar_rightmenu;

    private LinearLayout layout_collect_detail;
    private Button btn_collect_play;
    private Button btn_collect_del;

    private CollectBean collectBean;
    /**
     * Label and value pairs for the detail rows, filled once in initData in a fixed order; each
     * pair becomes one centred TextView.
     */
    private List<LoadDataBean> collectDetail = new ArrayList<>();

    /**
     * Parameters for the next request; each request clears and refills it, and every request sends
     * the accountUuid entry.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private LoadNetDataImpl loadNetData;
    /**
     * Last state passed to loadState; loadData only parses a response while this is 1, so the
     * response must arrive before the closing state call.
     */
    private int currentLoadState = -1;
    /**
     * Which request is in flight: 1 for delete, 2 for play. The initial 0 matches neither branch
     * in the callbacks, so callbacks before any button press do nothing.
     */
    private int currentLoadIndex = 0;
    private boolean isLoad = false;

    private SharedUtils sharedUtils;
    private String uuid;

    /**
     * Status parsed from the last response; reset to -1 before every request so a missing or
     * unparsable status is reported as a failure, since only 0 counts as success.
     */
    private int resultCode = -1;
    private TextView control_tip;
    /**
     * Program name sent with a play command, built in initData; while it stays empty the play
     * button only shows an error.
     */
    private String controlProgram = "";
    /**
     * Set when a play request starts and cleared when it ends; the runnable only reports a timeout
     * if the flag is still set, so a run after the request has ended does nothing.
     */
    private boolean isTimeout = false;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable(){

        @Override
        public void run() {

            if(isTimeout){
                LogUtils.e("action_control_state --> timeout");
                // Hiding the tip lets doPustControlCommand accept a new play request again.
                control_tip.setVisibility(View.GONE);
                isTimeout = false;
                ToastUtils.showMsg(VoiceApplication.voiceApplication,"点播失败");
                handler.removeCallbacks(this);
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect);
        mTvTitle = (TextView) findViewById(R.id.tv_titlebar_name);
        tv_titlebar_rightmenu = (TextView) findViewById(R.id.tv_titlebar_rightmenu);
        mImbBack = (ImageButton) findViewById(R.id.imb_titlebar_leftmenu);
        mEmail = (ImageButton) findViewById(R.id.imb_titlebar_rightmenu);

        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbBack.setVisibility(View.VISIBLE);
        mTvTitle.setText("收藏详情");
        layout_collect_detail = (LinearLayout) findViewById(R.id.layout_collect_detail);
        btn_collect_play = (Button) findViewById(R.id.btn_collect_play);
        btn_collect_del = (Button) findViewById(R.id.btn_collect_del);
        control_tip = (TextView) findViewById(R.id.control_tip);
    }

    @Override
    protected void initData() {
        // Without the bean nothing else in initData runs, so no detail rows are shown, loadNetData
        // stays unset and uuid stays null.
        collectBean = (CollectBean)getIntent().getSerializableExtra("currentCollect");
        if(collectBean == null){
            LogUtils.e("to collectActivity  collectBean is null");
        }else {
            String contentType = collectBean.getContentType();
            // Each field is skipped when empty or when it holds the literal text "null", so only
            // fields with real values become rows.
            if(!TextUtils.isEmpty(contentType) && !"null".equals(contentType)){
                collectDetail.add(new LoadDataBean("节目类型",contentType));
            }
            String programName = collectBean.getProgramName();
            if(!TextUtils.isEmpty(programName) && !"null".equals(programName)){
                controlProgram = programName;
                collectDetail.add(new LoadDataBean("节目名称",programName));
            }
            String artist = collectBean.getArtist();
            if(!TextUtils.isEmpty(artist) && !"null".equals(artist)){
                // The artist is appended with an @@ separator: name "A" and artist "B" give
                // "A@@B"; with no name the result is "@@B".
                controlProgram = controlProgram + "@@" + artist;
                collectDetail.add(new LoadDataBean("歌手",artist));
            }
            String album = collectBean.getAlbum();
            if(!TextUtils.isEmpty(album) && !"null".equals(album)){
                collectDetail.add(new LoadDataBean("专辑",album));
            }
            String programLanguage = collectBean.getProgramLanguage();
            if(!TextUtils.isEmpty(programLanguage) && !"null".equals(programLanguage)){
                collectDetail.add(new LoadDataBean("节目语言",programLanguage));
            }
            String source = collectBean.getSource();
            if(!TextUtils.isEmpty(source) && !"null".equals(source)){
                collectDetail.add(new LoadDataBean("节目来源",source));
            }
            String episode = collectBean.getEpisode();
            if(!TextUtils.isEmpty(episode) && !"null".equals(episode)){
                collectDetail.add(new LoadDataBean("节目进度",episode));
            }
            String musicType = collectBean.getMusicType();
            if(!TextUtils.isEmpty(musicType) && !"null".equals(musicType)){
                collectDetail.add(new LoadDataBean("节目属性",musicType));
            }
            layout_collect_detail.setPadding(0,(int) getResources().getDimension(R.dimen.zt50),0,0);
            for(int i=0;i<collectDetail.size();i++){
                LoadDataBean loadDataBean = collectDetail.get(i);
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0,(int) getResources().getDimension(R.dimen.zt30),0,(int) getResources().getDimension(R.dimen.zt30));
                textView.setText(loadDataBean.getLoad_key() + " : " + loadDataBean.getLoad_value());
                layout_collect_detail.addView(textView);
            }
            // Registers this activity as the listener on the shared instance, so its loadState and
            // loadData callbacks arrive here from then on.
            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setLoadNetDataInter(this);
            sharedUtils = new SharedUtils(mContext);
            // Account id stored under "Uuid", or an empty string when none is saved; every request
            // sends it as accountUuid.
            uuid = (String)sharedUtils.getData("Uuid","");
            loadList.add(new LoadDataBean("accountUuid",uuid));
        }
    }

    @Override
    protected void initEvent() {
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_collect_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: offline, network, busy, program name; the first failing one
                // shows its message and stops.
                if(MainService.isDeviceCurrentOffLine()){
                    ToastUtils.showMsg(mContext,"设备已离线，暂不支持该功能");
                }else {
                    if(!MainService.isNetWork()){
                        ToastUtils.showMsg(mContext,"网络不太好，请检查一下");
                    }else {
                        if(isLoad){
                            ToastUtils.showMsg(mContext,"当前正在加载，请稍后");
                        }else {
                            if(!TextUtils.isEmpty(controlProgram)){
                                doPustControlCommand(collectBean.getAlbumId(),collectBean.getResourceId(),"onDemand",controlProgram,collectBean.getSource(),7);
                            }else {
                                ToastUtils.showMsg(mContext,"点播节目有误!");
                            }
                        }
                    }
                }
            }
        });
        btn_collect_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MainService.isNetWork()){
                    ToastUtils.showMsg(mContext,"网络不太好，请检查一下");
                }else {
                    if(MainService.isDeviceCurrentOffLine()){
                        ToastUtils.showMsg(mContext,"设备已离线，不支持删除功能!");
                    }else {
                        if(isLoad){
                            ToastUtils.showMsg(mContext,"当前正在加载，请稍后");
                        }else {
                            // Marks the request as a delete and resets resultCode before sending,
                            // so loadState shows the delete dialog and judges the result from this
                            // response alone.
                            loadList.clear();
                            loadList.add(new LoadDataBean("accountUuid",uuid));
                            loadList.add(new LoadDataBean("id",collectBean.getId() + ""));
                            resultCode = -1;
                            currentLoadIndex = 1;
                            loadNetData.loadData(loadList,"/zhongkong/user/coller/program/delete",null,1);
                        }

                    }
                }
            }
        });
    }

    private void doPustControlCommand(String albumId,String resourceId,String model,String programName,String source,int playModel) {

        // The tip stays visible from the start of a play request until it ends, times out or fails
        // to build, so a second tap while one is pending is ignored.
        if (control_tip.getVisibility() != View.VISIBLE){

            if(MainService.isDeviceCurrentOffLine()){
                ToastUtils.showMsg(VoiceApplication.voiceApplication,"设备已离线,不支持控制功能");
            }else {
                control_tip.setVisibility(View.VISIBLE);
                currentLoadIndex = 2;
                loadList.clear();
                resultCode = -1;
                loadNetData.setTimeout(10);
                String jsonString = JsonUtils.toGetRemoteControlCommand("",albumId,resourceId,model,programName,source,playModel);

                LogUtils.e("post data --> " + jsonString);
                // An empty JSON string means no command could be built, so the tip is hidden again
                // and no request is sent.
                if(TextUtils.isEmpty(jsonString)){
                    control_tip.setVisibility(View.GONE);
                    ToastUtils.showMsg(VoiceApplication.voiceApplication,"获取数据错误!");
                }else {
                    loadList.add(new LoadDataBean("accountUuid",uuid));
                    loadList.add(new LoadDataBean("control",jsonString));
                    loadNetData.loadData(loadList, "/zhongkong/control/add",null,1);
                }
            }

        }
    }

    @Override
    public void loadData(String data) {
        // Only a response received while the state is 1 is parsed; both request kinds read the
        // same "status" integer into resultCode, and a body without it throws, leaving resultCode
        // at -1.
        if(currentLoadState == 1){
            LogUtils.e("DeviceList","data" + data);
            if(!TextUtils.isEmpty(data)){
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(currentLoadIndex == 1){
                        resultCode = jsonObject.getInt("status");
                    }else if(currentLoadIndex == 2){
                        resultCode = jsonObject.getInt("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        // State 1 marks the start of a request; any other value is treated as its end, when the
        // parsed resultCode decides what to report.
        currentLoadState = state;
        if(currentLoadState == 1){
            if(currentLoadIndex == 1){
                // The progress dialog is only shown for deletes, and is skipped when the activity
                // is already finishing.
                if(!isFinishing()){
                    loadNetData.showLoadDialog(mContext);
                    loadNetData.setLoadText("正在删除..");
                }
            }else if(currentLoadIndex == 2){
                // A play request gets a ten-second guard: if no closing state arrives by then, the
                // runnable hides the tip and reports failure.
                isTimeout = true;
                handler.postDelayed(runnable,10000);
            }
        }else {
            if(currentLoadIndex == 1){
                if(resultCode == 0){
                    ToastUtils.showMsg(mContext,"删除成功!");
                    // After a successful delete the broadcast "action_updata_collect" is sent
                    // before closing, so any receiver of it can refresh its saved list.
                    sendBroadcast(new Intent("action_updata_collect"));
                    finish();
                }else {
                    ToastUtils.showMsg(mContext,"删除失败!");
                }
            }else if(currentLoadIndex == 2){
                // Disarms the timeout first so the runnable cannot report a failure after this
                // result has been shown.
                isTimeout = false;
                handler.removeCallbacks(runnable);
                control_tip.setVisibility(View.GONE);
                if(resultCode == 0){
                    ToastUtils.showMsg(mContext,"点播成功!");
                }else {
                    ToastUtils.showMsg(mContext,"点播失败!");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // loadNetData is only set when initData found a bean; an open dialog is dismissed so it
        // does not stay up over the paused screen.
        if(loadNetData != null){
            if(loadNetData.getDialogisShow()){
                loadNetData.dismissDialog();
            }
        }
    }
}
