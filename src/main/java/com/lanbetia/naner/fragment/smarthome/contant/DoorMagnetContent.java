/*
 * Edits the monitoring settings of one door-magnet device. It reads the device from the fragment
 * arguments and fills the form from the device's attach JSON. The user can switch monitoring on or
 * off, set a name and an opening prompt, choose repeat days, and pick start and end times.
 * initView binds the views that initData and initEvent use, so it must run first. The text in
 * tv_repeat is shared state: it picks the picker, sets the pattern onDateSet parses with, and is
 * rewritten when the week dialog closes. postData sends the form through loadNetData, and the
 * result returns through loadData and loadState.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.HomeDevice;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门磁监控
 */
public class DoorMagnetContent extends BaseFragment implements View.OnClickListener,OnDateSetListener,LoadNetDataInter {

    /**
     * Root view inflated in initView. Every widget field below is looked up from it, and the same
     * view is returned to the base fragment.
     */
    private View mRootView;
    //开关（监控开关）
    private RelativeLayout rl_switch;
    //设备名称
    private RelativeLayout rl_door_name;
    //开门提示语
    private RelativeLayout rl_voice_prompt;
    //重复事件
    private RelativeLayout rl_repeat;
    //开始时间
    private RelativeLayout rl_start_time;
    //结束时间
    private RelativeLayout rl_end_time;

    //开关（监控开关）
    private ImageView iv_switch;
    //设备名称
    private EditText ed_door_name;
    //开门提示语
    private EditText ed_voice_prompt;
    //重复事件
    private TextView tv_repeat;
    //开始时间
    private TextView tv_start_time;
    //结束时间
    private TextView tv_end_time;
    //保存按钮
    private Button btn_save;

    /**
     * Arguments of this fragment. initData reads the serialized "homeDevice" and the "roomName"
     * string from it. It is dereferenced without a null check, so the fragment needs arguments
     * before initData runs.
     */
    private Bundle bundle;
    private SharedUtils sharedUtils;
    /**
     * Account id read from SharedUtils under the key "Uuid", with "" as the default. It is sent as
     * accountUuid with every save request.
     */
    private String uuid;
    /**
     * Device identity copied from the HomeDevice in initData. postData sends it back unchanged, so
     * only the alias and the attach JSON come from the form.
     */
    private String deviceAddrid;
    private String deviceTypeNumber;
    private String deviceBrandNumber;
    private String deviceSwitchNumber;
    private String deviceAlias;
    /**
     * Raw attach string of the device. If it parses as JSON with all five expected keys, the form
     * is prefilled and isUpdate becomes true. An empty string or the text "null" leads to the
     * default times instead.
     */
    private String attach;
    private String roomName;

    //按键控制开关
    private boolean isOpen = false;
    //是否修改(更新数据)
    private boolean isUpdate = false;

    /**
     * Turns background-thread results into UI actions on the thread that owns this Handler. what 1
     * shows a success toast and finishes the activity. what 2 reports a duplicate name in the
     * room. Any other code is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ToastUtils.showMsg(mActivity, "保存成功");
                mActivity.finish();
            }

            // Code 2 is sent by save() and update() when the server's "state" is 2. It leaves the
            // page open so the user can change the name.
            if (msg.what == 2) {
                ToastUtils.showMsg(mActivity, "该房间已存在同名设备");
            }

        }
    };

    /**
     * Binds every row container, input and label of the door-magnet layout. initData writes into
     * these views, and initEvent attaches listeners to them, so neither of those may run before
     * this method.
     */
    @Override
    public View initView() {
        // The layout is inflated with a null parent. It has no container layout params until the
        // base fragment attaches it.
        mRootView = View.inflate(mActivity, R.layout.content_door_magnet, null);

        rl_switch = mRootView.findViewById(R.id.rl_switch);
        rl_door_name = mRootView.findViewById(R.id.rl_door_name);
        rl_voice_prompt = mRootView.findViewById(R.id.rl_voice_prompt);
        rl_repeat = mRootView.findViewById(R.id.rl_repeat);
        rl_start_time = mRootView.findViewById(R.id.rl_start_time);
        rl_end_time = mRootView.findViewById(R.id.rl_end_time);

        iv_switch = mRootView.findViewById(R.id.iv_switch);
        ed_door_name = mRootView.findViewById(R.id.ed_door_name);
        ed_voice_prompt = mRootView.findViewById(R.id.ed_voice_prompt);
        tv_repeat = mRootView.findViewById(R.id.tv_repeat);
        tv_start_time = mRootView.findViewById(R.id.tv_start_time);

        tv_end_time = mRootView.findViewById(R.id.tv_end_time);
        btn_save = mRootView.findViewById(R.id.btn_save);

        return mRootView;
    }

    /**
     * Loads the device and the account id, installs the name filters, and either prefills the form
     * from attach or sets default times. It then registers this fragment as the network callback.
     * If the arguments have no HomeDevice, the activity is finished and no callback is registered.
     */
    @Override
    public void initData() {
        bundle = getArguments();
        sharedUtils = new SharedUtils(mActivity);
        uuid = (String) sharedUtils.getData("Uuid", "");
        // The cast assumes the "homeDevice" entry was stored as a HomeDevice. If it is missing,
        // the else branch at the end finishes the activity.
        HomeDevice homeDevice = (HomeDevice) bundle.getSerializable("homeDevice");
        if (null != homeDevice) {
            deviceAddrid = homeDevice.getAddrid();
            deviceTypeNumber = homeDevice.getTypeNumber();
            deviceBrandNumber = homeDevice.getBrandNumber();
            deviceSwitchNumber = homeDevice.getSwitchNumber();
            deviceAlias = homeDevice.getAlias();
            attach = homeDevice.getAttach();
            LogUtils.e("HomeLog", "UUID = " + uuid);
            roomName = bundle.getString("roomName");

            // Rejects a whole insertion if any of its characters fails CheckUtils.isChinese.
            // Returning "" drops the inserted text, and returning null keeps it as typed. For
            // example, pasting "门A" inserts nothing. A deletion has an empty source, so the loop
            // never runs and the deletion is allowed.
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i = start; i < end; i++) {
                        if (!CheckUtils.isChinese(source.charAt(i))) {
                            return "";
                        }
                    }
                    return null;
                }
            };

            //设置输入框最大长度为5
            ed_door_name.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(5)});

            // The keys are read one after another, and getBoolean and getString throw
            // JSONException when a key is missing. If "textMsg" is absent, isOpen has already been
            // overwritten, but the views and isUpdate are not. The text "null" is not empty, so it
            // reaches this block. org.json rejects it as not being an object, and the defaults
            // below then apply.
            if (!TextUtils.isEmpty(attach)) {
                try {
                    JSONObject jsonObject = new JSONObject(attach);
                    isOpen = jsonObject.getBoolean("isOpen");
                    String textMsg = jsonObject.getString("textMsg");
                    String repeat = jsonObject.getString("repeat");
                    String startTime = jsonObject.getString("startTime");
                    String endTime = jsonObject.getString("endTime");

                    // INVISIBLE hides the rows but keeps their space in the layout, so the switch
                    // row does not move when the rows appear. Both onClick switch cases flip the
                    // same five rows the same way.
                    if (!isOpen) {
                        rl_voice_prompt.setVisibility(View.INVISIBLE);
                        rl_repeat.setVisibility(View.INVISIBLE);
                        rl_start_time.setVisibility(View.INVISIBLE);
                        rl_end_time.setVisibility(View.INVISIBLE);
                        rl_door_name.setVisibility(View.INVISIBLE);
                        iv_switch.setBackgroundResource(R.mipmap.ic_switch_off);
                    } else {
                        rl_voice_prompt.setVisibility(View.VISIBLE);
                        rl_repeat.setVisibility(View.VISIBLE);
                        rl_start_time.setVisibility(View.VISIBLE);
                        rl_end_time.setVisibility(View.VISIBLE);
                        rl_door_name.setVisibility(View.VISIBLE);
                        iv_switch.setBackgroundResource(R.mipmap.ic_switch_on);
                    }

                    // Because of the filters installed above, an alias with any non-Chinese
                    // character becomes empty here. A long alias is cut to five characters. For
                    // example, "客厅门磁A" shows as an empty field.
                    ed_door_name.setText(deviceAlias);
                    ed_voice_prompt.setText(textMsg);
                    // This text decides later behaviour. "仅一次" makes the time rows open the
                    // full-date picker, and any other value opens the hour-minute picker. Stored
                    // times must match that pattern for onDateSet to parse them.
                    tv_repeat.setText(repeat);
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);

                    //设置是更新数据，还是首次保存
                    isUpdate = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //attach为空，设置默认时间
            if (TextUtils.isEmpty(attach) || "null".equals(attach)) {
                //系统时间+10H
                tv_start_time.setText(GetDateToString(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
                tv_end_time.setText(GetDateToString(System.currentTimeMillis() + 1000 * 60 * 60 * 10, "yyyy年MM月dd日 HH:mm"));
            }

            // Registers this fragment to receive the start and end states and the response text of
            // requests made in postData.
            loadNetData = LoadNetDataImpl.getInstance();
            loadNetData.setLoadNetDataInter(this);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Both each row container and the view inside it go to onClick. The duplicated cases there
     * make a tap anywhere on a row behave the same.
     */
    @Override
    public void initEvent() {
        rl_switch.setOnClickListener(this);
        rl_repeat.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);

        iv_switch.setOnClickListener(this);
        tv_repeat.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * Handles the clicks routed by initEvent. It toggles monitoring, opens the week dialog, opens
     * a time picker for start or end, or validates and saves. Unknown ids fall through to default
     * and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Flips isOpen and shows or hides the five setting rows with it. postData sends isOpen
            // as it stands, so switching off and saving an existing device stores monitoring as
            // off.
            case R.id.rl_switch:
                if (isOpen) {
                    rl_voice_prompt.setVisibility(View.INVISIBLE);
                    rl_repeat.setVisibility(View.INVISIBLE);
                    rl_start_time.setVisibility(View.INVISIBLE);
                    rl_end_time.setVisibility(View.INVISIBLE);
                    rl_door_name.setVisibility(View.INVISIBLE);
                    isOpen = false;
                    iv_switch.setBackgroundResource(R.mipmap.ic_switch_off);
                } else {
                    rl_voice_prompt.setVisibility(View.VISIBLE);
                    rl_repeat.setVisibility(View.VISIBLE);
                    rl_start_time.setVisibility(View.VISIBLE);
                    rl_end_time.setVisibility(View.VISIBLE);
                    rl_door_name.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_switch.setBackgroundResource(R.mipmap.ic_switch_on);
                }
                break;

            // The current repeat text is passed in so the dialog opens with those days already
            // checked.
            case R.id.rl_repeat:
                //打开 选择重复事件 弹框
                ShowWeekSelectorDialog(tv_repeat.getText().toString());
                break;

            // isSetStartTime must be set before the picker shows, because onDateSet reads it to
            // decide which label to write. A new dialog is built on every tap, so the identity
            // checks in onDateSet compare against the instance just shown.
            case R.id.rl_start_time:
                isSetStartTime = true;
                if (tv_repeat.getText().toString().equals("仅一次")) {
                    //年月日
                    ShowAllTimeDialog();
                    mDialogAll.show(getActivity().getSupportFragmentManager(), "all");
                } else {
                    //时分
                    ShowHourMinuteDialog();
                    mDialogHourMinute.show(getActivity().getSupportFragmentManager(), "hour_minute");
                }
                break;

            case R.id.rl_end_time:
                // Same flow as the start row, but with isSetStartTime false, so onDateSet
                // validates against the start label and writes the end label.
                isSetStartTime = false;
                if (tv_repeat.getText().toString().equals("仅一次")) {
                    //年月日
                    ShowAllTimeDialog();
                    mDialogAll.show(getActivity().getSupportFragmentManager(), "all");
                } else {
                    //时分
                    ShowHourMinuteDialog();
                    mDialogHourMinute.show(getActivity().getSupportFragmentManager(), "hour_minute");
                }
                break;

            // Mirrors the rl_switch case, so a tap on the icon and a tap on its row stay in step.
            case R.id.iv_switch:
                if (isOpen) {
                    rl_voice_prompt.setVisibility(View.INVISIBLE);
                    rl_repeat.setVisibility(View.INVISIBLE);
                    rl_start_time.setVisibility(View.INVISIBLE);
                    rl_end_time.setVisibility(View.INVISIBLE);
                    rl_door_name.setVisibility(View.INVISIBLE);
                    isOpen = false;
                    iv_switch.setBackgroundResource(R.mipmap.ic_switch_off);
                } else {
                    rl_voice_prompt.setVisibility(View.VISIBLE);
                    rl_repeat.setVisibility(View.VISIBLE);
                    rl_start_time.setVisibility(View.VISIBLE);
                    rl_end_time.setVisibility(View.VISIBLE);
                    rl_door_name.setVisibility(View.VISIBLE);
                    isOpen = true;
                    iv_switch.setBackgroundResource(R.mipmap.ic_switch_on);
                }
                break;

            case R.id.tv_repeat:
                //打开 选择重复事件 弹框
                ShowWeekSelectorDialog(tv_repeat.getText().toString());
                break;

            // The label views repeat their rows' cases. Changes to one case need the matching
            // change in the other.
            case R.id.tv_start_time:
                isSetStartTime = true;
                if (tv_repeat.getText().toString().equals("仅一次")) {
                    //年月日
                    ShowAllTimeDialog();
                    mDialogAll.show(getActivity().getSupportFragmentManager(), "all");
                } else {
                    //时分
                    ShowHourMinuteDialog();
                    mDialogHourMinute.show(getActivity().getSupportFragmentManager(), "hour_minute");
                }
                break;

            case R.id.tv_end_time:
                isSetStartTime = false;
                if (tv_repeat.getText().toString().equals("仅一次")) {
                    //年月日
                    ShowAllTimeDialog();
                    mDialogAll.show(getActivity().getSupportFragmentManager(), "all");
                } else {
                    //时分
                    ShowHourMinuteDialog();
                    mDialogHourMinute.show(getActivity().getSupportFragmentManager(), "hour_minute");
                }
                break;

            // An existing device (isUpdate true) posts as is. A new device needs monitoring on, a
            // non-empty name and a non-empty prompt, checked in that order. For example, a new
            // device with the switch off only shows a toast and sends nothing.
            case R.id.btn_save:
                //保存--提交信息 保存，更新数据，二者取其一
                //更新信息
                if (isUpdate) {
                    postData();
                } else {
                    //保存信息
                    if (isOpen) {
                        if (TextUtils.isEmpty(ed_door_name.getText().toString())) {
                            ToastUtils.showMsg(mActivity, "请设置门磁的别名");
                        } else if (TextUtils.isEmpty(ed_voice_prompt.getText().toString())) {
                            ToastUtils.showMsg(mActivity, "请输入开门的提示语");
                        } else {
                            postData();
                        }
                    } else {
                        ToastUtils.showMsg(mActivity, "请先打开开关监控并设置相关信息再操作");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Rebuilds postList from scratch on each call, so a retry after a failed save does not repeat
     * parameters. The alias comes from the name field, not from deviceAlias, and the attach value
     * is built by JsonUtils.toGetAttach from the current form.
     */
    private void postData() {
        postList.clear();
        postList.add(new LoadDataBean("accountUuid", uuid));
        postList.add(new LoadDataBean("typeNumber", deviceTypeNumber));
        postList.add(new LoadDataBean("brandNumber", deviceBrandNumber));
        postList.add(new LoadDataBean("alias", ed_door_name.getText().toString()));
        postList.add(new LoadDataBean("room", roomName));
        postList.add(new LoadDataBean("addrid", deviceAddrid));
        postList.add(new LoadDataBean("switchNumber", deviceSwitchNumber));

        String attach = JsonUtils.toGetAttach(isOpen, ed_voice_prompt.getText().toString(), tv_repeat.getText().toString(),
                tv_start_time.getText().toString(), tv_end_time.getText().toString());
        postList.add(new LoadDataBean("attach", attach));
        // Reset before the request so that only this request's status can make loadState finish
        // the page. A 0 left over from an earlier call would otherwise count.
        resultState = -1;
        loadNetData.loadData(postList, "/zhongkong/home/setInfo", null, 1);
    }

    /**
     * 保存信息到服务器
     */
    private void save() {
        // Posts the device, the form name and a hand-assembled attach JSON to
        // "/zhongkong/home/rename" with OkHttp on a new thread, blocking that thread until the
        // response arrives. A "state" of 1 or 2 in the response is forwarded to handler. Any
        // exception, including a missing "state" key, is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .add("typeNumber", deviceTypeNumber)
                            .add("brandNumber", deviceBrandNumber)
                            .add("alias", ed_door_name.getText().toString())
                            .add("room", roomName)
                            .add("addrid", deviceAddrid)
                            .add("switchNumber", deviceSwitchNumber)
                            .add("attach", "{\"isOpen\":" + isOpen + ",\"textMsg\":\"" + ed_voice_prompt.getText().toString() + "\",\"repeat\":\"" + tv_repeat.getText().toString() + "\",\"startTime\":\"" + tv_start_time.getText().toString() + "\",\"endTime\":\""
                                    + tv_end_time.getText().toString() + "\"}")
                            .build();
                    //创建一个请求
                    Request request = new Request.Builder()
                            .post(formBody)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/rename")
                            .addHeader("Connection", "close")
                            .build();
                    //创建一个Call
                    final Call call = client.newCall(request);
                    //执行请求,获取响应数据
                    Response response = call.execute();
                    //将响应数据转化为字符串
                    String responseData = response.body().string();
                    // The body has already been read into responseData. Closing the response
                    // releases the connection before the JSON is parsed.
                    response.close();
                    LogUtils.e("HomeLog", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    int state = jsonObject.getInt("state");

                    // Only states 1 and 2 produce a message. Any other value leaves the page as it
                    // is, with no feedback.
                    if (state == 1) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = state;
                        handler.sendMessage(message);
                    } else if (state == 2) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = state;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 更新服务器上的信息
     */
    private void update() {
        // Same request flow as save(), sent to "/zhongkong/home/update". Unlike save(), the body
        // leaves out typeNumber and brandNumber and identifies the device by account, room, addrid
        // and switchNumber.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .add("alias", ed_door_name.getText().toString())
                            .add("room", roomName)
                            .add("addrid", deviceAddrid)
                            .add("switchNumber", deviceSwitchNumber)
                            .add("attach", "{\"isOpen\":" + isOpen + ",\"textMsg\":\"" + ed_voice_prompt.getText().toString() + "\",\"repeat\":\"" + tv_repeat.getText().toString() + "\",\"startTime\":\"" + tv_start_time.getText().toString() + "\",\"endTime\":\""
                                    + tv_end_time.getText().toString() + "\"}")
                            .build();
                    //创建一个请求
                    Request request = new Request.Builder()
                            .post(formBody)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/home/update")
                            .addHeader("Connection", "close")
                            .build();
                    //创建一个Call
                    final Call call = client.newCall(request);
                    //执行请求,获取响应数据
                    Response response = call.execute();
                    //将响应数据转化为字符串
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("HomeLog", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // A missing or non-integer "state" makes getInt throw JSONException. The catch
                    // below only prints it.
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = state;
                        handler.sendMessage(message);
                    } else if (state == 2) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = state;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 开始时间设置
    private boolean isSetStartTime;
    /**
     * Picker used when the repeat is "仅一次". It is rebuilt by ShowAllTimeDialog on every tap, and
     * onDateSet compares against this reference to know which pattern applies.
     */
    private TimePickerDialog mDialogAll;
    /**
     * Picker used for any recurring repeat. It is rebuilt by ShowHourMinuteDialog on every tap, so
     * at most the last shown instance matches in onDateSet.
     */
    private TimePickerDialog mDialogHourMinute;

    /**
     * Validates a picked time against the other label and writes it only if start stays before
     * end. Otherwise a toast explains the refusal and the label keeps its old value. The full-date
     * branch compares epoch milliseconds directly. The hour-minute branch compares times on one
     * shared day.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        //手动设置的开始时间
        if (isSetStartTime) {
            if (timePickerDialog == mDialogAll) {
                // The end label is parsed with the full-date pattern. If it cannot be parsed,
                // StringDataToLong returns 0, every picked time is at least 0, and every start is
                // refused.
                if (millseconds >= StringDataToLong(tv_end_time.getText().toString(), "yyyy年MM月dd日 HH:mm")) {
                    ToastUtils.showMsg(mActivity, "您设置的开始时间大于或等于结束时间");
                } else {
                    String str = GetDateToString(millseconds, "yyyy年MM月dd日 HH:mm");
                    tv_start_time.setText(str);
                }
            }
            if (timePickerDialog == mDialogHourMinute) {
                // Formatting to HH:mm and parsing back moves the picked time onto the epoch day in
                // the default time zone. The end label is parsed the same way, so only hours and
                // minutes are compared. For example, 08:15 against an end of 18:00 is accepted.
                String str = GetDateToString(millseconds, "HH:mm");
                long date = StringDataToLong(str, "HH:mm");
                if (date >= StringDataToLong(tv_end_time.getText().toString(), "HH:mm")) {
                    ToastUtils.showMsg(mActivity, "您设置的开始时间大于或等于结束时间");
                } else {
                    tv_start_time.setText(GetDateToString(date, "HH:mm"));
                }
            }
        } else {
            //手动设置的结束时间
            if (timePickerDialog == mDialogAll) {
                // Equal values are refused too, so start and end can never hold the same minute
                // through this picker.
                if (millseconds <= StringDataToLong(tv_start_time.getText().toString(), "yyyy年MM月dd日 HH:mm")) {
                    ToastUtils.showMsg(mActivity, "您设置的结束时间小于或等于开始时间");
                } else {
                    String str = GetDateToString(millseconds, "yyyy年MM月dd日 HH:mm");
                    tv_end_time.setText(str);
                }
            }
            if (timePickerDialog == mDialogHourMinute) {
                // Same round trip as the start branch. For example, an end of 07:00 against a
                // start of 09:00 is refused because 07:00 is not after 09:00.
                String str = GetDateToString(millseconds, "HH:mm");
                long date = StringDataToLong(str, "HH:mm");
                if (date <= StringDataToLong(tv_start_time.getText().toString(), "HH:mm")) {
                    ToastUtils.showMsg(mActivity, "您设置的结束时间小于或等于开始时间");
                } else {
                    tv_end_time.setText(GetDateToString(date, "HH:mm"));
                }
            }
        }
    }

    /**
     * 选择年月日的时间
     * 当前时间为最小时间，当前时间加10年为最大时间
     */
    private void ShowAllTimeDialog() {
        // Builds the full-date picker, limited to the range from now to now plus 315,360,000,000
        // ms (ten 365-day years). The L suffix keeps that product in long arithmetic; in int it
        // would pass the limit of about 2.1 billion and wrap. The wheel starts at now, so no
        // earlier time can be picked.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("时间选择器")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 10)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.focus_color))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.focus_color))
                .setWheelItemTextSize(14)
                .build();
    }

    /**
     * 选择时分的时间
     */
    private void ShowHourMinuteDialog() {
        // Builds the hour-and-minute picker with the same texts and colours as the full-date one.
        // It sets no min, max or current time, so those come from the picker library's own
        // defaults. onDateSet is registered as the callback.
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("时间选择器")
                .setHourText("时")
                .setMinuteText("分")
                .setType(Type.HOURS_MINS)
                .setThemeColor(getResources().getColor(R.color.focus_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.focus_color))
                .setWheelItemTextSize(14)
                .setCallBack(this)
                .build();
    }

    //将long类型的时间转化为字符串时间
    //yyyy年MM月dd日 HH:mm
    public String GetDateToString(long time, String formatString) {
        // A new SimpleDateFormat is made per call with the default locale and time zone. The same
        // millis can therefore format differently on other devices: 0 ms gives "08:00" under UTC+8
        // with "HH:mm".
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        return sdf.format(d);
    }

    //默认时分：当前时间到当前时间+10H，不跨过当天
    private void setDefaultHourMinuteTimes() {
        // Comparing zero-padded HH:mm strings as text orders them like times. If now is 15:20, ten
        // hours later is "01:20", which sorts before "15:20", so the end is clamped to "23:59". If
        // now is 09:00, the end is "19:00". At 23:59 both labels end up "23:59".
        long now = System.currentTimeMillis();
        String start = GetDateToString(now, "HH:mm");
        String end = GetDateToString(now + 1000 * 60 * 60 * 10, "HH:mm");
        if (end.compareTo(start) <= 0) {
            end = "23:59";
        }
        tv_start_time.setText(start);
        tv_end_time.setText(end);
    }

    //将字符串时间转化为long类型的；
    //第二个参数 格式化格式 yyyy年MM月dd日 HH:mm(注意格式化)
    public static long StringDataToLong(String strTime, String formatType) {
        // Returns 0 when the text cannot be parsed, and callers compare against that 0 as if it
        // were a real time. The format is created per call with the default time zone. "08:30"
        // with "HH:mm" gives 1,800,000 under UTC+8, since the epoch midnight there is -28,800,000.
        long longTime = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatType);
            // DateFormat.parse(String) reads from the start of the text and may ignore trailing
            // characters, so a label with extra text after the pattern still parses.
            Date date = formatter.parse(strTime);
            longTime = date.getTime();
            LogUtils.e("HomeLog", "longTime = " + longTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longTime;
    }

    //重复事件dialog
    private Dialog weekSelectorDialog;
    //重复事件开关标记
    private boolean isWeek1Selected;
    /**
     * Flags 1 to 7 stand for 周一 to 周天. ShowWeekSelectorDialog seeds them, the day click listeners
     * flip them, and the dismiss listener turns them back into the repeat text. They are fields,
     * so they keep their values between dialog openings.
     */
    private boolean isWeek2Selected;
    private boolean isWeek3Selected;
    private boolean isWeek4Selected;
    private boolean isWeek5Selected;
    private boolean isWeek6Selected;
    private boolean isWeek7Selected;

    /**
     * Rebound each time the week dialog is built. The click listeners read these fields, so they
     * always act on the dialog currently shown.
     */
    private TextView tvWeek1;
    private TextView tvWeek2;
    private TextView tvWeek3;
    private TextView tvWeek4;
    private TextView tvWeek5;
    private TextView tvWeek6;
    private TextView tvWeek7;

    //请求的一些变量
    private int currentLoadState = -1;
    /**
     * Shared network helper obtained in initData. It shows and dismisses the saving dialog and
     * delivers results to loadState and loadData.
     */
    private LoadNetDataImpl loadNetData;
    /**
     * -1 means no usable result yet. loadData stores the server status here, and loadState
     * finishes the page only when it is 0.
     */
    private int resultState = -1;//结果状态值
    //组织请求的参数
    private List<LoadDataBean> postList = new ArrayList<>();

    /**
     * On STATE_LOAD_START, any open dialog is replaced by a loading dialog reading "正在保存". Any
     * other state dismisses it. If loadData has already recorded status 0, the data-changed flag
     * is committed so the previous screen can refresh, and the activity finishes. A 1007 status
     * leaves the page open with the name field showing an error.
     */
    @Override
    public void loadState(int state) {
        currentLoadState = state;
        if (currentLoadState == LoadNetDataImpl.STATE_LOAD_START) {
            loadNetData.dismissDialog();
            loadNetData.showLoadDialog(mActivity);
            loadNetData.setLoadText("正在保存");
        } else {
            loadNetData.dismissDialog();
            if (resultState == 0) {
                //设置数据有改变,退出当前页面时判断如果改变了就更新数据
                sharedUtils.saveData(Finals.isDataChange, true);
                sharedUtils.commitData();
                mActivity.finish();
            }
        }
    }

    /**
     * Acts only while the last reported state is STATE_LOAD_START, so a result delivered after the
     * end state is ignored. "status" must be a number that org.json holds as an Integer. A quoted
     * "0" or a value too big for an int is skipped, and resultState stays -1.
     */
    @Override
    public void loadData(String result) {
        if (currentLoadState == LoadNetDataImpl.STATE_LOAD_START) {
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showMsg(mActivity, "网络信号差，请检查一下");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // isNull is true both for a missing key and for an explicit JSON null. Either
                    // way no toast is shown and resultState is unchanged.
                    if (!jsonObject.isNull("status")) {
                        Object obj = jsonObject.get("status");
                        if (obj instanceof Integer) {
                            String loadText;
                            int state = (int) obj;
                            switch (state) {
                                case 0:
                                    loadText = "保存成功";
                                    ToastUtils.showMsg(mActivity, "保存成功");
                                    break;
                                // 1007 puts the error on the name field and moves focus there, so
                                // the user sees which input to change before saving again.
                                case 1007:
                                    loadText = "智能家居命名重复";
                                    ed_door_name.setError("智能家居命名重复");
                                    ed_door_name.requestFocus();
                                    ToastUtils.showMsg(mActivity, "智能家居命名重复");
                                    break;
                                default:
                                    loadText = "保存失败";
                                    ToastUtils.showMsg(mActivity, "保存失败");
                                    break;
                            }
                            // Stored for loadState, which runs after this and finishes the page
                            // only for 0.
                            resultState = state;
                            // Changes the text of the loading dialog, which is still shown at this
                            // point because loadState has not yet dismissed it.
                            loadNetData.setLoadText(loadText);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //显示重复事件dialog
    private void ShowWeekSelectorDialog(String weekString) {
        // A new bottom dialog is built on every call. The checkmarks and flags are seeded from
        // weekString, the view is sized to full screen width, and the day rows toggle selection.
        // Closing the dialog in any way writes the chosen days back to tv_repeat and resets the
        // time labels.
        weekSelectorDialog = new Dialog(mActivity, R.style.BottomDialog);
        View weekSelectorView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_week_selected, null);

        tvWeek1 = weekSelectorView.findViewById(R.id.tv_week_1);
        tvWeek2 = weekSelectorView.findViewById(R.id.tv_week_2);
        tvWeek3 = weekSelectorView.findViewById(R.id.tv_week_3);
        tvWeek4 = weekSelectorView.findViewById(R.id.tv_week_4);
        tvWeek5 = weekSelectorView.findViewById(R.id.tv_week_5);
        tvWeek6 = weekSelectorView.findViewById(R.id.tv_week_6);
        tvWeek7 = weekSelectorView.findViewById(R.id.tv_week_7);

        // setCompoundDrawables draws a drawable using its own bounds, so without setBounds the
        // checkmark would have zero size and not show.
        Drawable drawable2 = getResources().getDrawable(R.mipmap.ic_radio_selected);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

        // A multi-day text is first cleared, then each part matching a day name checks that day.
        // For example, "周一、周三" sets flags 1 and 3. Parts that match no day are skipped.
        if (weekString.contains("、")) {
            String[] weekArray = weekString.split("、");
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek1Selected = false;
            isWeek2Selected = false;
            isWeek3Selected = false;
            isWeek4Selected = false;
            isWeek5Selected = false;
            isWeek6Selected = false;
            isWeek7Selected = false;

            for (int i = 0; i < weekArray.length; i++) {
                if (weekArray[i].equals("周一")) {
                    tvWeek1.setCompoundDrawables(null, null, drawable2, null);
                    isWeek1Selected = true;
                } else if (weekArray[i].equals("周二")) {
                    tvWeek2.setCompoundDrawables(null, null, drawable2, null);
                    isWeek2Selected = true;
                } else if (weekArray[i].equals("周三")) {
                    tvWeek3.setCompoundDrawables(null, null, drawable2, null);
                    isWeek3Selected = true;
                } else if (weekArray[i].equals("周四")) {
                    tvWeek4.setCompoundDrawables(null, null, drawable2, null);
                    isWeek4Selected = true;
                } else if (weekArray[i].equals("周五")) {
                    tvWeek5.setCompoundDrawables(null, null, drawable2, null);
                    isWeek5Selected = true;
                } else if (weekArray[i].equals("周六")) {
                    tvWeek6.setCompoundDrawables(null, null, drawable2, null);
                    isWeek6Selected = true;
                } else if (weekArray[i].equals("周天")) {
                    tvWeek7.setCompoundDrawables(null, null, drawable2, null);
                    isWeek7Selected = true;
                }
            }
        } else if (weekString.equals("每天")) {
            tvWeek1.setCompoundDrawables(null, null, drawable2, null);
            tvWeek2.setCompoundDrawables(null, null, drawable2, null);
            tvWeek3.setCompoundDrawables(null, null, drawable2, null);
            tvWeek4.setCompoundDrawables(null, null, drawable2, null);
            tvWeek5.setCompoundDrawables(null, null, drawable2, null);
            tvWeek6.setCompoundDrawables(null, null, drawable2, null);
            tvWeek7.setCompoundDrawables(null, null, drawable2, null);

            isWeek1Selected = true;
            isWeek2Selected = true;
            isWeek3Selected = true;
            isWeek4Selected = true;
            isWeek5Selected = true;
            isWeek6Selected = true;
            isWeek7Selected = true;
        } else if (weekString.equals("周一")) {
            tvWeek1.setCompoundDrawables(null, null, drawable2, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek1Selected = true;
        } else if (weekString.equals("周二")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, drawable2, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek2Selected = true;
        } else if (weekString.equals("周三")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, drawable2, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek3Selected = true;
        } else if (weekString.equals("周四")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, drawable2, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek4Selected = true;
        } else if (weekString.equals("周五")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, drawable2, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek5Selected = true;
        } else if (weekString.equals("周六")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, drawable2, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);
            isWeek6Selected = true;
        } else if (weekString.equals("周天")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, drawable2, null);
            isWeek7Selected = true;
        } else if (weekString.equals("仅一次")) {
            tvWeek1.setCompoundDrawables(null, null, null, null);
            tvWeek2.setCompoundDrawables(null, null, null, null);
            tvWeek3.setCompoundDrawables(null, null, null, null);
            tvWeek4.setCompoundDrawables(null, null, null, null);
            tvWeek5.setCompoundDrawables(null, null, null, null);
            tvWeek6.setCompoundDrawables(null, null, null, null);
            tvWeek7.setCompoundDrawables(null, null, null, null);

            isWeek1Selected = false;
            isWeek2Selected = false;
            isWeek3Selected = false;
            isWeek4Selected = false;
            isWeek5Selected = false;
            isWeek6Selected = false;
            isWeek7Selected = false;
        }

        // A view inflated with a null parent has no layout params until it is set as the dialog's
        // content. The content must be set before getLayoutParams, or the width assignment would
        // have nothing to change.
        weekSelectorDialog.setContentView(weekSelectorView);
        ViewGroup.LayoutParams layoutParams = weekSelectorView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        weekSelectorView.setLayoutParams(layoutParams);

        // Canceling by an outside touch also dismisses the dialog. The dismiss listener therefore
        // commits the current selection however the dialog is closed.
        weekSelectorDialog.getWindow().setGravity(Gravity.BOTTOM);
        weekSelectorDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        weekSelectorDialog.setCanceledOnTouchOutside(true);
        weekSelectorDialog.show();

        // Each day row flips its own flag and adds or removes a freshly bounded checkmark. The six
        // listeners below repeat this for days 2 to 7 with their own view and flag.
        tvWeek1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek1Selected) {
                    tvWeek1.setCompoundDrawables(null, null, null, null);
                    isWeek1Selected = false;
                } else {
                    tvWeek1.setCompoundDrawables(null, null, drawable, null);
                    isWeek1Selected = true;
                }
            }
        });
        tvWeek2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek2Selected) {
                    tvWeek2.setCompoundDrawables(null, null, null, null);
                    isWeek2Selected = false;
                } else {
                    tvWeek2.setCompoundDrawables(null, null, drawable, null);
                    isWeek2Selected = true;
                }
            }
        });
        tvWeek3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek3Selected) {
                    tvWeek3.setCompoundDrawables(null, null, null, null);
                    isWeek3Selected = false;
                } else {
                    tvWeek3.setCompoundDrawables(null, null, drawable, null);
                    isWeek3Selected = true;
                }
            }
        });
        tvWeek4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek4Selected) {
                    tvWeek4.setCompoundDrawables(null, null, null, null);
                    isWeek4Selected = false;
                } else {
                    tvWeek4.setCompoundDrawables(null, null, drawable, null);
                    isWeek4Selected = true;
                }
            }
        });
        tvWeek5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek5Selected) {
                    tvWeek5.setCompoundDrawables(null, null, null, null);
                    isWeek5Selected = false;
                } else {
                    tvWeek5.setCompoundDrawables(null, null, drawable, null);
                    isWeek5Selected = true;
                }
            }
        });
        tvWeek6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek6Selected) {
                    tvWeek6.setCompoundDrawables(null, null, null, null);
                    isWeek6Selected = false;
                } else {
                    tvWeek6.setCompoundDrawables(null, null, drawable, null);
                    isWeek6Selected = true;
                }
            }
        });
        // Day 7 is 周天. It is the last day in the order the dismiss listener uses, so it always
        // ends the built text when selected.
        tvWeek7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                if (isWeek7Selected) {
                    tvWeek7.setCompoundDrawables(null, null, null, null);
                    isWeek7Selected = false;
                } else {
                    tvWeek7.setCompoundDrawables(null, null, drawable, null);
                    isWeek7Selected = true;
                }
            }
        });

        // The nested checks append the selected days in the fixed order 周一 to 周天, whatever order
        // they were tapped in. Only 周一 goes in without a leading "、". For example, flags 2 and 5
        // give "、周二、周五", and the prefix is stripped below. Flags 1 and 7 give "周一、周天".
        weekSelectorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StringBuilder stringBuilder = new StringBuilder();
                if (isWeek1Selected) {
                    stringBuilder.append("周一");
                    if (isWeek2Selected) {
                        stringBuilder.append("、周二");
                        if (isWeek3Selected) {
                            stringBuilder.append("、周三");
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (isWeek3Selected) {
                            stringBuilder.append("、周三");
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (isWeek2Selected) {
                        stringBuilder.append("、周二");
                        if (isWeek3Selected) {
                            stringBuilder.append("、周三");
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (isWeek3Selected) {
                            stringBuilder.append("、周三");
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isWeek4Selected) {
                                stringBuilder.append("、周四");
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            } else {
                                if (isWeek5Selected) {
                                    stringBuilder.append("、周五");
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                } else {
                                    if (isWeek6Selected) {
                                        stringBuilder.append("、周六");
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    } else {
                                        if (isWeek7Selected) {
                                            stringBuilder.append("、周天");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // No selection becomes "仅一次". All seven days produce exactly the seven-day string,
                // because 周一 starts it with no prefix, and that maps to "每天". Any other selection
                // keeps its list.
                String weekSelectedString = stringBuilder.toString();
                if (weekSelectedString.isEmpty()) {
                    weekSelectedString = "仅一次";
                    // Going back to "仅一次" switches both time fields to the full-date pattern,
                    // because onClick opens the full-date picker only for that repeat text and
                    // onDateSet parses with that same pattern. Any other choice switches them to
                    // HH:mm. In every case the times reset to now and now plus ten hours, kept
                    // within the same day for HH:mm.
                    tv_start_time.setText(GetDateToString(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
                    tv_end_time.setText(GetDateToString(System.currentTimeMillis() + 1000 * 60 * 60 * 10, "yyyy年MM月dd日 HH:mm"));
                } else if (weekSelectedString.equals("周一、周二、周三、周四、周五、周六、周天")) {
                    weekSelectedString = "每天";
                    setDefaultHourMinuteTimes();
                } else {
                    setDefaultHourMinuteTimes();
                }

                //去掉开头多余的顿号
                if (String.valueOf(weekSelectedString.charAt(0)).equals("、")) {
                    weekSelectedString = weekSelectedString.substring(1, weekSelectedString.length());
                }
                tv_repeat.setText(weekSelectedString);
                // Clearing the reference leaves nothing to reuse; the next tap on the repeat row
                // builds a new dialog.
                weekSelectorDialog = null;
            }
        });
    }
}
