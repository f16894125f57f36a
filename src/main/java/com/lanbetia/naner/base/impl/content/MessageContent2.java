/*
 * Shows a list of messages, each a question with an optional voice recording and an answer, lets
 * the user replay the voice, and reports misheard questions or wrong answers to the server.
 * initView starts a static background thread that fetches temporary OSS credentials. Its static
 * handler then builds or updates the OSS client and, on the first reply, creates the message list
 * and asks the presenter to load data. Paging runs through the static pager and the shared
 * LoadDataImpl flags: pull-down asks for an older page and pull-up resets to the newest page. The
 * inner adapter renders rows, plays cached or downloaded voice files, and brings worker-thread
 * results back to views through its own handler.
 */
package com.lanbetia.naner.base.impl.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.HomeActivity;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.base.BaseContent;
import com.lanbetia.naner.base.music.Player;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.fragment.ContentFragment;
import com.lanbetia.naner.fragment.IMusic;
import com.lanbetia.naner.model.MessageInfo;
import com.lanbetia.naner.mvp.mode.LoadDataImpl;
import com.lanbetia.naner.mvp.presenter.presenterImpl;
import com.lanbetia.naner.mvp.view.LoadDataView;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.ToastUtils;
import com.lanbetia.naner.view.CircleImageView;
import com.lanbetia.naner.view.ListView.XListView;
import com.lanbetia.naner.view.MarqueTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the LoadDataView the presenter reports to and as the XListView pull listener. Several
 * fields are static so the static token thread and handler can reach them, which means they
 * outlive any one instance and are shared by every instance.
 */
public class MessageContent2 extends BaseContent implements LoadDataView, XListView.IXListViewListener {

    /**
     * Static so the static handler path and other classes can reach the list; initView assigns it,
     * and it must be set before initData runs.
     */
    public static XListView listView;
    private MessageAdapter adapter;
    /**
     * Held statically because the static handler calls loadData on it; each new instance replaces
     * it in initData.
     */
    private static presenterImpl presenter;
    /**
     * Stays null until the first token reply, success or error, creates it; the adapter's getCount
     * treats null as zero rows.
     */
    private static List<MessageInfo> messageList; // 视图数据集
    /**
     * History page number: onRefresh raises it, onLoadMore resets it to 1, and LoadData or
     * loadFail step it back when a history request brings nothing.
     */
    public static int pager = 1;//页码
    /**
     * Null until the handler processes a successful token reply; downloadMsgVoice reports a failed
     * download while it is still null.
     */
    public static OSS oss;//OSS对象
    private PopupWindow pop;
    private EditText et_operation;
    private Button btn_submit;
    private ImageView clear_et_image;

    //OSS的各种参数
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    public static String expiration = "";
    public static String securityToken = "";

    /**
     * True after a pull-down asked for an older page and false after a pull-up; it decides whether
     * loaded rows are prepended or replace the list, and whether scrolling may switch updates off.
     */
    private boolean isNeedAllData;//是否需要全部数据
    /**
     * Static copy of the activity so the static handler has a Context for building the OSSClient.
     */
    private static Context mContext;
    private Player player;
    /**
     * Total page count from the last loadSuccess; it is zero until then, so with pager at 1 the
     * check 1 < 0 fails and onRefresh only shows the toast.
     */
    private int pageCount;//页码总数
    /**
     * One-shot guard set together with creating messageList, so only the first token reply starts
     * the initial load.
     */
    private static int count = 0;
    private static final int GET_TOKEN_SUCCESS = 3;
    private static final int GET_TOKEN_ERROR = 4;
    /**
     * Loop condition of getTokenThread; the thread clears it at the top of each pass, so it makes
     * one request unless something sets it back to true while a request is running.
     */
    public static boolean isNeedGetToken = true;
    /**
     * Row whose voice was tapped last; getView leaves that row's animation running.
     */
    private int pos;
    private DialogUtils dialogUtils;
    public static boolean isShowDeviceOffLineDialog = false;//是否再次弹出设备离线弹出框，默认false，上拉加载时置为true
    private TextView load_text;
    private RelativeLayout layout_load;
    private View mMessageView;
    private ImageButton mImbMenu;
    /**
     * Stays 0 until the first offline dialog appears; after that the dialog only shows again when
     * isShowDeviceOffLineDialog has been armed.
     */
    private static int showDialogCount = 0;


    /**
     * initData and initEvent dereference listView and mImbMenu, which initView assigns, so
     * initView must already have run before these two calls.
     */
    public MessageContent2(Activity activity) {
        super(activity);
        initData();
        initEvent();
    }


    /**
     * 子线程获取阿里云
     * OSS令牌，在父线程显示
     * 加载中布局
     */

    @Override
    public View initView() {
        // Stored before the token thread starts so the handler has a Context when it builds the
        // client.
        mContext = mActivity;
        try {
            // A Thread object can only be started once, so a later initView makes the static
            // thread throw IllegalThreadStateException; the catch then resets the LoadDataImpl
            // flags so data updates can run again with whatever credentials are already held.
            getTokenThread.start();
        } catch (Exception e) {
            LoadDataImpl.isUpdateMessageData = true;
            LoadDataImpl.isTimerTaskRuning = false;
            LoadDataImpl.oldMessageList = null;
            e.printStackTrace();
        }
        mMessageView = View.inflate(mActivity, R.layout.content_message, null);
        listView = (XListView) mMessageView.findViewById(R.id.listView);
        TextView mTvTitle = (TextView) mMessageView.findViewById(R.id.tv_titlebar_name);
        mImbMenu = (ImageButton) mMessageView.findViewById(R.id.imb_titlebar_rightmenu);
        // The right-hand menu button is hidden, so the click listener set in initEvent only fires
        // if something makes it visible again.
        mImbMenu.setVisibility(View.GONE);
        mTvTitle.setText(mActivity.getResources().getString(R.string.string_tag_item1));
        layout_load = (RelativeLayout) mMessageView.findViewById(R.id.layout_load);
        load_text = (TextView) mMessageView.findViewById(R.id.load_text1);
        // Only loadSuccess hides this loading layout and shows the list; loadFail leaves it in
        // place.
        load_text.setText("正在加载数据...");
        return mMessageView;
    }

    /**
     * Each pass posts an empty form to the token endpoint. It then sends handler GET_TOKEN_SUCCESS
     * after copying the four credential fields into the static strings, or GET_TOKEN_ERROR on any
     * exception.
     */
    public static Thread getTokenThread = new Thread(new Runnable() {
        public void run() {
            while (isNeedGetToken) {
                isNeedGetToken = false;
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/appToken")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    // getString throws JSONException for a missing key, which leads to
                    // GET_TOKEN_ERROR; fields read before the missing key keep their new values,
                    // e.g. a reply without Expiration still updates the key id and secret.
                    JSONObject jsonObject = new JSONObject(responseData);
                    accessKeyId = jsonObject.getString("AccessKeyId");
                    accessKeySecret = jsonObject.getString("AccessKeySecret");
                    expiration = jsonObject.getString("Expiration");
                    securityToken = jsonObject.getString("SecurityToken");
                    Message message = new Message();
                    message.what = GET_TOKEN_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = GET_TOKEN_ERROR;
                    handler.sendMessage(message);
                }
            }
        }
    });

    /**
     * 在主线程中处理
     * 获取令牌的结果，
     * 成功后创建或更新OSS客户端
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A successful reply either refreshes the existing client or builds a new one; the
            // first reply of any kind also starts the initial load.
            if (msg.what == GET_TOKEN_SUCCESS) {
                // Only the first reply of either kind passes this check; count stays 1 afterwards,
                // so later token refreshes don't reload the list.
                if (messageList == null && count == 0) {
                    count = 1;
                    messageList = new ArrayList<>();
                    presenter.loadData("message:");
                }
                // When LoadDataImpl asks for a token refresh, an existing client only gets new
                // credentials, while a missing client or empty key id leads to a fresh client.
                // Both branches reset the update flags so message loading can resume, but only the
                // first clears isUpdateToken.
                if (LoadDataImpl.isUpdateToken) {
                    if (oss != null && !TextUtils.isEmpty(accessKeyId)) {
                        oss.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
                        LoadDataImpl.isUpdateToken = false;
                        LoadDataImpl.isUpdateMessageData = true;
                        LoadDataImpl.isTimerTaskRuning = false;
                        LogUtils.e("DevTag", "M  isUpdateMessageData : " + LoadDataImpl.isUpdateMessageData);
                    } else {
                        String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                        oss = new OSSClient(mContext, endpoint, credentialProvider);
                        LoadDataImpl.isUpdateMessageData = true;
                        LoadDataImpl.isTimerTaskRuning = false;
                    }
                } else {
                    String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                    oss = new OSSClient(mContext, endpoint, credentialProvider);
                }
            }
            // A failed fetch still starts the first load and releases the update flags, so
            // messages can load while voice downloads report failure as long as oss is null.
            if (msg.what == GET_TOKEN_ERROR) {
                LogUtils.e("DevTag", "GET_TOKEN_ERROR");
                if (messageList == null && count == 0) {
                    count = 1;
                    messageList = new ArrayList<>();
                    presenter.loadData("message:");
                }
                LoadDataImpl.isUpdateMessageData = true;
                LoadDataImpl.isTimerTaskRuning = false;
            }
        }
    };



    /**
     * 初始化
     * 数据
     * 主播放器
     * listview的设置
     * 设置监听
     */
    @Override
    public void initData() {
        // This instance is passed as the view the presenter reports to.
        presenter = new presenterImpl(this, mActivity);
        //默认加载最后一条item
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Together with the always-scroll transcript mode, this keeps the newest row at the bottom
        // and scrolls to it as rows are added, like a chat log.
        listView.setStackFromBottom(true);
        // These two gestures are handled by onLoadMore and onRefresh through the listener set
        // next.
        listView.setPullLoadEnable(true);//上拉加载
        listView.setPullRefreshEnable(true);//下拉刷新
        listView.setXListViewListener(this);
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 滚动到底部的时候请求数据，
             * 滚动到中间的时候停止请求
             *
             * @param view
             * @param firstVisibleItem 当前能看见的第一个listview item
             * @param visibleItemCount 当前能看到的列表项总个数
             * @param totalItemCount   意思是列表项的总个数
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last row is visible when first plus visible equals total, e.g. rows 10 to 19
                // of 20 shown gives 10 + 10 = 20. Updates are then switched on only if they are
                // off and ContentFragment.isPosition0 is set.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    LogUtils.e("DevTag", "滚动到最底部了");
                    if (!LoadDataImpl.isUpdateMessageData && ContentFragment.isPosition0) {
                        LoadDataImpl.isUpdateMessageData = true;//底部请求消息数据
                    }
                } else {
                    LogUtils.e("DevTag", "滚动到中间了");
                    LogUtils.e("DevTag", "isNeedAllData = " + isNeedAllData);
                    // Scrolling away from the bottom pauses updates, except while a history page
                    // is pending; otherwise this would clear the flag onRefresh just set.
                    if (!isNeedAllData) {
                        LoadDataImpl.isUpdateMessageData = false;//滚动到中间的时候不请求数据
                    }
                }
            }
        });
        // One Player is shared by every row and by the tab-switch callback.
        player = new Player(null);
    }

    /**
     * 设置适配器和监听，
     * 切页面的时候暂停正在播放的
     */
    public void initEvent() {
        // The adapter reads the static messageList directly, so it shows nothing until the handler
        // creates the list and LoadData fills it.
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        //回调方法
        ((MainActivity) mActivity).setiMusic(new IMusic() {
            // The host is cast to MainActivity, so this content needs that activity to work; this
            // callback stops voice playback when the tab changes.
            @Override
            public void stop() {
                if (player != null) {
                    player.stop();//回调切换TAB的时候暂停播放歌曲
                }
            }
        });
        mImbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OtherActivity.class);
                intent.putExtra("id", 0);
                mActivity.startActivity(intent);
            }
        });
        listView.setSelector(R.color.translate);
    }


    /**
     * 监听来自服务器的数据回调
     * 来控制视图显示
     */
    @Override
    public void loadSuccess(int pageCount) {
        // Offline dialog rule: the first time a condition holds it is shown unconditionally, and
        // afterwards only once per arming by onLoadMore, because each show clears
        // isShowDeviceOffLineDialog.
        if (!HomeActivity.isHasDevice) {
            if (showDialogCount == 0) {
                showDeviceOffLineDialog();
                showDialogCount = 1;
            } else {
                if (isShowDeviceOffLineDialog) {
                    showDeviceOffLineDialog();
                    isShowDeviceOffLineDialog = false;
                }
            }
        }
        // Same dialog rule when LoadDataImpl reports state 2, which this code logs as the device
        // being offline.
        if (LoadDataImpl.state == 2) {
            LogUtils.e("DevTag", "设备已离线");
            if (showDialogCount == 0) {
                showDeviceOffLineDialog();
                showDialogCount = 1;
            } else {
                if (isShowDeviceOffLineDialog) {
                    showDeviceOffLineDialog();
                    isShowDeviceOffLineDialog = false;
                }
            }
        }
        // A history page is fetched once; clearing the flag stops further requests until the next
        // gesture.
        if (isNeedAllData) {
            LoadDataImpl.isUpdateMessageData = false;//请求全部数据的时候，加载完毕后停止请求
        }


        // Only this method swaps the loading layout for the list.
        layout_load.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Kept for onRefresh, which compares pager against it.
        this.pageCount = pageCount;
        // Ends whichever pull animation started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void loadFail(String msg) {
        // Pull animations are stopped before any dialog is shown.
        listView.stopRefresh();
        listView.stopLoadMore();

        if (!HomeActivity.isHasDevice) {
            if (showDialogCount == 0) {
                showDeviceOffLineDialog();
                showDialogCount = 1;
            } else {
                if (isShowDeviceOffLineDialog) {
                    showDeviceOffLineDialog();
                    isShowDeviceOffLineDialog = false;
                }
            }
        }
        // Here the offline test comes from MainService, whereas loadSuccess reads
        // LoadDataImpl.state.
        if (MainService.isDeviceCurrentOffLine()) {
            LogUtils.e("DevTag", "设备已离线");
            if (showDialogCount == 0) {
                showDeviceOffLineDialog();
                showDialogCount = 1;
            } else {
                if (isShowDeviceOffLineDialog) {
                    showDeviceOffLineDialog();
                    isShowDeviceOffLineDialog = false;
                }
            }
        }
        // "No_Data" leaves pager and visibility alone. Any other failure during a history fetch
        // stops requests and undoes onRefresh's increment, e.g. pager 3 back to 2, so the next
        // pull-down asks for the same page again.
        if (!msg.equals("No_Data")) {
            if (isNeedAllData) {
                LoadDataImpl.isUpdateMessageData = false;
                pager--;
            }
            // With rows already loaded the list stays visible after a failure; with none it is
            // hidden.
            if (messageList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void LoadData(List<?> list) {
        LogUtils.e("DevTag", "Message ListSize = " + list.size());
        List<MessageInfo> list1 = (List<MessageInfo>) list;
        // An empty page means nothing came back, so pager steps back, e.g. 3 to 2, and a later
        // pull-down asks for the same page.
        if (list1 == null || list1.size() == 0) {
            LogUtils.e("DevTag", "Message ListSize = 0");
            pager--;
        } else {
            // Only the first element's type is checked before the rows are treated as MessageInfo.
            if (list.get(0) instanceof MessageInfo) {
                if (isNeedAllData) {
                    // The older page goes in front. Selecting list1.size() moves to the row that
                    // was first before the prepend: with 20 rows shown and 20 older ones added,
                    // position 20 is that old first row.
                    messageList.addAll(0, list1);
                    listView.setAdapter(adapter);
                    listView.setSelection(list1.size());
                } else {
                    // Newest-page mode replaces everything, so rows from earlier history pages are
                    // dropped.
                    messageList.clear();
                    messageList.addAll(list1);
                    // Setting the adapter again makes every visible row rebind.
                    listView.setAdapter(adapter);
                    listView.setSelection(list1.size());
                }
            } else {
                LogUtils.e("MessageLoadData类型转换异常");
            }
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {

    }

    /**
     * Pull-down makes no request itself; it only sets pager and the two flags. For example, pager
     * 1 with pageCount 3 becomes 2; once pager reaches pageCount the gesture ends with a toast
     * instead.
     */
    @Override
    public void onRefresh() {
        if (pager < pageCount) {
            LogUtils.e("DevTag", "需要下拉加载数据了");
            LoadDataImpl.isUpdateMessageData = true;//请求全部数据
            isNeedAllData = true;
            pager++;
        } else {
            listView.stopRefresh();
            ToastUtils.showMsg(mActivity, "没有更多消息");
        }
    }

    /**
     * Pull-up returns to the newest page and arms the offline dialog; loadSuccess or loadFail
     * stops the pull animation later.
     */
    @Override
    public void onLoadMore() {
        isNeedAllData = false;//请求一页数据
        pager = 1;
        isShowDeviceOffLineDialog = true;
    }

    /**
     * A new DialogUtils is built on each call.
     */
    private void showDeviceOffLineDialog() {
        dialogUtils = new DialogUtils(mActivity);
        dialogUtils.showSmartDialog("", "主人，您当前使用的设备已经离线了,", "确认", 1);
    }

    /**
     * 弹出框
     * 提交消息问题
     */
    private void showMessagePop(View view) {
        // Built fresh on each tap on an answer's error label; the report goes for the row whose
        // position is tagged on adapter.tv.
        View inflateView = View.inflate(mActivity, R.layout.pop_message_layout, null);
        et_operation = (EditText) inflateView.findViewById(R.id.et_operation);
        btn_submit = (Button) inflateView.findViewById(R.id.btn_submit);
        clear_et_image = (ImageView) inflateView.findViewById(R.id.clear_et_image);
        et_operation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys the button and makes it unclickable, and any text enables it.
                // Whitespace-only text still enables it, which is why the click handler trims and
                // checks again.
                if (TextUtils.isEmpty(et_operation.getText().toString())) {
                    btn_submit.setBackground(mActivity.getResources().getDrawable(R.drawable.device_message_shape));
                    btn_submit.setClickable(false);
                } else {
                    btn_submit.setBackground(mActivity.getResources().getDrawable(R.drawable.btn_selector_et));
                    btn_submit.setClickable(true);
                }
            }
        });

        clear_et_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_operation.setText("");
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming only shows a toast and sends nothing.
                String s = et_operation.getText().toString();
                if (!TextUtils.isEmpty(s.trim())) {
                    //  执行提交操作
                } else {
                    ToastUtils.showMsg(mActivity, "发送的消息不能为空");
                    return;
                }
                // Surrounding whitespace is trimmed before the explain is sent.
                s = s.trim();
                String finalS = s;
                // The request runs on a worker thread. Answer reports send type 1 with the user's
                // explanation, while question reports in the adapter send type 0 with an empty
                // one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody requestBodyPost = new FormBody.Builder()
                                    .add("conId", String.valueOf(messageList.get((Integer) adapter.tv.getTag()).getMessageId()))
                                    .add("type", "1")
                                    .add("explain", finalS)
                                    .build();
                            Request requestPost = new Request.Builder()
                                    .post(requestBodyPost)
                                    .url(VoiceApplication.Reuest_ip + "/zhongkong/conversation/error")
                                    .addHeader("Connection", "close")
                                    .build();
                            Response response = client.newCall(requestPost).execute();
                            String responseData = response.body().string();
                            response.close();
                            LogUtils.e("DevTag", responseData);
                            // A reply without a boolean "state" throws and ends in the failure
                            // toast.
                            JSONObject jsonObject = new JSONObject(responseData);
                            boolean state = jsonObject.getBoolean("state");
                            Message message = new Message();
                            message.what = MessageAdapter.ANSWER_ERROR_COMMIT_SUCCESS;
                            message.obj = state;
                            // The adapter handler marks the row as reported and closes the popup.
                            // On an exception a toast is shown and the popup stays open.
                            adapter.handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The catch runs on the worker thread, so the toast is posted to the
                            // UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMsg(mActivity, "提交失败，请重试");
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        // The popup is the screen width minus 20 px, e.g. 1060 px on a 1080 px screen. It is
        // anchored at the bottom centre with a 10 px x offset and raised by the zt140 dimension.
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        pop = new PopupWindow(inflateView, width - 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable plus focus lets the popup take keyboard input for its EditText.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 10, (int) mActivity.getResources().getDimension(R.dimen.zt140));
    }

    /**
     * Rows are read straight from the static messageList, and positions tagged on child views
     * route clicks back to the right row. The fields iv, tv, animationDrawable and the outer pos
     * hold the last-tapped views and are shared by onClick, the worker threads and the handler.
     */
    class MessageAdapter extends BaseAdapter implements View.OnClickListener {
        static final int QUESTION_ERROR_COMMIT_SUCCESS = 1;
        static final int ANSWER_ERROR_COMMIT_SUCCESS = 2;
        static final int DOWNLOAD_VOICE_SUCCESS = 3;
        /**
         * Request code passed with the storage permission request in onClick.
         */
        private int REQUEST_MESSAGE_EXTERNAL_STRONGE = 2;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Zero rows while messageList is still null.
            return messageList != null ? messageList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        ViewHolder holder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so the findViewById lookups run
            // once per inflated view.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.message_content_adapter, null);
                holder = new ViewHolder();
                holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
                holder.image_message_voice = (ImageView) convertView.findViewById(R.id.image_message_voice);
                holder.tv_message_text = (TextView) convertView.findViewById(R.id.tv_message_text);
                holder.question_error_tv = (TextView) convertView.findViewById(R.id.question_error_tv);
                holder.tv_message_answer = (TextView) convertView.findViewById(R.id.tv_message_answer);
                holder.song_img_icon = (CircleImageView) convertView.findViewById(R.id.song_img_icon);
                holder.tv_song_name = (MarqueTextView) convertView.findViewById(R.id.tv_song_name);
                holder.tv_song_singer = (MarqueTextView) convertView.findViewById(R.id.tv_song_singer);
                holder.answer_error_tv = (TextView) convertView.findViewById(R.id.answer_error_tv);
                holder.song_content = (RelativeLayout) convertView.findViewById(R.id.song_content);
                holder.question_layout = (LinearLayout) convertView.findViewById(R.id.question_layout);
                holder.answer_layout = (RelativeLayout) convertView.findViewById(R.id.answer_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageInfo info = messageList.get(position);
            LogUtils.e("BaseAdapter", info.getMessageTime());
            holder.tv_message_time.setText(info.getMessageTime());
            holder.tv_message_text.setText(info.getMessageText());
            holder.tv_message_answer.setText(info.getMessageAnswer());
            // Positions are stored as tags so onClick and the handler can find the MessageInfo.
            // They are rewritten on each bind because recycled views move between rows.
            holder.question_error_tv.setTag(position);
            holder.answer_error_tv.setTag(position);
            // 0 means not yet reported, so the label offers a report and listens for clicks. Any
            // other value shows the reported mark and removes the listener, so a row can't be
            // reported twice.
            if (info.getQuestionIsMishear() == 0) {
                holder.question_error_tv.setText(ContantData.sms_company_name + "听错了？");
                holder.question_error_tv.setOnClickListener(this);
            } else {
                holder.question_error_tv.setText("已反馈√");
                holder.question_error_tv.setOnClickListener(null);
            }
            if (info.getAnswerIsMistake() == 0) {
                holder.answer_error_tv.setText(ContantData.sms_company_name + "答错了？");
                holder.answer_error_tv.setOnClickListener(this);
            } else {
                holder.answer_error_tv.setText("已反馈√");
                holder.answer_error_tv.setOnClickListener(null);
            }
            // These message types show no song card; every other type, weather included, shows it.
            if (info.getMessageType().equals("ctrl") || info.getMessageType().equals("chat") || info.getMessageType().equals("time") || info.getMessageType().equals("shedule") || info.getMessageType().equals("poetry") || info.getMessageType().equals("calc") || info.getMessageType().equals("train") || info.getMessageType().equals("flight") || info.getMessageType().equals("schdule_notice") || info.getMessageType().equals("unknown")) {
                holder.song_content.setVisibility(View.GONE);
            } else {
                holder.song_content.setVisibility(View.VISIBLE);
            }
            // The check compares with the literal text "null", not a null reference; the question
            // part is hidden only when both voice and text equal it.
            if (info.getMessageVoice().equals("null") && info.getMessageText().equals("null")) {
                holder.question_layout.setVisibility(View.GONE);
                holder.question_error_tv.setVisibility(View.GONE);
            } else {
                holder.question_layout.setVisibility(View.VISIBLE);
                holder.question_error_tv.setVisibility(View.VISIBLE);
            }
            // The answer part follows the same rule and is hidden when both answer text and image
            // path are "null".
            if (info.getMessageAnswer().equals("null") && info.getMessageImagePath().equals("null")) {
                holder.answer_layout.setVisibility(View.GONE);
            } else {
                holder.answer_layout.setVisibility(View.VISIBLE);
            }
            // An empty path leaves the image view as it is. For weather the path holds an integer
            // resource id, and Integer.valueOf throws on anything else; "null" loads the default
            // music icon; any other value goes to Glide as a string source.
            if (!TextUtils.isEmpty(info.getMessageImagePath())) {
                if (info.getMessageType().equals("weather")) {
                    Glide.with(mActivity)
                            .load(Integer.valueOf(info.getMessageImagePath()))
                            .into(holder.song_img_icon);
                } else {
                    if (info.getMessageImagePath().equals("null")) {
                        Glide.with(mActivity)
                                .load(R.mipmap.defaultmusic)
                                .into(holder.song_img_icon);
                    } else {
                        Glide.with(mActivity)
                                .load(info.getMessageImagePath())
                                .into(holder.song_img_icon);
                    }
                }
            }
            if (!TextUtils.isEmpty(info.getMessageSongName())) {
                holder.tv_song_name.setText(info.getMessageSongName());
            }
            if (!TextUtils.isEmpty(info.getMessageSingerName())) {
                holder.tv_song_singer.setText(info.getMessageSingerName());
            }
            // Every bind resets the icon to a fresh animation drawable; a row other than pos has
            // any running animation stopped and shows the still icon.
            holder.image_message_voice.setBackgroundResource(R.drawable.volume_animation);
            // Tapping the question part plays its voice.
            holder.question_layout.setTag(position);
            holder.question_layout.setOnClickListener(this);
            if (pos != position) {
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.image_message_voice.getBackground();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    holder.image_message_voice.setBackgroundResource(R.mipmap.ic_home_voice3);
                }
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {

            // Before switching rows, the previously started animation is stopped and its icon
            // reset.
            if (v.getId() == R.id.question_layout) {
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    if (iv != null) {
                        iv.setBackgroundResource(R.mipmap.ic_home_voice3);
                    }
                }
                // v is question_layout, whose tag is the row position set in getView.
                iv = (ImageView) v.findViewById(R.id.image_message_voice);
                pos = (int) v.getTag();
                LogUtils.e("DevTag", "pos = " + pos);
                MessageInfo info = messageList.get(pos);
                LogUtils.e("DevTag", "info.getMessageVoice() = " + info.getMessageVoice());
                //当版本大于等于6.0的情况下对操作权限进行处理
                if (Build.VERSION.SDK_INT >= 23) {
                    // Without the storage permission the request is made and nothing plays, so the
                    // user has to tap again after granting it.
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_MESSAGE_EXTERNAL_STRONGE);
                    } else {
                        // 如果存在就播放
                        String filePath = info.getMessageVoice();
                        // The local file is the last segment of the voice path placed in the
                        // external storage root, e.g. "msg/2/a.amr" becomes "<root>/a.amr".
                        // downloadMsgVoice writes to the same place, so a downloaded file plays
                        // directly on the next tap.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                        if (file.exists()) {
                            player.playUrl(file.getAbsolutePath());
                            // 替换AnimationDrawable
                            player.setIOnPlayStateListener(new Player.OnPlayStateListener() {

                                @Override
                                public void onPrepared() {
                                    iv.setBackgroundResource(R.drawable.volume_animation);
                                    // This listener stores into the adapter's animationDrawable,
                                    // so the check at the top of onClick can stop it on the next
                                    // tap.
                                    animationDrawable = (AnimationDrawable) iv.getBackground();
                                    animationDrawable.start();
                                }

                                @Override
                                public void onCompletion() {
                                    LogUtils.e("DevTag", "播放完毕");
                                    // When playback ends, the animation drawable is reinstalled,
                                    // stopped and then replaced by the still icon.
                                    iv.setBackgroundResource(R.drawable.volume_animation);
                                    animationDrawable = (AnimationDrawable) iv.getBackground();
                                    animationDrawable.stop();
                                    iv.setBackgroundResource(R.mipmap.ic_home_voice3);
                                    LogUtils.e("DevTag", "position Tag = " + iv.getTag());
                                }
                            });
                        } else {
                            // 如果不存在就去服务器读取
                            downloadMsgVoice(info.getMessageVoice());
                        }
                    }
                } else {
                    // Below API 23 the same local lookup runs without a permission check.
                    String filePath = info.getMessageVoice();
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                    if (file.exists()) {
                        player.playUrl(file.getAbsolutePath());
                        player.setIOnPlayStateListener(new Player.OnPlayStateListener() {
                            // This listener keeps its own animationDrawable, so on this path the
                            // adapter field checked at the top of onClick is not updated.
                            AnimationDrawable animationDrawable;

                            @Override
                            public void onPrepared() {
                                LogUtils.e("DevTag", "播放开始");
                                iv.setBackgroundResource(R.drawable.volume_animation);
                                animationDrawable = (AnimationDrawable) iv.getBackground();
                                animationDrawable.start();

                            }

                            @Override
                            public void onCompletion() {
                                LogUtils.e("DevTag", "播放完毕");
                                iv.setBackgroundResource(R.drawable.volume_animation);
                                animationDrawable = (AnimationDrawable) iv.getBackground();
                                animationDrawable.stop();
                            }
                        });
                    } else {
                        // 如果不存在就去服务器读取
                        downloadMsgVoice(info.getMessageVoice());
                    }
                }
            }
            // Question report: no popup. Type 0 is sent with an empty explanation on a worker
            // thread, only a parsed reply reaches the handler, and exceptions are only printed.
            if (v.getId() == R.id.question_error_tv) {
                tv = (TextView) v;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody requestBodyPost = new FormBody.Builder()
                                    .add("conId", String.valueOf(messageList.get((Integer) tv.getTag()).getMessageId()))
                                    .add("type", "0")
                                    .add("explain", "")
                                    .build();
                            Request requestPost = new Request.Builder()
                                    .post(requestBodyPost)
                                    .url(VoiceApplication.Reuest_ip + "/zhongkong/conversation/error")
                                    .addHeader("Connection", "close")
                                    .build();
                            Response response = client.newCall(requestPost).execute();
                            String responseData = response.body().string();
                            response.close();
                            LogUtils.e("DevTag", responseData);
                            JSONObject jsonObject = new JSONObject(responseData);
                            boolean state = jsonObject.getBoolean("state");
                            Message message = new Message();
                            message.what = QUESTION_ERROR_COMMIT_SUCCESS;
                            message.obj = state;
                            // handler here is the adapter's own field, which hides the outer
                            // static handler of the same name.
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // Answer report: the explanation is collected in the popup, and the request is sent
            // from there.
            if (v.getId() == R.id.answer_error_tv) {
                tv = (TextView) v;
                showMessagePop(tv);
            }
        }

        /**
         * iv is the icon of the last tapped row, tv the last tapped error label, and
         * animationDrawable the animation started on the API 23+ path. The handler updates
         * whichever label tv holds when the reply arrives.
         */
        AnimationDrawable animationDrawable;
        ImageView iv;
        TextView tv;

        /**
         * Created along with the adapter, so its messages run on the thread that built it;
         * worker-thread results come back here to touch views.
         */
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A false state changes nothing, so the label stays clickable.
                if (msg.what == QUESTION_ERROR_COMMIT_SUCCESS) {
                    if ((boolean) msg.obj) {
                        LogUtils.e("EXCUTE ");
                        tv.setText("已反馈√");
                        tv.setClickable(false);
                        int position = (int) tv.getTag();
                        // The model flag is updated too, so a later getView keeps showing the
                        // reported mark instead of the prompt.
                        messageList.get(position).setQuestionIsMishear(1);
                    }
                }
                if (msg.what == ANSWER_ERROR_COMMIT_SUCCESS) {
                    if ((boolean) msg.obj) {
                        LogUtils.e("EXCUTE ");
                        tv.setText("已反馈√");
                        tv.setClickable(false);
                        int position = (int) tv.getTag();
                        messageList.get(position).setAnswerIsMistake(1);
                        // The popup closes only on a true state; on a false one it stays open with
                        // the text intact.
                        pop.dismiss();
                    }
                }
                // Plays the file just written by downloadMsgVoice and animates iv while it plays.
                if (msg.what == DOWNLOAD_VOICE_SUCCESS) {
                    String filePathM = (String) msg.obj;
                    player.playUrl(filePathM);
                    player.setIOnPlayStateListener(new Player.OnPlayStateListener() {
                        AnimationDrawable animationDrawable;

                        @Override
                        public void onPrepared() {
                            LogUtils.e("DevTag", "播放开始");
                            iv.setBackgroundResource(R.drawable.volume_animation);
                            animationDrawable = (AnimationDrawable) iv.getBackground();
                            animationDrawable.start();
                        }

                        @Override
                        public void onCompletion() {
                            LogUtils.e("DevTag", "播放完毕");
                            iv.setBackgroundResource(R.drawable.volume_animation);
                            animationDrawable = (AnimationDrawable) iv.getBackground();
                            animationDrawable.stop();
                        }
                    });
                }
            }
        };


        /**
         * Caches a row's child views so getView avoids repeated lookups.
         */
        class ViewHolder {
            private TextView tv_message_time;// 消息的时间
            private ImageView image_message_voice;// 语音图片
            private TextView tv_message_text;// 消息的内容
            private TextView question_error_tv;
            private TextView tv_message_answer;// 答案的内容
            private CircleImageView song_img_icon;// 歌曲的封面
            private TextView tv_song_name;// 歌的名字
            private TextView tv_song_singer;// 歌手的名字
            private TextView answer_error_tv;//答案错误提交
            private RelativeLayout song_content;//歌曲的结构，播放内容的父控件
            private LinearLayout question_layout;//问题父控件
            private RelativeLayout answer_layout;//答案父控件
        }

        /**
         * Downloads the voice from the message bucket on a worker thread, using the full voice
         * path as object key, and saves it under the local name onClick looks for.
         */
        private void downloadMsgVoice(String url) {
            final String Url = url;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("DevTag", "URL = " + Url);
                    GetObjectRequest get = new GetObjectRequest(ContantData.BUCKET_MESSAGE, Url);
                    get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                        @Override
                        public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                            OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                        }
                    });
                    try {
                        // With no client yet, the download is reported as failed at once.
                        if (oss == null) {
                            showVoiceDownloadFail();
                            return;
                        }
                        GetObjectResult getResult = oss.getObject(get);
                        LogUtils.d("Content-Length", "" + getResult.getContentLength());
                        InputStream inputStream = getResult.getObjectContent();
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Url.substring(Url.lastIndexOf("/") + 1);
                        // done stays false if reading or writing throws, and the finally then
                        // deletes the partial file, so a later tap doesn't find and play a
                        // truncated one.
                        boolean done = false;
                        try {
                            FileOutputStream fs = new FileOutputStream(filePath);
                            try {
                                // Copies in 2048-byte chunks until read returns -1 at the end of
                                // the stream.
                                byte[] buffer = new byte[2048];
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    // 处理下载的数据
                                    fs.write(buffer, 0, len);
                                }
                            } finally {
                                // The output is closed before done is set; the outer finally
                                // closes the input either way.
                                fs.close();
                            }
                            done = true;
                        } finally {
                            inputStream.close();
                            if (!done) {
                                new File(filePath).delete();
                            }
                        }
                        // Success is posted only after both streams are closed, with the local
                        // path as payload.
                        Message message = new Message();
                        message.what = DOWNLOAD_VOICE_SUCCESS;
                        message.obj = filePath;
                        handler.sendMessage(message);
                    } catch (ClientException e) {
                        // 本地异常如网络异常等
                        e.printStackTrace();
                        showVoiceDownloadFail();
                    } catch (ServiceException e) {
                        // 服务异常
                        LogUtils.e("RequestId", e.getRequestId());
                        // Server-side details are logged before the failure toast.
                        LogUtils.e("ErrorCode", e.getErrorCode());
                        LogUtils.e("HostId", e.getHostId());
                        LogUtils.e("RawMessage", e.getRawMessage());
                        showVoiceDownloadFail();
                    } catch (IOException e) {
                        // An IOException from reading, writing or closing the streams also ends in
                        // the failure toast.
                        e.printStackTrace();
                        showVoiceDownloadFail();
                    }
                }
            }).start();
        }

        /**
         * Called from the download thread, so the toast is posted to the UI thread.
         */
        private void showVoiceDownloadFail() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMsg(mActivity, "语音加载失败");
                }
            });
        }
    }
}
