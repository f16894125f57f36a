/*
 * Drives a remote-control panel for one home device whose single button sends a password-guarded
 * mensuo/open command. Tapping the image opens a dialog, and a password of six or more characters
 * is put in switchNumber and sent through backRemoteValue. Replies reach doDealDeviceResult and
 * doDealStatusData, which set resultCode, the matching entry and isRequest. doDealDeviceState then
 * reads those fields with currentLoadType to pick a toast, a backRemoteState code and whether to
 * reset through setView.
 */
package com.lanbetia.naner.fragment.smarthomechild.remote;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.RemoteControlBean;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WindowLockRemoteView extends RemoteBaseView {
    private ImageView image_power_switch;
    private View layout_switch_control, layout_lamp;
    private TextView tv_switch_state, tv_switch_state_name;
    /**
     * Request phase: 1 between commands, 3 just after posting, and 2 once the post is accepted and
     * the device's entry is awaited. It moves from 1 to 3 in doPustControlCommand1, and from 3 to
     * 2 and from 2 back to 1 in doDealDeviceState.
     */
    private int currentLoadType = 1;
    /**
     * Set when a reply or a matching status entry arrives; doDealDeviceState branches on it before
     * anything else.
     */
    private boolean isRequest = false;
    /**
     * Becomes 0 after a status-0 reply and is reset to -1 on each post; in phase 1 with isRequest
     * false, 0 takes the offline path and any other value leads to backRemoteState(2).
     */
    private int resultCode = -1;
    private String currentControlState = "";
    private String currentControlValue = "";
    private boolean currentState = false;
    private RemoteControlBean currentRemoteControlBean;
    /**
     * requestResultState is true only when the matched entry's switch state equals "true" exactly;
     * isOnLine is read only when phase 2 ends on a control state other than mensuo.
     */
    private boolean requestResultState, isOnLine;

    public WindowLockRemoteView(Activity mContext, HomeDevice homeDevice) {
        super(mContext, homeDevice);
    }

    @Override
    public View initRemoteView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.about_switch_remote_control_view, null);
        image_power_switch = (ImageView) inflate.findViewById(R.id.image_power_switch);
        layout_switch_control = inflate.findViewById(R.id.layout_switch_control);
        layout_lamp = inflate.findViewById(R.id.layout_lamp);
        tv_switch_state = (TextView) inflate.findViewById(R.id.tv_switch_state);
        tv_switch_state_name = (TextView) inflate.findViewById(R.id.tv_switch_state_name);
        layout_lamp.setVisibility(View.INVISIBLE);
        image_power_switch.setOnClickListener(this);
        return inflate;
    }

    /**
     * Returns the panel to its idle look: copies the last reported switch state into currentState,
     * restores the prompt, hides the state text and passes 6 to backRemoteState.
     */
    @Override
    public void setView() {
        currentState = requestResultState;
        tv_switch_state_name.setText("点击打开门锁");
        tv_switch_state.setVisibility(View.GONE);
        backRemoteState(6);
    }

    /**
     * Status 1 is ignored; otherwise isRequest and currentLoadType choose the step. A successful
     * exchange runs like this: posting sets phase 3 and clears isRequest; a status-0 reply sets
     * it; the next call here moves to phase 2, clears it and passes 3; the status entry sets it
     * again; the following call toasts the result and resets.
     */
    @Override
    public void doDealDeviceState(int status) {
        if (status != 1) {
            if (!isRequest) {
                if (currentLoadType == 1) {
                    // A status-0 reply arrived, but nothing set isRequest afterwards.
                    if (resultCode == 0) {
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
            } else {
                if (currentLoadType == 1) {
                    backRemoteState(7);
                    setView();
                } else if (currentLoadType == 2) {
                    int loadState = 0;
                    switch (currentControlState) {
                        case "mensuo":
                            loadState = 2;
                            String result = "密码错误";
                            if (currentRemoteControlBean != null) {
                                if (requestResultState) {
                                    // The default toast text is replaced only when an entry was
                                    // stored, its state is true and getTime() minus now is below
                                    // 5. A time 2000 behind now gives -2000 and passes; a time 10
                                    // ahead gives 10 and fails.
                                    if (((currentRemoteControlBean.getTime() - System.currentTimeMillis()) < 5)) {
                                        result = "门锁已打开";
                                    }
                                }
                            }
                            currentState = true;
                            ToastUtils.showMsg(mContext, result);
                            break;
                    }
                    // Only mensuo sets loadState 2; other control states keep the phase and reset
                    // the panel only when isOnLine is false.
                    if (loadState == 2) {
                        currentLoadType = 1;
                        setView();
                    } else {
                        if (!isOnLine) {
                            //发送失败
                            ToastUtils.showMsg(mContext, "设备已离线");
                            setView();
                        }
                    }
                } else {
                    // Phase 3 with a reply means the post was accepted, so the phase moves to 2
                    // and isRequest is cleared for the coming entry.
                    if (isRequest) {
                        currentLoadType = 2;
                        isRequest = false;
                        backRemoteState(3);
                    } else {
                        currentLoadType = 1;
                        backRemoteState(4);
                    }
                }
            }
        }
    }

    /**
     * Parses a server reply; a null or absent status is ignored and bad JSON is only printed.
     * Status 0 sets resultCode. In phase 3 it just flags the reply; otherwise a non-empty data
     * string is cached under allDeviceStatusString and scanned. Other statuses show a network
     * toast.
     */
    @Override
    public void doDealDeviceResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (!jsonObject.isNull("status")) {
                int status = jsonObject.getInt("status");
                switch (status) {
                    case 0:
                        resultCode = 0;
                        if (currentLoadType == 3)
                            isRequest = true;
                        else {
                            String dataStatus = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(dataStatus)) {
                                VoiceApplication.voiceApplication.addValue("allDeviceStatusString", dataStatus);
                                doDealStatusData(dataStatus);
                            }
                        }
                        break;
                    default:
                        ToastUtils.showMsg(mContext, "网络信号差，请检查一下");
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first entry in the mensuo array whose address equals addrid, stores it, records
     * its switch state, sets isRequest and stops. Entries JsonUtils cannot convert are logged and
     * skipped; with no match nothing changes.
     */
    @Override
    public void doDealStatusData(String dataStatus) {
        try {
            JSONObject object = new JSONObject(dataStatus);
            if (!object.isNull("mensuo")) {
                String lock = object.getString("mensuo");
                if (!TextUtils.isEmpty(lock)) {
                    JSONArray lockArray = new JSONArray(lock);
                    if (lockArray != null) {
                        if (lockArray.length() != 0) {
                            for (int i = 0; i < lockArray.length(); i++) {
                                JSONObject jsonObject = lockArray.getJSONObject(i);
                                RemoteControlBean remoteControlBean = JsonUtils.toGetRemoteControlBean(jsonObject);
                                if (remoteControlBean == null) {
                                    LogUtils.e("json is error ---> " + jsonObject.toString());
                                } else {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is ignored; any call marks a reply as arrived.
     */
    @Override
    public void setDeviceState(Object object) {
        isRequest = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_power_switch:
                showEditControlMensuoDialog();
                break;
        }
    }

    private void showEditControlMensuoDialog() {
        final Dialog dialog = new Dialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_edit_to_control_mensuo, null);
        final EditText nameEdit = (EditText) view.findViewById(R.id.ed_room_name);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        TextView ensureText = (TextView) view.findViewById(R.id.tv_ensure);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Width is set after show() to 60% of the screen width, truncated, so 1080 px gives 648.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (width * 0.6); // 宽度设置为屏幕0.6
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
                // An empty entry or one under 6 characters, such as "12345", keeps the dialog
                // open.
                if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                    ToastUtils.showMsg(mContext, "密码不能少于6位");
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    switchNumber = pass;
                    doPustControlCommand1("mensuo", "open", 10);
                }
            }
        });

    }

    /**
     * Resets the phase fields before building the command so that later replies match this post.
     * An empty command returns to phase 1. A false from backRemoteValue leaves phase 1 with
     * isRequest true, so the next doDealDeviceState passes 7 and resets.
     */
    private void doPustControlCommand1(String controlState, String controlValue, int useType) {
        currentControlState = controlState;
        currentControlValue = controlValue;
        currentLoadType = 3;
        isRequest = false;
        resultCode = -1;
        String jsonString = JsonUtils.toGetRemoteControlCommand(addrid, typeNumber,
                switchNumber,
                controlState,
                controlValue,
                brandNumber, useType);
        // the command carries the lock password, so only state and value are logged
        LogUtils.e("post data --> " + controlState + " " + controlValue);
        if (TextUtils.isEmpty(jsonString)) {
            ToastUtils.showMsg(mContext, "获取数据错误!");
            currentLoadType = 1;
        } else {
            if (!backRemoteValue(jsonString)) {
                currentLoadType = 1;
                isRequest = true;
            }
        }
    }
}
