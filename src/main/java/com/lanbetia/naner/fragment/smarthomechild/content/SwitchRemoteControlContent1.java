/*
 * Shows a remote-control panel for one smart-home device and drives it through the shared
 * LoadNetDataImpl. The panel is a relay switch, an air conditioner, or a TV/set-top box, chosen
 * from the device type in the fragment arguments. initData reads the device state from
 * /zhongkong/user/info/device/info and fills the panel. Each button press posts one command to
 * /zhongkong/control/add, then polls the info endpoint until the reported state shows the change
 * or about ten seconds pass. Replies arrive through loadState and loadData, and currentLoadType
 * tells them whether a reply belongs to the first read, a follow-up poll or a command. Channel
 * entry and the channel list open in popup windows that dim the activity while they are shown.
 */
package com.lanbetia.naner.fragment.smarthomechild.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.RemoteActivity;
import com.lanbetia.naner.activity.SmartHomeAddDeviceActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.bean.ChannelBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能家居--开关控制界面
 */

public class SwitchRemoteControlContent1 extends BaseFragment implements View.OnClickListener, LoadNetDataInter, LoadNetTimeOutInter {
    //控制指令类型
    private static final int SWITCH_CONTROLLER = 0;
    /**
     * Command-kind codes passed as the last argument of JsonUtils.toGetRemoteControlCommand. They
     * differ from the field control_type, which uses 1 for switch, 2 for air conditioner and 3 for
     * TV. AC commands pass NORMAL_CONTROLLER (3) here.
     */
    private static final int TV_CONTROLLER = 1;
    private static final int NORMAL_CONTROLLER = 3;
    //请求类型
    private static final int FIRST_REQUEST_CONTROLLER = 1;
    /**
     * Values of currentLoadType, together with NORMAL_CONTROLLER (3), which marks a command post.
     * TV_CONTROLLER shares the value 1 with FIRST_REQUEST_CONTROLLER, so the two sets of constants
     * must not be mixed.
     */
    private static final int RESULT_REQUEST_CONTROLLER = 2;
    //控制结果
    private static final int CONTROL_FAILED = 1;
    /**
     * Outcomes of checking a polled state against the sent command. A result left at 0 means
     * neither could be decided and is reported as a failure.
     */
    private static final int CONTROLLER_SUCCEED = 2;

    private View mRootView;
    private TextView mTvTitle;
    private ImageButton mImbBack;
    private TextView mSetting;
    private TextView tv_switch_state;
    private TextView tv_remote_control_tip;
    private RelativeLayout remote_switch;
    /**
     * Panel kind chosen in initData: 1 switch, 2 air conditioner, 3 TV/set-top box. It stays 0
     * when the type number matched no case, and then loadData hands the state reply to no parser.
     */
    private int control_type;
    private LoadNetDataImpl loadNetData;
    private String homeDeviceTypeNumber;
    private String homeDeviceBrand;
    private String switchNumber;
    private String addrid;
    private String uuid;
    private SharedUtils sharedUtils;
    private Bundle bundle;
    /**
     * Last value given to loadState. loadData only parses a reply while it equals 1, so replies
     * depend on LoadNetDataImpl reporting the start state before delivering data.
     */
    private int currentLoadState = -1;
    //用于判断当前领取数据的方式
    private int currentLoadType = FIRST_REQUEST_CONTROLLER;//1:第一次领取数据  2:控制开关后重新领取开关状态 3:控制开关
    /**
     * Request body shared by every request. Each request method clears it before adding
     * parameters, so a request never carries the previous one's fields.
     */
    private List<LoadDataBean> postList = new ArrayList<>();
    /**
     * Seconds since the epoch at which the server accepted the last command. The ten-second
     * polling window in loadState is measured from this value.
     */
    private long startTime;
    /**
     * Posts the delayed state polls. onDestroyView removes whatever is still pending.
     */
    private final Handler mHandler = new Handler();
    private TextView control_tip;
    private ImageView image_switch;
    private RelativeLayout disable_view;
    private RelativeLayout layout_switch_control;
    private ImageView image_power_switch;
    /**
     * On/off state last confirmed by the server. Power taps choose open or close from it. A poll
     * counts as success for switch and state commands only when the server's value differs from
     * it.
     */
    private boolean currentState = false;
    /**
     * Set true by loadData when a reply was usable: a command was accepted, or this device was
     * found in the info reply. Every request method resets it first, and loadState reads it after
     * the load ends.
     */
    private boolean isRequest = false;
    /**
     * On/off value found for this device in the latest info reply. It is compared with
     * currentState once a load ends.
     */
    private boolean requestResultState = false;

    @Override
    public View initView() {
        // Only the title bar, the retry tip and the busy tip are bound here. The device-specific
        // panel is inflated into remote_switch later by initData.
        mRootView = View.inflate(mActivity, R.layout.content_switch_remote_control, null);
        mTvTitle = (TextView) mRootView.findViewById(R.id.tv_titlebar_name);

        mSetting = (TextView) mRootView.findViewById(R.id.tv_titlebar_rightmenu);

        mImbBack = (ImageButton) mRootView.findViewById(R.id.imb_titlebar_leftmenu);

        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbBack.setVisibility(View.VISIBLE);
        mSetting.setText("设置");
        mSetting.setVisibility(View.VISIBLE);
        image_switch = (ImageView) mRootView.findViewById(R.id.image_switch);
        remote_switch = (RelativeLayout) mRootView.findViewById(R.id.remote_switch);
        disable_view = (RelativeLayout) mRootView.findViewById(R.id.disable_view);
        control_tip = (TextView) mRootView.findViewById(R.id.control_tip);
        tv_remote_control_tip = (TextView) mRootView.findViewById(R.id.tv_remote_control_tip);
        return mRootView;
    }

    @Override
    public void initData() {
        // Missing arguments or a missing homeDevice close the activity, and no request is made.
        bundle = getArguments();
        if (bundle == null) {
            mActivity.finish();
        } else {
            HomeDevice homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
            if (homeDevice == null) {
                mActivity.finish();
            } else {
                homeDeviceTypeNumber = homeDevice.getTypeNumber();
                addrid = homeDevice.getAddrid();
                switchNumber = homeDevice.getSwitchNumber();
                homeDeviceBrand = homeDevice.getBrandNumber();

                // Picks the panel from the type number. For 000F and 000C, switch number "02" is
                // rewritten to "03", and there is no break, so these types fall through into the
                // plain switch cases. Type numbers not listed get no panel and leave control_type
                // at 0.
                switch (homeDeviceTypeNumber) {
                    case "000F":
                    case "000C":
                        if (switchNumber.equals("02")) {
                            switchNumber = "03";
                        }
                    case "0001":
                    case "0002":
                    case "0003":
                        showSwitchView();
                        remote_switch.setVisibility(View.VISIBLE);
                        control_type = 1;
                        break;
                    case "0011":
                    case "0020":
                        // A 0011/0020 device whose type is neither air conditioner nor TV/set-top
                        // box gets no inner panel and keeps control_type 0, though remote_switch
                        // is still made visible.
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
                }
                // The account uuid stored under "Uuid" is sent with every request. When it is
                // empty, the user is told the device is offline and the activity closes before any
                // request.
                sharedUtils = new SharedUtils(mActivity);
                uuid = (String) sharedUtils.getData("Uuid", "");
                if (TextUtils.isEmpty(uuid)) {
                    ToastUtils.showMsg(mActivity, "设备已经下线了");
                    mActivity.finish();
                } else {
                    mTvTitle.setText(homeDevice.getAlias());
                    // This fragment registers as both the data and the timeout callback on the
                    // shared instance before the first request, so the replies to doGetDeviceType
                    // reach loadState and loadData here.
                    loadNetData = LoadNetDataImpl.getInstance();
                    loadNetData.setLoadNetDataInter(this);
                    loadNetData.setScanTimeOutInter(this);
                    doGetDeviceType();
                }
            }
        }
    }

    @Override
    public void initEvent() {
        mSetting.setOnClickListener(this);
        mImbBack.setOnClickListener(this);
        tv_remote_control_tip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imb_titlebar_leftmenu:
                mActivity.finish();
                break;
            // Power tap on the switch panel: it sends close when the last confirmed state is on,
            // and open otherwise. The result is checked later by polling.
            case R.id.image_power_switch:
                if (currentState) {
                    doPustControlCommand1("switch", "close", SWITCH_CONTROLLER);
                } else {
                    doPustControlCommand1("switch", "open", SWITCH_CONTROLLER);
                }

                break;
            // The retry tip is shown when the first read fails or times out, and tapping it
            // repeats the full state read.
            case R.id.tv_remote_control_tip:
                doGetDeviceType();
                break;
            case R.id.tv_titlebar_rightmenu:
                // This local control_type hides the field of the same name. It only maps the type
                // number to a settings screen: 0001 to 000C go to fragment 1 of the host activity,
                // and 0011/0020 open RemoteActivity.
                int control_type = 0;
                switch (homeDeviceTypeNumber) {
                    case "0001":
                        control_type = 0;
                        break;
                    case "0002":
                        control_type = 1;
                        break;
                    case "0003":
                        control_type = 2;
                        break;
                    case "000F":
                        control_type = 3;
                        break;
                    case "000C":
                        control_type = 4;
                        break;
                    case "0011":
                        control_type = 5;
                        break;
                    case "0020":
                        control_type = 6;
                        break;
                    default:
                        control_type = -1;
                        break;
                }
                switch (control_type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // The cast requires that the host activity is a
                        // SmartHomeAddDeviceActivity, otherwise it throws ClassCastException.
                        SmartHomeAddDeviceActivity activity = (SmartHomeAddDeviceActivity) mActivity;
                        activity.initFragment(1, bundle);
                        break;
                    case 5:
                    case 6:
                        Intent intent = new Intent(mActivity, RemoteActivity.class);
                        // The flag is written into the fragment's own argument bundle, and that
                        // bundle is then copied into the intent.
                        bundle.putInt("SmartHomeType", 2);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        break;
                    default:
                        break;
                }


                break;
            // Fan speed steps to the next index. The current speed string becomes an index through
            // DevicesName, and index + 1 is turned back into a speed string there. What follows
            // the last speed is decided by DevicesName, not here. Auto mode blocks the change.
            case R.id.ac_wind_speed_btn:
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置风速");
                        return;
                    }
                    int currentAcSpeedInt = DevicesName.getAcSpeedInt(currentRemoteControlBean.getSpeed());
                    String currentAcSpeedString = DevicesName.getAcSpeedToInt(currentAcSpeedInt + 1);
                    doPustControlCommand1("speed", currentAcSpeedString, NORMAL_CONTROLLER);


                }

                break;
            // Temperature up by one, capped at 30. For example, "29" sends 30, while "30" gives 31
            // and nothing is sent. The value must be non-empty, not the text "null", and numeric,
            // so parseInt cannot fail on it.
            case R.id.ac_temp_add_btn:
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置温度");
                        return;
                    }
                    String tempText = currentRemoteControlBean.getTemp();
                    if (!TextUtils.isEmpty(tempText) && !"null".equals(tempText) && DevicesName.isNumeric(tempText)) {
                        int currentAcTemp = Integer.parseInt(tempText);
                        int newAcTemp = currentAcTemp + 1;
                        if (newAcTemp <= 30) {
                            doPustControlCommand1("temp", newAcTemp + "", NORMAL_CONTROLLER);
                        }

                    }

                }
                break;
            // Temperature down by one, with a floor of 16. For example, "17" sends 16, while "16"
            // gives 15 and nothing is sent.
            case R.id.ac_temp_sub_btn:
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置温度");
                        return;
                    }
                    String tempText = currentRemoteControlBean.getTemp();
                    if (!TextUtils.isEmpty(tempText) && !"null".equals(tempText) && DevicesName.isNumeric(tempText)) {
                        int currentAcTemp = Integer.parseInt(tempText);
                        int newAcTemp = currentAcTemp - 1;
                        if (newAcTemp >= 16) {
                            doPustControlCommand1("temp", newAcTemp + "", NORMAL_CONTROLLER);
                        }

                    }

                }
                break;
            // Mode cycles the same way as speed: current mode to index, index + 1 back to a mode
            // string through DevicesName. It is allowed in auto mode.
            case R.id.ac_mode_btn:
                if (currentRemoteControlBean != null) {
                    //空调模式控制
                    int currentAcModeInt = DevicesName.getAcModeInt(currentRemoteControlBean.getModel());
                    String currentAcModeString = DevicesName.getAcModeToInt(currentAcModeInt + 1);
                    doPustControlCommand1("model", currentAcModeString, NORMAL_CONTROLLER);

                }
                break;
            // When left-right sweep is off ("l0"), the aboutScaveng command is sent with an empty
            // value. Otherwise upDownClose is sent. loadState then expects "l1" or both "u0" and
            // "l0" respectively.
            case R.id.tv_left_and_right:
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置扫风");
                        return;
                    }
                    if (currentRemoteControlBean.getAboutScaveng().equals("l0")) {
                        //左右关
                        doPustControlCommand1("aboutScaveng", "", NORMAL_CONTROLLER);
                    } else {
                        //左右开
                        doPustControlCommand1("upDownClose", "", NORMAL_CONTROLLER);
                    }

                }

                break;
            // AC power uses the "state" command and the same currentState toggle as the switch
            // panel. Unlike the other AC buttons, it does not need currentRemoteControlBean.
            case R.id.ac_power_btn:
                if (currentState) {
                    doPustControlCommand1("state", "close", NORMAL_CONTROLLER);
                } else {
                    doPustControlCommand1("state", "open", NORMAL_CONTROLLER);
                }

                break;
            case R.id.tv_top_and_down:
                if (currentRemoteControlBean != null) {
                    if (currentRemoteControlBean.getModel().equals("auto")) {
                        ToastUtils.showMsg(mActivity, "自动模式不能设置扫风");
                        return;
                    }
                    // Up-down sweep works the same way: upScaveng is sent when it is off ("u0"),
                    // which loadState expects to read back as "u1", and upDownClose is sent
                    // otherwise.
                    if (currentRemoteControlBean.getUpScaveng().equals("u0")) {
                        //上下关
                        doPustControlCommand1("upScaveng", "", NORMAL_CONTROLLER);
                    } else {
                        //上下开
                        doPustControlCommand1("upDownClose", "", NORMAL_CONTROLLER);
                    }

                }
                break;
            case R.id.tv_power:
                // TV keys send a named key under tvControl. Success is judged only by the topTv
                // code changing, not by the key's effect.
                doPustControlCommand1("tvControl", "tvSwitch", TV_CONTROLLER);
                break;
            case R.id.tv_back:
                doPustControlCommand1("tvControl", "tvChBack", TV_CONTROLLER);

                break;
            case R.id.tv_list:
                // The popup is shown before the window is dimmed. Re-showing dismisses an open
                // popup, whose dismiss listener restores brightness, and lightoff afterwards dims
                // it again.
                showPopupWindow(mTvList);
                lightoff();
                break;
            case R.id.tv_mute:
                doPustControlCommand1("tvControl", "tvVolMute", TV_CONTROLLER);
                break;
            case R.id.tv_dial_btn:
                showPopupWindow(mTvDialBtn);
                lightoff();
                break;
            case R.id.tv_ch_inc:
                doPustControlCommand1("tvControl", "tvChAdd", TV_CONTROLLER);
                break;
            case R.id.tv_ch_dec:
                doPustControlCommand1("tvControl", "tvChReduce", TV_CONTROLLER);
                break;
            case R.id.tv_vol_inc:
                doPustControlCommand1("tvControl", "tvVolAdd", TV_CONTROLLER);
                break;
            case R.id.tv_vol_dec:
                doPustControlCommand1("tvControl", "tvVolReduce", TV_CONTROLLER);
                break;
        }
    }

    private void showSwitchView() {
        // Inflates the switch panel and replaces whatever remote_switch held. The power image
        // routes taps back to onClick.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.about_switch_remote_control_view, null);
        image_power_switch = (ImageView) inflate.findViewById(R.id.image_power_switch);
        layout_switch_control = (RelativeLayout) inflate.findViewById(R.id.layout_switch_control);
        tv_switch_state = (TextView) inflate.findViewById(R.id.tv_switch_state);
        image_power_switch.setOnClickListener(this);
        remote_switch.removeAllViews();
        remote_switch.addView(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    //空调控制
    private ImageView mAcSwingFlapImg;
    private TextView mAcSwingFlapTxt;
    private RelativeLayout mAcInfoShow;
    private ImageView mAcModeImg;
    private ImageView mAcSpeedImg;
    private TextView mAcModeTxt;
    private TextView mAcSpeedTxt;
    private TextView mAcTempShow;
    private View mAcPowerBtn;
    private View mAcModeBtn;
    private View mAcTempSubBtn;
    private View mAcTempAddBtn;
    private View mAcWindSpeedBtn;
    private View mAcSwingFlapBtn;
    private View mAcAboutBtn;
    private View mAcLeftAndRightScanBtn;
    private RemoteControlBean currentRemoteControlBean;

    /**
     * Builds the AC panel in remote_switch. The temperature font is loaded from assets on each
     * call. The ac_upScan_group and ac_swing_flap_show_group views are only shown or hidden by
     * setAcView and get no click listener.
     */
    private void showAcView() {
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
        TextView tv_top_and_down = (TextView) acLayout.findViewById(R.id.tv_top_and_down);
        TextView tv_left_and_right = (TextView) acLayout.findViewById(R.id.tv_left_and_right);
        mAcPowerBtn = acLayout.findViewById(R.id.ac_power_btn);
        mAcModeBtn = acLayout.findViewById(R.id.ac_mode_btn);
        mAcTempSubBtn = acLayout.findViewById(R.id.ac_temp_sub_btn);
        mAcTempAddBtn = acLayout.findViewById(R.id.ac_temp_add_btn);
        mAcWindSpeedBtn = acLayout.findViewById(R.id.ac_wind_speed_btn);
        mAcSwingFlapBtn = acLayout.findViewById(R.id.ac_swing_flap_btn);
        mAcAboutBtn = acLayout.findViewById(R.id.ac_upScan_group);
        mAcLeftAndRightScanBtn = acLayout.findViewById(R.id.ac_swing_flap_show_group);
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

    /**
     * Renders currentRemoteControlBean and does nothing while it is null. Group visibility follows
     * the sweep values: aboutScaveng "l1" with upScaveng "u0" shows ac_upScan_group and hides
     * ac_swing_flap_show_group, and "l0" with "u0" hides both.
     */
    private void setAcView() {
        if (currentRemoteControlBean != null) {
            mAcTempShow.setText(currentRemoteControlBean.getTemp() + "");
            mAcSpeedTxt.setText("风速  " + DevicesName.getAcSpeed(currentRemoteControlBean.getSpeed()));
            mAcSpeedImg.setImageResource(DevicesName.getAcSpeedImageResId(currentRemoteControlBean.getSpeed()));
            mAcModeTxt.setText(DevicesName.getAcMode(currentRemoteControlBean.getModel()) + "");
            mAcModeImg.setImageResource(DevicesName.getAcModeImageResId(currentRemoteControlBean.getModel()));
            if (currentRemoteControlBean.getAboutScaveng().equals("l0")) {
                //左右关
                mAcAboutBtn.setVisibility(View.GONE);
                if (currentRemoteControlBean.getUpScaveng().equals("u0")) {
                    //上下关
                    mAcLeftAndRightScanBtn.setVisibility(View.GONE);
                } else {
                    //上下开
                    mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
                }
            } else {
                //左右开
                if (currentRemoteControlBean.getUpScaveng().equals("u0")) {
                    //上下关
                    mAcAboutBtn.setVisibility(View.VISIBLE);
                    mAcLeftAndRightScanBtn.setVisibility(View.GONE);

                } else {
                    //上下开
                    mAcAboutBtn.setVisibility(View.VISIBLE);
                    mAcLeftAndRightScanBtn.setVisibility(View.VISIBLE);
                }

            }


        }


    }

    //电视机操作
    private ImageView mTvChInc;
    private ImageView mTvChDec;
    private ImageView mTvVolInc;
    private ImageView mTvVolDec;
    private ImageView mTvPower;
    private ImageView mTvBack;
    private ImageView mTvList;
    private ImageView mTvMute;
    private ImageView mTvDialBtn;

    private void showTvView() {
        // Inflates the TV keypad into remote_switch. Every key routes to onClick, which sends a
        // tvControl command or opens one of the two popups.
        View tvLayout = LayoutInflater.from(mActivity).inflate(R.layout.about_tv_remote_control_view, null);
        mTvPower = (ImageView) tvLayout.findViewById(R.id.tv_power);
        mTvBack = (ImageView) tvLayout.findViewById(R.id.tv_back);
        mTvList = (ImageView) tvLayout.findViewById(R.id.tv_list);
        mTvMute = (ImageView) tvLayout.findViewById(R.id.tv_mute);
        mTvDialBtn = (ImageView) tvLayout.findViewById(R.id.tv_dial_btn);
        mTvChInc = (ImageView) tvLayout.findViewById(R.id.tv_ch_inc);
        mTvChDec = (ImageView) tvLayout.findViewById(R.id.tv_ch_dec);
        mTvVolInc = (ImageView) tvLayout.findViewById(R.id.tv_vol_inc);
        mTvVolDec = (ImageView) tvLayout.findViewById(R.id.tv_vol_dec);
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
        remote_switch.addView(tvLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    //从网络获取设备状态
    private void doGetDeviceType() {
        // The first read resets the per-request flags, so isRequest becomes true only if this
        // reply contains the device. The reply lists the account's devices, and the doDeal parser
        // chosen by control_type picks this one out.
        currentLoadType = FIRST_REQUEST_CONTROLLER;
        postList.clear();
        isRequest = false;
        requestResultState = false;
        loadNetData.setTimeout(10);
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    //从网络获取开关状态
    private void doGetDeviceState() {
        // Follow-up poll after a command. It uses the same endpoint as the first read, but is
        // marked RESULT_REQUEST_CONTROLLER so that loadState compares the reply with the pending
        // command. It gets a timeout of 15 instead of 10.
        currentLoadType = RESULT_REQUEST_CONTROLLER;
        postList.clear();
        isRequest = false;
        requestResultState = false;
        loadNetData.setTimeout(15);
        postList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData.loadData(postList, "/zhongkong/user/info/device/info", null, 1);
    }

    private void doPustControlCommand(String switchStatus) {
        currentLoadType = NORMAL_CONTROLLER;
        postList.clear();
        isRequest = false;
        String controlCommand = JsonUtils.toGetRemoteControlCommand(addrid, homeDeviceTypeNumber, switchNumber, "switch", switchStatus, homeDeviceBrand, SWITCH_CONTROLLER);
        LogUtils.e("post data --> " + controlCommand);
        if (TextUtils.isEmpty(controlCommand)) {
            ToastUtils.showMsg(mActivity, "获取数据错误!");
        } else {
            postList.add(new LoadDataBean("accountUuid", uuid));
            postList.add(new LoadDataBean("control", controlCommand));
            loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
        }
    }

    private String currentControlState;
    private String currentControlValue;

    /**
     * 开关控制
     *
     * @param commandState 控制状态 例如 switch/model/speed...
     * @param commandValue 控制的具体值 例如 28/open...
     * @param controller   控制指令类型 0:开关 1:电视机 3:空调
     */
    private void doPustControlCommand1(String commandState, String commandValue, int controller) {
        // The visible busy tip acts as the in-progress marker, so presses are ignored until
        // loadState, scanTimeout or the empty-command path hides it again. This keeps
        // currentControlState from being overwritten while a poll still checks it.
        if (control_tip.getVisibility() != View.VISIBLE) {
            // The command name and value are kept for loadState, which compares them with the
            // polled state. "temp" with "25", for example, succeeds once the device reports temp
            // "25".
            currentControlState = commandState;
            currentControlValue = commandValue;
            control_tip.setVisibility(View.VISIBLE);
            currentLoadType = NORMAL_CONTROLLER;
            postList.clear();
            isRequest = false;
            loadNetData.setTimeout(10);
            // An empty command string from JsonUtils means nothing is posted. The busy tip is
            // hidden again so the next press is accepted.
            String controlCommand = JsonUtils.toGetRemoteControlCommand(addrid, homeDeviceTypeNumber, switchNumber, commandState, commandValue, homeDeviceBrand, controller);
            LogUtils.e("post data --> " + controlCommand);
            if (TextUtils.isEmpty(controlCommand)) {
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "获取数据错误!");
            } else {
                postList.add(new LoadDataBean("accountUuid", uuid));
                postList.add(new LoadDataBean("control", controlCommand));
                loadNetData.loadData(postList, "/zhongkong/control/add", null, 1);
            }
        }


    }

    @Override
    public void loadData(String data) {
        // Replies are ignored unless the last reported load state is 1. The outcome is decided
        // later in loadState from isRequest and requestResultState.
        if (currentLoadState == 1) {
            if (!TextUtils.isEmpty(data) && JsonUtils.isJson(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull("status")) {
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            // For a command post, status 0 alone counts as accepted. No state is
                            // read from the reply.
                            if (currentLoadType == NORMAL_CONTROLLER) {
                                isRequest = true;
                            } else {
                                // The "data" field is read as a string and parsed again as an
                                // object. Which device list is searched depends on control_type.
                                String dataStatus = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(dataStatus)) {
                                    JSONObject object = new JSONObject(dataStatus);
                                    if (control_type == 1) {
                                        doDealSwitchControlState(object);

                                    } else if (control_type == 2) {
                                        doDealAcContorlState(object);
                                    } else if (control_type == 3) {
                                        doDealTvControlState(object);
                                    }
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

    }

    @Override
    public void loadState(int state) {

        // State 1 marks a load start and any other value marks its end. The stored value also
        // gates loadData.
        currentLoadState = state;
        if (currentLoadState == 1) {
            // 开始加载
            if (currentLoadType == FIRST_REQUEST_CONTROLLER) {
                loadNetData.showLoadDialog(mActivity);
            }

        } else {
            // 加载完成
            switch (currentLoadType) {
                // Both state reads dismiss the dialog. A first read then sets the baseline, and a
                // poll compares the reply with the pending command.
                case FIRST_REQUEST_CONTROLLER:
                case RESULT_REQUEST_CONTROLLER:
                    loadNetData.dismissDialog();
                    if (isRequest) {
                        if (currentLoadType == FIRST_REQUEST_CONTROLLER) {
                            // The first read only records the baseline: the on/off state, the AC
                            // values through setAcView, and the TV code. No command outcome is
                            // checked here.
                            currentState = requestResultState;
                            tv_remote_control_tip.setVisibility(View.GONE);
                            remote_switch.setVisibility(View.VISIBLE);
                            if (control_type == 1) {
                                tv_switch_state.setText(currentState ? "打开" : "关闭");
                            } else if (control_type == 2) {
                                mAcInfoShow.setVisibility(!currentState ? View.INVISIBLE : View.VISIBLE);
                                setAcView();
                            } else if (control_type == 3) {
                                currentTvCode = resultTvCode;
                            }

                        } else {
                            int isControllerState = 0;
                            // The check depends on the command name. Switch and state succeed when
                            // the on/off value flipped; model, temp and speed succeed when the
                            // polled value equals the sent value; the sweep commands expect fixed
                            // codes; TV commands expect the topTv code to change.
                            switch (currentControlState) {
                                case "switch"://开关控制
                                case "state"://状态控制
                                    // Example: currentState false and open sent. A poll reporting
                                    // true differs, so it succeeds and currentState becomes true.
                                    // A poll reporting false leaves it failed, and polling goes
                                    // on.
                                    if (currentState == requestResultState) {
                                        isControllerState = CONTROL_FAILED;
                                    } else {
                                        isControllerState = CONTROLLER_SUCCEED;
                                        currentState = !currentState;
                                    }
                                    break;
                                case "model"://模式控制
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getModel())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "temp"://温度控制
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getTemp())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "speed"://风速控制
                                    if (currentRemoteControlBean != null) {
                                        if (currentControlValue.equals(currentRemoteControlBean.getSpeed())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "upScaveng"://上下扫描状态
                                    if (currentRemoteControlBean != null) {
                                        if ("u1".equals(currentRemoteControlBean.getUpScaveng())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "aboutScaveng"://左右扫描状态
                                    if (currentRemoteControlBean != null) {
                                        if ("l1".equals(currentRemoteControlBean.getAboutScaveng())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "upDownClose"://全关
                                    if (currentRemoteControlBean != null) {
                                        if ("u0".equals(currentRemoteControlBean.getUpScaveng()) && "l0".equals(currentRemoteControlBean.getAboutScaveng())) {
                                            isControllerState = CONTROLLER_SUCCEED;
                                        } else {
                                            isControllerState = CONTROL_FAILED;
                                        }
                                    }
                                    break;
                                case "tvControl":
                                case "tvChNum":
                                case "tvChName":
                                    // Example: baseline 5. A poll returning 6 counts as success
                                    // and 6 becomes the new baseline. A poll still returning 5
                                    // fails and is retried.
                                    if (currentTvCode != resultTvCode) {
                                        isControllerState = CONTROLLER_SUCCEED;
                                        currentTvCode = resultTvCode;
                                    } else {
                                        isControllerState = CONTROL_FAILED;
                                    }
                                    break;
                            }

                            if (isControllerState == CONTROL_FAILED) {
                                // Retries every 500 ms while fewer than ten whole seconds have
                                // passed since acceptance. With startTime 100, a failure at 109
                                // polls again, and one at 110 ends with the failure toast.
                                if ((System.currentTimeMillis() / 1000) - startTime < 10) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            doGetDeviceState();
                                        }
                                    }, 500);
                                } else {
                                    control_tip.setVisibility(View.GONE);
                                    ToastUtils.showMsg(mActivity, "控制失败");
                                }
                            } else if (isControllerState == CONTROLLER_SUCCEED) {
                                // On success the panel is redrawn from the polled state and the
                                // busy tip is hidden, which unlocks the next command.
                                if (control_type == 1) {
                                    tv_switch_state.setText(currentState ? "打开" : "关闭");
                                } else if (control_type == 2) {
                                    if (currentRemoteControlBean != null) {
                                        setAcView();
                                    }
                                    mAcInfoShow.setVisibility(!currentState ? View.INVISIBLE : View.VISIBLE);
                                } else if (control_type == 3) {

                                }
                                control_tip.setVisibility(View.GONE);
                                ToastUtils.showMsg(mActivity, "控制成功");
                            } else {
                                control_tip.setVisibility(View.GONE);
                                ToastUtils.showMsg(mActivity, "控制失败");
                            }

                        }

                    } else {
                        // A failed first read hides the panel and shows the tap-to-retry tip. A
                        // failed poll, where the device was missing or unusable, uses the same
                        // ten-second retry window as a failed comparison.
                        if (currentLoadType == FIRST_REQUEST_CONTROLLER) {
                            tv_remote_control_tip.setVisibility(View.VISIBLE);
                            remote_switch.setVisibility(View.GONE);
                            control_tip.setVisibility(View.GONE);
                            ToastUtils.showMsg(mActivity, "请求失败!");
                        } else {
                            if ((System.currentTimeMillis() / 1000) - startTime < 10) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doGetDeviceState();
                                    }
                                }, 500);
                            } else {
                                control_tip.setVisibility(View.GONE);
                                ToastUtils.showMsg(mActivity, "控制失败");
                            }

                        }

                    }
                    //请求状态数据完成
                    break;
                case NORMAL_CONTROLLER:

                    // Once accepted, the ten-second window starts and the first poll waits 2000
                    // ms. Later failed checks re-poll every 500 ms from loadState.
                    if (isRequest) {
                        startTime = (System.currentTimeMillis() / 1000);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doGetDeviceState();
                            }
                        }, 2000);

                    } else {
                        // A rejected or unusable command reply ends the attempt without any poll.
                        control_tip.setVisibility(View.GONE);
                        ToastUtils.showMsg(mActivity, "网络不好，请检查一下");
                    }
                    //控制结束
                    break;
            }
        }
    }

    /**
     * Searches the "switch" array for the entry whose "address" equals addrid, then its "other"
     * array for the entry whose "switchNo" equals switchNumber, and takes that entry's boolean
     * "state". The first match wins. With no match, isRequest stays false.
     */
    private void doDealSwitchControlState(JSONObject object) throws JSONException {
        if (!object.isNull("switch")) {
            JSONArray jsonArray = object.getJSONArray("switch");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("address").equals(addrid)) {
                        JSONArray other = jsonObject.getJSONArray("other");
                        if (object != null && other.length() != 0) {
                            for (int index = 0; index < other.length(); index++) {
                                JSONObject subJson = other.getJSONObject(index);
                                if (subJson.getString("switchNo").equals(switchNumber)) {
                                    requestResultState = subJson.getBoolean("state");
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
     * The "air" value is read as a string and parsed as an array. Entries that JsonUtils cannot
     * turn into a bean are logged and skipped. The first bean whose address equals switchNumber
     * becomes currentRemoteControlBean and supplies the on/off value.
     */
    private void doDealAcContorlState(JSONObject object) throws JSONException {
        if (!object.isNull("air")) {
            String air = object.getString("air");
            if (!TextUtils.isEmpty(air)) {
                JSONArray jsonArray = new JSONArray(air);
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subJson = jsonArray.getJSONObject(i);
                        RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(subJson);
                        if (remoteControlBean == null) {
                            LogUtils.e("json is error ---> " + subJson.toString());
                        } else {
                            if (remoteControlBean.getAddress().equals(switchNumber)) {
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

    //电视机
    private void doDealTvControlState(JSONObject object) throws JSONException {
        // TV state is a single integer, topTv. Its presence alone marks the reply usable, and
        // commands are judged by whether it changes.
        if (!object.isNull("topTv")) {
            resultTvCode = object.getInt("topTv");
            isRequest = true;
        }

    }
    /**
     * resultTvCode holds the code from the latest reply and currentTvCode the accepted baseline.
     * Both start at -1, and the baseline is only moved by the first read or a successful TV
     * command.
     */
    private int resultTvCode = -1;
    private int currentTvCode = -1;

    @Override
    public void scanTimeout() {
        // A timeout on the first read shows the retry tip and closes the dialog. A timeout on a
        // poll or a command hides the busy tip and reports failure, which allows a new command.
        switch (currentLoadType) {
            case FIRST_REQUEST_CONTROLLER:
                tv_remote_control_tip.setVisibility(View.VISIBLE);
                remote_switch.setVisibility(View.GONE);
                loadNetData.dismissDialog();
                break;
            case RESULT_REQUEST_CONTROLLER:
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "控制失败");
                break;
            case NORMAL_CONTROLLER:
                control_tip.setVisibility(View.GONE);
                ToastUtils.showMsg(mActivity, "控制失败");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // LoadNetDataImpl comes from getInstance(), so the data and timeout callbacks are detached
        // and pending polls removed here to keep them from reaching this fragment's views after
        // they are gone.
        mHandler.removeCallbacksAndMessages(null);
        if (loadNetData != null) {
            loadNetData.setLoadNetDataInter(null);
            loadNetData.setScanTimeOutInter(null);
        }
    }

    //显示popupwindow
    private void showPopupWindow(View view) {
        // The popup is created lazily first, so that isShowing below has a window to ask.
        initPopupWindow(view);
        if (view.getId() == R.id.tv_dial_btn) {
            // A fresh builder on each open discards digits typed before, and the display is
            // cleared to show the hint.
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

    //初始化popupwindow的内容
    private PopupWindow mListPopupWindow;
    private PopupWindow mNumberPopupWindow;
    private View mListPopupView;
    private View mNumberPopupView;

    /**
     * Each popup is created once and then reused. Its dismiss listener restores full window
     * brightness, pairing with the lightoff call made in onClick.
     */
    private void initPopupWindow(View view) {
        if (view.getId() == R.id.tv_dial_btn) {
            if (mNumberPopupWindow == null) {
                mNumberPopupView = View.inflate(mActivity, R.layout.popup_number_keyboard, null);
                mNumberPopupWindow = new PopupWindow(mNumberPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The background drawable, together with focusable and outside-touchable, lets a
                // touch outside the popup or the back key dismiss it.
                mNumberPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mNumberPopupWindow.setFocusable(true);
                mNumberPopupWindow.setOutsideTouchable(true);
                //设置 窗口进入退出动画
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
                // List height is two thirds of the screen height in integer math: 1920 px gives
                // 1920 / 3 * 2 = 1280, and 1000 px gives 333 * 2 = 666.
                mListPopupWindow = new PopupWindow(mListPopupView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreentUtils(mActivity).heightPixels / 3 * 2);
                mListPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mListPopupWindow.setFocusable(true);
                mListPopupWindow.setOutsideTouchable(true);
                //设置 窗口进入退出动画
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
     * Views are looked up again on each open. Each digit key's tag holds its Integer value, which
     * MyKeyBoardClickListener appends to the channel number.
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
     * New listener objects are set on each open and replace the earlier ones. They hold no state
     * of their own and work on the fragment's shared fields.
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

    private ImageView mTvBtn0;
    private ImageView mTvBtn1;
    private ImageView mTvBtn2;
    private ImageView mTvBtn3;
    private ImageView mTvBtn4;
    private ImageView mTvBtn5;
    private ImageView mTvBtn6;
    private ImageView mTvBtn7;
    private ImageView mTvBtn8;
    private ImageView mTvBtn9;
    private ImageView mTvBtnOk;
    private ImageView mTvBtnBack;
    private TextView mNumberView;
    private RecyclerView mProgramGuideView;
    private TextView mNoDataTip;
    /**
     * Digits typed on the keypad, sent as a tvChNum command. It is recreated empty each time the
     * keypad opens.
     */
    private StringBuilder mChannelNumber;

    //背景变暗的方法
    private void lightoff() {
        // Dims the whole activity window to 70% opacity while a popup is open. lighton, called
        // from the popups' dismiss listeners, resets the opacity to 1.0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);
    }

    //背景变亮的方法
    private void lighton() {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Handles the keypad buttons. Digits append their tag value, OK sends the number, and back
     * removes the last digit. Example: pressing 1 and 2 shows "12", back leaves "1", and OK sends
     * tvChNum "1".
     */
    class MyKeyBoardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Recreates the builder if a key arrives before showPopupWindow has set it.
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
                    if (v.getTag() instanceof Integer) {
                        int tag = (int) v.getTag();
                        mChannelNumber.append(tag);
                        mNumberView.setText(mChannelNumber.toString());
                    }
                    break;
                case R.id.tv_btn_ok:
                    // An empty number is never sent. A non-empty one still goes through the busy
                    // guard in doPustControlCommand1.
                    if (mChannelNumber.length() != 0) {
                        doPustControlCommand1("tvChNum", mChannelNumber.toString(), TV_CONTROLLER);
                    }
                    break;
                case R.id.tv_btn_back:
                    if (mChannelNumber.length() != 0) {
                        mChannelNumber.deleteCharAt(mChannelNumber.length() - 1);
                        mNumberView.setText(mChannelNumber.toString());
                    }
                    break;
            }
        }
    }

    /**
     * List adapter for ChannelBean rows. Each row shows the name and icon, and tapping it requests
     * that channel by name.
     */
    class MyAdapter extends ItemAdapter<ChannelBean> {

        public MyAdapter(List<ChannelBean> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, final ChannelBean channelBean, int position) {
            LinearLayout layout_channel = (LinearLayout) holder.getView(R.id.layout_channel);
            layout_channel.setTag(channelBean);
            holder.setText(R.id.tv_channel_name, channelBean.getName(), position);
            ImageView image_channel_icon = (ImageView) holder.getView(R.id.image_channel_icon);
            String icon = channelBean.getIcon();
            // An icon is only loaded when its URL is non-empty.
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(mActivity).load(icon).into(image_channel_icon);
            }

            // The tap sends a tvChName command carrying the bound channel's name. The outcome is
            // checked like other TV commands, by a change in topTv.
            layout_channel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof LinearLayout) {
                        if (v.getTag() instanceof ChannelBean) {
                            ChannelBean tag = (ChannelBean) v.getTag();
                            if (tag != null) {
                                doPustControlCommand1("tvChName", channelBean.getName(), TV_CONTROLLER);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, and the parent is given to ViewHolder
            // separately.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_remote_channel_item, null);
            return new ViewHolder(mActivity, view, parent);
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action_device_info_change":
                    break;
            }

        }
    }
}
