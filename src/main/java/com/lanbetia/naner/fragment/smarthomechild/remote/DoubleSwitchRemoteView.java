/*
 * Drives the remote-control panel for one switch channel of a device. It inflates the panel and
 * sends open or close commands when the power image is tapped. It also turns network replies,
 * parsed status JSON and cached values into the on/off images and text. The fields
 * currentLoadType, isRequest, resultCode and requestResultState form a small state machine that
 * every callback shares. A tap sets type 3 and clears isRequest, and a successful control reply
 * sets isRequest again. doDealDeviceState then moves type 3 to 2 and asks the host to start its
 * timer, and a later status that shows a changed state redraws the panel.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AttachBean;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc : 两开 遥控
 */
public class DoubleSwitchRemoteView extends RemoteBaseView {

    /**
     * Load type: 1 is a first status load, 3 means a control command has just been sent, and 2
     * means the command was accepted and the panel is waiting for a changed status.
     */
    private int currentLoadType = 1;//当前操作类型 默认为首次加载

    /**
     * Switch state last read from status data or from the cache; setView copies it into
     * currentState, which is what the panel shows and what a tap inverts.
     */
    private boolean requestResultState;
    /**
     * True once usable status data or a successful control reply has arrived; it is cleared each
     * time a command is sent.
     */
    private boolean isRequest = false;
    /**
     * Set to 0 after a reply with status 0 or a cached Boolean, and to -1 when a command is sent
     * or data must be reloaded.
     */
    private int resultCode = -1;

    /**
     * Control kind of the last command, matched against switch and state in doDealDeviceState.
     */
    private String currentControlState = "";
    private String currentControlValue = "";
    private boolean currentState = false;
    /**
     * Only updated when the matching status entry carries an isOnLine field, so an earlier value
     * can persist.
     */
    private boolean isOnLine;

    /*UI与控件*/
    private ImageView image_power_switch;
    private ImageView image_lamp_switch;
    private ImageView image_curtain_switch;
    private View layout_switch_control;
    private View layout_curtain;
    private View view_lamp;
    private TextView tv_switch_state;

    public DoubleSwitchRemoteView(Activity mContext, HomeDevice device) {
        super(mContext, device);
        // When the attach bean exists, its address, switch number and type number replace the
        // values the base constructor read from the device itself.
        AttachBean attachBean = homeDevice.getAttachBean();
        if (attachBean != null) {
            addrid = attachBean.getBrandAddress();
            switchNumber = attachBean.getBrandSwitch();
            typeNumber = attachBean.getBrandTypeNumber();
        }
    }

    @Override
    public View initRemoteView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.about_switch_remote_control_view, null);
        image_power_switch = (ImageView) view.findViewById(R.id.image_power_switch);
        image_lamp_switch = (ImageView) view.findViewById(R.id.image_lamp_switch);
        image_curtain_switch = (ImageView) view.findViewById(R.id.image_curtain_switch);
        layout_switch_control = view.findViewById(R.id.layout_switch_control);
        layout_curtain = view.findViewById(R.id.layout_curtain);
        view_lamp = view.findViewById(R.id.view_lamp);
        tv_switch_state = (TextView) view.findViewById(R.id.tv_switch_state);

        // Only the power image is clickable; the lamp and curtain images just mirror the state in
        // setView.
        image_power_switch.setOnClickListener(this);

        layout_switch_control.setVisibility(View.VISIBLE);
        // The layout is shared, so the two-way switch shows the switch control block and hides the
        // curtain block.
        layout_curtain.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void setView() {
        // The last state read from data wins over any local toggle made in doDealDeviceState.
        currentState = requestResultState;

        // Code 6 tells the host to stop its pending control timer and show the panel, so every
        // redraw also ends a wait.
        backRemoteState(6);

        if (currentState) {
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_on);
            view_lamp.setBackgroundColor(mContext.getResources().getColor(R.color.yellow1));
            tv_switch_state.setText("打开");

            image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_on);
        } else {
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_off);
            view_lamp.setBackgroundColor(mContext.getResources().getColor(R.color.focus_color));
            tv_switch_state.setText("关闭");

            image_curtain_switch.setImageResource(R.mipmap.icon_control_curtain_switch_off);
        }
    }

    @Override
    public void doDealDeviceState(int state) {
        // A state of 1 is ignored; every other value re-evaluates the panel.
        if (state != 1) {
            if (!isRequest) {//没有设备状态数据
                if (currentLoadType == 1) {//首次加载的
                    // With no status data but a successful reply, the device is treated as offline
                    // and drawn as off; otherwise code 2 shows the load-failure tip.
                    if (resultCode == 0) {//刚才的网络请求没问题
                        requestResultState = false;
                        ToastUtils.showMsg(mContext, "设备已离线");
                        setView();
                    } else {
                        backRemoteState(2);
                    }
                } else if (currentLoadType != 2) {
                    currentLoadType = 1;
                    backRemoteState(4);
                }
            } else {//已有设备状态数据
                if (currentLoadType == 1) {//首次加载的
                    backRemoteState(7);
                    setView();
                } else if (currentLoadType == 2) {//操作
                    // 0: 未处理的控制类型, 1: 状态未变, 2: 状态已变
                    int loadState = 0;
                    // Example: the panel showed true and the user sent close. If the new status
                    // reads false, loadState becomes 2, currentState flips to false and setView
                    // redraws. If it still reads true, nothing is redrawn unless the device is
                    // offline, and the host timer later reports failure.
                    switch (currentControlState) {
                        case "switch":
                        case "state":
                            if (currentState == requestResultState) {
                                loadState = 1;
                            } else {
                                loadState = 2;
                                currentState = currentState ? false : true;
                            }
                            break;
                    }

                    if (loadState == 2) {
                        setView();
                    } else {
                        if (!isOnLine) {
                            ToastUtils.showMsg(mContext, "设备已离线");
                            setView();
                        }
                    }
                } else if (isRequest) {
                    currentLoadType = 2;
                    backRemoteState(3);
                } else {
                    currentLoadType = 1;
                    backRemoteState(4);
                }
            }
        }
    }

    @Override
    public void doDealDeviceResult(String voiceResult) {
        try {
            JSONObject jsonObject = new JSONObject(voiceResult);
            // A reply without a status field leaves all state unchanged.
            if (!jsonObject.isNull("status")) {
                int dataStatus = jsonObject.getInt("status");
                if (dataStatus == 0) {//状态正常
                    resultCode = 0;
                    // A control reply carries no status payload to parse; it only marks the
                    // command as accepted.
                    if (currentLoadType == 3) {//操作指令
                        isRequest = true;
                    } else {
                        String jsonDevice = jsonObject.getString("data");
                        if (!TextUtils.isEmpty(jsonDevice)) {
                            // The raw status JSON is cached app-wide so the host's device-change
                            // receiver can replay it later.
                            VoiceApplication.voiceApplication.addValue("allDeviceStatusString", jsonDevice);
                            doDealStatusData(jsonDevice);//数据存储
                        }
                    }
                } else {
                    // A non-zero status only shows a warning; resultCode keeps its previous value.
                    ToastUtils.showMsg(mContext, "网络信号差，请检查一下");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doDealStatusData(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull("switch")) {
                JSONArray doubleJason = jsonObject.getJSONArray("switch");

                if (doubleJason != null && doubleJason.length() != 0) {
                    JSONObject jObj;
                    JSONArray other;

                    for (int i = 0; i < doubleJason.length(); i++) {
                        jObj = doubleJason.getJSONObject(i);

                        // Only entries whose address equals this device's addrid are used; their
                        // other array lists the device's switch channels.
                        if (jObj.getString("address").equals(addrid)) {
                            other = jObj.getJSONArray("other");
                            if (jsonObject != null && other.length() != 0) {
                                JSONObject onjUnit;

                                for (int j = 0; j < other.length(); j++) {
                                    onjUnit = other.getJSONObject(j);

                                    String switchNum = onjUnit.getString("switchNo");
                                    boolean state = onjUnit.getBoolean("state");

                                    //数据缓存
                                    VoiceApplication.voiceApplication.addValue(addrid + switchNum, state);

                                    // Every channel of the device is cached under addrid followed
                                    // by its switch number, e.g. address A1 with channel 2 gives
                                    // key A12; only the channel equal to switchNumber updates this
                                    // view.
                                    if (switchNum.equals(switchNumber)) {
                                        requestResultState = state;
                                        isRequest = true;
                                        if (!onjUnit.isNull("isOnLine")) {
                                            isOnLine = onjUnit.getBoolean("isOnLine");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceState(Object o) {
        // A null or non-Boolean cached value forces type 1 and, through backLoadType(1), asks the
        // host to fetch the status from the network.
        if (o == null) {
            currentLoadType = 1;
            resultCode = -1;
            backLoadType(currentLoadType);
        } else {
            if (!(o instanceof Boolean)) {//类型转换错误，重新获取数据
                currentLoadType = 1;
                resultCode = -1;
                backLoadType(currentLoadType);
            } else {
                // A cached Boolean counts as a successful first-load result, so a following
                // doDealDeviceState call with type 1 draws it directly.
                resultCode = 0;
                isRequest = true;
                requestResultState = (Boolean) o;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_power_switch:
                // The command is the opposite of what the panel shows: on sends close, and off
                // sends open.
                if (currentState) {
                    doPustControlCommand1("switch", "close", 0);
                } else {
                    doPustControlCommand1("switch", "open", 0);
                }
                break;
        }
    }

    /*******
     * 发送控制命令
     *******/
    private void doPustControlCommand1(String controlVersion, String instruct, int usedNum) {

        currentControlState = controlVersion;
        currentControlValue = instruct;

        // Entering type 3 and clearing isRequest lets doDealDeviceResult and doDealDeviceState
        // tell the control reply apart from status loads.
        currentLoadType = 3;
        isRequest = false;
        resultCode = -1;

        String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, typeNumber, switchNumber,
                controlVersion, instruct, brandNumber, usedNum);

        LogUtils.e("post data --> " + jsonString);

        if (TextUtils.isEmpty(jsonString)) {
            ToastUtils.showMsg(mContext, "获取数据错误!");
        } else {
            // False means the host did not post the command (no listener, no network or empty
            // text); type 1 with isRequest set sends the view back to its first-load branch.
            boolean s = backRemoteValue(jsonString);
            if (!s) {
                currentLoadType = 1;
                isRequest = true;
            }
        }
    }

}
