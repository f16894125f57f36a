/*
 * Runs the phone-number sign-in screen. It checks the typed name and password, posts them to the
 * server on a worker thread, and then fetches the account's devices to pick the next screen.
 * Results travel as messages: Login() sends LOGIN_STATE to mHandler, which on success calls
 * getBindingDevices(). That request answers with HAS_BIND_DEVICE, NO_BIND_DEVICE or NO_DEVICE, and
 * each of these starts another activity and finishes this one. Names used before are kept in
 * SharedUtils as one "@"-joined string, and each name's password is stored under a key equal to
 * the name; loginNameList holds them for the dropdown popup. The isLogin flag and the loading
 * dialog span the whole sequence and are cleared by LOGIN_FINISH or at the end of a failed Login()
 * run.
 */
package com.lanbetia.naner.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.DeviceBean;
import com.lanbetia.naner.constant.Finals;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.CheckUtils;
import com.lanbetia.naner.utils.CheckWifiStateUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ScreenUtil;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the buttons and the dropdown arrow, and for touches on the password-reveal
 * controls, telling them apart by view id.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Names parsed from the stored register_name string, in stored order. The popup adapter gets
     * this same list and reads its size and entries directly, so changes here show up after
     * notifyDataSetChanged.
     */
    private List<String> loginNameList = new ArrayList<>();

    private RecyclerView recyclerView;
    private MyItemAdapter adapter;
    private PopupWindow popupWindow;
    private LoadNetDataImpl loadNetData;
    private SharedUtils sharedUtils;
    private EditText userNameEdt, userPwdEdt;
    private TextView loginBtn, forgetPwdBtn;
    private TextView registerBtn;
    private ImageButton ib_log;
    private ImageView ig_login_drop, ig_login_pass_show;
    private CheckBox rememberPwdCek;
    /**
     * Copied from the edit boxes on every click. Login's thread and the LOGIN_STATE case both read
     * these fields, so they hold whatever was typed at the last click.
     */
    private String userName, userPwd;
    /**
     * Set from the login response just before getBindingDevices starts, and sent by that thread as
     * accountUuid.
     */
    private String result_uuid;
    private ArrayList<DeviceBean> devices;
    /**
     * Message codes sent by the worker threads and matched in handleMessage, so each value must
     * stay distinct.
     */
    private final int LOGIN_STATE = 1;
    private final int LOGIN_FAIL = 2;
    private final int LOGIN_FAIL_NETWORK_ERROR = 3;
    private final int GET_DEVICE_FAIL = 5;
    private final int GET_DEVICE_NETWORK_ERROR = 6;
    private final int NO_DEVICE = 4;
    private final int HAS_BIND_DEVICE = 7;
    private final int NO_BIND_DEVICE = 8;
    private final int SERVICE_NO_RESPONE = 9;
    private final int LOGIN_FINISH = 16;
    /**
     * Made with the no-argument constructor while the activity is built, so it uses the main
     * thread's looper and each case may touch views, show toasts and start activities.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_STATE:
                    // These keys match the ones Login() fills from the JSON fields msg,
                    // accountUuid and state.
                    Bundle b = msg.getData();
                    boolean state = b.getBoolean("state");
                    String uuid = b.getString("uuid");
                    String message = b.getString("message");
                    // The server's message is shown for both accepted and rejected credentials;
                    // only an accepted login goes further.
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    if (state) {
                        // With remember unchecked the password is saved as an empty string, so the
                        // next load leaves the password box empty and focuses it.
                        if (rememberPwdCek.isChecked()) {
                            sharedUtils.saveData("UserName", userName);
                            sharedUtils.saveData("UserPwd", userPwd);
                            sharedUtils.saveData("Uuid", uuid);
                            sharedUtils.saveData("AutoLogin", true);
                            sharedUtils.commitData();
                        } else {
                            sharedUtils.saveData("UserName", userName);
                            sharedUtils.saveData("UserPwd", "");
                            sharedUtils.saveData("Uuid", uuid);
                            sharedUtils.saveData("AutoLogin", false);
                            sharedUtils.commitData();
                        }
                        VoiceApplication.voiceApplication.setAccountUuid(uuid);
                        // 保存登录名和密码
                        sharedUtils.saveData(Finals.current_user_name, userName);
                        // Each name's password is stored under the name itself, and is empty when
                        // not remembered; initData, onRestart and the dropdown read it back the
                        // same way.
                        sharedUtils.saveData(userName, rememberPwdCek.isChecked() ? userPwd : "");

                        // Rebuilds the "@"-joined name string. For example [a, b, c] gives "a@" at
                        // i=0, "b@a@" at i=1 and "b@a@c" at the last index; a new name d is then
                        // added as "b@a@c@d". An empty list stores just the current name, and a
                        // name already present only sets isFlag so it is not added twice.
                        String register_name = "";
                        boolean isFlag = false;
                        if (loginNameList.size() == 0) {
                            register_name += userName;
                        } else {
                            for (int i = 0; i < loginNameList.size(); i++) {
                                if (loginNameList.get(i).equals(userName)) {
                                    isFlag = true;
                                }
                                if (i == (loginNameList.size() - 1)) {
                                    register_name += loginNameList.get(i);
                                } else {
                                    register_name = loginNameList.get(i) + "@" + register_name;
                                }
                            }
                            if (!isFlag) {
                                loginNameList.add(userName);
                                register_name += "@" + userName;
                            }
                        }
                        sharedUtils.saveData(Finals.register_name, register_name);
                        sharedUtils.saveData(Finals.AutoLogin, true);
                        sharedUtils.saveData(Finals.isDataChange, true);
                        sharedUtils.saveData(Finals.isChangePattern, true);
                        sharedUtils.saveData(Finals.isChangeCollect, true);
                        sharedUtils.saveData("isAlarmClockChange", true);
                        sharedUtils.commitData();

                        // Resets static fields of LoadDataImpl for the newly signed-in account
                        // before the device lookup starts.
                        LoadDataImpl.isUpdateMessageData = true;
                        LoadDataImpl.isTimerTaskRuning = false;
                        LoadDataImpl.oldMessageList = null;
                        // getBindingDevices reads result_uuid from its own thread, so it must be
                        // set first. The loading dialog stays up because Login() returns before
                        // its dismissal block on success.
                        result_uuid = uuid;
                        getBindingDevices();
                    }
                    break;
                case LOGIN_FAIL:
                    Toast.makeText(mContext, "\u767b\u5f55\u5931\u8d25,\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u597d,\u4e3b\u4eba\u518d\u8bd5\u4e00\u6b21\u5427", Toast.LENGTH_SHORT).show();
                    break;
                case LOGIN_FAIL_NETWORK_ERROR:
                    Toast.makeText(mContext, "\u767b\u5f55\u5931\u8d25,\u4e3b\u4eba\u60a8\u7684\u7231\u673a\u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u54e6", Toast.LENGTH_SHORT).show();
                    break;
                case NO_DEVICE:
                    // An account with no devices at all goes to SmartConfigActivity with the
                    // NO_DEVICE extra. This screen is finished, so Back does not come back here.
                    Intent intent2 = new Intent(mContext, SmartConfigActivity.class);
                    intent2.putExtra("NO_DEVICE", true);
                    mContext.startActivity(intent2);
                    finish();
                    break;
                case GET_DEVICE_FAIL:
                    ToastUtils.showMsg(mContext, "\u4e3b\u4eba,\u60a8\u7684\u7f51\u7edc\u597d\u50cf\u4e0d\u592a\u597d,\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86");
                    break;
                case GET_DEVICE_NETWORK_ERROR:
                    ToastUtils.showMsg(mContext, "\u4e3b\u4eba,\u60a8\u7684\u7231\u673a\u597d\u50cf\u6ca1\u6709\u7f51\u7edc\u54e6,\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86");
                    break;
                case HAS_BIND_DEVICE:
                    // Static flags read by other screens are set before MainActivity starts; only
                    // this case adds the isLogin extra.
                    HomeActivity.isHasDevice = true;
                    MainService.isShowUpdate = true;
                    Intent intent1 = new Intent(mContext, MainActivity.class);
                    intent1.putExtra("isLogin", true);
                    mContext.startActivity(intent1);
                    finish();
                    break;
                case NO_BIND_DEVICE:
                    HomeActivity.isHasDevice = false;
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                    finish();
                    break;
                case SERVICE_NO_RESPONE:
                    ToastUtils.showMsg(mContext, "\u670d\u52a1\u5668\u6b63\u5728\u5347\u7ea7\uff0c\u8bf7\u8fc7\u4e00\u4f1a\u5728\u8bd5\u8bd5!");
                    break;
                case LOGIN_FINISH:
                    // Acts only while a login is running and the dialog still shows. A late
                    // LOGIN_FINISH after onPause or the end of Login's thread closed the dialog
                    // does nothing. Clearing isLogin lets the login button send again.
                    if (loadNetData != null && loadNetData.getDialogisShow() && isLogin) {
                        isLogin = false;
                        loadNetData.dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String current_user_name = "";
    private String current_user_pass = "";
    private boolean isLogin = false;

    @Override
    protected void initView() {
        // The fields found here are used by initData and initEvent, so this must run before them.
        setContentView(R.layout.login_layout_new);
        userNameEdt = (EditText) findViewById(R.id.et_login_name);
        userPwdEdt = (EditText) findViewById(R.id.et_login_pass);
        loginBtn = (TextView) findViewById(R.id.bt_login);
        registerBtn = (TextView) findViewById(R.id.tv_register);
        forgetPwdBtn = (TextView) findViewById(R.id.tv_forget_pass);
        rememberPwdCek = (CheckBox) findViewById(R.id.remember_pwd_cek);

        ib_log = (ImageButton) findViewById(R.id.ib_log);
        ig_login_pass_show = (ImageView) findViewById(R.id.ig_login_pass_show);
        ig_login_drop = (ImageView) findViewById(R.id.ig_login_drop);
        // The reveal image starts hidden, so ib_log is the visible way to show the password.
        ig_login_pass_show.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // sharedUtils is created here and then used by onResume, onRestart, the handler and the
        // adapter, so initData must run before any of them.
        sharedUtils = new SharedUtils(mContext);

        loginNameList.clear();
        // Splits on "@": for example "b@a@c" becomes [b, a, c]. A string without "@" becomes one
        // entry, and an empty string leaves the list empty.
        String register_name = (String) sharedUtils.getData(Finals.register_name, "");
        if (!TextUtils.isEmpty(register_name)) {
            if (register_name.contains("@")) {
                String[] split = register_name.split("@");
                for (int i = 0; i < split.length; i++) {
                    loginNameList.add(split[i]);
                }
            } else {
                loginNameList.add(register_name);
            }
        }

        // The last signed-in name. Its password is read under the name as key and is empty when it
        // was not remembered.
        current_user_name = (String) sharedUtils.getData(Finals.current_user_name, "");
        if (!TextUtils.isEmpty(current_user_name)) {
            current_user_pass = (String) sharedUtils.getData(current_user_name, "");
        }

        // The dropdown arrow is shown only when at least one saved name exists.
        if (loginNameList.size() == 0) {
            ig_login_drop.setVisibility(View.GONE);
        } else {
            ig_login_drop.setVisibility(View.VISIBLE);
        }
        userNameEdt.setText("" + current_user_name);
        userPwdEdt.setText("" + current_user_pass);
        // With no saved password the password box takes focus; otherwise the cursor goes to the
        // end of the name.
        if (TextUtils.isEmpty(current_user_pass)) {
            //如果密码为空 直接获取焦点
            userPwdEdt.requestFocus();
        } else {
            //将光标移到字符串末尾
            userNameEdt.setSelection(current_user_name.length());
        }
    }

    @Override
    protected void initEvent() {
        // Every clickable control here goes to onClick, which branches on the view id.
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPwdBtn.setOnClickListener(this);
        ig_login_drop.setOnClickListener(this);

        // Touch listeners rather than click listeners are used so the password shows only while
        // the finger is down.
        ib_log.setOnTouchListener(this);
        ig_login_pass_show.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "AutoLogin" key, written from the checkbox in LOGIN_STATE, sets the checkbox on
        // every resume. Its default of true leaves it checked on first launch.
        boolean autoLogin = (boolean) sharedUtils.getData("AutoLogin", true);
        if (autoLogin) {
            rememberPwdCek.setChecked(true);
        } else {
            rememberPwdCek.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, not just login, so userName and userPwd always match the boxes at
        // the last click.
        loadNetData = LoadNetDataImpl.getInstance();
        userName = userNameEdt.getText().toString();
        userPwd = userPwdEdt.getText().toString();
        switch (v.getId()) {
            // Checks run in order: empty name, CheckUtils.isMobileNO, empty password, then
            // CheckUtils.isRightPwd. The first one that fails shows a toast and nothing is sent.
            case R.id.bt_login:
            case R.id.log_btn:
                // 判断用户是否输入用户名
                if (userName.equals("")) {
                    Toast.makeText(this, "\u4e3b\u4eba,\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801!", Toast.LENGTH_SHORT).show();
                }
                // 判断用户手机号码的合理性
                else if (!CheckUtils.isMobileNO(userName)) {
                    Toast.makeText(this, "\u4e3b\u4eba,\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801!", Toast.LENGTH_SHORT)
                            .show();
                } else if (userPwd.equals("")) {
                    // 判断用户是否输入密码
                    Toast.makeText(this, "\u4e3b\u4eba,,\u8bf7\u8f93\u5165\u60a8\u7684\u8d26\u53f7\u5bc6\u7801!", Toast.LENGTH_SHORT)
                            .show();
                } else if (!CheckUtils.isRightPwd(userPwd)) {
                    // 密码格式判断
                    Toast.makeText(this, "\u4e3b\u4eba,\u60a8\u8f93\u5165\u7684\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // isLogin blocks a second request while one is running; a second tap only
                    // shows a toast. It is set before the dialog and thread start, and cleared by
                    // LOGIN_FINISH or at the end of Login's thread.
                    if (!isLogin) {
                        isLogin = true;
                        loadNetData.showLoadDialog(mContext);
                        loadNetData.setLoadText("\u6b63\u5728\u767b\u5f55.");
                        Login();
                    } else {
                        ToastUtils.showMsg(mContext, "\u6b63\u5728\u767b\u5f55...");
                    }
                }
                break;

            case R.id.ig_login_drop:
                // The arrow toggles the popup; each opening builds a new popup and adapter over
                // loginNameList.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showRegisterUsePass();
                }
                break;

            case R.id.log_forget_pwd_btn:
            case R.id.tv_forget_pass:
                // Register and forgot-password open their own screens without finishing this one,
                // so onRestart reloads saved names when the user comes back.
                Intent intent_forget_pwd = new Intent();
                intent_forget_pwd.setClass(mContext, UserRetrievePwdActivity.class);
                startActivity(intent_forget_pwd);
                break;
            case R.id.log_reg_btn:
            case R.id.tv_register:
                Intent intent = new Intent();
                intent.setClass(mContext, UserRegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showRegisterUsePass() {
        // The popup shows every saved name, and its rows can fill in the boxes or delete a name.
        View view = View.inflate(mContext, R.layout.popup_login_user_name, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyItemAdapter(loginNameList);
        recyclerView.setAdapter(adapter);
        DisplayMetrics screentUtils = ScreenUtil.getScreentUtils(mContext);
        // The width is the screen width minus three times zt35, and the height is a quarter of the
        // screen height; on a 1920-pixel-tall screen that is 480.
        int width = screentUtils.widthPixels - (int) (getResources().getDimension(R.dimen.zt35) * 3);
        int height = (screentUtils.heightPixels * (1)) / 4;
        // showAtLocation gets x 0 and windowPos[1], moved down by zt50, as offsets under bottom
        // and centre-horizontal gravity.
        int[] windowPos = calculatePopWindowPos(ig_login_drop, view);
        int xOff = (int) getResources().getDimension(R.dimen.zt100);// 可以自己调整偏移
        windowPos[0] -= xOff;
        windowPos[1] += (int) getResources().getDimension(R.dimen.zt50);
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(ig_login_drop, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, windowPos[1]);
    }

    /**
     * Returns where the content would sit next to the anchor: above it if there is not room below,
     * otherwise right under it.
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        DisplayMetrics screentUtils = ScreenUtil.getScreentUtils(mContext);
        final int screenHeight = screentUtils.heightPixels;
        final int screenWidth = screentUtils.widthPixels;
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    private void Login() {
        // OkHttp's execute() blocks, and network calls on the main thread are refused by Android,
        // so the request runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client;
                Request requestPost;
                Response response;

                try {
                    client = new OkHttpClient();
                    // Sends the name and password as form fields to the login path under
                    // VoiceApplication.Reuest_ip, asking the server to close the connection
                    // afterwards.
                    RequestBody requestBodyPost = new FormBody
                            .Builder()
                            .add("name", userName)
                            .add("password", userPwd)
                            .build();
                    requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/account/login")
                            .addHeader("Connection", "close")
                            .build();
                    response = client.newCall(requestPost).execute();
                    int code = response.code();
                    // The body is read in full and the response closed before parsing, so the
                    // connection is released even if the JSON step throws.
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    // getString and getBoolean throw when a key is missing. That exception is
                    // caught below and reported as a failed login.
                    if (code == 200) {
                        JSONObject jsonObject = new JSONObject(responseData);
                        String message = jsonObject
                                .getString("msg");
                        String uuid = jsonObject
                                .getString("accountUuid");
                        boolean state = jsonObject.getBoolean("state");
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("message", message);
                        b.putString("uuid", uuid);
                        b.putBoolean("state", state);
                        msg.setData(b);
                        msg.what = LOGIN_STATE;
                        mHandler.sendMessage(msg);
                        // On success this returns before the dismissal block at the end, so the
                        // dialog and isLogin stay set through the device lookup. Rejected
                        // credentials fall through and clear them.
                        if (state) return;
                    } else if (code == 404) {
                        mHandler.sendEmptyMessage(LOGIN_FINISH);
                        LogUtils.e("\u670d\u52a1\u5668\u8bf7\u6c42\u9519\u8bef");
                        mHandler.sendEmptyMessage(SERVICE_NO_RESPONE);
                    } else {
                        mHandler.sendEmptyMessage(LOGIN_FINISH);
                        mHandler.sendEmptyMessage(LOGIN_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOGIN_FINISH);
                    // Any exception, including timeouts and JSON errors, is sorted by current
                    // connectivity: LOGIN_FAIL when a network is available,
                    // LOGIN_FAIL_NETWORK_ERROR when not.
                    if (CheckWifiStateUtils.isNetAvailable(mContext)) {
                        Message msg = new Message();
                        msg.what = LOGIN_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = LOGIN_FAIL_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
                // Reached after a failure or a rejected login. It uses the same condition as the
                // LOGIN_FINISH case, so whichever runs second finds isLogin already false and does
                // nothing.
                if (loadNetData != null && loadNetData.getDialogisShow() && isLogin) {
                    isLogin = false;
                    loadNetData.dismissDialog();
                }
            }
        }).start();
    }

    private void getBindingDevices() {
        // Started only from LOGIN_STATE after an accepted login, using result_uuid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client;
                Request requestPost;
                Response response;
                try {
                    client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody
                            .Builder()
                            .add("accountUuid", result_uuid)
                            .build();
                    requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/accountDevice/getDevices")
                            .addHeader("Connection", "close")
                            .build();
                    response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    // LOGIN_FINISH goes out as soon as the body is read, so the dialog closes
                    // before parsing and before any navigation message.
                    mHandler.sendEmptyMessage(LOGIN_FINISH);

                    devices = new ArrayList<DeviceBean>();
                    JSONObject jsonObject = new JSONObject(responseData);
                    // The devices value is read as a string and parsed again as an array. That raw
                    // string is also stored in VoiceApplication under bindDeviceString.
                    String deviceList = jsonObject.getString("devices");
                    JSONArray jsonArray = new JSONArray(deviceList);
                    String bindMac = "";
                    VoiceApplication.voiceApplication.addValue("bindDeviceString", deviceList);
                    // Entries are scanned in order. The first with deviceIsBinding 1 sets the
                    // device uuid and currentDeviceMac, sends HAS_BIND_DEVICE and ends the thread.
                    // Entries JsonUtils cannot parse are logged and skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DeviceBean deviceBean = JsonUtils.toGetDeviceBean(jsonArray.getJSONObject(i));
                        if (deviceBean == null) {
                            LogUtils.e("\u83b7\u53d6\u7ed1\u5b9a\u8bbe\u5907\u89e3\u6790\u9519\u8bef -- \u300b " + jsonArray.getJSONObject(i).toString());
                        } else {
                            // bindMac comes only from index 0. If that entry fails to parse,
                            // bindMac stays empty and the stored currentDeviceMac is left alone.
                            if (i == 0) {
                                bindMac = deviceBean.getDeviceSn();
                            }
                            if (deviceBean.getDeviceIsBinding() == 1) {
                                VoiceApplication.voiceApplication.setDeviceUuid(deviceBean.getDeviceUuid());
                                sharedUtils.saveData("currentDeviceMac", deviceBean.getDeviceSn());
                                sharedUtils.commitData();
                                devices.add(deviceBean);
                                Message message = new Message();
                                message.what = HAS_BIND_DEVICE;
                                mHandler.sendMessage(message);
                                LogUtils.e("TianXin", "return");
                                return;
                            }
                        }
                    }

                    // With no bound device, a non-empty list saves the first serial and sends
                    // NO_BIND_DEVICE; an empty list sends NO_DEVICE.
                    if (jsonArray.length() > 0) {
                        if (!TextUtils.isEmpty(bindMac)) {
                            sharedUtils.saveData("currentDeviceMac", bindMac);
                            sharedUtils.commitData();
                        }
                        Message message = new Message();
                        message.what = NO_BIND_DEVICE;
                        mHandler.sendMessage(message);
                        LogUtils.e("TianXin", "jsonArray > 0");
                    } else {
                        Message message = new Message();
                        message.what = NO_DEVICE;
                        mHandler.sendMessage(message);
                        LogUtils.e("TianXin", "jsonArray <= 0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(LOGIN_FINISH);
                    if (CheckWifiStateUtils.isNetAvailable(mContext)) {
                        Message msg = new Message();
                        msg.what = GET_DEVICE_FAIL;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = GET_DEVICE_NETWORK_ERROR;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holds the cursor position across the transformation change so the cursor does not move
        // when the text style switches.
        int selectionPosition = 0;
        switch (v.getId()) {
            case R.id.ib_log:
            case R.id.ig_login_pass_show:
                // ACTION_DOWN shows the password as plain text, and ACTION_UP masks it again; the
                // cursor is read before and restored after each change.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    selectionPosition = userPwdEdt.getSelectionStart();
                    LogUtils.e("TianXin", "\u6309\u4e0b");
                    userPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The icon on ib_log changes even when the touch came from ig_login_pass_show.
                    ib_log.setBackgroundResource(R.mipmap.ic_pwd_visible);
                    userPwdEdt.setSelection(selectionPosition);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectionPosition = userPwdEdt.getSelectionStart();
                    LogUtils.e("TianXin", "\u62ac\u8d77");
                    userPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ib_log.setBackgroundResource(R.mipmap.ic_pwd_invisible);
                    userPwdEdt.setSelection(selectionPosition);
                }
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view deliver the matching ACTION_UP to
        // this listener.
        return true;
    }

    /**
     * Runs the same loading as initData when the user returns from another screen, so names and
     * passwords saved elsewhere show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loginNameList.clear();
        String register_name = (String) sharedUtils.getData(Finals.register_name, "");
        if (!TextUtils.isEmpty(register_name)) {
            if (register_name.contains("@")) {
                String[] split = register_name.split("@");
                for (int i = 0; i < split.length; i++) {
                    loginNameList.add(split[i]);
                }
            } else {
                loginNameList.add(register_name);
            }
        }

        current_user_name = (String) sharedUtils.getData(Finals.current_user_name, "");
        if (!TextUtils.isEmpty(current_user_name)) {
            current_user_pass = (String) sharedUtils.getData(current_user_name, "");
        }

        if (loginNameList.size() == 0) {
            ig_login_drop.setVisibility(View.GONE);
        } else {
            ig_login_drop.setVisibility(View.VISIBLE);
        }
        userNameEdt.setText("" + current_user_name);
        userPwdEdt.setText("" + current_user_pass);
        if (TextUtils.isEmpty(current_user_pass)) {
            //如果密码为空 直接获取焦点
            userPwdEdt.requestFocus();
        } else {
            //将光标移到字符串末尾
            userNameEdt.setSelection(current_user_name.length());
        }
    }

    /**
     * Binds each saved name to a row with a name text and a close icon, both tagged with the row
     * position.
     */
    class MyItemAdapter extends ItemAdapter<String> {

        public MyItemAdapter(List<String> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, String name, final int position) {
            TextView tv_use_name = (TextView) holder.getView(R.id.tv_use_name);
            // The position is stored as a tag and read back on click. The bounds check drops
            // clicks whose position no longer fits the list.
            tv_use_name.setTag(position);
            tv_use_name.setText(name);
            tv_use_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView && v.getTag() instanceof Integer) {
                        int pos = (int) v.getTag();
                        if (loginNameList.size() <= pos || pos < 0) {
                            return;
                        }
                        // Choosing a name closes the popup and fills both boxes; the password
                        // comes from the name's key and is empty when it was not remembered.
                        popupWindow.dismiss();
                        current_user_name = loginNameList.get(pos);
                        current_user_pass = (String) sharedUtils.getData(current_user_name, "");
                        userNameEdt.setText("" + current_user_name);
                        userPwdEdt.setText("" + current_user_pass);
                        if (TextUtils.isEmpty(current_user_pass)) {
                            //如果密码为空 直接获取焦点
                            userPwdEdt.requestFocus();
                        } else {
                            //将光标移到字符串末尾
                            userNameEdt.setSelection(current_user_name.length());
                        }
                    }
                }
            });
            ImageView ig_close = (ImageView) holder.getView(R.id.ig_close);
            ig_close.setTag(position);
            ig_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ImageView && v.getTag() instanceof Integer) {
                        int pos = (int) v.getTag();
                        if (loginNameList.size() <= pos || pos < 0) {
                            return;
                        }
                        // Deleting clears that name's saved password and rewrites the joined
                        // string; for example removing a from [b, a, c] stores "b@c".
                        String removedName = loginNameList.remove(pos);
                        sharedUtils.saveData(removedName, "");
                        sharedUtils.saveData(Finals.register_name, TextUtils.join("@", loginNameList));
                        // The first remaining name becomes current. When none remain, the popup
                        // closes and the arrow is hidden.
                        if (loginNameList.size() > 0) {
                            current_user_name = loginNameList.get(0);
                            current_user_pass = (String) sharedUtils.getData(current_user_name, "");
                        } else {
                            current_user_pass = "";
                            current_user_name = "";
                            popupWindow.dismiss();
                            ig_login_drop.setVisibility(View.GONE);
                        }
                        // Saving the new current name keeps the next initData or onRestart in step
                        // with what the boxes now show.
                        sharedUtils.saveData(Finals.current_user_name, current_user_name);
                        sharedUtils.commitData();
                        userNameEdt.setText("" + current_user_name);
                        userPwdEdt.setText("" + current_user_pass);
                        // Rebinding gives each row a tag matching its new position after the
                        // removal shifted the entries.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            // Each row is inflated without a parent and wrapped in a ViewHolder for this context.
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_login_user_name, null);
            return new ViewHolder(mContext, view, parent);
        }

        @Override
        public int getType(int position) {
            // All rows use one layout, so a single view type is returned.
            return 1;
        }

        @Override
        public int getCount() {
            // The count comes straight from loginNameList, so removals in the close listener
            // change it at once.
            return loginNameList.size();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is closed whenever the screen leaves the foreground.
        if (loadNetData != null && loadNetData.getDialogisShow()) {
            loadNetData.dismissDialog();
        }
    }
}
