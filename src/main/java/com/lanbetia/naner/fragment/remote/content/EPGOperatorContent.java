/*
 * Lists the EPG operators for a city as an alphabetised, letter-indexed list. Once the user picks
 * and confirms an operator, it runs a chain of server requests that attaches that operator's code
 * set to the device being configured. Every request goes through one shared LoadNetDataImpl, whose
 * callbacks loadState and loadData branch on currentLoadType. Flags such as isCancelDialog,
 * isNextLoad and resultState are written while a response is parsed and read when the request
 * ends. The chain runs the upload check (2), then the channel fetch (1), then either a direct save
 * (3) or a token fetch (4), an OSS upload on a worker thread, an upload record (5) and the save
 * (3); a successful save commits a change flag and finishes the activity.
 */
package com.lanbetia.naner.fragment.remote.content;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.BaseListViewAdapter;
import com.lanbetia.naner.adapter.BaseViewHolder;
import com.lanbetia.naner.bean.BrandBean;
import com.lanbetia.naner.bean.ChannelBean;
import com.lanbetia.naner.bean.InfraredBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.CharacterParser;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.PinyinComparator;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.ClearEditText;
import com.lanbetia.naner.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPGOperatorContent extends BaseFragment implements LoadNetDataInter {

    /**
     * Message codes that the upload thread in putCodeToOSS posts to MyHandler; they only need to
     * match the cases in handleMessage.
     */
    private static final int state_put_oss_success = 256;
    private static final int state_put_oss_fail = 257;
    private int currentLoadState = -1; //-1 初始化值    1获取数据阶段    2 加载数据结束

    private LinearLayout layout_contant;

    //输入框
    private ClearEditText filter_edit;
    //显示字母
    private TextView dialog;
    //主要中间的 listv
    private ListView sortListView;

    //最右侧的快速滚动条
    private SideBar sidebar;
    //列表适配器
    private MyAdapter adapter;
    //根布局的view
    private View mRootView;

    //没有数据的提示
    private TextView tv_no_data_tip;

    //汉字转换工具类
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    //过度的数据
    private List<BrandBean> sortBrandList = new ArrayList<>();
    //填充到列表中的数据
    private List<BrandBean> mDatas = new ArrayList<>();

    /**
     * Shared loader from getInstance. initData registers this fragment as its callback, so all six
     * request types report back through the same loadState and loadData methods.
     */
    private LoadNetDataImpl loadNetData;
    private boolean isShowLoadDialog;
    /**
     * When true, loadState(2) dismisses the loading dialog. Steps that lead straight into another
     * request clear it, so the dialog stays up across the chain.
     */
    private boolean isCancelDialog;
    /**
     * Set while a response is parsed to say whether the chain may go on; loadState reads it only
     * for the token step (type 4).
     */
    private boolean isNextLoad;

    /**
     * Parameter list reused by every request. Each builder clears it first, so parameters from an
     * earlier step never leak into the next.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private Bundle bundle;

    private SharedUtils sharedUtils;
    private String uuid;
    private int aid; //地区城市的 ID
    private int operatorPid;  // 品牌 ID（EPG 运营商的 ID ）
    private String deviceRid;
    private String remoteControlTypeName;   //遥控器的类型名称
    private String remoteControlBrandName;
    private String deviceModel;   //遥控器的型号
    private String deviceId;  // 具体设备的识别码
    private String roomName;  // 房间的名称
    private String addrid;


    private String deviceUrl;
    private String resiongProvinceAname;
    private String regionCityeAName;

    private String deviceTypeNumber;   // 设备类型编号
    private String deviceBrandNumber;    //设备牌子编号
    private String deviceSwitchNumber;   //开关指令编号
    private String deviceAlias;  //遥控器的别名



    /**
     * Which request is in flight: 0 operators, 1 channels, 2 upload check, 3 device save, 4 OSS
     * token, 5 upload record. Each builder sets it before sending, and both callbacks switch on
     * it.
     */
    private int currentLoadType = -1;
    /**
     * Channel array text from the type-1 response. Empty means the fetch failed, and the same text
     * is what putCodeToOSS uploads.
     */
    private String channerJson;

    /**
     * Created in initData, so it is bound to the thread that runs initData; the upload thread
     * posts its result here to get back onto that thread.
     */
    private MyHandler handler;
    /**
     * Built anew in loadState from the three credential values below each time a token response
     * parses.
     */
    private OSSClient oss;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    /**
     * Name of the chosen operator. It forms the last segment of the code-set path, both in the OSS
     * object key and in the url that is compared, saved and attached.
     */
    private String operatorPName   = "";  // EPG 运营商品牌的名称
    /**
     * Outcome flag whose meaning depends on the step: for type 2 it means the stored code set
     * already points at the expected path, and for type 3 that the save returned status 0.
     */
    private boolean resultState;
    /**
     * Server-side message for a failed save or upload record. When it is non-empty, loadState
     * shows it instead of the generic network toast.
     */
    private String dealResultString = "";


    /**
     * Inflates the list layout and keeps references to the views that the other methods toggle; no
     * data is bound here.
     */
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_brand1, null);
        filter_edit = (ClearEditText) mRootView.findViewById(R.id.filter_edit);
        sortListView = (ListView) mRootView.findViewById(R.id.country_lvcountry);
        dialog = (TextView) mRootView.findViewById(R.id.dialog);
        sidebar = (SideBar) mRootView.findViewById(R.id.sidebar);
        tv_no_data_tip = (TextView) mRootView.findViewById(R.id.tv_no_data_tip);
        layout_contant = (LinearLayout) mRootView.findViewById(R.id.layout_contant);
        return mRootView;
    }

    @Override
    public void initData() {
        // Hides the search box; the watcher attached in initEvent stays in place.
        filter_edit.setVisibility(View.GONE);
        bundle = getArguments();
        // getInt returns 0 when the key is absent, and that 0 is then sent as aid.
        aid = bundle.getInt("RegionCityAid");
        String typeNumber = bundle.getString("DeviceTypeNumber");

        // Without a type number there is nothing to configure, so the activity is closed before
        // any other field is read.
        if(TextUtils.isEmpty(typeNumber)){
            mActivity.finish();
            return;
        }

        deviceRid = bundle.getString("deviceRid");
        remoteControlTypeName = bundle.getString("DeviceTypeName");
        remoteControlBrandName = bundle.getString("BrandName");
        deviceModel = bundle.getString("deviceModel");
        deviceUrl = bundle.getString("deviceUrl");
        resiongProvinceAname = bundle.getString("RegionProvinceAName");
        regionCityeAName = bundle.getString("RegionCityAName");

        deviceTypeNumber = bundle.getString("DeviceTypeNumber");
        deviceBrandNumber = bundle.getString("DeviceBrandNumber");
        deviceSwitchNumber = bundle.getString("SwitchNumber");
        deviceAlias = bundle.getString("DeviceAlias");
        if (TextUtils.isEmpty(deviceAlias)) {
            deviceAlias = remoteControlTypeName;
        }

        addrid = bundle.getString("DeviceAddrid");

        // Picks the identifier that is sent as f and used in the request headers. Only type 0020
        // takes DeviceId from the bundle; every other type, 0011 included, uses the address id.
        switch (typeNumber) {
            case "0011":
                deviceId = addrid;
                break;

            case "0020":
                deviceId = bundle.getString("DeviceId");
                break;

            default:
                deviceId = addrid;
                break;
        }
        sharedUtils = new SharedUtils(mActivity);
        // Account id sent with the device save; it defaults to an empty string when nothing is
        // stored.
        uuid = (String) sharedUtils.getData("Uuid", "");
        roomName = (String) sharedUtils.getData("currentSettingRoom", "主卧");


        // The side bar shows the touched letter in this overlay view.
        sidebar.setTextView(dialog);

        //初始化或者添加数据
        mDatas.clear();
        // On a fresh instance sortBrandList is empty, so an empty list is bound and loadOperator
        // runs below. When it already holds entries from an earlier load, they are shown again and
        // no request is made.
        mDatas.addAll(sortBrandList);
        adapter = new MyAdapter(mActivity, mDatas, R.layout.adapter_brand_contant);
        sortListView.setAdapter(adapter);

        //创建类的实例
        loadNetData = LoadNetDataImpl.getInstance();
        loadNetData.setLoadNetDataInter(this);
        //实例化工具类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // Must exist before any upload starts, because putCodeToOSS posts through it.
        handler = new MyHandler();

        if (mDatas.size() != 0) {
            adapter.notifyDataSetChanged();
        } else {
            loadOperator();
        }
    }


    /**
     * Wires the side bar, the search box and the retry tip. Of these, only the tip sends a
     * request, and it does so by rerunning loadOperator.
     */
    @Override
    public void initEvent() {


        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row carries that letter, so touching an
                // absent letter leaves the scroll position alone.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        //根据输入框输入值的改变来过滤搜索
        filter_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The tip is visible only after an empty operator result, so tapping it retries the type-0
        // request.
        tv_no_data_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOperator();
            }
        });



    }

    //加载 EPG 运营商
    private void loadOperator() {

        loadList.clear();
        // Type 0 with isCancelDialog true means the dialog is dismissed as soon as the list
        // request ends, since nothing chains after it.
        currentLoadType = 0;
        isCancelDialog = true;

        loadList.add(new LoadDataBean("c", "ep"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("aid", String.valueOf(aid)));
        loadList.add(new LoadDataBean("f", deviceId));

        // The header is built from the same deviceId and aid that are sent as parameters, so
        // initData must have set both first.
        String head = "client@@" + IRRequest.encryption(deviceId, "none", String.valueOf(aid));

        // Operators and channels go through loadData1 with the cloud URL and this header; the
        // other steps use loadData with a relative path and no header.
        loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);
    }


    /**
     * Parses a response body for whatever request currentLoadType names. It acts only while
     * currentLoadState is 1, so it relies on loadState(1) arriving before the body and
     * loadState(2) after it. An empty body leaves every flag as the builder set it, and loadState
     * then takes those values as the outcome.
     */
    @Override
    public void loadData(String data) {
        if (currentLoadState == 1) {
            // The operator list is cleared before every parse, whatever the type, so a type-0
            // response replaces the previous list rather than adding to it.
            sortBrandList.clear();
            if (!TextUtils.isEmpty(data)) {
                switch (currentLoadType) {
                    case 0:
                        //处理列表的数据
                        doDealEPGOperator(data);
                        break;

                    case 1:
                        // 处理码库的数据
                        doDealChannel(data);
                        break;

                    case 2:
                        // 处理检查码库是否上传的数据
                        doDealCode(data);
                        break;

                    case 3:
                        // Set before parsing, so loadState(2) dismisses the dialog and the chain
                        // ends after the save, whatever the parse outcome.
                        isCancelDialog = true;
                        isNextLoad = false;
                        //直接加码的接口
                        doDealSaveDevice(data);
                        break;

                    case 4:
                        //获取阿里云的最重要的信息
                        toDealAppToken(data);
                        break;

                        //第 5 种只用于保存的
                    case 5:
                        //处理保存码库的数据
                        doDealCode(data);
                        break;

                }
            }
        }
    }

    /**
     * Reads the four credential fields. Only when all of them parse does it set isNextLoad, which
     * loadState needs to build the OSS client, and it keeps the dialog up for the upload that
     * follows. A missing field throws JSONException and marks the step as failed.
     */
    private void toDealAppToken(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            accessKeyId = jsonObject.getString("AccessKeyId");
            accessKeySecret = jsonObject.getString("AccessKeySecret");
            expiration = jsonObject.getString("Expiration");
            securityToken = jsonObject.getString("SecurityToken");

            isNextLoad  = true;
            isCancelDialog  = false;
        } catch (JSONException e) {
            e.printStackTrace();
            isCancelDialog  = true;
            isNextLoad  = false;
        }

    }


    /**
     * Maps an integer status to resultState and a message: 0 succeeds, and 1 to 3 set a failure
     * message. Any other integer leaves resultState false and dealResultString empty as
     * updataTestCode reset them, so loadState shows the generic toast. A missing or non-integer
     * status leaves both untouched.
     */
    private void doDealSaveDevice(String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            if(!jsonObject.isNull("status")){
                Object stateType = jsonObject.get("status");
                if(stateType instanceof Integer){
                    resultState = false;
                    int state = (int) stateType;
                    switch (state){
                    case 0:
                    resultState = true;
                    dealResultString = "保存成功";
                    break;

                    case 1:
                    dealResultString = "参数错误";
                    break;

                    case 2:
                    dealResultString = "设备命名重复";
                    break;

                    case 3:
                    dealResultString = "保存失败";
                    break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks each element by converting it to a ChannelBean and logs the ones that fail, but keeps
     * the whole array text either way. A body that is not a JSON array leaves channerJson empty,
     * as loadchannel set it.
     */
    private void doDealChannel(String data) {

        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                ChannelBean channelBean = JsonUtils.toGetChannelBean(array.getJSONObject(i));
                if (channelBean == null) {
                    LogUtils.e("解析错误 --->" + array.getJSONObject(i).toString());
                }
            }
            channerJson = array.toString();
            // Keeps the dialog up, since a save or token request follows directly.
            isCancelDialog  = false;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills sortBrandList with one bean for each element that converts; elements that fail are
     * logged and skipped. A parse error stops the loop, and the beans read so far are kept.
     */
    private void doDealEPGOperator(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObj = jsonArray.getJSONObject(i);
                BrandBean brandBean = JsonUtils.toGetBrandBean(jsObj);
                if (brandBean == null) {
                    LogUtils.e("解析错误 -- 》" + jsObj.toString());
                } else {
                    // The display name is taken from pname, so filledData, filterData and the
                    // adapter, which all read getName, see the operator name.
                    brandBean.setName(brandBean.getPname());
                    sortBrandList.add(brandBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the boolean state reply of both the upload check (type 2) and the upload record
     * (type 5). A missing or non-boolean state changes nothing, so the flags set by the builder
     * decide what loadState does.
     */
    private void doDealCode(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (!jsonObject.isNull("state")) {
                Object stateType = jsonObject.get("state");
                if (stateType instanceof Boolean) {
                    boolean state = (boolean) stateType;
                    switch (currentLoadType) {
                        case 2:
                            // A stored code set counts as already uploaded only when its url
                            // equals the path this operator would be uploaded to. For example,
                            // deviceUrl u, province P, city C and operator N give u@P/C/N.json.
                            resultState = false;
                            if (state) {
                                //现在需要检查码库是否正常的呢
                                isNextLoad = true;
                                isCancelDialog = false;

                                if (!jsonObject.isNull("infrared")) {
                                    InfraredBean infrared = JsonUtils.toGetInfraredBean(jsonObject.getJSONObject("infrared"));
                                    if (infrared == null) {
                                        LogUtils.e("解析错误  --->" + jsonObject.getJSONObject("infrared").toString());
                                    } else {
                                        String url = infrared.getUrl();
                                        if(!TextUtils.isEmpty(url)){
                                            if(url.equals(deviceUrl + "@" + resiongProvinceAname + "/" + regionCityeAName + "/" + operatorPName + ".json")){
                                                resultState = true;
                                            }
                                        }
                                        LogUtils.e("检查的码库  --->" + infrared.toString());
                                    }
                                }

                            } else {
                                // A false state still sets isNextLoad, but it also sets
                                // isCancelDialog, and loadState takes that as a failure.
                                isNextLoad = true;
                                isCancelDialog = true;
                            }
                            break;

                        case 5:
                            if (state) {
                                isCancelDialog = false;
                                isNextLoad = true;
                            } else {
                                // The failure message is kept so that loadState shows it instead
                                // of the generic text.
                                isCancelDialog = true;
                                dealResultString = "添加EPG失败了";
                            }
                            break;

                        case 6:
                            if (state) {
                                isCancelDialog = false;
                                isNextLoad = true;
                            } else {
                                isCancelDialog = true;
                                ToastUtils.showMsg(mActivity, "添加遥控器失败了");
                            }
                            break;

                    }
                } else {
                    LogUtils.e("返回的数据不属于 Boolean  state =  " + stateType + "  , currentUseType = " + currentLoadType);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with 1 when a request starts and with 2 when it ends. At 1 it opens the shared
     * loading dialog if it is not already showing. At 2 it dismisses the dialog unless a step
     * asked to keep it, then chooses the next step from currentLoadType and the flags the parser
     * left.
     */
    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == 1) {
            if (!loadNetData.getDialogisShow()) {
                loadNetData.showLoadDialog(mActivity);
                loadNetData.setLoadText("");
            }
        } else if (currentLoadState == 2) {
            if (isCancelDialog) {
                loadNetData.dismissDialog();
            }

            switch (currentLoadType) {
                // An empty list shows the tap-to-retry tip; otherwise letters are assigned and the
                // list is sorted before binding. Either way mDatas is replaced, so stale rows
                // never remain.
                case 0:
                    if (sortBrandList == null || sortBrandList.size() == 0) {
                        layout_contant.setVisibility(View.GONE);
                        tv_no_data_tip.setVisibility(View.VISIBLE);
                        tv_no_data_tip.setText("数据获取失败\n 点击空白处重新试试");
                    } else {
                        layout_contant.setVisibility(View.VISIBLE);
                        tv_no_data_tip.setVisibility(View.GONE);
                        sortBrandList = filledData();
                        Collections.sort(sortBrandList, pinyinComparator);
                    }
                    mDatas.clear();
                    mDatas.addAll(sortBrandList);
                    adapter.setData(mDatas);
                    break;

                case 1:
                    if (TextUtils.isEmpty(channerJson)) {
                        ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                        loadNetData.dismissDialog();
                    }else {
                        // resultState still holds the type-2 check result here, because the
                        // channel parse does not touch it. An already uploaded code set goes
                        // straight to the save; anything else goes through the token fetch and the
                        // upload first.
                        if(resultState){
                            updataTestCode();
                        }else {
                            getOssToken();
                        }
                    }
                    break;

                // isCancelDialog stays true from checkCodeIsUpload unless doDealCode saw a true
                // state, so a parse failure and a false state both end here with a toast.
                case 2:
                    if (isCancelDialog) {
                        ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                    } else {
                        loadchannel();
                    }
                    break;
                case 3:
                    if(resultState){
                        ToastUtils.showMsg(mActivity,"添加成功");
                        // Records the change flag and commits it before the activity is closed.
                        sharedUtils.saveData(Finals.isDataChange,true);
                        sharedUtils.commitData();
                        mActivity.finish();
                    }else {
                        if(!TextUtils.isEmpty(dealResultString)){
                            ToastUtils.showMsg(mActivity,dealResultString);
                        } else {
                            ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                        }
                    }
                    break;

                case 4:
                    if (isNextLoad) {
                        String endpoint = ContantData.OSS_ENDPOINT;
                        // The client is rebuilt from the newly parsed temporary credentials each
                        // time, and then the channel text cached from type 1 is uploaded.
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

                        oss = new OSSClient(mActivity, endpoint, credentialProvider);
                        putCodeToOSS(channerJson);

                    } else {
                        loadNetData.dismissDialog();
                        ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                    }
                    break;

                // A successful upload record keeps the dialog up and runs the final save.
                case 5:
                    if(isCancelDialog){
                        if(!TextUtils.isEmpty(dealResultString)){
                            ToastUtils.showMsg(mActivity,dealResultString);
                        } else {
                            ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                        }
                    }else {
                        updataTestCode();
                    }
                    break;
            }
        }
    }

    /**
     * 为ListView填充数据
     */
    private List<BrandBean> filledData() {
        // Gives each bean a sort letter from the first character of getSelling for its name,
        // uppercased. A letter from A to Z is kept and anything else becomes #, so a name whose
        // spelling starts with a digit sorts under #. getSelling must return at least one
        // character, or substring(0, 1) throws. The beans themselves are updated, and the returned
        // list holds the same objects.
        List<BrandBean> mSortList = new ArrayList<>();
        for (int i = 0; i < sortBrandList.size(); i++) {
            BrandBean sortModel = sortBrandList.get(i);

            //汉字转换成拼音
            String sortString = characterParser.getSelling(sortBrandList.get(i).getName()).substring(0, 1).toUpperCase();
            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<BrandBean> filterDateList = new ArrayList<>();

        // An empty filter reuses sortBrandList itself, so the sort below reorders the master list
        // in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sortBrandList;
        } else {
            filterDateList.clear();
            for (BrandBean sortModel : sortBrandList) {
                String name = sortModel.getName();
                String selling = characterParser.getSelling(name);
                selling = selling.toLowerCase();
                filterStr = filterStr.toLowerCase();
                // A row matches when its name contains the lowercased filter or its getSelling
                // text starts with it. For example, filter BJ becomes bj and matches any name
                // whose spelling begins with bj.
                if (name.indexOf(filterStr.toString()) != -1 || selling.startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);

        // mDatas is the list that the adapter and its section lookups read, so it is refilled
        // rather than replaced.
        mDatas.clear();
        mDatas.addAll(filterDateList);
        adapter.setData(mDatas);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //适配
    class MyAdapter extends BaseListViewAdapter<BrandBean> implements SectionIndexer {

        /**
         * Binds operator rows with a letter header above the first row of each letter. Section
         * lookup works by character code over mDatas, the fragment list passed in here.
         */
        public MyAdapter(Context mContext, List<BrandBean> mDatas, int mItemLayoutId) {
            super(mContext, mDatas, mItemLayoutId);
        }

        @Override
        public void setData(List<BrandBean> mDatas) {
            super.setData(mDatas);
        }

        /**
         * Shows the catalog header only on the first row whose sort letter matches this row's. For
         * rows sorted A, A, B, the header appears at positions 0 and 2.
         */
        @Override
        protected void convert(BaseViewHolder holder, BrandBean item, int position) {
            final TextView tv_title = (TextView) holder.getView(R.id.title);
            TextView tvLetter = (TextView) holder.getView(R.id.catalog);

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                tvLetter.setVisibility(View.VISIBLE);
                // A sort letter of * gets a fixed label in place of the letter; filledData itself
                // produces only A to Z and #.
                if (item.getSortLetters().equals("*")) {
                    tvLetter.setText("常用");
                } else {
                    //字母
                    tvLetter.setText(item.getSortLetters());
                }
            } else {
                tvLetter.setVisibility(View.GONE);
            }

            tv_title.setText(item.getName());
            tv_title.setTag(item);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView && v.getTag() instanceof BrandBean) {

                        // The chosen operator's name and id are stored on the fragment before
                        // confirming, because loadchannel and every path built later read them
                        // from there.
                        operatorPName = item.getPname();
                        operatorPid = item.getPid();

                        DialogUtils dialogUtils = new DialogUtils(mActivity);
                        dialogUtils.dismissDialog();
                        dialogUtils.setIDialog(new DialogUtils.IDialog() {

                            @Override
                            public void operation(int operation) {
                                dialogUtils.dismissDialog();
                                // The dialog is given 1 and 2 as its last two arguments; only an
                                // operation other than 1 starts the upload check.
                                if(operation!=1){
                                    checkCodeIsUpload();
                                }
                            }
                        });
                        dialogUtils.showSmartDialog("", "是否需要添加EPG", "取消", "确定", 1, 2);
                    }
                }
            });

        }

        /**
         * No section objects are offered; the side bar uses the two lookups below instead.
         */
        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的Char ascii值
         */
        @Override
        public int getSectionForPosition(int position) {
            // The section is the character code of the sort letter; for example, B gives 66 and #
            // gives 35.
            return mDatas.get(position).getSortLetters().charAt(0);
        }


        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            // A linear scan from the top, so its cost grows with the list; the first row whose
            // uppercased letter code equals sectionIndex wins.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mDatas.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);

                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            // Returned when no row has that letter; the side bar listener checks for it.
            return -1;
        }

    }


    /**
     * Handles upload results on the handler's thread. Success keeps the dialog up and records the
     * upload; failure closes the dialog and shows the network toast.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {

                case state_put_oss_success:
                    isCancelDialog = false;
                    saveCodeIsUpload();
                    break;

                case state_put_oss_fail:
                    isCancelDialog = true;
                    loadNetData.dismissDialog();
                    ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                    break;
            }
        }
    }




    /**
     * Requests the channel list for the chosen operator id (type 1). channerJson is emptied first
     * so that loadState can tell a failed fetch from text left over by an earlier one.
     */
    private void loadchannel() {
        loadList.clear();
        channerJson = "";
        currentLoadType = 1;
        isShowLoadDialog = true;
        isCancelDialog = true;
        isNextLoad = false;

        loadList.add(new LoadDataBean("c", "ec"));
        loadList.add(new LoadDataBean("m", "none"));
        loadList.add(new LoadDataBean("appid", "YOUR_APP_ID"));
        loadList.add(new LoadDataBean("pid", String.valueOf(operatorPid)));
        loadList.add(new LoadDataBean("f", deviceId));

        // The header uses operatorPid where loadOperator used aid.
        String head = "client@@" + IRRequest.encryption(deviceId, "none", String.valueOf(operatorPid));
        loadNetData.loadData1(loadList, ContantData.IR_CLOUD_URL, head, 1);
    }


    //检查码库是否上传
    private void checkCodeIsUpload() {
        // Asks the server whether a code set is already stored for this remote (type 2). The
        // remote is identified by the rid, type name, brand name and model from the bundle.
        isNextLoad = false;
        loadList.clear();
        isShowLoadDialog = true;
        currentLoadType = 2;
        isNextLoad = true;
        isCancelDialog = true;


        loadList.add(new LoadDataBean("rid", deviceRid));
        loadList.add(new LoadDataBean("type", remoteControlTypeName));
        loadList.add(new LoadDataBean("brand", remoteControlBrandName));
        loadList.add(new LoadDataBean("model", deviceModel));

        loadNetData.loadData(loadList, "/zhongkong/infrared/check", null, 1);
    }

    //更新设备的测试码
    private void updataTestCode() {
        // Saves the device (type 3). dealResultString and resultState are reset so that loadState
        // judges only this response.
        loadList.clear();
        currentLoadType = 3;
        dealResultString = "";
        resultState = false;
        isCancelDialog = true;

        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("typeNumber", deviceTypeNumber));
        loadList.add(new LoadDataBean("brandNumber", deviceBrandNumber));
        loadList.add(new LoadDataBean("alias", deviceAlias));
        loadList.add(new LoadDataBean("room", roomName));
        loadList.add(new LoadDataBean("addrid", addrid));
        loadList.add(new LoadDataBean("switchNumber", deviceSwitchNumber));

        // For types that isHongwai accepts, attach combines deviceId with the code-set path for
        // the chosen operator; for other types, deviceUrl is sent as it is.
        if (DevicesName.isHongwai(deviceTypeNumber)) {
            String attach = JsonUtils.toGetAttach(deviceId, deviceUrl+"@" + resiongProvinceAname + "/" + regionCityeAName + "/" + operatorPName  + ".json");
            loadList.add(new LoadDataBean("attach", attach));
        } else {
            loadList.add(new LoadDataBean("attach", deviceUrl));
        }

        loadNetData.loadData(loadList, "/zhongkong/home/setInfo", null, 1);
    }

    //获取阿里云的访问凭证
    private void getOssToken() {
        // Requests temporary storage credentials (type 4) with no parameters. isNextLoad starts
        // false, so an unparsed reply ends the chain in loadState.
        loadList.clear();
        isNextLoad = false;
        isShowLoadDialog = true;
        currentLoadType = 4;
        loadNetData.loadData(loadList, "/zhongkong/appToken", null, 1);
    }

    /**
     * Uploads the channel text under province/city/operator.json, for example P/C/N.json, with a
     * blocking putObject on a new thread. It posts success when putObject returns and failure when
     * it throws a client or service exception.
     */
    private void putCodeToOSS(final String data) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // getBytes with no argument uses the platform default charset.
                byte[] uploadData = data.getBytes();

                PutObjectRequest put = new PutObjectRequest(ContantData.BUCKET_INFRARED_CODE, resiongProvinceAname + "/" + regionCityeAName + "/" + operatorPName  + ".json", uploadData);
                try {
                    // 同步调用。
                    oss.putObject(put);
                    handler.sendEmptyMessage(state_put_oss_success);
                    // Returning here stops the failure message below from being sent after a
                    // success.
                    return;
                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(state_put_oss_fail);
            }
        }.start();
    }

    /**
     * Records on the server the url of the uploaded code set (type 5). It is the same string that
     * the type-2 check compares stored urls against.
     */
    private void saveCodeIsUpload() {
        isNextLoad = false;
        loadList.clear();
        currentLoadType = 5;
        dealResultString = "";

        // The dialog is dismissed when this request ends unless doDealCode reads a true state; a
        // true state clears the flag and the save follows.
        isCancelDialog = true;
        isShowLoadDialog = true;

        loadList.add(new LoadDataBean("rid", deviceRid));
        loadList.add(new LoadDataBean("type", remoteControlTypeName));
        loadList.add(new LoadDataBean("brand", remoteControlBrandName));
        loadList.add(new LoadDataBean("model", deviceModel));
        loadList.add(new LoadDataBean("url", deviceUrl+"@" + resiongProvinceAname + "/" + regionCityeAName + "/" + operatorPName + ".json"));
        loadNetData.loadData(loadList, "/zhongkong/infrared/save", null, 1);
    }
}
