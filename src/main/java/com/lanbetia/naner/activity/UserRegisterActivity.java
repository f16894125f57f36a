/*
 * Registers a new account from a phone number and password in two stages. The first click on the
 * code button checks the input and asks the server whether the number is taken. If it is free, the
 * code texts a six-digit code made on the device and starts a 60-second countdown on the button.
 * The second click compares the typed code and number with the ones sent, then posts the
 * registration. Network work runs on plain background threads that report back only by sending
 * what-coded Messages to mHandler, so all widget changes happen on the main thread;
 * verificationCode and verificationPhone carry state from the first stage to the second.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.CheckWifiStateUtils;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static flag written by checkRegister's worker thread from the server's "state" field; true
     * means the number already has an account and no SMS is sent.
     */
    private static boolean isRegister;
    private EditText mUserNameEdt, mUserPwdEdt, mVerificationCodeEdt;
    private Button mGetVerificationCodeBtn;
    private TextView mRegisterBtn;
    /**
     * Snapshots of the three input fields, refreshed at the start of every onClick and later read
     * by the background threads that build the requests.
     */
    private String userName = null, userPwd = null, userVerificationCode = null;
    private Timer timer;
    /**
     * Seconds left in the countdown; the timer thread sends the current value and then decrements
     * it, and resets it to 60 once it reaches 0.
     */
    private int count = 60;
    /**
     * Message codes for mHandler; each outcome of a background request maps to exactly one of
     * these codes.
     */
    private final int UPDATE_VERIFICATION_CODE = 1;
    private final int UPDATE_VERIFICATION_CODE_STYLE = 2;
    private final int REGISTERED = 3;
    private final int REGISTER_STATE = 4;
    private final int REGISTER_FAIL = 5;
    private final int REGISTER_FAIL_NETWORK_ERROR = 6;
    private final int CHECK_REGISTER_FAIL = 7;
    private final int CHECK_REGISTER_FAIL_NETWORK_ERROR = 8;
    /**
     * Stays empty until getContent creates a code during a check; the register branch refuses to
     * proceed while it is still empty.
     */
    private String verificationCode = "";
    /**
     * Number the code was texted to; registration also requires it to equal the current userName.
     */
    private String verificationPhone = "";

    @Override
    protected void initView() {

        // The layout must be set before the findViewById calls, or they find nothing.
        setContentView(R.layout.register_layout);
        mUserNameEdt = (EditText) findViewById(R.id.et_user_name);
        mUserPwdEdt = (EditText) findViewById(R.id.et_user_pass);
        mVerificationCodeEdt = (EditText) findViewById(R.id.et_verification_code);
        mGetVerificationCodeBtn = (Button) findViewById(R.id.bt_verification_code_btn);
        mRegisterBtn = (TextView) findViewById(R.id.bt_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

        // Both controls share onClick, which dispatches on the view id.
        mGetVerificationCodeBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown thread so it no longer posts ticks after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        // A null token removes every pending message and posted runnable, including the delayed
        // jump to the login screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Text is re-read on every click because the worker threads started below read these
        // fields rather than the widgets.
        userName = mUserNameEdt.getText().toString();
        userPwd = mUserPwdEdt.getText().toString();
        userVerificationCode = mVerificationCodeEdt.getText().toString();
        switch (v.getId()) {
            // Each branch accepts two ids, so either view triggers the same action.
            case R.id.bt_verification_code_btn://sms code button
            case R.id.get_verification_code_btn:
                if (userName.equals("")) {
                    Toast.makeText(mContext, "主人,请输入您的手机号!", Toast.LENGTH_SHORT).show();
                } else if (userPwd.equals("")) {
                    Toast.makeText(mContext, "主人,请设置您的密码!", Toast.LENGTH_SHORT).show();
                } else {
                    if (CheckUtils.isMobileNO(userName)) {
                        if (CheckUtils.isRightPwd(userPwd)) {
                            // Disabled before the request so repeated taps cannot start several
                            // checks; the handler re-enables it on REGISTERED, on a check failure,
                            // or when the countdown ends.
                            mGetVerificationCodeBtn.setClickable(false);
                            checkRegister();
                        } else {
                            Toast.makeText(this, "主人,您输入的密码格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "主人,您输入的手机号格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_login:
            case R.id.reg_btn:
                if (userName.equals("")) {
                    Toast.makeText(mContext, "主人,请输入您的手机号！", Toast.LENGTH_SHORT).show();
                } else if (userPwd.equals("")) {
                    Toast.makeText(mContext, "主人,请设置您的密码！", Toast.LENGTH_SHORT).show();
                } else if (userVerificationCode.equals("")) {
                    Toast.makeText(mContext, "主人,请输入您接收到的验证码！", Toast.LENGTH_SHORT).show();
                } else if (verificationCode.equals("")) {
                    Toast.makeText(mContext, "主人,您还没有获取到验证码,请耐心等待或者再试一次吧", Toast.LENGTH_SHORT).show();
                } else {
                    if (CheckUtils.isMobileNO(userName)) {
                        if (CheckUtils.isRightPwd(userPwd)) {
                            // Both parts must match: if a code went to number A and the user then
                            // edits the phone field to B, the code matches but the number does
                            // not, so registration is refused.
                            if (verificationCode.equals(userVerificationCode) && userName.equals(verificationPhone)) {
                                userRegister();
                            } else {
                                Toast.makeText(this, "主人,您输入的验证码有误！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "主人,您输入的密码格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "主人,您输入的手机号格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts name and password and turns the JSON "msg" and "state" fields into a REGISTER_STATE
     * message. Any exception, whether from the network, a missing field or bad JSON, becomes
     * REGISTER_FAIL when a network is available, or REGISTER_FAIL_NETWORK_ERROR otherwise.
     */
    private void userRegister() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder().add("name", userName).add("password", userPwd).build();
                    Request requestPost = new Request.Builder().post(requestBodyPost).url(VoiceApplication.Reuest_ip + "/zhongkong/account/register").addHeader("Connection", "close").build();
                    Response response = client.newCall(requestPost).execute();
                    // The body is read fully into a string before the response is closed, because
                    // the body cannot be read after closing.
                    String responseData = response.body().string();
                    response.close();
                    JSONObject jsonObject = new JSONObject(responseData);
                    String message = jsonObject.getString("msg");
                    boolean state = jsonObject.getBoolean("state");
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("message", message);
                    b.putBoolean("state", state);
                    msg.setData(b);
                    msg.what = REGISTER_STATE;
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // The connectivity check runs only after a failure and only chooses which
                    // message the user sees.
                    if (CheckWifiStateUtils.isNetAvailable(mContext)) {
                        Message msg = new Message();
                        msg.what = REGISTER_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = REGISTER_FAIL_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Cancels any earlier timer so only one countdown runs at a time. The first tick comes after
     * one second, then one per second. Starting from count 60, the button shows 60 down to 1; the
     * next tick finds 0, sends arg1 0 to restore the button and resets count, so one countdown
     * lasts about 61 seconds.
     */
    private synchronized void updateGetVerificationCodeText() {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (count == 0) {
                    // Cancels both the task and its timer so no further ticks arrive; resetting
                    // count lets the next countdown start at 60 again.
                    this.cancel();
                    timer.cancel();
                    Message msg = new Message();
                    msg.what = UPDATE_VERIFICATION_CODE;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                    count = 60;
                } else {
                    Message msg = new Message();
                    msg.what = UPDATE_VERIFICATION_CODE;
                    msg.arg1 = count;
                    mHandler.sendMessage(msg);
                    count--;
                }
            }
        }, 1000, 1000);
    }

    /**
     * First stage of registration. The server's "check" endpoint decides whether the number is
     * free. If it is free, an SMS carrying a fresh code is sent through the SMS SDK, then the
     * countdown starts and the button turns grey. A taken number sends REGISTERED. A rejected send
     * or any exception sends one of the two CHECK_REGISTER_FAIL codes, each of which re-enables
     * the button.
     */
    private void checkRegister() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder().add("name", userName).build();
                    Request requestPost = new Request.Builder().post(requestBodyPost).url(VoiceApplication.Reuest_ip + "/zhongkong/account/check").addHeader("Connection", "close").build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    JSONObject jsonObject = new JSONObject(responseData);
                    // getBoolean throws if "state" is missing, which leads to the catch branch
                    // below.
                    isRegister = jsonObject.getBoolean("state");
                    if (!isRegister) {
                        // These are the JDK's default URL-connection timeouts, 10 seconds each,
                        // set before the SMS client is built.
                        System.setProperty("sun.net.client.defaultConnectTimeout", "10000");// 连接超时，单位毫秒
                        System.setProperty("sun.net.client.defaultReadTimeout", "10000"); // 读取超时，单位毫秒
                        //初始化acsClient,暂不支持region化
                        IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou",
                                ContantData.sms_accessKeyId, ContantData.sms_accessKeySecret);
                        DefaultProfile.addEndpoint("cn-hangzhou", "cn-hangzhou", "Dysmsapi",
                                ContantData.SMS_ENDPOINT);
                        IAcsClient acsClient = new DefaultAcsClient(profile);

                        //组装请求对象-具体描述见控制台-文档部分内容
                        SendSmsRequest request = new SendSmsRequest();
                        //必填:待发送手机号
                        request.setMethod(MethodType.POST);
                        // Records the target number before sending, so the register step can check
                        // that the code belongs to this number.
                        verificationPhone = userName;
                        request.setPhoneNumbers(verificationPhone);
                        //必填:短信签名-可在短信控制台中找到
                        request.setSignName(ContantData.sms_company_name);
                        //必填:短信模板-可在短信控制台中找到
                        request.setTemplateCode(ContantData.sms_code1);
                        //可选:模板中的变量替换JSON串
                        request.setTemplateParam("{\"code\":\"" + getContent() + "\"}");
                        //选填-上行短信扩展码(无特殊需求用户请忽略此字段)
                        request.setOutId("yourOutId");
                        //hint 此处可能会抛出异常，注意catch
                        SendSmsResponse sendSmsResponse = acsClient.getAcsResponse(request);
                        // Only the response code "OK" counts as success; a null or any other code
                        // is reported as CHECK_REGISTER_FAIL.
                        if (sendSmsResponse.getCode() != null && sendSmsResponse.getCode().equals("OK")) {
                            //请求成功
                            updateGetVerificationCodeText();
                            Message msg = new Message();
                            msg.what = UPDATE_VERIFICATION_CODE_STYLE;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = CHECK_REGISTER_FAIL;
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = REGISTERED;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (CheckWifiStateUtils.isNetAvailable(mContext)) {
                        Message msg = new Message();
                        msg.what = CHECK_REGISTER_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = CHECK_REGISTER_FAIL_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds six digits, each chosen by SecureRandom.nextInt(10) as an index into "0123456789".
     * For example, indexes 4, 0, 7, 0, 0, 9 give "407009"; leading zeros are kept because the
     * result is a string. Each call overwrites verificationCode, so only the latest code sent is
     * accepted.
     */
    public String getContent() {
        //get verification code
        String str = "0123456789";
        String content = null;
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(str.length());
            char charAt = str.charAt(number);
            sb.append(charAt);
        }
        verificationCode = sb.toString();
        content = verificationCode;
        sb.delete(0, sb.length());
        return content;
    }

    /**
     * Created during activity construction on the main thread, so messages sent from the worker
     * and timer threads are handled there and can touch views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case UPDATE_VERIFICATION_CODE:
                    // arg1 0 marks the end of the countdown; any other value is the number of
                    // seconds still to show.
                    if (msg.arg1 == 0) {
                        mGetVerificationCodeBtn.setClickable(true);
                        mGetVerificationCodeBtn.setTextColor(getResources().getColor(R.color.white));
                        mGetVerificationCodeBtn.setText("获取验证码");
                    } else {
                        mGetVerificationCodeBtn.setText("获取验证码" + "(" + msg.arg1 + ")");
                    }
                    break;
                case UPDATE_VERIFICATION_CODE_STYLE:
                    mGetVerificationCodeBtn.setClickable(false);
                    // While the countdown runs, the button is greyed and kept unclickable.
                    mGetVerificationCodeBtn.setTextColor(getResources().getColor(R.color.gray4));
                    break;
                case REGISTERED:
                    // Re-enabled so the user can try another number.
                    mGetVerificationCodeBtn.setClickable(true);
                    Toast.makeText(mContext, "主人,您已经注册过了！", Toast.LENGTH_SHORT).show();
                    break;
                // The register failures leave the code button alone, because only the check path
                // disables it.
                case REGISTER_FAIL:
                    Toast.makeText(mContext, "注册失败,网络好像不太好,主人再试一次吧", Toast.LENGTH_SHORT).show();
                    break;
                case REGISTER_FAIL_NETWORK_ERROR:
                    Toast.makeText(mContext, "注册失败,主人您的爱机好像没有网络哦", Toast.LENGTH_SHORT).show();
                    break;
                case CHECK_REGISTER_FAIL:
                    mGetVerificationCodeBtn.setClickable(true);
                    Toast.makeText(mContext, "检测失败,网络好像不太好,主人再试一次吧", Toast.LENGTH_SHORT).show();
                    break;
                case CHECK_REGISTER_FAIL_NETWORK_ERROR:
                    mGetVerificationCodeBtn.setClickable(true);
                    Toast.makeText(mContext, "检测失败,主人您的爱机好像没有网络哦", Toast.LENGTH_SHORT).show();
                    break;
                case REGISTER_STATE:
                    Bundle b = msg.getData();
                    boolean state = b.getBoolean("state");
                    String message = b.getString("message");
                    // The server's own message is shown whether or not registration succeeded.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    if (state) {
                        // On success, waits one second so the toast can be seen, then opens the
                        // login screen and finishes this activity so Back does not return here.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setClass(mContext, UserLoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 1000);
                    }
                    break;
            }
        }
    };

}
