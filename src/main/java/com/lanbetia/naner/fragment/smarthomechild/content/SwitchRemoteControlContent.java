/*
 * Shows and drives the remote-control panel for one smart-home device: a scene/curtain/lock
 * switch, a background-music player, an infrared air conditioner or an infrared TV/set-top box.
 * initData reads the device from the fragment arguments, inflates one matching panel into
 * remote_switch, sets control_type, and loads status either from the globally cached
 * "allDeviceStatusString" or with a POST. Every control tap goes through doPustControlCommand1,
 * which posts a JSON command while control_tip is shown. loadData, loadState and scanTimeout are
 * the network callbacks, and their branches depend on currentLoadType, which must be set before
 * each request starts. For non-music devices the result is confirmed later, when the
 * "action_device_info_change" broadcast re-parses the cached status and compares it with the
 * command that was sent.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRemoteControlContent extends BaseFragment implements View.OnClickListener, LoadNetDataInter, LoadNetTimeOutInter {

    /*内部数据*/
    private int currentLoadState = -1;  //当前请求状态类型，开始结束
    /**
     * Selects how the callbacks react: 1 is the first or reload status query, 2 is a status check
     * after a command, and 3 is a command send.
     */
    private int currentLoadType = 1;  //当前请求数据类型
    /*网络数据*/
    private List<LoadDataBean> postList = new ArrayList<>();  //post 数据集合
    /**
     * The device's on/off state as the panel shows it. It is taken from requestResultState on the
     * first load, flipped when a switch or AC power change is confirmed, and set to true after a
     * lock command.
     */
    private boolean currentState = false;  //设备当前开关状态
    /**
     * Reset to false before every request. It becomes true when a status parse finds this device,
     * or when a command reply has status 0; loadState reads it to choose the success or failure
     * path.
     */
    private boolean isRequest = false;  //是否请求成功
    /**
     * The on/off value the last status parse reported for this device. It is compared with
     * currentState to confirm switch and AC power commands.
     */
    private boolean requestResultState = false;  //查询后的设备开关状态
    /**
     * Filled from the "topTv" field of the status data; a TV command counts as confirmed when this
     * differs from currentTvCode.
     */
    private int resultTvCode = -1; //电视机频道编码结果值
    private int currentTvCode = -1;  //电视机当前频道

    /**
     * Set to 0 when the server answers with status 0, and reset to -1 only when a command is sent.
     * A failed first query with code 0 means the server answered but this device had no entry, so
     * the panel shows the offline text instead of a retry link.
     */
    private int resultCode = -1; //结果code 值
    /*UI控件*/
    private RelativeLayout disable_view;
    private ImageView image_switch;
    private ImageView image_power_switch;
    private RelativeLayout remote_switch;
    private LinearLayout layout_switch_control;
    private TextView tv_switch_state;
    private TextView tv_switch_state_name;
    private RelativeLayout layout_lamp;
    private View view_lamp;
    private ImageView image_lamp_switch;
    private RelativeLayout layout_curtain;
    private ImageView image_curtain_switch;
    /**
     * Visible while a command is pending. doPustControlCommand1 refuses to send while it is shown,
     * so only one command is in flight at a time.
     */
    private TextView control_tip;
    private TextView tv_remote_control_tip;
    /*网络相关*/
    private LoadNetDataImpl loadNetData;

    /*当前设备参数*/
    private String homeDeviceTypeNumber; //设备类型号
    /**
     * Device address used in commands and to match status entries. For switch type 2 it is
     * replaced by the attached device's brand address.
     */
    private String addrid;
    /**
     * Switch channel sent with commands. Curtains remap "02" to "03", the door-lock dialog
     * overwrites it with the typed password, and the AC status parse matches entries against it.
     */
    private String switchNumber;
    private String uuid;
    private SharedUtils sharedUtils;
    private String homeDeviceBrand;
    /**
     * The fragment arguments, kept so the settings button can pass them on to the next fragment or
     * to RemoteActivity.
     */
    private Bundle bundle;
    /*添加定时器的参数*/
    private Handler handler = new Handler();
    /**
     * True from the moment a non-music command is accepted until it is confirmed or the runnable
     * fires. The broadcast receiver reads it to treat an update as a confirmation (type 2) rather
     * than a plain refresh (type 1).
     */
    private boolean isTimeout;
    /**
     * Seconds since the epoch when the last non-music command was accepted. A failed follow-up
     * status check is retried only while fewer than 10 seconds have passed since then.
     */
    private long startTime;

    /*广播接收者相关*/
    private MyReceiver myReceiver;
    /**
     * The state key of the last command sent, such as "switch", "temp" or "tvControl"; loadState
     * switches on it to decide how to confirm the result.
     */
    private String currentControlState;  //当前控制指令描述
    /**
     * The value of the last command sent; speed, temp and model confirmations compare it with the
     * reported field.
     */
    private String currentControlValue;  //当前控制指令值

    /**
     * Set by DevicesName.getSwitchType for scene switches. 2 redirects control to the attached
     * device's address, switch and type, and 4 turns the power button into a password-protected
     * door-lock opener.
     */
    private int switchType = 1;  //开关类型 4、门锁
    /*按钮相关*/
    private View mAcTempSubBtn;
    private View mAcTempAddBtn;
    private View mAcPowerBtn;
    private View mAcModeBtn;
    private View mAcWindSpeedBtn;
    private View mAcSwingFlapBtn;
    private TextView mAcTempShow;
    private View mAcAboutBtn;
    private View mAcLeftAndRightScanBtn;
    private RelativeLayout mAcInfoShow;
    /*显示的内容*/
    private ImageView mAcModeImg;
    private TextView mAcModeTxt;
    private ImageView mAcSpeedImg;
    private TextView mAcSpeedTxt;
    private ImageView mAcSwingFlapImg;
    private TextView mAcSwingFlapTxt;

    /**
     * For switch type 2, keeps the device's own address, type number and switch number before they
     * are overwritten with the attached device's values.
     */
    private HomeDevice brandDevice; //转换的设备
    /**
     * The status entry matched for a lock, AC or music device; it stays null for plain switches
     * and TV devices, and many click handlers do nothing while it is null.
     */
    private RemoteControlBean currentRemoteControlBean;
    /**
     * Stays 0 when an infrared device is neither an air conditioner nor a TV/set-top box. In that
     * case no panel is inflated and no status is parsed.
     */
    private int control_type; //控制范围 1、开关 2、空调 3、电视机 4、背景音乐

    /*Activity 中的显示的 控件 id*/
    private RoundImageView img_cover;  //遮盖部分图片
    private View layout_play_detail;
    private TextView tv_music_title;
    private TextView tv_music_name;
    private ImageView image_play_start_or_pause;
    private TextView tv_music_volume;
    private View layout_music_mode;
    private View layout_music_root;
    private ImageView image_music_mode;   //模式图片显示
    private TextView tv_music_mode_name;
    private ImageView image_music_root;
    private TextView tv_music_root_name;
    private View layout_music_detail;
    private View tv_music_offline;
    private TextView tv_music_mode;
    private TextView tv_music_root;
    private View layout_music_mode_or_root;
    private TextView mSetting;
    private ImageButton mImbBack;
    private View mRootView;
    private TextView mTvTitle;

    /*底部按钮*/
    private ImageView mTvBtn1, mTvBtn2, mTvBtn3, mTvBtn4, mTvBtn5, mTvBtn6, mTvBtn7, mTvBtn8, mTvBtn9, mTvBtn0, mTvBtnBack;
    private ImageView mTvBtnOk;
    private ImageView mTvList, mTvVolInc, mTvVolDec, mTvMute, mTvDialBtn, mTvChInc, mTvChDec, mTvBack, mTvPower;
    private PopupWindow mListPopupWindow, mNumberPopupWindow;
    private View mListPopupView, mNumberPopupView;
    //换台节目单
    private RecyclerView mProgramGuideView;
    private TextView mNoDataTip;
    private TextView mNumberView;
    /**
     * Digits typed on the channel keypad. It is recreated each time the keypad opens and sent as a
     * "tvChNum" command on OK.
     */
    private StringBuilder mChannelNumber;

    @Override
    public View initView() {
        // Binds only the title bar, the panel container and the two tip views. Panel-specific
        // fields stay null until initData calls one of the show…View methods.
        mRootView = View.inflate(mActivity, R.layout.content_switch_remote_control, null);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);
        mSetting = (TextView) mRootView.findViewById(R.id.tv_titlebar_rightmenu);
        mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);
        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbBack.setVisibility(View.VISIBLE);
        mSetting.setText("设置");
        mSetting.setVisibility(View.VISIBLE);
        //开关
        image_switch = (ImageView) mRootView.findViewById(R.id.image_switch);
        remote_switch = (RelativeLayout) mRootView.findViewById(R.id.remote_switch);
        disable_view = (RelativeLayout) mRootView.findViewById(R.id.disable_view);
        control_tip = (TextView) mRootView.findViewById(R.id.control_tip);
        tv_remote_control_tip = (TextView) mRootView.findViewById(R.id.tv_remote_control_tip);

        return mRootView;
    }

    @Override
    public void initData() {
        // With no arguments or no "homeDevice" entry the host activity is finished, and nothing
        // else is set up.
        bundle = getArguments();
        if (bundle == null) mActivity.finish();
        else {
            HomeDevice homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
            if (homeDevice == null) mActivity.finish();
            else {
                //初始化类型号
                homeDeviceTypeNumber = homeDevice.getTypeNumber();
                addrid = homeDevice.getAddrid();
                switchNumber = homeDevice.getSwitchNumber();
                homeDeviceBrand = homeDevice.getBrandNumber();
                // Picks the panel from the device type category. showSwitchView must run before
                // layout_curtain, layout_lamp and the other switch views are touched, because it
                // is what assigns them.
                switch (DevicesName.getDeviceType(homeDeviceTypeNumber)) {
                    case 1: //情景开关
                        showSwitchView();
                        layout_curtain.setVisibility(View.GONE);
                        layout_lamp.setVisibility(View.VISIBLE);
                        remote_switch.setVisibility(View.VISIBLE);
                        switchType = DevicesName.getSwitchType(homeDeviceTypeNumber);
                        // For switch type 2 the control target becomes the attached device:
                        // addrid, switchNumber and the type number are taken from the AttachBean
                        // when one is present, and the originals are kept in brandDevice.
                        if (switchType == 2) {
                            brandDevice = new HomeDevice();
                            brandDevice.setAddrid(addrid);
                            brandDevice.setTypeNumber(homeDeviceTypeNumber);
                            brandDevice.setSwitchNumber(switchNumber);
                            AttachBean attachBean = homeDevice.getAttachBean();
                            if (attachBean != null) {
                                addrid = attachBean.getBrandAddress();
                                switchNumber = attachBean.getBrandSwitch();
                                homeDeviceTypeNumber = attachBean.getBrandTypeNumber();
                            }
                        } else if (switchType == 4) {
                            //隐藏灯
                            image_lamp_switch.setVisibility(View.GONE);
                            view_lamp.setVisibility(View.GONE);
                            tv_switch_state.setVisibility(View.GONE);
                            tv_switch_state_name.setText("点击打开门锁");
                        }
                        control_type = 1;
                        break;
                    // Music devices hide the settings button, so the settings branch of onClick is
                    // never reached for them.
                    case 3: //智能背景音乐
                        mSetting.setVisibility(View.GONE);
                        control_type = 4;
                        showBGMSView();
                        remote_switch.setVisibility(View.VISIBLE);
                        break;
                    case 4: //红外转发器
                        // Only "空调" gets the AC panel and only "电视机" or names containing "机顶盒" get
                        // the TV panel; any other infrared device keeps control_type 0 and an
                        // empty container.
                        String deviceType = homeDevice.getDeviceType();
                        if (deviceType.equals("空调")) {
                            showAcView();
                            control_type = 2;
                        } else if (deviceType.equals("电视机") || deviceType.contains("机顶盒")) {
                            showTvView();
                            control_type = 3;
                        }
                        remote_switch.setVisibility(View.VISIBLE);
                        break;
                    case 5: //窗帘开关
                        showSwitchView();
                        // Curtain devices send commands and match status on switch "03" when their
                        // stored switch number is "02".
                        if (switchNumber.equals("02")) {
                            switchNumber = "03";
                        }
                        layout_curtain.setVisibility(View.VISIBLE);
                        layout_lamp.setVisibility(View.GONE);
                        remote_switch.setVisibility(View.VISIBLE);
                        control_type = 1;
                        break;
                }
                //获取设备唯一标号
                sharedUtils = new SharedUtils(mActivity);
                // Without a stored Uuid no request can be made, so the user is told the device is
                // offline and the activity closes.
                uuid = (String) sharedUtils.getData("Uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    ToastUtils.showMsg(mActivity, "设备已经下线了");
                    mActivity.finish();
                } else {
                    mTvTitle.setText(homeDevice.getAlias());
                    // Registers this fragment as the loader's data and timeout callback; all later
                    // loadData, loadState and scanTimeout calls come from this loader.
                    loadNetData = LoadNetDataImpl.getInstance();
                    loadNetData.setLoadNetDataInter(this);
                    loadNetData.setScanTimeOutInter(this);
                    //查询刚取回的状态
                    String state = (String) VoiceApplication.voiceApplication.getValue("allDeviceStatusString");
                    if (TextUtils.isEmpty(state)) {
                        doGetDeviceType();
                    } else {
                        try {
                            currentLoadType = 1;
                            isRequest = true;
                            doDealStatusData(state);
                            loadState(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            doGetDeviceType();
                        }
                    }
                    //注册接收者 空调、智能家居控制类使用
                    initReceiver();
                }
            }
        }
    }

    @Override
    public void initEvent() {
        // Panel buttons get their listeners when each panel is inflated; only the title-bar
        // buttons and the reload tip are wired here.
        mSetting.setOnClickListener(this);
        mImbBack.setOnClickListener(this);
        tv_remote_control_tip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All panels share this handler and dispatch by view id, so an id only fires if its panel
        // was inflated. The last argument of doPustControlCommand1 is the use type passed to
        // JsonUtils: 0 for switches, 1 for TV, 3 for AC, 5 for music and 10 for the lock.
        switch (v.getId()) {
            case R.id.ac_mode_btn://空调模式切换
                if (currentRemoteControlBean != null) {
                    // The next mode is whatever DevicesName maps the current mode index plus one
                    // to; the reply later confirms it by comparing "model".
                    int acModeInt = DevicesName.getAcModeInt(currentRemoteControlBean.getModel());
                    acModeInt += 1;
                    String model = DevicesName.getAcModeToInt(acModeInt);
                    doPustControlCommand1("model", model, 3);
                }
                break;
            case R.id.ac_power_btn://空调开关
                // The power command is chosen from currentState, so it toggles relative to what
                // the panel last confirmed.
                if (currentState) doPustControlCommand1("state", "close", 3);
                else doPustControlCommand1("state", "open", 3);
                break;
            case R.id.ac_temp_add_btn://空调加温
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置温度");
                        return;
                    }
                    String temp = currentRemoteControlBean.getTemp();
                    // Only a numeric temperature can be stepped. For example, "30" becomes 31,
                    // which is above 30, so nothing is sent; "25" sends "26".
                    if (!TextUtils.isEmpty(temp) && !"null".equals(temp) && DevicesName.isNumeric(temp)) {
                        int acTemp = Integer.parseInt(temp);
                        ++acTemp;
                        if (acTemp > 30) return;
                        doPustControlCommand1("temp", acTemp + "", 3);
                    }
                }
                break;
            case R.id.ac_temp_sub_btn://空调减温
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置温度");
                        return;
                    }
                    String temp = currentRemoteControlBean.getTemp();
                    if (!TextUtils.isEmpty(temp) && !"null".equals(temp) && DevicesName.isNumeric(temp)) {
                        int acTemp = Integer.parseInt(temp);
                        --acTemp;
                        // The lower bound is 16: "16" becomes 15 and is dropped, while "17" sends
                        // "16".
                        if (acTemp < 16) return;
                        doPustControlCommand1("temp", acTemp + "", 3);
                    }
                }
                break;
            case R.id.ac_wind_speed_btn://空调风力切换
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置风速");
                        return;
                    }
                    // Like the mode, the next speed comes from DevicesName mapping the current
                    // speed index plus one.
                    int acSpeedInt = DevicesName.getAcSpeedInt(currentRemoteControlBean.getSpeed());
                    acSpeedInt += 1;
                    String speed = DevicesName.getAcSpeedToInt(acSpeedInt);
                    doPustControlCommand1("speed", speed, 3);
                }
                break;
            case R.id.imb_titlebar_leftmenu:
                mActivity.finish();
                break;
            case R.id.tv_back:
                doPustControlCommand1("tvControl", "tvChBack", 1);
                break;
            case R.id.tv_list:
                showPopupWindow(mTvList);
                lightoff();
                break;
            case R.id.tv_mute:
                doPustControlCommand1("tvControl", "tvVolMute", 1);
                break;
            case R.id.tv_dial_btn:
                showPopupWindow(mTvDialBtn);
                lightoff();
                break;
            case R.id.tv_ch_inc:
                doPustControlCommand1("tvControl", "tvChAdd", 1);
                break;
            case R.id.tv_ch_dec:
                doPustControlCommand1("tvControl", "tvChReduce", 1);
                break;
            case R.id.tv_vol_inc:
                doPustControlCommand1("tvControl", "tvVolAdd", 1);
                break;
            case R.id.tv_vol_dec:
                doPustControlCommand1("tvControl", "tvVolReduce", 1);
                break;
            case R.id.tv_power:
                doPustControlCommand1("tvControl", "tvSwitch", 1);
                break;
            case R.id.tv_titlebar_rightmenu:
                // Settings differ by category. Switches and curtains swap the host fragment, which
                // assumes the host is SmartHomeAddDeviceActivity. Infrared devices need the
                // network and open RemoteActivity with SmartHomeType 2 added to the same bundle.
                switch (DevicesName.getDeviceType(homeDeviceTypeNumber)) {
                    case 1:
                    case 5:
                        ((SmartHomeAddDeviceActivity) mActivity).initFragment(1, bundle);
                        break;
                    case 4:
                        if (!MainService.isNetWork()) {
                            ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
                            return;
                        }
                        //联网
                        if (homeDeviceTypeNumber.equals("0022")) {
                            ContantData.isNativeBrandLib = true;
                        } else {
                            ContantData.isNativeBrandLib = false;
                        }
                        Intent intent = new Intent(mActivity, RemoteActivity.class);
                        bundle.putInt("SmartHomeType", 2);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        break;
                }
                break;
            case R.id.image_power_switch:  //控制开关
                // A door lock is never toggled directly; the password dialog sends the open
                // command instead.
                if (switchType == 4) {
                    //弹出对话框,编辑密码
                    showEditControlMensuoDialog();
                } else {
                    if (currentState) {
                        doPustControlCommand1("switch", "close", 0);
                    } else {
                        doPustControlCommand1("switch", "open", 0);
                    }
                }
                break;
            case R.id.tv_music_root:
                //更换播放音乐类型
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState()) {
                    // When playType is not 1 the button only switches to local playback. Otherwise
                    // the root cycles by ((root + 1) % 3) + 1: 1 gives 3 (root_u), 3 gives 2
                    // (root_sd), and 2 gives 1 (root_native).
                    String playRootString = "";
                    if (currentRemoteControlBean.getPlayType() != 1)
                        playRootString = "net_to_native";
                    else {
                        int playRoot = currentRemoteControlBean.getPlayRoot();
                        playRoot += 1;
                        playRoot %= 3;
                        playRoot += 1;
                        if (playRoot == 1) {
                            playRootString = "root_native";
                        } else if (playRoot == 2) {
                            playRootString = "root_sd";
                        } else {
                            playRootString = "root_u";
                        }
                    }
                    doPustControlCommand1("playRoot", playRootString, 5);
                }
                break;
            case R.id.tv_music_mode:
                //更换播放模式
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState()) {
                    // The mode cycles as (mode + 1) % 3: 0 sends mode_only, 1 sends mode_random,
                    // and 2 wraps to 0, which sends mode_list.
                    int playMode = currentRemoteControlBean.getPlayMode();
                    playMode += 1;
                    playMode %= 3;
                    String mode = "";
                    if (playMode == 0) {
                        mode = "mode_list";
                    } else if (playMode == 1) {
                        mode = "mode_only";
                    } else {
                        mode = "mode_random";
                    }
                    doPustControlCommand1("playMode", mode, 5);
                }
                break;
            case R.id.layout_music_prev:
                //上一首
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState())
                    doPustControlCommand1("bgms", "prev", 5);
                break;
            case R.id.layout_music_next:
                //下一首
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState())
                    doPustControlCommand1("bgms", "next", 5);
                break;
            case R.id.layout_music_start_or_pause:
                //播放或者暂停
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState())
                    doPustControlCommand1("bgms", "start", 5);
                break;
            case R.id.layout_music_pause:
                //停止播放
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState())
                    doPustControlCommand1("bgms", "pause", 5);
                break;
            case R.id.img_cover:
            case R.id.layout_play_detail:
                //封面功能 遮盖或者显示
                if (img_cover.getVisibility() == View.VISIBLE) {
                    img_cover.setVisibility(View.GONE);
                    layout_play_detail.setVisibility(View.VISIBLE);
                } else {
                    img_cover.setVisibility(View.VISIBLE);
                    layout_play_detail.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_music_vol_reduce:
                //背景音乐减一个音量
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState()) {
                    // Volume is kept within 0..15 on the client side. The command itself carries
                    // only "vol_reduce" or "vol_add", and the new level is shown after the next
                    // status update.
                    int playVolume = currentRemoteControlBean.getPlayVolume();
                    if (playVolume == 0) {
                        ToastUtils.showMsg(mActivity, "音量已经最小了");
                        return;
                    }
                    --playVolume;
                    doPustControlCommand1("playVolume", "vol_reduce", 5);
                }
                break;
            case R.id.layout_music_vol_add:
                //背景音乐增加一个音量
                if (currentRemoteControlBean != null && currentRemoteControlBean.isState()) {
                    int playVolume = currentRemoteControlBean.getPlayVolume();
                    if (playVolume == 15) {
                        ToastUtils.showMsg(mActivity, "音量已经最大了");
                        return;
                    }
                    ++playVolume;
                    doPustControlCommand1("playVolume", "vol_add", 5);
                }
                break;
            case R.id.tv_remote_control_tip://重新加载数据
                // Retrying the first status query requires a network connection. The tip is only
                // clickable when the previous failure was not an offline reply.
                if (!MainService.isNetWork()) {
                    ToastUtils.showMsg(mActivity, mActivity.getResources().getString(R.string.net_is_off_line));
                } else {
                    doGetDeviceType();
                }
                break;
            case R.id.tv_left_and_right: //左右扫风
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置扫风");
                        return;
                    }
                    // With left-right swing off ("l0") this turns it on; otherwise "upDownClose"
                    // is sent, which counts as confirmed only when both swing directions report
                    // off.
                    if (currentRemoteControlBean.getAboutScaveng().equals("l0"))
                        doPustControlCommand1("aboutScaveng", "", 3);
                    else doPustControlCommand1("upDownClose", "", 3);
                }
                break;
            case R.id.tv_top_and_down: //上下扫风
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置扫风");
                        return;
                    }
                    // With up-down swing off ("u0") this turns it on; otherwise the same
                    // "upDownClose" command is sent.
                    if (currentRemoteControlBean.getUpScaveng().equals("u0"))
                        doPustControlCommand1("upScaveng", "", 3);
                    else doPustControlCommand1("upDownClose", "", 3);
                }
                break;

        }
    }

    private void showEditControlMensuoDialog() {
        // Builds a password dialog that cannot be dismissed by touching outside it. Cancel just
        // closes it, and confirm validates the input before sending.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final View dialogView = View.inflate(mActivity, R.layout.dialog_edit_to_control_mensuo, null);
        final EditText nameEdit = (EditText) dialogView.findViewById(R.id.ed_room_name);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView ensureText = (TextView) dialogView.findViewById(R.id.tv_ensure);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        ensureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = nameEdit.getText().toString();
                // Passwords shorter than 6 characters are rejected and the dialog stays open; for
                // example, "12345" only shows a toast.
                if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                    ToastUtils.showMsg(mActivity, "密码不能少于6位");
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The password travels in the switch-number slot of the command JSON, and
                // switchNumber keeps it for later commands from this fragment.
                switchNumber = pass;
                doPustControlCommand1("mensuo", "open", 10);
            }
        });
    }


    //注册接收者
    private void initReceiver() {
        // Listens for "action_device_info_change", which is how command results and status changes
        // reach this fragment after the cache is refreshed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_device_info_change");  //设备状态改变
        myReceiver = new MyReceiver();
        mActivity.registerReceiver(myReceiver, intentFilter);
    }

    /**
     * 显示背景音乐以及其他音乐控制
     */
    private void showBGMSView() {
        // Binds the music panel's fields and routes all its buttons to onClick, then replaces
        // whatever the container held with this layout.
        View acLayout = LayoutInflater.from(mActivity).inflate(R.layout.about_bgms_remote_control_view, null);
        /*显示部分*/
        tv_music_title = (TextView) acLayout.findViewById(R.id.tv_music_title);
        tv_music_name = (TextView) acLayout.findViewById(R.id.tv_music_name);
        tv_music_volume = (TextView) acLayout.findViewById(R.id.tv_music_volume);
        layout_music_mode = acLayout.findViewById(R.id.layout_music_mode);
        layout_music_root = acLayout.findViewById(R.id.layout_music_root);
        image_play_start_or_pause = (ImageView) acLayout.findViewById(R.id.image_play_start_or_pause);
        image_music_mode = (ImageView) acLayout.findViewById(R.id.image_music_mode); //模式图片资源id
        tv_music_mode_name = (TextView) acLayout.findViewById(R.id.tv_music_mode_name); //模式名称
        image_music_root = (ImageView) acLayout.findViewById(R.id.image_music_root); //播放路径图片Id
        tv_music_root_name = (TextView) acLayout.findViewById(R.id.tv_music_root_name); //播放路径名字
        img_cover = (RoundImageView) acLayout.findViewById(R.id.img_cover);

        layout_play_detail = acLayout.findViewById(R.id.layout_play_detail);  //播放容器

        View layout_music_prev = acLayout.findViewById(R.id.layout_music_prev);  //上一首
        View layout_music_next = acLayout.findViewById(R.id.layout_music_next);  //下一首
        View layout_music_start_or_pause = acLayout.findViewById(R.id.layout_music_start_or_pause);  //开始或者暂停
        View layout_music_vol_reduce = acLayout.findViewById(R.id.layout_music_vol_reduce);  //减一个音量
        View layout_music_vol_add = acLayout.findViewById(R.id.layout_music_vol_add);  //加一个音量
        View layout_music_pause = acLayout.findViewById(R.id.layout_music_pause); //停止播放
        layout_music_mode_or_root = acLayout.findViewById(R.id.layout_music_mode_or_root);
        tv_music_mode = (TextView) acLayout.findViewById(R.id.tv_music_mode);  //切换播放模式
        tv_music_root = (TextView) acLayout.findViewById(R.id.tv_music_root);  //切换播放音乐路径
        layout_music_detail = acLayout.findViewById(R.id.layout_music_detail);//播放界面
        tv_music_offline = acLayout.findViewById(R.id.tv_music_offline); //设备离线了
        //设置监听
        tv_music_mode.setOnClickListener(this);
        tv_music_root.setOnClickListener(this);
        layout_music_vol_reduce.setOnClickListener(this);
        layout_music_vol_add.setOnClickListener(this);
        layout_music_prev.setOnClickListener(this); //切换上一首
        layout_music_next.setOnClickListener(this); //下一首
        layout_music_start_or_pause.setOnClickListener(this);  //开启或者播放
        layout_play_detail.setOnClickListener(this);
        img_cover.setOnClickListener(this);
        layout_music_pause.setOnClickListener(this); //停止播放
        remote_switch.removeAllViews();
        remote_switch.addView(acLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setBGMSView() {
        // Fills the music panel from currentRemoteControlBean. An offline device overrides the
        // title and clears the track name, whatever is playing.
        if (currentRemoteControlBean != null) {
            String playTitle = currentRemoteControlBean.getPlayTitle();
            if (!TextUtils.isEmpty(playTitle) && !"null".equals(playTitle)) {
                tv_music_title.setText(playTitle);
                String playName = currentRemoteControlBean.getPlayName();
                if (TextUtils.isEmpty(playName)) playName = "未知";
                tv_music_name.setText("" + playName);
            } else {
                tv_music_title.setText("当前没有播放内容");
                tv_music_name.setText("");
            }
            //设置设备是否是在线显示
            if (!currentRemoteControlBean.isState()) {
                tv_music_title.setText("该设备已离线");
                tv_music_name.setText("");
            }
            int playVolume = currentRemoteControlBean.getPlayVolume();
            // A volume of 0 or less is shown as the mute label instead of a number; for example, 7
            // shows "音量:7".
            tv_music_volume.setText("音量:" + (playVolume > 0 ? playVolume : "静音"));
            //播放模式图片
            int playModeResId = DevicesName.getPlayModeResId(currentRemoteControlBean.getPlayMode());
            image_music_mode.setImageResource(playModeResId);
            String playModeName = DevicesName.getPlayModeName(currentRemoteControlBean.getPlayMode());
            tv_music_mode_name.setText(playModeName);

            //播放路径图片
            int playRootResId = DevicesName.getPlayRootResId(currentRemoteControlBean.getPlayRoot());
            image_music_root.setImageResource(playRootResId);
            String playRootName = DevicesName.getPlayRootName(currentRemoteControlBean.getPlayRoot());
            tv_music_root_name.setText(playRootName);
            //是否正在播放状态
            currentRemoteControlBean.isPlayState();
            int playType = currentRemoteControlBean.getPlayType();

            // playType decides which mode and root controls appear: 1 shows all of them, 2 and 4
            // hide them, and 3 keeps only the mode controls. Case 3 leaves the mode-or-root row as
            // it was.
            switch (playType) {
                case 1://播放路径
                    tv_music_root.setVisibility(View.VISIBLE);
                    tv_music_mode.setVisibility(View.VISIBLE);
                    layout_music_mode_or_root.setVisibility(View.VISIBLE);
                    layout_music_mode.setVisibility(View.VISIBLE);
                    layout_music_root.setVisibility(View.VISIBLE);
                    break;
                case 2: //选择性播放音乐
                    tv_music_root.setVisibility(View.GONE);
                    tv_music_mode.setVisibility(View.GONE);
                    layout_music_mode_or_root.setVisibility(View.GONE);
                    layout_music_mode.setVisibility(View.GONE);
                    layout_music_root.setVisibility(View.GONE);
                    break;
                case 3: //播放路径 + 轮播音乐(无播放路径选项)
                    tv_music_root.setVisibility(View.GONE);
                    tv_music_mode.setVisibility(View.VISIBLE);
                    layout_music_mode.setVisibility(View.VISIBLE);
                    layout_music_root.setVisibility(View.GONE);
                    break;
                case 4: //轮播音乐(无播放路径选项)
                    tv_music_root.setVisibility(View.GONE);
                    tv_music_mode.setVisibility(View.GONE);
                    layout_music_mode.setVisibility(View.GONE);
                    layout_music_root.setVisibility(View.GONE);
                    break;
            }


            // This runs after the switch, so tv_music_root is visible for every play type. Its
            // label says "播放路径" for type 1 and "播放本地音乐" otherwise, matching the net_to_native
            // branch in onClick.
            if (playType == 1) {
                tv_music_root.setText("播放路径");
            } else {
                tv_music_root.setText("播放本地音乐");
            }
            tv_music_root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示开关的方法 包含情景开关的控制视图和状态视图；窗帘控制；智能门锁
     */
    private void showSwitchView() {
        // Inflates the shared view for scene switches, curtains and locks. The lamp and curtain
        // sub-layouts are both bound here, and initData then shows the one that fits the device.
        View acLayout = LayoutInflater.from(mActivity).inflate(R.layout.about_switch_remote_control_view, null);
        image_power_switch = (ImageView) acLayout.findViewById(R.id.image_power_switch);
        layout_switch_control = (LinearLayout) acLayout.findViewById(R.id.layout_switch_control);

        tv_switch_state = (TextView) acLayout.findViewById(R.id.tv_switch_state);
        tv_switch_state_name = (TextView) acLayout.findViewById(R.id.tv_switch_state_name);

        layout_lamp = (RelativeLayout) acLayout.findViewById(R.id.layout_lamp);
        layout_curtain = (RelativeLayout) acLayout.findViewById(R.id.layout_curtain);

        view_lamp = acLayout.findViewById(R.id.view_lamp);
        image_lamp_switch = (ImageView) acLayout.findViewById(R.id.image_lamp_switch);
        image_curtain_switch = (ImageView) acLayout.findViewById(R.id.image_curtain_switch);

        image_power_switch.setOnClickListener(this);
        remote_switch.removeAllViews();
        remote_switch.addView(acLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 切换开关
     *
     * @param state true :打开 false：关闭
     */
    private void doSettingSwtich(boolean state) {
        // Updates both the lamp and the curtain images, so it works whichever sub-layout is
        // visible. The lamp bar colour and the state text follow the same on/off value.
        if (state) {
            image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_on);
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_on);
            view_lamp.setBackgroundColor(getResources().getColor(R.color.yellow1));
            tv_switch_state.setText("打开");
        } else {
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_off);
            image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_off);
            view_lamp.setBackgroundColor(getResources().getColor(R.color.focus_color));
            tv_switch_state.setText("关闭");
        }
    }

    /**
     * 显示空调控制视图
     */
    private void showAcView() {
        // The temperature text uses a font loaded from the assets file "IntroCondLightFree.otf";
        // creation fails if that asset is absent.
        View acLayout = LayoutInflater.from(mActivity).inflate(R.layout.about_ac_remote_control_view, null);
        mAcInfoShow = (RelativeLayout) acLayout.findViewById(R.id.ac_info_show);
        mAcTempShow = (TextView) acLayout.findViewById(R.id.ac_temp_show);
        Typeface customFont = Typeface.createFromAsset(mActivity.getAssets(), "IntroCondLightFree.otf");
        mAcTempShow.setTypeface(customFont);
        mAcModeImg = (ImageView) acLayout.findViewById(R.id.ac_mode_img);
        mAcModeTxt = (TextView) acLayout.findViewById(R.id.ac_mode_txt);
        mAcSpeedImg = (ImageView) acLayout.findViewById(R.id.ac_speed_img);
        mAcSpeedTxt = (TextView) acLayout.findViewById(R.id.ac_speed_txt);
        mAcSwingFlapImg = (ImageView) acLayout.findViewById(R.id.ac_swing_flap_img);
        mAcSwingFlapTxt = (TextView) acLayout.findViewById(R.id.ac_swing_flap_txt);
        TextView tv_top_and_down = (TextView) acLayout.findViewById(R.id.tv_top_and_down); //上下扫风
        TextView tv_left_and_right = (TextView) acLayout.findViewById(R.id.tv_left_and_right); //左右扫风

        mAcPowerBtn = acLayout.findViewById(R.id.ac_power_btn);
        mAcModeBtn = acLayout.findViewById(R.id.ac_mode_btn);
        mAcTempSubBtn = acLayout.findViewById(R.id.ac_temp_sub_btn);
        mAcTempAddBtn = acLayout.findViewById(R.id.ac_temp_add_btn);
        mAcWindSpeedBtn = acLayout.findViewById(R.id.ac_wind_speed_btn);
        mAcSwingFlapBtn = acLayout.findViewById(R.id.ac_swing_flap_btn);
        mAcAboutBtn = acLayout.findViewById(R.id.ac_upScan_group);
        mAcLeftAndRightScanBtn = acLayout.findViewById(R.id.ac_swing_flap_show_group);
        //空调主面板按钮监听
        mAcPowerBtn.setOnClickListener(this);
        mAcModeBtn.setOnClickListener(this);
        mAcTempSubBtn.setOnClickListener(this);
        mAcTempAddBtn.setOnClickListener(this);
        mAcWindSpeedBtn.setOnClickListener(this);
        mAcSwingFlapBtn.setOnClickListener(this);
        tv_top_and_down.setOnClickListener(this);
        tv_left_and_right.setOnClickListener(this);

        remote_switch.removeAllViews();
        remote_switch.addView(acLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //根据请求的数据赋值
    private void setAcView() {
        // Swing visibility depends on two fields: mAcAboutBtn shows when aboutScaveng is not "l0",
        // and mAcLeftAndRightScanBtn shows when upScaveng is not "u0". For example, "l1" with "u0"
        // shows only mAcAboutBtn.
        if (currentRemoteControlBean != null) {
            mAcTempShow.setText("" + currentRemoteControlBean.getTemp());
            mAcSpeedTxt.setText("风速  " + DevicesName.getAcSpeed(currentRemoteControlBean.getSpeed()));
            mAcSpeedImg.setImageResource(DevicesName.getAcSpeedImageResId(currentRemoteControlBean.getSpeed()));
            mAcModeTxt.setText("" + DevicesName.getAcMode(currentRemoteControlBean.getModel()));
            mAcModeImg.setImageResource(DevicesName.getAcModeImageResId(currentRemoteControlBean.getModel()));
            if (currentRemoteControlBean.getAboutScaveng().equals("l0")) {
                mAcAboutBtn.setVisibility(View.GONE);
                if (currentRemoteControlBean.getUpScaveng().equals("u0")) {
                    mAcLeftAndRightScanBtn.setVisibility(View.GONE);
                } else {
                    mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentRemoteControlBean.getUpScaveng().equals("u0")) {
                    mAcAboutBtn.setVisibility(View.VISIBLE);
                    mAcLeftAndRightScanBtn.setVisibility(View.GONE);
                } else {
                    mAcAboutBtn.setVisibility(View.VISIBLE);
                    mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示电视机控制视图
     */
    private void showTvView() {
        // Binds the TV remote buttons. The number keypad and the program list are separate popups,
        // built on first use.
        View acLayout = LayoutInflater.from(mActivity).inflate(R.layout.about_tv_remote_control_view, null);

        mTvPower = (ImageView) acLayout.findViewById(R.id.tv_power);
        mTvBack = (ImageView) acLayout.findViewById(R.id.tv_back);
        mTvList = (ImageView) acLayout.findViewById(R.id.tv_list);
        mTvMute = (ImageView) acLayout.findViewById(R.id.tv_mute);
        mTvDialBtn = (ImageView) acLayout.findViewById(R.id.tv_dial_btn);
        mTvChInc = (ImageView) acLayout.findViewById(R.id.tv_ch_inc);
        mTvChDec = (ImageView) acLayout.findViewById(R.id.tv_ch_dec);
        mTvVolInc = (ImageView) acLayout.findViewById(R.id.tv_vol_inc);
        mTvVolDec = (ImageView) acLayout.findViewById(R.id.tv_vol_dec);

        mTvPower.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvList.setOnClickListener(this);
        mTvMute.setOnClickListener(this);
        mTvDialBtn.setOnClickListener(this);
        mTvChInc.setOnClickListener(this);
        mTvChDec.setOnClickListener(this);
        mTvVolInc.setOnClickListener(this);
        mTvVolDec.setOnClickListener(this);
        remote_switch.removeAllViews();
        remote_switch.addView(acLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * 获取最新的设备的类型
     */
    private void doGetDeviceType() {
        // The first status query uses a 10-second timeout and the same endpoint as
        // doGetDeviceState; currentLoadType 1 makes loadState show the loading dialog and render
        // the panel.
        currentLoadType = 1;  //查询设备类型
        //先清理集合
        postList.clear();
        isRequest = false;
        requestResultState = false;
        loadNetData.setTimeout(10);
        //设计post中的数据集合
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    /**
     * * 获取最新的设备的状态
     */
    private void doGetDeviceState() {
        // Used for the follow-up status check after a command, with a 15-second timeout. Type 2
        // makes loadState compare the result with the command that was sent.
        currentLoadType = 2;   //查询设备状态
        //先清理集合
        postList.clear();
        isRequest = false;
        requestResultState = false;
        loadNetData.setTimeout(15);
        //设计post中的数据集合
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    /**
     * 上传开关控制 开 关
     *
     * @param value 开关指令值
     */
    private void doPustControlCommand(String value) {

        // Sends a switch command with use type 0. Unlike doPustControlCommand1, it does not check
        // control_tip or offline status and does not set the loader timeout.
        currentLoadType = 3;  //发送控制命令

        //先清理集合
        postList.clear();
        isRequest = false;
        String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, homeDeviceTypeNumber, switchNumber, "switch", value, homeDeviceBrand, 0);
        LogUtils.e("post data --> " + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            ToastUtils.showMsg(mActivity, "获取数据错误!");
        } else {
            //设计post中的数据集合
            postList.add(new LoadDataBean("accountUuid", uuid));
            postList.add(new LoadDataBean("control", jsonString));

            loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
        }
    }

    /**
     * 上传获取控制命令
     *
     * @param state
     * @param value
     */
    private void doPustControlCommand1(String state, String value, int useType) {
        // Ignores taps while a previous command is still pending, and blocks all control while
        // MainService reports the device offline.
        if (control_tip.getVisibility() == View.VISIBLE) return;
        if (MainService.isDeviceCurrentOffLine()) {
            ToastUtils.showMsg(mActivity, "设备已离线,不支持控制功能");
        } else {
            currentControlState = state;
            currentControlValue = value;
            // The tip is shown before sending and is hidden by loadState, scanTimeout, the
            // runnable or an empty command.
            control_tip.setVisibility(View.VISIBLE);
            currentLoadType = 3;  //发送控制命令
            //先清理集合
            postList.clear();
            isRequest = false;
            resultCode = -1;
            loadNetData.setTimeout(10);
            // The command JSON combines the current target fields (addrid, type number,
            // switchNumber, brand) with the state, value and use type; an empty result aborts the
            // send and hides the tip.
            String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, homeDeviceTypeNumber, switchNumber, state, value, homeDeviceBrand, useType);
            LogUtils.e("post data --> " + jsonString);
            if (TextUtils.isEmpty(jsonString)) {
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "获取数据错误!");
            } else {
                //设计post中的数据集合
                postList.add(new LoadDataBean("accountUuid", uuid));
                postList.add(new LoadDataBean("control", jsonString));

                loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
            }
        }
    }


    @Override
    public void loadData(String data) {
        // A reply is parsed only while a request is marked running and the text is JSON. For a
        // command (type 3) status 0 only marks success. For queries the "data" string is cached
        // globally and parsed for this device. A non-zero status shows a toast and leaves
        // isRequest false.
        if (currentLoadState == 1 && !TextUtils.isEmpty(data) && JsonUtils.isJson(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (!jsonObject.isNull("status")) {
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        resultCode = 0;
                        if (currentLoadType == 3) {
                            isRequest = true;
                        } else {
                            String str = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(str)) {
                                VoiceApplication.voiceApplication.addValue("allDeviceStatusString", str);  //存放进全局中去
                                doDealStatusData(str);
                            }
                        }
                    } else {
                        ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadState(int state) {
        // State 1 marks a request start: it shows the dialog for the first query, and for music
        // commands it schedules the runnable at 10 s, which only acts when isTimeout is true. Any
        // other state ends the request and runs the branch for currentLoadType.
        currentLoadState = state;
        if (currentLoadState == 1) {
            if (currentLoadType == 1) loadNetData.showLoadDialog(mActivity);
            if (currentLoadType == 3 && control_type == 4) {
                control_tip.setText("正在发送，请稍后...");
                handler.postDelayed(runnable, 10000);
            }
        } else {
            switch (currentLoadType) {
                case 1: //查询设备类型
                case 2: //查询状态
                    loadNetData.dismissDialog();
                    // On a failed first query the panel is replaced by the reload tip. A failed
                    // follow-up check is retried every 500 ms while under 10 s since startTime:
                    // with startTime 1000, a failure at 1007 retries, but at 1010 the tip is
                    // hidden.
                    if (!isRequest) {
                        //请求数据失败提醒
                        if (currentLoadType == 1) {
                            tv_remote_control_tip.setVisibility(View.VISIBLE);
                            remote_switch.setVisibility(View.GONE);
                            control_tip.setVisibility(View.GONE);
                            //如果服务返回了状态码
                            if (resultCode == 0) {
                                tv_remote_control_tip.setClickable(false);
                                tv_remote_control_tip.setText("该设备处于离线模式\n请检查一下");
                            } else {
                                tv_remote_control_tip.setText(mActivity.getResources().getString(R.string.device_state_load_fail_tip));
                                tv_remote_control_tip.setClickable(true);
                                ToastUtils.showMsg(mActivity, "请求失败!");
                            }
                        } else {
                            if (System.currentTimeMillis() / 1000 - startTime < 10) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doGetDeviceState();
                                    }
                                }, 500);
                            } else {
                                control_tip.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A successful first load applies requestResultState to currentState and
                        // draws the panel for the device kind. For a TV it only records the
                        // current channel code.
                        if (currentLoadType == 1) {
                            currentState = requestResultState;
                            tv_remote_control_tip.setVisibility(View.GONE);
                            remote_switch.setVisibility(View.VISIBLE);
                            if (control_type == 1) {
                                doSettingSwtich(currentState);
                            } else if (control_type == 2) {
                                mAcInfoShow.setVisibility(currentState ? View.VISIBLE : View.INVISIBLE);
                                setAcView(); // 只是风速 温度 模式页面的赋值 并没有 设置开关、
                            } else if (control_type == 3) {
                                currentTvCode = resultTvCode;  //当前频道赋值
                            } else if (control_type == 4) {
                                handler.removeCallbacks(runnable);
                                control_tip.setVisibility(View.GONE);
                                layout_music_detail.setVisibility(View.VISIBLE);
                                setBGMSView();
                            }
                        } else {
                            //判断控制是否成功  开关控制
                            int resultTipCode = 0;
                            switch (currentControlState) {
                                case "state":  //空调开关
                                case "switch": //开关
                                    // For on/off commands a change is detected by comparing
                                    // states. For example, currentState false, "open" sent, and a
                                    // report of true gives 2 and flips currentState to true; a
                                    // report still false gives 1 and the tip stays up.
                                    if (currentState == requestResultState) {
                                        resultTipCode = 1;
                                    } else {
                                        resultTipCode = 2;
                                        currentState = !currentState;
                                    }
                                    break;
                                case "speed": //风速
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getSpeed()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "temp": //温度
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getTemp()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "aboutScaveng": //左右扫风
                                    if (currentRemoteControlBean != null) {
                                        if ("l1".equals(currentRemoteControlBean.getAboutScaveng()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "upScaveng": //上下扫风
                                    if (currentRemoteControlBean != null) {
                                        if ("u1".equals(currentRemoteControlBean.getUpScaveng()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "upDownClose": //上下左右扫风
                                    if (currentRemoteControlBean != null) {
                                        if ("u0".equals(currentRemoteControlBean.getUpScaveng()) && "l0".equals(currentRemoteControlBean.getAboutScaveng()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "model": //模式
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getModel()))
                                            resultTipCode = 2;
                                        else resultTipCode = 1;
                                    }
                                    break;
                                case "tvControl": //电视机命令
                                case "tvChNum": //频道切换
                                case "tvChName": //频道名查找切换
                                    // Any TV command counts as confirmed once the reported channel
                                    // code differs from the remembered one, which is then updated.
                                    if (currentTvCode != resultTvCode) {
                                        currentTvCode = resultTvCode;  //当前频道赋值
                                        resultTipCode = 2;
                                    } else {
                                        resultTipCode = 1;
                                    }
                                    break;
                                case "mensuo": //门锁
                                    // A lock command is always treated as finished. The message
                                    // becomes "门锁已打开" only when the lock reports true and the
                                    // bean's time minus the current millisecond clock is below 5;
                                    // currentState is set to true either way.
                                    String resultTip = "密码错误";
                                    resultTipCode = 2;
                                    if (currentRemoteControlBean != null && requestResultState) {
                                        if (currentRemoteControlBean.getTime() - System.currentTimeMillis() < 5) {
                                            resultTip = "门锁已打开";
                                        }
                                    }
                                    currentState = true;
                                    ToastUtils.showMsg(mActivity, resultTip);
                                    break;
                            }

                            // Only a confirmed result redraws the panel and clears the pending
                            // state. With 1 the tip stays until a later broadcast confirms the
                            // command or the runnable hides it.
                            if (resultTipCode == 2) {  //改变数据 改变开关状态 播放状态
                                if (control_type == 1) {
                                    doSettingSwtich(currentState);
                                } else if (control_type == 2) {
                                    if (currentRemoteControlBean != null) {
                                        setAcView();
                                    }
                                    mAcInfoShow.setVisibility(currentState ? View.VISIBLE : View.INVISIBLE);
                                } else if (control_type == 3) {

                                }
                                isTimeout = false;
                                control_tip.setVisibility(View.GONE);
                                handler.removeCallbacks(runnable);
                            }
                        }
                    }
                    break;
                case 3: //发送控制命令
                    // A music command finishes as soon as the server accepts it. Other devices
                    // start a 15-second confirmation window, recording startTime and arming the
                    // runnable, and wait for the broadcast.
                    if (isRequest) {
                        if (control_type == 4) {
                            control_tip.setVisibility(View.GONE);
                            ToastUtils.showMsg(mActivity, "发送成功!");
                        } else {
                            isTimeout = true;
                            startTime = System.currentTimeMillis() / 1000;
                            handler.postDelayed(runnable, 15000);
                        }
                    } else {
                        control_tip.setVisibility(View.GONE);
                        ToastUtils.showMsg(mActivity, "网络不好，请检查一下");
                    }
                    break;
            }
        }
    }

    /**
     * 处理定时器
     */
    private Runnable runnable = new Runnable() {
        // Ends a pending confirmation that never arrived: it hides the tip and clears isTimeout.
        // With isTimeout false it does nothing, so a run after confirmation has no effect.
        @Override
        public void run() {
            if (isTimeout) {
                LogUtils.e("action_control_state --> timeout");
                control_tip.setVisibility(View.GONE);
                isTimeout = false;
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * 数据解析 对所有设备状态到相关数据到处理
     *
     * @param dataStatus 数据
     * @throws JSONException
     */
    private void doDealStatusData(String dataStatus) throws JSONException {
        // Parses the whole status JSON and hands it to the parser for this device kind. Each
        // parser sets isRequest only when it finds the device; with control_type 0 nothing is
        // read.
        JSONObject object = new JSONObject(dataStatus);
        if (control_type == 1) { //情景开关控制
            if (switchType == 4) doDealMenSuoControlState(object);
            else doDealSwitchControlState(object);
        } else if (control_type == 2) { //空调控制
            doDealAcContorlState(object);
        } else if (control_type == 3) { //电视机控制
            // TV status is a single top-level "topTv" integer rather than a per-device list.
            if (!object.isNull("topTv")) {
                resultTvCode = object.getInt("topTv");
                isRequest = true;
            }
        } else if (control_type == 4) { //背景音乐控制
            doDealBGMSControlState(object);
        }

    }

    /**
     * 处理门锁的状态信息
     */
    private void doDealMenSuoControlState(JSONObject object) throws JSONException {
        // Finds the first lock entry whose address equals addrid. Its "switchState" string counts
        // as on only when it is exactly "true".
        if (!object.isNull("mensuo")) {
            String lock = object.getString("mensuo");
            if (!TextUtils.isEmpty(lock)) {
                JSONArray lockArray = new JSONArray(lock);
                if (lockArray != null && lockArray.length() != 0) {
                    for (int i = 0; i < lockArray.length(); i++) {
                        JSONObject jsonObject = lockArray.getJSONObject(i);
                        RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
                        if (remoteControlBean == null)
                            LogUtils.e("json is error ---> " + jsonObject.toString());
                        else {
                            if (remoteControlBean.getAddress().equals(addrid)) {
                                currentRemoteControlBean = remoteControlBean;
                                requestResultState = remoteControlBean.getSwitchState().equals("true");
                                isRequest = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理开关的状态信息
     */
    private void doDealSwitchControlState(JSONObject object) throws JSONException {
        // Matches the device by "address" against addrid, then its switch by "switchNo" against
        // switchNumber. A missing "address", "other" or "switchNo" field throws JSONException to
        // the caller.
        if (!object.isNull("switch")) {
            //转型相应的属性
            JSONArray aSwitch = object.getJSONArray("switch");
            if (aSwitch != null && aSwitch.length() != 0) {
                for (int i = 0; i < aSwitch.length(); i++) {
                    JSONObject jsonObject1 = aSwitch.getJSONObject(i);
                    String jsonAddr = jsonObject1.getString("address");
                    if (jsonAddr.equals(addrid)) {
                        JSONArray other = jsonObject1.getJSONArray("other");
                        if (object != null && other.length() != 0) {
                            for (int j = 0; j < other.length(); j++) {
                                JSONObject jsonObject2 = other.getJSONObject(j);
                                String jsonSwitchNo = jsonObject2.getString("switchNo");
                                if (jsonSwitchNo.equals(switchNumber)) {
                                    requestResultState = jsonObject2.getBoolean("state");
                                    isRequest = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理空调的状态信息
     */
    private void doDealAcContorlState(JSONObject object) throws JSONException {
        // AC entries are matched by address against switchNumber, not addrid, and the first match
        // with a non-empty address wins.
        if (!object.isNull("air")) {
            String air = object.getString("air");
            if (!TextUtils.isEmpty(air)) {
                JSONArray airArray = new JSONArray(air);
                if (airArray != null && airArray.length() != 0) {
                    for (int i = 0; i < airArray.length(); i++) {
                        JSONObject jsonObject = airArray.getJSONObject(i);
                        RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
                        if (remoteControlBean == null)
                            LogUtils.e("json is error ---> " + jsonObject.toString());
                        else {
                            String address = remoteControlBean.getAddress();
                            if (!TextUtils.isEmpty(address) && address.equals(switchNumber)) {
                                currentRemoteControlBean = remoteControlBean;
                                requestResultState = currentRemoteControlBean.isState();
                                isRequest = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 处理背景音乐的状态信息
     */
    private void doDealBGMSControlState(JSONObject object) throws JSONException {
        // Picks the first background-music entry whose address equals addrid, and takes its
        // on-line state as requestResultState.
        if (!object.isNull("BGMS")) {
            String bgms = object.getString("BGMS");
            if (!TextUtils.isEmpty(bgms)) {
                JSONArray bgmsArray = new JSONArray(bgms);
                if (bgmsArray != null && bgmsArray.length() != 0) {
                    for (int i = 0; i < bgmsArray.length(); i++) {
                        JSONObject jsonObject = bgmsArray.getJSONObject(i);
                        RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
                        if (remoteControlBean == null)
                            LogUtils.e("json is error ---> " + jsonObject.toString());
                        else {
                            if (remoteControlBean.getAddress().equals(addrid)) {
                                currentRemoteControlBean = remoteControlBean;
                                requestResultState = currentRemoteControlBean.isState();
                                isRequest = true;
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void scanTimeout() {
        // Called by the loader when a request times out. A timed-out first query shows the reload
        // tip and hides the panel, and any later request type just drops the pending tip.
        switch (currentLoadType) {
            case 1: //查询设备类型
                tv_remote_control_tip.setVisibility(View.VISIBLE);
                remote_switch.setVisibility(View.GONE);
                loadNetData.dismissDialog();
                break;
            case 2: //查询状态
            case 3: //发送控制命令
            case 4:
                control_tip.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Re-reads the globally cached status on each device-change broadcast. A pending command makes
     * this a type-2 confirmation; otherwise it is a type-1 refresh that redraws the panel from the
     * new status.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_device_info_change":  //设备状态改变
                    String state = (String) VoiceApplication.voiceApplication.getValue("allDeviceStatusString");
                    try {
                        isRequest = true;
                        if (isTimeout) {
                            currentLoadType = 2;
                        } else {
                            currentLoadType = 1;
                        }
                        doDealStatusData(state);
                        loadState(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the timeout callback, cancels any pending runnable and unregisters the
        // receiver. myReceiver is nulled so a second call does not unregister it again.
        super.onDestroyView();
        if (loadNetData != null) loadNetData.setScanTimeOutInter(null);
        handler.removeCallbacks(runnable);
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog when the fragment is paused so it does not stay over the next
        // screen.
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }

    /**
     * Builds or reuses the popup for the tapped button. The keypad starts each time with an empty
     * channel number, and either popup is closed first if already showing, then anchored at the
     * bottom centre.
     */
    private void showPopupWindow(View view) {
        initPopupWindow(view);
        if (view.getId() == R.id.tv_dial_btn) {
            mChannelNumber = new StringBuilder();
            if (mNumberPopupWindow.isShowing()) {
                mNumberPopupWindow.dismiss();
            }
            mNumberPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mNumberView.setText(mChannelNumber.toString());
            mNumberView.setHint("频道号(台号)");
        } else if (view.getId() == R.id.tv_list) {
            if (mListPopupWindow.isShowing()) {
                mListPopupWindow.dismiss();
            }
            mListPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
    }

    /**
     * Each popup is created once and reused. Both can close on an outside touch, and closing
     * restores full window brightness, undoing the lightoff called after showing.
     */
    private void initPopupWindow(View view) {
        if (view.getId() == R.id.tv_dial_btn) {
            if (mNumberPopupWindow == null) {
                mNumberPopupView = View.inflate(mActivity, R.layout.popup_number_keyboard, null);
                mNumberPopupWindow = new PopupWindow(mNumberPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mNumberPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mNumberPopupWindow.setFocusable(true);
                mNumberPopupWindow.setOutsideTouchable(true);
                mNumberPopupWindow.setAnimationStyle(R.style.popupwindow_anim);
                mNumberPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lighton();
                    }
                });
            }
        } else if (view.getId() == R.id.tv_list) {
            if (mListPopupWindow == null) {
                mListPopupView = View.inflate(mActivity, R.layout.popup_program_list, null);
                // The program list popup is two thirds of the screen height, computed with integer
                // division first: 1920 px gives 1920 / 3 = 640, times 2 = 1280; 1000 px gives 333
                // × 2 = 666.
                mListPopupWindow = new PopupWindow(mListPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreentUtils(mActivity).heightPixels / 3 * 2);
                mListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mListPopupWindow.setFocusable(true);
                mListPopupWindow.setOutsideTouchable(true);
                mListPopupWindow.setAnimationStyle(R.style.popupwindow_anim);
                mListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lighton();
                    }
                });
            }
        }
        loadPopupWindowUI(view);
    }

    /**
     * Looks the popup views up again on every show. The digit buttons carry their digit as an
     * Integer tag, which the keypad listener appends.
     */
    private void loadPopupWindowUI(View view) {
        if (mNumberPopupView != null && view.getId() == R.id.tv_dial_btn) {
            mNumberView = (TextView) mNumberPopupView.findViewById(R.id.number_show);
            mTvBtn0 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_0);
            mTvBtn0.setTag(0);
            mTvBtn1 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_1);
            mTvBtn1.setTag(1);
            mTvBtn2 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_2);
            mTvBtn2.setTag(2);
            mTvBtn3 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_3);
            mTvBtn3.setTag(3);
            mTvBtn4 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_4);
            mTvBtn4.setTag(4);
            mTvBtn5 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_5);
            mTvBtn5.setTag(5);
            mTvBtn6 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_6);
            mTvBtn6.setTag(6);
            mTvBtn7 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_7);
            mTvBtn7.setTag(7);
            mTvBtn8 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_8);
            mTvBtn8.setTag(8);
            mTvBtn9 = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_9);
            mTvBtn9.setTag(9);
            mTvBtnOk = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_ok);
            mTvBtnBack = (ImageView) mNumberPopupView.findViewById(R.id.tv_btn_back);
        } else if (mListPopupView != null && view.getId() == R.id.tv_list) {
            mProgramGuideView = (RecyclerView) mListPopupView.findViewById(R.id.recyclerView);
            mNoDataTip = (TextView) mListPopupView.findViewById(R.id.no_data_tip);
        }
        setPopupWindowListener(view);
    }

    /**
     * Assigns a new keypad listener to every key on each show, replacing the previous ones. The
     * list popup only wires its no-data tip to onClick.
     */
    private void setPopupWindowListener(View view) {
        if (mNumberPopupView != null && view.getId() == R.id.tv_dial_btn) {
            mTvBtn0.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn1.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn2.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn3.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn4.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn5.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn6.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn7.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn8.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtn9.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtnOk.setOnClickListener(new MyKeyBoardClickListener());
            mTvBtnBack.setOnClickListener(new MyKeyBoardClickListener());
        } else if (mListPopupView != null && view.getId() == R.id.tv_list) {
            mNoDataTip.setOnClickListener(this);
        }

    }

    /**
     * Dims the activity window to 70% opacity while a popup is open; lighton sets it back to 1.0
     * when the popup closes.
     */
    private void lightoff() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
    }

    private void lighton() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mActivity.getWindow().setAttributes(lp);
    }

    class MyKeyBoardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Keeps the buffer usable even if a key is pressed before showPopupWindow has created
            // it.
            if (mChannelNumber == null) {
                mChannelNumber = new StringBuilder();
            }
            switch (v.getId()) {
                case R.id.tv_btn_0:
                case R.id.tv_btn_1:
                case R.id.tv_btn_2:
                case R.id.tv_btn_3:
                case R.id.tv_btn_4:
                case R.id.tv_btn_5:
                case R.id.tv_btn_6:
                case R.id.tv_btn_7:
                case R.id.tv_btn_8:
                case R.id.tv_btn_9:
                    // Digits are taken from the view tag, so pressing 1 then 2 shows "12". Back
                    // removes the last digit and does nothing when the buffer is empty.
                    if (v.getTag() instanceof Integer) {
                        int tag = (int) v.getTag();
                        mChannelNumber.append(tag);
                        mNumberView.setText(mChannelNumber.toString());
                    }
                    break;
                case R.id.tv_btn_back:
                    if (mChannelNumber.length() != 0) {
                        mChannelNumber.deleteCharAt(mChannelNumber.length() - 1);
                        mNumberView.setText(mChannelNumber.toString());
                    }
                    break;
                case R.id.tv_btn_ok:
                    // OK sends the typed number as a "tvChNum" command only when at least one
                    // digit was entered. The popup stays open and the buffer keeps its digits
                    // until the keypad is reopened.
                    if (mChannelNumber.length() != 0) {
                        doPustControlCommand1("tvChNum", mChannelNumber.toString(), 1);
                    }
                    break;
            }

        }
    }
}
