/*
 * Shows a feedback form and posts it to the server. The form has a checklist of preset problem
 * types, a free-text question box with a remaining-character counter, and a contact field.
 * initView builds the views with submit disabled, and initData reads the saved account id, starts
 * a background lookup of the bound device and fills the checklist. initEvent then wires the
 * counter, the contact field and the submit button. Both network calls run on plain threads and
 * report back through mHandler. The submit thread reads the device the lookup thread stored, so
 * submitting before the lookup finishes shows the no-device toast instead of sending anything.
 */
package com.lanbetia.naner.fragment.info.content;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.CommonAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.bean.FeeabackBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeabackContent extends BaseFragment {

    private View mRootView;
    private EditText et_question,et_contact;
    private Button bt_submit;
    private TextView tv_mount;

    /**
     * Snapshots of the form taken when submit is tapped; string_question holds the labels of the
     * checked presets joined by '&'.
     */
    private String text_questtion,text_contact,string_question;
    private String uuid;
    /**
     * Written by the device-lookup thread and read by the submit thread, hence volatile; stays
     * null until a bound device has been stored.
     */
    private volatile DeviceBean device;

    /**
     * Preset problem labels; their order fixes both the checklist rows and the indices used in
     * feeabackBeanList.
     */
    private String[] question = {"唤不醒(呼叫"+ ContantData.sms_company_name+",无反应)",
            "误唤醒(没叫"+ ContantData.sms_company_name+",她答应了)",
            "识别不准/错误",
            "总报网络不好",
            "蓝牙连不上",
            "智能家居连不上",
            "声音越来越小",
            "闹钟(不能设定、不准、无法删除等)",
            "不能断点续播(请具体说明情况)",
            "付费内容不能播放",
            "天气播报不准确",
            "其它(不知道问题分类)"};

    /**
     * Message codes posted by the worker threads to mHandler; INIT_DATA_SUCCESS triggers no UI
     * action.
     */
    private static final int INIT_DATA_SUCCESS=1;
    private static final int INIT_DATE_FAIL=2;
    private static final int NO_DEVICE=3;
    private static final int COMMIT_QUESTION=4;
    private static final int COMMIT_FAIL=5;

    private RecyclerView listView;
    /**
     * Check state for each preset, indexed like question. Being static it is shared by every
     * instance of this fragment, and initData rebuilds it from scratch.
     */
    private static List<FeeabackBean> feeabackBeanList = new ArrayList<>();

    /**
     * Runs on the looper of the thread that created the fragment and turns worker-thread results
     * into toasts or the success dialog, so views are never touched from the worker threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case INIT_DATA_SUCCESS:

                    break;
                case INIT_DATE_FAIL:
                    ToastUtils.showMsg(mActivity,"主人,请先给您的爱机联网吧");
                    break;
                case NO_DEVICE:
                    ToastUtils.showMsg(mActivity,"没有已绑定的设备");
                    break;
                case COMMIT_QUESTION:
                    // arg1 is 1 when the server answered with state true and 0 otherwise.
                    if (msg.arg1 == 1){
                        showSuccessDialog();
                    }else {
                        ToastUtils.showMsg(mActivity,"反馈失败啦，再试一次吧");
                    }
                    break;
                case COMMIT_FAIL:
                    ToastUtils.showMsg(mActivity,"反馈失败啦，主人请检查您的网络");
                    break;
            }
        }
    };


    @Override
    public View initView() {
        mRootView=View.inflate(mActivity, R.layout.content_feeaback,null);
        et_question = (EditText)mRootView.findViewById(R.id.et_question);
        et_contact = (EditText)mRootView.findViewById(R.id.et_contact);
        bt_submit = (Button)mRootView.findViewById(R.id.bt_submit);
        tv_mount = (TextView)mRootView.findViewById(R.id.tv_mount);
        listView = (RecyclerView)mRootView.findViewById(R.id.listView);

        // Submit starts disabled with the inactive background; the text watcher in initEvent
        // enables it once the question box has text.
        bt_submit.setEnabled(false);
        bt_submit.setBackgroundResource(R.drawable.shape_green_btn_stoken_focus);
        return mRootView;
    }

    @Override
    public void initData() {
        SharedUtils sharedUtils = new SharedUtils(mActivity);
        // uuid must be set before getBindingData starts, because the lookup thread sends it as
        // accountUuid.
        uuid = (String) sharedUtils.getData("Uuid","");
        getBindingData();

        // Cleared first so a repeated initData does not append a second set of twelve entries
        // after the first.
        feeabackBeanList.clear();
        for (int i=0;i<question.length;i++){
            feeabackBeanList.add(new FeeabackBean(question[i],false));
        }
        listView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is handed the raw labels, but each row takes its text and check state from
        // feeabackBeanList at the same position.
        listView.setAdapter(new CommonAdapter<String>(mActivity,R.layout.content_feeaback_adapter, Arrays.asList(question)) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                TextView tv_question = holder.getView(R.id.tv_question);
                CheckBox cb = holder.getView(R.id.cb_check);

                FeeabackBean bean = feeabackBeanList.get(position);
                tv_question.setText(bean.getQuestion());
                cb.setChecked(bean.isCheck());
                // Positions are stored as tags so the listeners, reattached on every bind, look up
                // the bean for the row currently shown rather than a captured one.
                cb.setTag(position);

                RelativeLayout layout_item = holder.getView(R.id.layout_item);
                layout_item.setTag(position);
                layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row flips the stored flag and then mirrors the new value
                        // onto the check box by hand, since a click on the parent layout does not
                        // toggle the child box.
                        int position = (int) v.getTag();
                        boolean flag = feeabackBeanList.get(position).isCheck();

                        feeabackBeanList.get(position).setCheck(!flag);

                        // the check box is the item's second child
                        RelativeLayout layout = (RelativeLayout) v;
                        View childAt = layout.getChildAt(1);
                        if (childAt instanceof CheckBox){
                            ((CheckBox) childAt).setChecked(flag?false:true);
                        }
                    }
                });

                // A direct tap on the box toggles the box itself, so this listener only flips the
                // stored flag to keep it in step.
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        feeabackBeanList.get(position).setCheck(!feeabackBeanList.get(position).isCheck());
                    }
                });
            }
        });


    }

    @Override
    public void initEvent() {
        et_question.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows 300 minus the typed length, so 12 characters display 288, and
                // it uses the focus colour while any text is present and gray when empty.
                int num = s.length();
                if (num>0){
                    tv_mount.setTextColor(mActivity.getResources().getColor(R.color.focus_color));
                }else {
                    tv_mount.setTextColor(mActivity.getResources().getColor(R.color.gray));
                }
                num = 300-num;
                tv_mount.setText(""+num);

                // Submit stays enabled only while the question box is non-empty; the contact field
                // and the checklist play no part in enabling it.
                if (et_question.length() == 0){
                    bt_submit.setEnabled(false);
                    bt_submit.setBackgroundResource(R.drawable.shape_green_btn_stoken_focus);
                }else {
                    bt_submit.setEnabled(true);
                    bt_submit.setBackgroundResource(R.drawable.btn_shape_green_to_focus_selector);
                }
            }
        });

        // Tapping the contact field while it is empty clears any error shown on it.
        et_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_contact = et_contact.getText().toString();
                if (TextUtils.isEmpty(text_contact)){
                    et_contact.setError(null);
                }
            }
        });

        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_questtion = et_question.getText().toString();
                text_contact = et_contact.getText().toString();

                // Builds the preset list by appending each checked label plus '&' and then
                // dropping the last character. With presets 0 and 3 checked the result is
                // label0&label3, and with none checked it stays empty so no substring is taken.
                string_question = "";
                for (int i = 0;i<feeabackBeanList.size();i++){
                    FeeabackBean bean = feeabackBeanList.get(i);
                    if (bean.isCheck()){
                        string_question += bean.getQuestion()+"&";
                    }
                }
                if (!string_question.equals("")){
                    string_question = string_question.substring(0,string_question.length()-1);
                }
                // The request runs on a new thread, and every outcome is posted to mHandler for
                // display.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                       // device is still null if the lookup has not finished, failed, or found no
                       // bound entry; in those cases nothing is sent.
                       if (device==null){
                           Message message = new Message();
                           message.what = NO_DEVICE;
                           mHandler.sendMessage(message);
                       }else {
                           try {
                               OkHttpClient client = new OkHttpClient();
                               RequestBody requestBodyPost = new FormBody.Builder()
                                       .add("accountUuid",uuid)
                                       .add("deviceUuid",device.getDeviceUuid())
                                       .add("contact",text_contact)
                                       .add("requestion",string_question)
                                       .add("content",text_questtion)
                                       .build();
                               Request requestPost = new Request.Builder()
                                       .post(requestBodyPost)
                                       .url(VoiceApplication.Reuest_ip+"/zhongkong/feedback/add")
                                       .addHeader("Connection","close")
                                       .build();

                               Response response = client.newCall(requestPost).execute();
                               // The body is read fully into a string before the response is
                               // closed.
                               String responseData = response.body().string();
                               response.close();

                                LogUtils.e("TianXin",responseData);
                               // Only the boolean state field decides success; any network, body
                               // or JSON error, including a missing state field, lands in the
                               // catch and posts COMMIT_FAIL.
                               JSONObject jsonObject = new JSONObject(responseData);
                               boolean tempState = jsonObject.getBoolean("state");
                               int state;
                               if (tempState){
                                   state = 1;
                               }else {
                                   state = 0;
                               }
                               Message message = new Message();
                               message.what = COMMIT_QUESTION;
                               message.arg1 = state;
                               mHandler.sendMessage(message);

                           }catch (Exception e){
                               e.printStackTrace();
                               Message message = new Message();
                               message.what = COMMIT_FAIL;
                               mHandler.sendMessage(message);
                           }
                       }
                    }
                }).start();
            }
        });
    }

    /**
     * Posts the account id to the device-list endpoint and builds a DeviceBean for each entry
     * whose isBinding is 1. Each such entry overwrites device, so when several are bound the last
     * one in the array is the one kept.
     */
    private void getBindingData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid",uuid)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip+"/zhongkong/accountDevice/getDevices")
                            .addHeader("Connection","close")
                            .build();

                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();

                    LogUtils.e("TianXin",responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // The devices field is read as text and then parsed again as a JSON array.
                    String deviceList = jsonObject.getString("devices");
                    JSONArray jsonArray = new JSONArray(deviceList);

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject devicesJsonObject = jsonArray.getJSONObject(i);
                        int deviceIsBinding= devicesJsonObject.getInt("isBinding");
                        if (deviceIsBinding == 1){
                            String deviceUuid = devicesJsonObject.getString("deviceUuid");
                            String deviceSn = devicesJsonObject.getString("sn");
                            String deviceModel = devicesJsonObject.getString("model");
                            String deviceSystem = devicesJsonObject.getString("system");
                            String deviceSoftware = devicesJsonObject.getString("software");
                            String deviceSsid = devicesJsonObject.getString("ssid");
                            String deviceName = devicesJsonObject.getString("deviceName");

                            DeviceBean bean = new DeviceBean();
                            bean.setDeviceUuid(deviceUuid);
                            bean.setDeviceSn(deviceSn);
                            bean.setDeviceModel(deviceModel);
                            bean.setDeviceSystem(deviceSystem);
                            bean.setDeviceSoftware(deviceSoftware);
                            bean.setDeviceSsid(deviceSsid);
                            bean.setDeviceIsBinding(deviceIsBinding);
                            bean.setDeviceName(deviceName);
                            device = bean;
                        }
                    }

                    // Success is posted even when no bound entry was found; that case only
                    // surfaces later, on submit, as NO_DEVICE.
                    Message message = new Message();
                    message.what=INIT_DATA_SUCCESS;
                    mHandler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = INIT_DATE_FAIL;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Shows a confirmation dialog that outside touches cannot dismiss; its button closes the
     * dialog and finishes the host activity.
     */
    private void showSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = View.inflate(mActivity,R.layout.dialog_feeaback,null);
        final Button ensureBtn = (Button) dialogView.findViewById(R.id.btn_feeaback_ensure);

        builder.setView(dialogView);
        final Dialog altDialog = builder.create();
        altDialog.setCanceledOnTouchOutside(false);
        altDialog.show();

        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (altDialog.isShowing()){
                    altDialog.dismiss();
                    mActivity.finish();
                }
            }
        });
    }
}
