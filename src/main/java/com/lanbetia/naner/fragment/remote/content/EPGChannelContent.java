/*
 * Shows a remote-control channel list in a three-column grid and, after the user confirms on a
 * tapped channel, stores that list as an EPG for the device. Every request goes through the shared
 * LoadNetDataImpl instance, which reports back through loadState and loadData. The field
 * currentUseType tells those callbacks which request is running: 1 list, 2 check, 3 save device, 4
 * OSS token, 5 record upload. After a tap, the check either saves the device directly or fetches
 * an STS token, uploads the channel JSON to OSS on a worker thread, records the upload and then
 * saves the device. A successful save finishes the activity.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.bean.ChannelBean;
import com.lanbetia.naner.bean.InfraredBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPG 节目单
 */

public class EPGChannelContent extends BaseFragment implements LoadNetDataInter{

    private View mRootView;

    private RecyclerView recyclerView ;

    /**
     * Last state passed to loadState; it stays -1 until the first callback, and loadData ignores
     * responses unless this is 1.
     */
    private int currentLoadState = -1 ;

    private LoadNetDataImpl loadNetData;

    /**
     * One parameter list reused by every request; each request method clears it before adding its
     * own pairs.
     */
    private List<LoadDataBean> loadList = new ArrayList<>() ;

    private List<ChannelBean> channelBeans = new ArrayList<>();

    /**
     * Selects the request whose response loadData and loadState handle: 1 channel list, 2 upload
     * check, 3 device save, 4 OSS token, 5 upload record. The shown code never sets 6.
     */
    private int currentUseType = 1 ;
    private MyItemAdapter adapter;

    private Bundle bundle;
    private int pid ;
    private String addrid;
    private String brandNumber;
    private String deviceId;
    private TextView tv_no_data;
    private String remoteControlTypeName;//遥控器类型
    private String remoteControlBrandName;//遥控器的品牌
    private String deviceTypeNumber ;
    private String deviceBrandNumber ;
    private String deviceAlias ;
    private String uuid ;
    private SharedUtils sharedUtils ;
    private String roomName ;
    private String deviceSwitchNumber;
    private OSSClient oss ;//在OSS存储
    private String accessKeyId;
    private String accessKeySecret;
    private String expiration;
    private String securityToken;
    /**
     * Raw JSON array text of the last channel response; it is the body uploaded to OSS.
     */
    private String channerJson = "";

    private String deviceUrl ;
    private MyHandler handler ;
    /**
     * Message codes that the upload thread sends to MyHandler.
     */
    public static int state_put_oss_success = 0x60 ;//成功上传oss
    public static int  state_put_oss_fail = 0x61 ;
    /**
     * When false, loadState leaves the loading dialog open at the end of a request so the next
     * chained request reuses it.
     */
    private boolean isCancelDialog = true ;
    private String resiongProvinceAname ;
    private String RegionCityeAName ;
    private String operatorPName ;
    private boolean isShowLoadDialog = true ;
    /**
     * Tells loadState whether the step just parsed succeeded well enough to start the next request
     * in the chain.
     */
    private boolean isNextLoad = false ;
    private String deviceModel ;
    private String deviceRid ;
    /**
     * Set by doDealCode (check step) and doDealSaveDevice (save step); loadState reads it to pick
     * or end the chain.
     */
    private boolean resultState = false ;
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity , R.layout.content_remote_channel , null);




        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);

        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);



        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();

        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Every value below comes from the fragment arguments; initData assumes getArguments is
        // not null.
        pid = bundle.getInt("OperatorPid");
        addrid = bundle.getString("DeviceAddrid");
        brandNumber = bundle.getString("DeviceBrandNumber");
        remoteControlTypeName = bundle.getString("DeviceTypeName");
        remoteControlBrandName = bundle.getString("BrandName");
        deviceTypeNumber = bundle.getString("DeviceTypeNumber");
        deviceBrandNumber = bundle.getString("DeviceBrandNumber");
        deviceAlias = bundle.getString("DeviceAlias");
        deviceSwitchNumber = bundle.getString("SwitchNumber");
        deviceUrl = bundle.getString("deviceUrl");

        resiongProvinceAname = bundle.getString("RegionProvinceAName");
        RegionCityeAName = bundle.getString("RegionCityAName");
        operatorPName = bundle.getString("OperatorPName");
        deviceModel = bundle.getString("deviceModel");
        deviceRid = bundle.getString("deviceRid");


        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");//用户的id
        roomName = (String) sharedUtils.getData("currentSettingRoom", "主卧");

        String typeNumber = bundle.getString("DeviceTypeNumber");//设备类型


        // Without a device type number the host activity is closed and no loader, adapter or
        // handler is set up.
        if (TextUtils.isEmpty(typeNumber)){
            mActivity.finish();
        }else{
            // Only type "0020" takes its id from the DeviceId argument; every other type uses the
            // address id as the device id.
            switch (typeNumber){
                case "0020":
                    deviceId = bundle.getString("DeviceId");
                    break;
                case "0011":
                    deviceId = addrid;
                    break;
                default:
                    deviceId = addrid;
                    break;
            }
            loadNetData = LoadNetDataImpl.getInstance();
            // The loader is a shared instance, so this fragment becomes its callback target from
            // here on.
            loadNetData.setLoadNetDataInter(this);


            // The adapter gets the same list object that loadData fills, so notifyDataSetChanged
            // is enough to show new items.
            adapter = new MyItemAdapter(channelBeans);
            recyclerView.setAdapter(adapter);

            // The handler is bound to the looper of the thread running initData, so upload results
            // from the worker thread come back on that thread.
            handler = new MyHandler() ;
            loadchannel();
        }

    }

    @Override
    public void initEvent() {
        // The empty-state text doubles as a retry button after a failed or empty list load.
        tv_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadchannel();
            }
        });
    }

    private void loadchannel() {
        // Clearing channelBeans here means a reload replaces the list rather than appending to it.
        loadList.clear();
        channelBeans.clear();
        currentUseType = 1 ;

        isShowLoadDialog = true ;
        // The list load is a single step, so its dialog is closed as soon as it finishes.
        isCancelDialog = true ;
        isNextLoad = false ;

        loadList.add(new LoadDataBean("c", "ec"));
        loadList.add(new LoadDataBean("m","none"));
        loadList.add(new LoadDataBean("appid","YOUR_APP_ID"));
        loadList.add(new LoadDataBean("pid",String.valueOf(pid)));
        loadList.add(new LoadDataBean("f",deviceId));

        // Header built from the same device id and pid that are sent as parameters.
        String head = "client@@"+ IRRequest.encryption(deviceId, "none", String.valueOf(pid));

        // This call uses loadData1 with a full URL, while the other requests use loadData with
        // server paths.
        loadNetData.loadData1(loadList , "https://api.yaokongyun.cn/chip/m.php" , head , 1);
    }

    /**
     *
     * 获取OSS上传的Token
     */
    private void getOssToken(){
        loadList.clear();

        isNextLoad = false ;
        isShowLoadDialog = true ;

        // Type 4 routes the response to doDealAppToken and the completion to the OSS upload branch
        // of loadState.
        currentUseType = 4 ;
        loadNetData.loadData(loadList ,"/zhongkong/appToken" , null , 1 );

    }


    /**
     *
     * 检查是否需要上传OSS
     */
    private void checkCodeIsUpload(){
        isNextLoad = false ;
        loadList.clear();
        isShowLoadDialog = true ;
        currentUseType = 2 ;
        // The dialog stays open because loadState always starts either the device save or the
        // token fetch after this check.
        isNextLoad = true ;
        isCancelDialog = false ;
        loadList.add(new LoadDataBean("rid", deviceRid));
        loadList.add(new LoadDataBean("type", remoteControlTypeName));
        loadList.add(new LoadDataBean("brand", remoteControlBrandName));
        loadList.add(new LoadDataBean("model", deviceModel));


        loadNetData.loadData(loadList , "/zhongkong/infrared/check" , null , 1);

    }

    /**
     *
     * 处理获取OSS存储需要的Token
     */
    private void doDealAppToken(String data ){
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws if any of the four keys is missing, so a partial token sends
            // control to the catch block.
            accessKeyId = jsonObject.getString("AccessKeyId");
            accessKeySecret = jsonObject.getString("AccessKeySecret");
            expiration = jsonObject.getString("Expiration");
            securityToken = jsonObject.getString("SecurityToken");
            isNextLoad = true  ;
            isCancelDialog = false ;
        }catch (JSONException e){
            e.printStackTrace();
            isCancelDialog = true ;
            // With isNextLoad false, loadState case 4 shows a network toast instead of uploading.
            isNextLoad= false ;
        }
    }

    /**
     *
     * 保存设备信息到服务器
     */
    private void updataTestCode(){
        loadList.clear();
        currentUseType = 3 ;
        // Cleared first so a failed or unparsed save response cannot finish the activity.
        resultState = false ;

        loadList.add(new LoadDataBean("accountUuid",uuid));
        loadList.add(new LoadDataBean("typeNumber",deviceTypeNumber));
        loadList.add(new LoadDataBean("brandNumber",deviceBrandNumber));
        loadList.add(new LoadDataBean("alias",deviceAlias));
        loadList.add(new LoadDataBean("room",roomName));
        loadList.add(new LoadDataBean("addrid",addrid));
        loadList.add(new LoadDataBean("switchNumber",deviceSwitchNumber));

        // Infrared types store an attach built from the device id and the full code URL; others
        // store deviceUrl as it is. For example, deviceUrl "U", province "P", city "C" and
        // operator "O" give the URL "U@P/C/O.json".
        if (DevicesName.isHongwai(deviceTypeNumber)) {
            String attach = JsonUtils.toGetAttach(deviceId, deviceUrl + "@" + resiongProvinceAname + "/" + RegionCityeAName + "/" + operatorPName + ".json");
            loadList.add(new LoadDataBean("attach", attach));
        }else{
            loadList.add(new LoadDataBean("attach", deviceUrl));
        }

        loadNetData.loadData(loadList, "/zhongkong/home/rename", null, 1);

    }

    @Override
    public void loadData(String data) {
        // Responses are parsed only while the state is 1 and the body is non-empty; what happens
        // next is decided later in loadState.
        if (currentLoadState == 1 && !TextUtils.isEmpty(data)){
            if (currentUseType == 1 ) {
                try {
                    JSONArray array = new JSONArray(data);

                    for (int i = 0; i < array.length(); i++) {
                        // Entries the parser rejects are logged and skipped, so the grid can hold
                        // fewer items than the array.
                        ChannelBean channelBean = JsonUtils.toGetChannelBean(array.getJSONObject(i));
                        if (channelBean == null) {
                            LogUtils.e("解析错误 --->" + array.getJSONObject(i).toString());
                        } else {
                            channelBeans.add(channelBean);
                        }
                    }
                    // Stores the whole array, skipped entries included, as the upload body; on a
                    // parse error the previous value stays.
                    channerJson = array.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (currentUseType == 2){//查询是否要上传到OSS
                doDealCode(data);
            }else if (currentUseType == 3 ){
                // Saving the device is the last step, so the dialog may close and no further
                // request follows.
                isCancelDialog = true ;
                isNextLoad = false ;

                doDealSaveDevice(data);
            }else if (currentUseType == 4 ){//获取OSS上传的Token
                doDealAppToken(data);
            }else if (currentUseType == 5 ){
                doDealCode(data);
            }
        }
    }



    @Override
    public void loadState(int state) {
        // State 2 is treated as completion; any other value is treated as in progress.
        currentLoadState = state;

        if (currentLoadState == 2){
            if (isCancelDialog){
                loadNetData.dismissDialog();
            }
            // Dispatches on the request that just finished; each case either updates the UI or
            // starts the next request.
            switch (currentUseType){
                case 1:
                    if (channelBeans == null || channelBeans.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        tv_no_data.setText("数据加载失败\n 点击空白处重新加载");
                    }else {
                        recyclerView.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // resultState true means the server already holds a code URL equal to this
                    // device's URL, so the upload is skipped.
                    if (resultState){
                        updataTestCode();
                    }else {
                        // Reached both when the check says no record exists and when the record's
                        // URL differs.
                        getOssToken();
                    }
                   break ;
                case 3:
                    if (resultState){//成功保存设备,数据更新到云端成功
                        // Only a status of 0 from doDealSaveDevice sets resultState, so any other
                        // status keeps the screen open.
                        mActivity.finish();
                    }
                    break;
                case 4://成功获得OSS的Token
                    if (isNextLoad){//成功获取到AccessKeyId , AccessKeySecret , SecurityToken
                        String endpoint = ContantData.OSS_ENDPOINT;
                        // Builds a client from the temporary credentials parsed in doDealAppToken;
                        // the upload itself runs on a new thread.
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret , securityToken);
                        oss = new OSSClient(mActivity, endpoint, credentialProvider);
                        putCodeToOSS(channerJson);
                    }else{
                        ToastUtils.showMsg(mActivity , "网络信号差，请检查一下");
                    }
                    break;
                case 5://码库已保存到服务器,接着保存设备
                    // isNextLoad is true only when the upload record request returned state true.
                    if (isNextLoad){
                        updataTestCode();
                    }else{
                        loadNetData.dismissDialog();
                    }
                    break;

            }
        }else{
            // Shows the shared dialog once per request; isShowLoadDialog is set true by every
            // request method.
            if (!loadNetData.getDialogisShow() && isShowLoadDialog){
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        }
    }

    /**
     *
     * 处理保存设备的结果
     */
    private void doDealSaveDevice(String data ){
        try {
            JSONObject jsonObject = new JSONObject(data);

            if (!jsonObject.isNull("status")){
                Object stateType = jsonObject.get("status");
                // A status that is not an Integer, or an integer outside 0 to 3, leaves
                // resultState unchanged and shows no toast.
                if (stateType instanceof Integer){//保存更新结果
                    resultState = false ;
                    int state = ( Integer)stateType ;
                    switch (state){
                        case 0:
                            resultState = true ;
                            ToastUtils.showMsg(mActivity , "保存成功");
                            break;
                        case 1:
                            ToastUtils.showMsg(mActivity , "参数错误");
                            break;
                        case 2:
                            ToastUtils.showMsg(mActivity , "设备命名重复");
                            break;
                        case 3:
                            ToastUtils.showMsg(mActivity , "保存失败");
                            break;
                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     *
     *
     *处理返回的state 是否已存在红外码库
     */
    private void doDealCode(String data){
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("state")){
                Object stateType = jsonObject.get("state");
                if (stateType instanceof  Boolean){

                    boolean state = (Boolean) stateType ;
                    // The same parser serves the check (2) and the upload record (5); the
                    // currentUseType set by the request picks the branch.
                    switch (currentUseType){
                        case 2://检查是否已经上传到红外码库
                            resultState = false ;
                            // Both branches set isNextLoad, because loadState case 2 always chains
                            // one more request; only the URL comparison sets resultState.
                            if (state){
                                isNextLoad = true ;
                                isCancelDialog = false ;
                                if (!jsonObject.isNull("infrared")){
                                    InfraredBean infrared = JsonUtils.toGetInfraredBean(jsonObject.getJSONObject("infrared"));
                                    if (infrared == null){
                                        LogUtils.e("解析错误  --->" + jsonObject.getJSONObject("infrared").toString());
                                    }else{
                                        String url = infrared.getUrl() ;
                                        // A match needs the exact string deviceUrl + "@" +
                                        // province + "/" + city + "/" + operator + ".json", the
                                        // same value saveCodeIsUpload sends as url.
                                        if (!TextUtils.isEmpty(url) &&  url.equals(deviceUrl + "@" + resiongProvinceAname + "/" + RegionCityeAName + "/" + operatorPName + ".json")){
                                            resultState = true ;
                                        }
                                        LogUtils.e("检查的码库  --->" + infrared.toString());
                                    }
                                }
                            }else{//去获取Token
                                isNextLoad = true ;
                                isCancelDialog = false ;
                            }
                            break;
                        case 5:
                            if (state){
                                isCancelDialog = false ;
                                isNextLoad = true ;
                            }else{
                                // A failed record leaves isNextLoad false, so loadState case 5
                                // dismisses the dialog and the chain stops.
                                isCancelDialog = true ;
                                ToastUtils.showMsg(mActivity , "添加EPG失败了");
                            }
                            break;
                        case 6:
                            if (state){
                                isCancelDialog = false ;
                                isNextLoad = true ;
                            }else{
                                isCancelDialog = true ;
                                ToastUtils.showMsg(mActivity , "添加遥控器失败了");
                            }
                            break;
                    }

                }else{
                    // A state that is not Boolean changes no flags, so the next loadState acts on
                    // the values left from the request method.
                    LogUtils.e("返回的数据不属于 Boolean  state =  " + stateType + "  , currentUseType = " + currentUseType );
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     *
     * 上传自定义的节目单
     */
    private void putCodeToOSS(final String data ){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // getBytes uses the platform default charset, which on Android is UTF-8.
                byte[] uploadData = data.getBytes();
                // The object key is province/city/operator.json, the part after "@" in the URL
                // that the device record refers to.
                PutObjectRequest put = new PutObjectRequest(ContantData.BUCKET_INFRARED_CODE, resiongProvinceAname + "/" + RegionCityeAName + "/" + operatorPName + ".json", uploadData);
                try {
                    oss.putObject(put);
                    handler.sendEmptyMessage(state_put_oss_success);
                    // Returning here ensures only one message is sent; the fail message is reached
                    // only after a client or service exception.
                    return;
                }catch (ClientException e){
                    e.printStackTrace();
                }catch (ServiceException e){
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(state_put_oss_fail);
            }
        }.start();
    }

    /**
     *
     * 在OSS添加完成后 , 在开始添加到自己服务器
     */

    private void saveCodeIsUpload(){
        isNextLoad = false ;
        loadList.clear();
        // Type 5 routes the response to doDealCode and the completion to the device save branch of
        // loadState.
        currentUseType = 5 ;
        isShowLoadDialog = true ;

        loadList.add(new LoadDataBean("rid",deviceRid));
        loadList.add(new LoadDataBean("type",remoteControlTypeName));
        loadList.add(new LoadDataBean("brand",remoteControlBrandName));
        loadList.add(new LoadDataBean("model",deviceModel));
        // Records the uploaded object under the same composed URL that later checks compare
        // against.
        loadList.add(new LoadDataBean("url" , deviceUrl + "@" + resiongProvinceAname + "/" + RegionCityeAName + "/" + operatorPName + ".json"));

        loadNetData.loadData(loadList ,"/zhongkong/infrared/save" , null , 1);
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what ;
            // Runs on the handler's looper, so dialog and toast calls happen off the upload
            // thread.
            if (what == state_put_oss_fail){
                isCancelDialog = true ;
                loadNetData.dismissDialog();
                ToastUtils.showMsg(mActivity , "添加EPG失败了");
            }else if (what == state_put_oss_success ){
                isCancelDialog = false ;
                // isCancelDialog stays false so the dialog remains open through the record and
                // device save requests.
                saveCodeIsUpload();
            }
        }
    }


    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v instanceof RelativeLayout) {
                // The tag is the adapter position set in convert; the bounds check covers a list
                // that was cleared by a reload after binding.
                int pos = (int) v.getTag();
                if (pos >= 0 && pos < channelBeans.size()){
                    final ChannelBean bean = channelBeans.get(pos);
                    final DialogUtils dialogUtils = new DialogUtils(mActivity);
                    dialogUtils.dismissDialog();
                    dialogUtils.setIDialog(new DialogUtils.IDialog() {
                        @Override
                        public void operation(int operation) {
                            dialogUtils.dismissDialog();
                            // Operation 1 closes the dialog without doing anything; any other
                            // value starts the chain with the upload check.
                            if (operation != 1){
                                checkCodeIsUpload();
                            }
                        }
                    });
                    dialogUtils.showSmartDialog("" , "是否需要添加EPG" , "取消" , "确定" , 1 , 2);

                }


            }

        }
    }


    class MyItemAdapter extends ItemAdapter<ChannelBean> {

        public MyItemAdapter(List<ChannelBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, ChannelBean channelBean, int position) {
            // The "" prefix turns a null name into the text "null" rather than passing null to
            // setText.
            holder.setText(R.id.tv_home_device_name, "" + channelBean.getName(), position);
            holder.getView(R.id.iv_remove).setVisibility(View.GONE);
            ImageView chanel_icon = (ImageView) holder.getView(R.id.iv_home_device_icon);
            String icon = channelBean.getIcon();
            // Items without an icon URL keep whatever image the recycled view already showed.
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(mActivity).load(icon).into(chanel_icon);
            }
            holder.setText(R.id.tv_home_device_bind_room, "" + channelBean.getCpn(), position);


            RelativeLayout layout_item = (RelativeLayout) holder.getView(R.id.layout_item);
            // A new listener is attached on every bind; the tag carries the position it reads.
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
            return 1 ;
        }

        @Override
        public int getCount() {
            // Counts the fragment's list, which is the same list given to the super constructor.
            return channelBeans == null ? 0 : channelBeans.size();
        }
    }

}
