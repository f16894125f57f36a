/*
 * Shows one on/off switch through a lamp image, colour and label, sends open or close commands
 * when the power image is tapped, and redraws from the state the device reports.
 * doPustControlCommand1 resets the request flags, sets phase 3 and hands a command url to the
 * host. Replies go to doDealDeviceResult, and status data goes to doDealStatusData, which records
 * this switch's result. doDealDeviceState then reads isRequest, currentLoadType and resultCode to
 * choose between redrawing through setView and reporting a code back to the host.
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
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRemoteView extends RemoteBaseView {
    private ImageView image_power_switch, image_lamp_switch;
    private View layout_switch_control, layout_curtain, view_lamp;
    private TextView tv_switch_state;

    /**
     * Request phase: 1 for a load or fallback, 3 once a command is sent, and 2 after an answered
     * command has been reported; doDealDeviceState branches on it.
     */
    private int currentLoadType = 1;
    /**
     * isRequest turns true once a result for this switch arrives; requestResultState holds that
     * result until setView copies it into currentState.
     */
    private boolean isRequest = false, isOnLine, requestResultState;
    private int resultCode = -1;
    private String currentControlState = "",
            currentControlValue = "";
    private boolean currentState = false;

    public SwitchRemoteView(Activity mContext, HomeDevice currentHomeDevice) {
        super(mContext, currentHomeDevice);
    }

    @Override
    public View initRemoteView() {
        View mRemoteView = LayoutInflater.from(mContext).inflate(R.layout.about_switch_remote_control_view, null);

        image_power_switch = (ImageView) mRemoteView.findViewById(R.id.image_power_switch);
        image_lamp_switch = (ImageView) mRemoteView.findViewById(R.id.image_lamp_switch);
        layout_switch_control = mRemoteView.findViewById(R.id.layout_switch_control);
        layout_curtain = mRemoteView.findViewById(R.id.layout_curtain);
        view_lamp = mRemoteView.findViewById(R.id.view_lamp);
        tv_switch_state = (TextView) mRemoteView.findViewById(R.id.tv_switch_state);

        image_power_switch.setOnClickListener(this);

        return mRemoteView;
    }

    @Override
    public void setView() {

        // Copying first makes the image and label below show the reported result rather than the
        // requested one.
        currentState = requestResultState;

        backRemoteState(6);

        if (currentState) {
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_on);
            view_lamp.setBackgroundColor(mContext.getResources().getColor(R.color.yellow1));
            tv_switch_state.setText("\u6253\u5f00");
        } else {
            image_lamp_switch.setImageResource(R.mipmap.icon_control_lamp_switch_off);
            view_lamp.setBackgroundColor(mContext.getResources().getColor(R.color.focus_color));
            tv_switch_state.setText("\u5173\u95ed");
        }
    }

    @Override
    public void doDealDeviceState(int state) {
        if (state == 1)
            return;

        // Without a fresh result in phase 1, a status-0 reply that set no result for this switch
        // (resultCode 0) clears the state, toasts and redraws, and anything else reports code 2.
        // Outside phases 1 and 2, the phase falls back to 1 and reports code 4.
        if (!isRequest) {
            if (currentLoadType == 1) {
                if (resultCode == 0) {
                    requestResultState = false;
                    ToastUtils.showMsg(mContext, "\u8bbe\u5907\u5df2\u79bb\u7ebf");
                    setView();
                } else {
                    backRemoteState(2);
                }
            } else if (currentLoadType != 2) {
                currentLoadType = 1;
                backRemoteState(4);
            }

        } else {
            // With a fresh result, phase 1 just redraws; phase 3 moves to phase 2 and reports code
            // 3; phase 2 compares the result with the shown state.
            if (currentLoadType == 1) {
                setView();
            } else if (currentLoadType == 2) {
                int doType = 0;
                switch (currentControlState) {
                    case "switch":
                    case "state":
                        if (currentState == requestResultState) {
                            doType = 1;
                        } else {
                            doType = 2;
                            currentState = !currentState;
                        }
                        break;
                }

                // A changed state always redraws; an unchanged one redraws, with a toast, only
                // when isOnLine is false.
                if (doType == 2) {
                    setView();
                } else if (!isOnLine) {
                    ToastUtils.showMsg(mContext, "\u8bbe\u5907\u5df2\u79bb\u7ebf");
                    setView();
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

    @Override
    public void doDealDeviceResult(String result) {
        try {
            JSONObject object = new JSONObject(result);

            if (!object.isNull("status")) {
                int state = object.getInt("status");
                if (state == 0) {
                    resultCode = 0;
                    // A command acknowledgement only marks the request answered; a load reply's
                    // data is cached app-wide under allDeviceStatusString and then parsed.
                    if (currentLoadType == 3) {
                        isRequest = true;
                    } else {
                        String dataStatus = object.getString("data");
                        if (!TextUtils.isEmpty(dataStatus)) {
                            VoiceApplication.voiceApplication.addValue("allDeviceStatusString", dataStatus);
                            doDealStatusData(dataStatus);
                        }
                    }
                } else {
                    ToastUtils.showMsg(mContext, "\u7f51\u7edc\u4fe1\u53f7\u5dee\uff0c\u8bf7\u68c0\u67e5\u4e00\u4e0b");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doDealStatusData(String result) {
        try {
            JSONObject object = new JSONObject(result);

            // Expects {"switch":[{"address":..., "other":[{"switchNo":..., "state":...,
            // "isOnLine":...}]}]}. A missing key throws JSONException, which is printed and ends
            // parsing with earlier entries kept.
            if (!object.isNull("switch")) {
                JSONArray array = object.getJSONArray("switch");

                if (array == null || array.length() == 0)
                    return;

                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    if (jsonObject.getString("address").equals(addrid)) {

                        JSONArray jsonArray = jsonObject.getJSONArray("other");

                        if (object == null || jsonArray.length() == 0)
                            continue;

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject array1 = jsonArray.getJSONObject(j);

                            String key = array1.getString("switchNo");
                            boolean state = array1.getBoolean("state");

                            // Caches every switch at this address, not only the shown one, under
                            // address plus switch number, e.g. "A1" + "02" as "A102".
                            VoiceApplication.voiceApplication.addValue(addrid + key, state);

                            if (key.equals(switchNumber)) {
                                requestResultState = state;
                                isRequest = true;
                                // Optional key, so a reply without it keeps the previous value,
                                // initially false.
                                if (!array1.isNull("isOnLine"))
                                    isOnLine = array1.getBoolean("isOnLine");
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
    public void setDeviceState(Object object) {
        // Null or a non-Boolean resets to phase 1 and reports it through backLoadType. A Boolean
        // counts as a fresh result but is drawn only on the next doDealDeviceState call.
        if (object == null) {
            currentLoadType = 1;
            backLoadType(currentLoadType);

            return;
        }

        if (object instanceof Boolean) {

            isRequest = true;
            requestResultState = (Boolean) object;

        } else {
            currentLoadType = 1;
            backLoadType(currentLoadType);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_power_switch:

                // Requests the opposite of the shown state, which changes only in setView, so
                // repeated taps before a reply send the same command.
                if (currentState) {
                    doPustControlCommand1("switch", "close", 0);
                } else {
                    doPustControlCommand1("switch", "open", 0);
                }

                break;
        }
    }

    private void doPustControlCommand1(String Method, String MethodValue, int useType) {
        currentControlState = Method;
        currentControlValue = MethodValue;

        // Reset before sending so results from an earlier request are not read as the answer to
        // this one.
        currentLoadType = 3;
        isRequest = false;

        resultCode = -1;

        String url = JsonUtils.toGetRemoteControlCommand(addrid, typeNumber, switchNumber, Method,
                MethodValue, brandNumber, useType);

        LogUtils.e("post data --> " + url);

        if (!TextUtils.isEmpty(url)) {
            // A refused url falls back to phase 1; an empty url only toasts and leaves phase 3
            // with isRequest false.
            if (!backRemoteValue(url)) {
                currentLoadType = 1;
            }
        } else {
            ToastUtils.showMsg(mContext, "\u83b7\u53d6\u6570\u636e\u9519\u8bef!");
        }
    }

}
