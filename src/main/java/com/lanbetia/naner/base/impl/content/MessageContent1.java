/*
 * Shows a device's conversation history as a pull-to-refresh chat list. It plays each record's
 * voice clip, either from a file cached on external storage or after downloading it through an OSS
 * client. It also posts "misheard question" and "wrong answer" feedback to the server. initView
 * starts a static thread that fetches temporary OSS credentials. That thread's static handler
 * builds the client, creates messageList and starts the first presenter.loadData. Results come
 * back through the LoadDataView callbacks, and pull gestures steer paging through pager,
 * isNeedAllData and the shared LoadDataImpl flags. Static state (listView, messageList, oss, pager
 * and the credentials) is shared by every instance and by the worker threads.
 */
package com.lanbetia.naner.base.impl.content;

import android.Manifest;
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
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.base.BaseContent;
import com.lanbetia.naner.base.impl.inter.OnStateChangeListener;
import com.lanbetia.naner.base.impl.inter.StateManager;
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
import com.lanbetia.naner.view.MyTitleBar;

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

public class MessageContent1 extends BaseContent implements LoadDataView,
        XListView.IXListViewListener, OnStateChangeListener {

    private View mMessageView;
    /**
     * Static and public so that stopRef and other static code can reach it; it points at the list
     * of whichever instance ran initView last.
     */
    public static XListView listView;

    /**
     * Static so the static token handler can start the first load; initData builds it with this
     * instance as the LoadDataView that receives the results.
     */
    private static presenterImpl presenter;
    private MyTitleBar rl_titlebar_bg;
    private ImageButton mImbMenu;
    private MessageAdapter adapter;
    /**
     * Static context that the static handler passes to the OSSClient constructor; initView sets it
     * before the token thread starts.
     */
    private static Context mContext;
    /**
     * Static and null until the first token result, success or error, creates it; the adapter,
     * both feedback threads and loadFail all read this one list.
     */
    static private List<MessageInfo> messageList;
    private PopupWindow pop;
    private EditText et_operation;
    private Button btn_submit;
    private ImageView clear_et_image;
    public static OSS oss;

    private RelativeLayout layout_load;
    private TextView load_text;

    /**
     * Page being requested, where 1 is the newest page: onRefresh raises it to reach older pages,
     * onLoadMore resets it to 1, and LoadData and loadFail lower it again when an older page comes
     * back empty or fails.
     */
    public static int pager = 1;
    /**
     * Total page count reported by the last loadSuccess; onRefresh compares pager against it to
     * decide whether an older page exists.
     */
    private int pageCount;
    /**
     * True after a pull-down asked for an older page, so LoadData prepends; false after load-more,
     * so LoadData replaces the list. It also decides whether onScroll may clear the shared update
     * flag.
     */
    private boolean isNeedAllData;

    /**
     * The four credential strings are empty until the token thread parses the server response; the
     * handler checks accessKeyId for emptiness before reusing the existing client.
     */
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    public static String expiration = "";
    public static String securityToken = "";
    private Player player;
    private DialogUtils dialogUtils;

    /**
     * Set to 1 by the first token result so that only one initial load starts per process, even if
     * both token messages arrive.
     */
    private static int count = 0;
    /**
     * Loop condition of getTokenThread; the thread clears it before each request, so only one
     * request runs unless something sets it true again while that request is still in flight.
     */
    public static boolean isNeedGetToken = true;
    public static boolean isShowDeviceOffLineDialog = false;
    private static int showDialogCount = 0;
    /**
     * Row index of the voice clip tapped last; getView stops the voice animation on every other
     * row.
     */
    private int pos;
    private TextView tv_onLine;


    public MessageContent1(Activity activity) {
        super(activity);
        initData();
        initEvent();
    }

    @Override
    public View initView() {
        // Assigned before the thread starts so that the static handler always has a context when
        // it builds the OSS client.
        mContext = mActivity;
        try {
            // getTokenThread is a single static Thread, and a Thread can be started only once. A
            // later instance in the same process makes start throw IllegalThreadStateException,
            // and the catch then resets the LoadDataImpl flags and clears oldMessageList, while
            // the credentials and client from the first run stay in the statics.
            getTokenThread.start();
        } catch (Exception e) {
            LoadDataImpl.isUpdateMessageData = true;
            LoadDataImpl.isTimerTaskRuning = false;
            LoadDataImpl.oldMessageList = null;
            e.printStackTrace();
        }
        mMessageView = View.inflate(mActivity, R.layout.content_message, null);
        listView = ((XListView) mMessageView.findViewById(R.id.listView));

        rl_titlebar_bg = (MyTitleBar) mMessageView
                .findViewById(R.id.rl_titlebar_bg);

        TextView mTvTitle = (TextView) mMessageView
                .findViewById(R.id.tv_titlebar_name);
        mImbMenu = (ImageButton) mMessageView
                .findViewById(R.id.imb_titlebar_rightmenu);

        // The right menu button is hidden here, although initEvent still gives it a click
        // listener.
        mImbMenu.setVisibility(View.GONE);

        mTvTitle.setText(mActivity.getResources().getString(
                R.string.string_tag_item1));

        layout_load = (RelativeLayout) mMessageView
                .findViewById(R.id.layout_load);
        load_text = (TextView) mMessageView.findViewById(R.id.load_text1);
        // Placeholder text shown until loadSuccess or loadFail decides between the list and the
        // load layout.
        load_text.setText("正在加载数据...");

        tv_onLine = (TextView) mMessageView.findViewById(R.id.tv_onLine);
        return mMessageView;

    }

    @Override
    public void initData() {
        // Runs from the constructor and dereferences listView and rl_titlebar_bg, which initView
        // assigns, so initView must already have run by then. Registers for online-state changes,
        // and onDestory removes the registration again.
        StateManager.getInstance().addListener(this);
        presenter = new presenterImpl(this, mActivity);
        // Always-scroll transcript mode with stacking from the bottom keeps the newest message
        // pinned at the bottom like a chat. Older pages therefore come from the pull-down at the
        // top.
        listView.setTranscriptMode(XListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setStackFromBottom(true);
        // Both gestures start enabled; loadSuccess turns pull-refresh off once the oldest page has
        // been reached.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row. For example, with 10 visible
                // rows starting at row 5 and 15 rows in total, 5 + 10 == 15 means the list sits at
                // the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    LogUtils.e("MsgLog", "滚动到最底部了");
                    // Re-enables the shared update flag at the bottom only while
                    // ContentFragment.isPosition0 holds and the flag is currently off.
                    if (LoadDataImpl.isUpdateMessageData == false && ContentFragment.isPosition0) {
                        LoadDataImpl.isUpdateMessageData = true;
                    }
                } else {
                    LogUtils.e("MsgLog", "滚动到中间了");
                    LogUtils.e("MsgLog", "isNeedAllData = " + isNeedAllData);
                    // Away from the bottom the flag is cleared so the list is not replaced while
                    // the user reads. This is skipped while an older page is pending, so that
                    // request keeps its flag.
                    if (!isNeedAllData) {
                        LoadDataImpl.isUpdateMessageData = false;
                    }
                }
            }
        });

        // A single Player serves every row; the adapter swaps its state listener on each play.
        player = new Player(null);
        rl_titlebar_bg.init();

    }


    @Override
    public void onStateChange(boolean isShow) {
        if (tv_onLine != null) {
            // The null check covers a state change that arrives before initView has found the
            // view.
            tv_onLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Undoes the addListener call made in initData so that StateManager no longer calls back
        // into this instance.
        StateManager.getInstance().remoteListener(this);
    }

    /**
     * Static so other code can end both the pull-down and the load-more indicators without holding
     * an instance.
     */
    public static void stopRef() {
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
    }

    public void initEvent() {
        // The adapter reads the static messageList, which stays null until a token result arrives,
        // so the list starts with zero rows.
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        ((MainActivity) mActivity).setiMusic(new IMusic() {
            @Override
            public void stop() {
                // Hook through which MainActivity can stop voice playback; the cast above requires
                // the host activity to be a MainActivity.
                if (player != null) {
                    player.stop();
                }
            }
        });

        mImbMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens OtherActivity with the extra "id" set to 0.
                Intent intent = new Intent(mActivity, OtherActivity.class);
                intent.putExtra("id", 0);
                mActivity.startActivity(intent);
            }
        });

        listView.setSelector(R.color.translate);

        load_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure text retries only when MainService reports a network;
                // otherwise it shows a toast and leaves the text unchanged.
                if (MainService.isNetWork() == false) {
                    ToastUtils.showMsg(mActivity, "网络连不上了,请检查一下");
                } else {
                    // Sets the shared update flag and restores the loading text, the same pair of
                    // steps used in initView.
                    LoadDataImpl.isUpdateMessageData = true;
                    load_text.setText("正在加载数据...");
                }
            }
        });

    }

    @Override
    public void loadSuccess(int pageCount) {
        // An older-page request is finished, so the shared update flag is cleared, matching
        // onScroll's rule of leaving it alone while isNeedAllData is set.
        if (isNeedAllData) {
            LoadDataImpl.isUpdateMessageData = false;
        }
        layout_load.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        this.pageCount = pageCount;
        listView.stopRefresh();
        listView.stopLoadMore();
        LoadDataImpl.isMessageChange = false;
        // pager == pageCount means the oldest page is on screen. For example, with pageCount 3,
        // two pull-downs raise pager from 1 to 3, pull-refresh is then disabled, and it is enabled
        // again after load-more resets pager to 1.
        if (pageCount == pager) {
            listView.setPullRefreshEnable(false);
        } else {
            listView.setPullRefreshEnable(true);
        }
    }

    @Override
    public void loadFail(String msg) {

        listView.stopRefresh();
        listView.stopLoadMore();

        // "No_Data" only stops the indicators and clears isMessageChange; every other message also
        // runs the visibility and paging steps below.
        if (!msg.equals("No_Data")) {
            if (isNeedAllData) {
                LoadDataImpl.isUpdateMessageData = false;
                // Undoes the increment from onRefresh, so the failed older page is asked for again
                // on the next pull-down.
                pager--;
            }

            // Existing rows stay visible after a failure; the failure text replaces the list only
            // when nothing has loaded yet.
            if (messageList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                layout_load.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                layout_load.setVisibility(View.VISIBLE);
                load_text.setText(mActivity.getResources().getString(
                        R.string.message_load_fail_text));
            }
        }
        // Cleared on success and failure alike, so the isMessageChange set by onRefresh or
        // onLoadMore covers exactly one load.
        LoadDataImpl.isMessageChange = false;

    }

    @Override
    public void LoadData(List<?> list) {
        LogUtils.e("MsgLog", "Message ListSize = " + list.size());
        List<MessageInfo> list1 = (List<MessageInfo>) list;
        if (list1 == null || list1.size() == 0) {
            LogUtils.e("MsgLog", "Message ListSize = 0");
            // An empty page undoes the last step of pager, just as loadFail does for an older
            // page.
            pager--;
        } else if (list.get(0) instanceof MessageInfo) {

            if (isNeedAllData) {
                // Older pages are prepended above the current messages
                messageList.addAll(0, list1);
                // Reattaches the adapter and then selects the first row that was already there.
                // For example, with 20 rows shown and 10 older rows prepended, selection 10 is the
                // row that was on top before the pull.
                listView.setAdapter(adapter);
                listView.setSelection(list1.size());
            } else {
                // Load-more mode replaces the whole list with the fresh page and selects the
                // position equal to the new item count.
                messageList.clear();
                messageList.addAll(list1);
                listView.setAdapter(adapter);
                listView.setSelection(list1.size());
            }
        } else {
            LogUtils.e("MessageLoadData类型转换异常");
        }
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onRefresh() {
        // Only asks for an older page while one exists. For example, with pageCount 4 and pager 2,
        // pager becomes 3, prepend mode is switched on and both shared flags are raised for the
        // next load.
        if (pager < pageCount) {
            LogUtils.e("MsgLog", "需要下拉加载数据了");
            isNeedAllData = true;
            pager++;
            LoadDataImpl.isMessageChange = true;
            LoadDataImpl.isUpdateMessageData = true;
        } else {
            // At the oldest page the indicators are stopped here, because no load will run to stop
            // them.
            listView.stopRefresh();
            listView.stopLoadMore();
            ToastUtils.showMsg(mActivity, "没有更多消息");
        }
    }

    @Override
    public void onLoadMore() {
        // Switches to replace mode and resets to the newest page, while raising isMessageChange
        // and the offline-dialog flag for the next load.
        isNeedAllData = false;
        pager = 1;
        isShowDeviceOffLineDialog = true;
        LoadDataImpl.isMessageChange = true;
    }

    // Fetches temporary OSS credentials from the server once
    public static Thread getTokenThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The flag is cleared before the request rather than after, so a failing request does
            // not loop; the error message is sent instead.
            while (isNeedGetToken) {
                isNeedGetToken = false;
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder().build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/appToken")
                            .addHeader("Connection", "close")
                            .build();
                    // This blocking execute call is why the request runs on its own thread instead
                    // of the UI thread.
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    JSONObject jsonObject = new JSONObject(responseData);
                    // getString throws JSONException when a key is absent, which falls into the
                    // catch and sends GET_TOKEN_ERROR instead of a partial success.
                    accessKeyId = jsonObject.getString("AccessKeyId");
                    accessKeySecret = jsonObject.getString("AccessKeySecret");
                    expiration = jsonObject.getString("Expiration");
                    securityToken = jsonObject.getString("SecurityToken");
                    Message message = new Message();
                    message.what = GET_TOKEN_SUCCESS;
                    // Hands the result to the static handler, which builds or updates the OSS
                    // client on the handler's own thread.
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
     * These share the number 3 with the adapter's DOWNLOAD_VOICE_SUCCESS, but each value goes to a
     * different handler, so they do not clash.
     */
    private static final int GET_TOKEN_SUCCESS = 3;
    private static final int GET_TOKEN_ERROR = 4;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that initializes this
     * class; getTokenThread's messages are handled there.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GET_TOKEN_SUCCESS) {
                // While LoadDataImpl.isUpdateToken is set, an existing client with a non-empty key
                // gets new credentials in place and the flag is cleared; otherwise a new client is
                // built. Both paths then raise the update flag.
                if (LoadDataImpl.isUpdateToken) {
                    if (oss != null && !TextUtils.isEmpty(accessKeyId)) {
                        oss.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken));
                        LoadDataImpl.isUpdateToken = false;
                        LoadDataImpl.isUpdateMessageData = true;
                        LoadDataImpl.isTimerTaskRuning = false;
                        LogUtils.e("MsgLog", "M  isUpdateMessageData : " + LoadDataImpl.isUpdateMessageData);
                    } else {
                        // Refresh path with no usable client yet: it builds a new client from the
                        // fresh credentials and raises the same two flags, but leaves
                        // isUpdateToken set.
                        String endpoint = ContantData.OSS_ENDPOINT;
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                        oss = new OSSClient(mContext, endpoint, credentialProvider);
                        LoadDataImpl.isUpdateMessageData = true;
                        LoadDataImpl.isTimerTaskRuning = false;
                    }
                } else {
                    // Ordinary path: it replaces any previous client with a new one and leaves
                    // every LoadDataImpl flag as it is.
                    String endpoint = ContantData.OSS_ENDPOINT;
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                    oss = new OSSClient(mContext, endpoint, credentialProvider);
                }

                // count limits the first load to one per process. messageList is created here,
                // before presenter.loadData, because getCount and loadFail read it. Until a token
                // result arrives, the list stays null and the adapter shows no rows. The load
                // starts after the oss client exists, because its first poll reads it.
                if (messageList == null && count == 0) {
                    count = 1;
                    messageList = new ArrayList<MessageInfo>();
                    presenter.loadData("message:");
                }
            }

            if (msg.what == GET_TOKEN_ERROR) {
                LogUtils.e("MsgLog", "GET_TOKEN_ERROR");
                // A failed token still creates the list and starts the first load, so the history
                // can show even though no OSS client exists; downloads then fail with a toast.
                if (messageList == null && count == 0) {
                    count = 1;
                    messageList = new ArrayList<MessageInfo>();
                    presenter.loadData("message:");
                }
                LoadDataImpl.isUpdateMessageData = true;
                LoadDataImpl.isTimerTaskRuning = false;
            }
        }
    };

    /**
     * Binds messageList rows and handles every tap inside a row, sending each kind of result back
     * through its own handler field below.
     */
    class MessageAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * Request code passed to requestPermissions when storage access is missing.
         */
        private int REQUEST_MESSAGE_EXTERNAL_STRONGE = 2;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Reports zero rows while messageList is still null.
            return messageList != null ? messageList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so ids change when older rows are prepended.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row only when no recycled view is offered; otherwise it reuses the
            // ViewHolder kept in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(mActivity,
                        R.layout.message_content_adapter, null);
                holder = new ViewHolder();
                holder.tv_message_time = (TextView) convertView
                        .findViewById(R.id.tv_message_time);
                holder.image_message_voice = (ImageView) convertView
                        .findViewById(R.id.image_message_voice);
                holder.tv_message_text = (TextView) convertView
                        .findViewById(R.id.tv_message_text);
                holder.question_error_tv = (TextView) convertView
                        .findViewById(R.id.question_error_tv);
                holder.tv_message_answer = (TextView) convertView
                        .findViewById(R.id.tv_message_answer);
                holder.song_img_icon = (CircleImageView) convertView
                        .findViewById(R.id.song_img_icon);
                holder.tv_song_name = (MarqueTextView) convertView
                        .findViewById(R.id.tv_song_name);
                holder.tv_song_singer = (MarqueTextView) convertView
                        .findViewById(R.id.tv_song_singer);
                holder.answer_error_tv = (TextView) convertView
                        .findViewById(R.id.answer_error_tv);
                holder.song_content = (RelativeLayout) convertView
                        .findViewById(R.id.song_content);
                holder.question_layout = (LinearLayout) convertView
                        .findViewById(R.id.question_layout);
                holder.answer_layout = (RelativeLayout) convertView
                        .findViewById(R.id.answer_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageInfo info = messageList.get(position);
            LogUtils.e("BaseAdapter", info.getMessageTime());
            holder.tv_message_time.setText(info.getMessageTime());
            holder.tv_message_text.setText(info.getMessageText());
            holder.tv_message_answer.setText(info.getMessageAnswer());
            // The row position is stored on both feedback labels so their click handlers can find
            // the matching MessageInfo.
            holder.question_error_tv.setTag(Integer.valueOf(position));
            holder.answer_error_tv.setTag(Integer.valueOf(position));
            // A flag value of 0 means not yet reported, which shows the prompt and attaches the
            // click handler. Any other value shows the reported mark with no handler, so a
            // recycled row does not keep an old listener.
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
            // Song details are shown only for message types not listed here
            if (!info.getMessageType().equals("ctrl") && !info.getMessageType().equals("chat")
                    && !info.getMessageType().equals("time") && !info.getMessageType().equals("shedule")
                    && !info.getMessageType().equals("poetry") && !info.getMessageType().equals("calc")
                    && !info.getMessageType().equals("train") && !info.getMessageType().equals("flight")
                    && !info.getMessageType().equals("schdule_notice") && !info.getMessageType().equals("unknown")) {
                holder.song_content.setVisibility(View.VISIBLE);
            } else {
                holder.song_content.setVisibility(View.GONE);
            }

            // The literal text "null" counts as a missing value. A record with neither voice nor
            // text hides the question area and its feedback label.
            if (info.getMessageVoice().equals("null") && info.getMessageText().equals("null")) {
                holder.question_layout.setVisibility(View.GONE);
                holder.question_error_tv.setVisibility(View.GONE);
            } else if (info.getMessageType().equals("unknown") && (TextUtils.isEmpty(info.getMessageText()) || info.getMessageText().equals("null"))) {
                holder.question_layout.setVisibility(View.GONE);
                holder.question_error_tv.setVisibility(View.GONE);
            } else {
                holder.question_layout.setVisibility(View.VISIBLE);
                holder.question_error_tv.setVisibility(View.VISIBLE);
            }

            // The answer area shows when either the answer text or the image path holds a real
            // value.
            if (info.getMessageAnswer().equals("null") && info.getMessageImagePath().equals("null")) {
                holder.answer_layout.setVisibility(View.GONE);
            } else {
                holder.answer_layout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(info.getMessageImagePath())) {
                if (info.getMessageType().equals("weather")) {
                    // For weather records the image path is parsed with Integer.valueOf and loaded
                    // as a resource id, so the path must hold an integer.
                    Glide.with(mActivity).load(Integer.valueOf(info.getMessageImagePath())).into(holder.song_img_icon);
                } else {
                    if (info.getMessageImagePath().equals("null")) {
                        Glide.with(mActivity).load(R.mipmap.defaultmusic).into(holder.song_img_icon);
                    } else {
                        Glide.with(mActivity).load(info.getMessageImagePath()).into(holder.song_img_icon);
                    }
                }

            }
            if (!TextUtils.isEmpty(info.getMessageSongName())) {
                holder.tv_song_name.setText(info.getMessageSongName());
            } else {
                holder.tv_song_name.setText("");
            }
            if (!TextUtils.isEmpty(info.getMessageSingerName())) {
                holder.tv_song_singer.setText(info.getMessageSingerName());
            } else {
                holder.tv_song_singer.setText("");
            }
            // Every bind resets the voice icon to the animation drawable; question_layout is
            // tagged with its position for onClick.
            holder.image_message_voice.setBackgroundResource(R.drawable.volume_animation);
            holder.question_layout.setTag(Integer.valueOf(position));
            holder.question_layout.setOnClickListener(this);


            // On rows other than the last tapped one, a running voice animation is stopped and
            // replaced with the static icon.
            if (MessageContent1.this.pos != position) {
                AnimationDrawable voiceAnimation = (AnimationDrawable) holder.image_message_voice.getBackground();
                if (voiceAnimation.isRunning()) {
                    voiceAnimation.stop();
                    holder.image_message_voice.setBackgroundResource(R.mipmap.ic_home_voice3);
                }
            }
            return convertView;
        }

        /**
         * Voice icon of the last tapped row; the play listeners animate this view.
         */
        ImageView iv;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.question_layout) {
                // Before starting a new clip, stops the animation left running by the previous tap
                // and restores that row's icon.
                if (animationDrawable != null) {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        if (iv != null) {
                            iv.setBackgroundResource(R.mipmap.ic_home_voice3);
                        }
                    }
                }
                iv = (ImageView) v.findViewById(R.id.image_message_voice);
                // Reads the tag that getView set on question_layout, so pos becomes the tapped
                // row's position.
                pos = (int) v.getTag();
                LogUtils.e("MsgLog", "pos = " + pos);
                MessageInfo info = messageList.get(pos);
                String messageVoice = info.getMessageVoice();
                LogUtils.e("MsgLog", "info.getMessageVoice() = " + messageVoice);
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Without storage permission this only requests it and plays nothing; the
                        // user must tap again after granting it.
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_MESSAGE_EXTERNAL_STRONGE);
                    } else {
                        String filePath = info.getMessageVoice();
                        // The cache file is named after the last path segment of the voice path.
                        // For example, "a/b/c.amr" maps to "<external storage>/c.amr", the same
                        // name downloadMsgVoice writes.
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                        if (file.exists()) {
                            player.playUrl(file.getAbsolutePath());
                            // Stores the drawable in the adapter field animationDrawable, which
                            // lets the next tap stop it.
                            player.setIOnPlayStateListener(new Player.OnPlayStateListener() {
                                @Override
                                public void onPrepared() {
                                    iv.setBackgroundResource(R.drawable.volume_animation);
                                    animationDrawable = (AnimationDrawable) iv.getBackground();
                                    animationDrawable.start();
                                }

                                @Override
                                public void onCompletion() {
                                    LogUtils.e("MsgLog", "播放完毕");
                                    iv.setBackgroundResource(R.drawable.volume_animation);
                                    animationDrawable = (AnimationDrawable) iv.getBackground();
                                    animationDrawable.stop();
                                    iv.setBackgroundResource(R.mipmap.ic_home_voice3);
                                    LogUtils.e("MsgLog", "position Tag = " + iv.getTag());
                                }
                            });
                        } else {
                            // When no cached file exists, the clip is downloaded and then played
                            // from DOWNLOAD_VOICE_SUCCESS.
                            downloadMsgVoice(info.getMessageVoice());
                        }
                    }
                } else {
                    // Before API 23 no runtime permission check runs, and the cache and download
                    // steps are otherwise the same as above.
                    String filePath = info.getMessageVoice();
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath.substring(filePath.lastIndexOf("/") + 1));
                    if (file.exists()) {
                        player.playUrl(file.getAbsolutePath());
                        player.setIOnPlayStateListener(new Player.OnPlayStateListener() {
                            // This listener keeps its drawable in its own field instead of the
                            // adapter's animationDrawable.
                            AnimationDrawable animationDrawable;

                            @Override
                            public void onPrepared() {
                                LogUtils.e("MsgLog", "播放开始");
                                iv.setBackgroundResource(R.drawable.volume_animation);
                                animationDrawable = (AnimationDrawable) iv.getBackground();
                                animationDrawable.start();
                            }

                            @Override
                            public void onCompletion() {
                                LogUtils.e("MsgLog", "播放完毕");
                                iv.setBackgroundResource(R.drawable.volume_animation);
                                animationDrawable = (AnimationDrawable) iv.getBackground();
                                animationDrawable.stop();
                            }
                        });
                    } else {
                        downloadMsgVoice(info.getMessageVoice());
                    }
                }
            }
            // Question feedback is sent as type "0" with an empty explanation. The clicked view
            // and its row travel with the message so the handler updates the same view.
            if (v.getId() == R.id.question_error_tv) {
                final TextView questionTv = (TextView) v;
                // The row position is captured before the thread starts, so the worker and the
                // handler both use the row that was tapped.
                final int questionPos = (int) questionTv.getTag();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody requestBodyPost = new FormBody.Builder()
                                    .add("conId", String.valueOf(messageList.get(questionPos).getMessageId()))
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
                            LogUtils.e("MsgLog", responseData);
                            JSONObject jsonObject = new JSONObject(responseData);
                            // getBoolean throws when "state" is missing, so the handler receives
                            // only responses that parsed fully.
                            boolean result = jsonObject.getBoolean("state");
                            Message message = new Message();
                            message.what = QUESTION_ERROR_COMMIT_SUCCESS;
                            message.obj = questionTv;
                            message.arg1 = result ? 1 : 0;
                            message.arg2 = questionPos;
                            // Inside the adapter the name handler resolves to the adapter's own
                            // field and not the static outer handler, so the message reaches the
                            // QUESTION_ERROR_COMMIT_SUCCESS case.
                            handler.sendMessage(message);

                        } catch (Exception e) {
                            // A failed request only prints the stack trace, and the label stays
                            // clickable for a retry.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            if (v.getId() == R.id.answer_error_tv) {
                // Saves the clicked label in tv; the popup's submit step and the answer handler
                // read its tag and update it.
                tv = (TextView) v;
                showMessagePop(tv);
            }
        }

        /**
         * Downloads the voice object from ContantData.BUCKET_MESSAGE through the static oss client
         * and writes it where onClick looks for the cached file. Playback starts only after
         * DOWNLOAD_VOICE_SUCCESS arrives. Without a client or on any caught exception a toast is
         * shown and nothing plays.
         */
        private void downloadMsgVoice(String msgVoiceUrl) {
            final String url = msgVoiceUrl;
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("MsgLog", "URL = " + url);
                    // Uses the stored voice path as the object key in ContantData.BUCKET_MESSAGE.
                    GetObjectRequest get = new GetObjectRequest(ContantData.BUCKET_MESSAGE, url);
                    get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                        @Override
                        public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                            OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                        }
                    });
                    // Checked after the request is built but before any network call; a null
                    // client means no token was received.
                    if (oss == null) {
                        showVoiceDownloadFail();
                        return;
                    }
                    try {
                        GetObjectResult getResult = oss.getObject(get);
                        LogUtils.d("Content-Length", "" + getResult.getContentLength());
                        InputStream inputStream = getResult.getObjectContent();
                        // Builds the same path that onClick checks, so the next tap on this row
                        // finds the file and plays it without downloading.
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + url.substring(url.lastIndexOf("/") + 1);
                        FileOutputStream fs = new FileOutputStream(filePath);
                        // Copies the stream in 2048-byte chunks until read returns -1.
                        byte[] buffer = new byte[2048];
                        int len;
                        boolean complete = false;
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                fs.write(buffer, 0, len);
                            }
                            complete = true;
                        } finally {
                            // If reading or writing throws, the partial file is deleted so that a
                            // later file.exists check does not mistake it for a cached clip; the
                            // exception still reaches the catches below.
                            if (!complete) {
                                new File(filePath).delete();
                            }
                            fs.close();
                            inputStream.close();
                        }
                        // The file path travels in msg.obj, and playback starts on the handler's
                        // thread.
                        Message message = new Message();
                        message.what = DOWNLOAD_VOICE_SUCCESS;
                        message.obj = filePath;
                        handler.sendMessage(message);
                    } catch (ClientException e) {
                        e.printStackTrace();
                        showVoiceDownloadFail();
                    } catch (ServiceException e) {
                        LogUtils.e("RequestId", e.getRequestId());
                        LogUtils.e("ErrorCode", e.getErrorCode());
                        LogUtils.e("HostId", e.getHostId());
                        LogUtils.e("RawMessage", e.getRawMessage());
                        showVoiceDownloadFail();
                    } catch (IOException e) {
                        e.printStackTrace();
                        showVoiceDownloadFail();
                    }

                }
            });
            downloadThread.start();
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

        TextView tv;
        ViewHolder holder = null;
        /**
         * Message codes for the adapter's own handler; 1 and 2 carry feedback results and 3
         * carries a downloaded file path.
         */
        static final int QUESTION_ERROR_COMMIT_SUCCESS = 1;
        static final int ANSWER_ERROR_COMMIT_SUCCESS = 2;
        static final int DOWNLOAD_VOICE_SUCCESS = 3;
        /**
         * Drawable started in the API 23+ play path; onClick stops it before the next clip plays.
         */
        AnimationDrawable animationDrawable;
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == QUESTION_ERROR_COMMIT_SUCCESS) {
                    // arg1 is 1 only when the server's "state" was true; a false result changes
                    // nothing.
                    if (msg.arg1 == 1) {
                        LogUtils.e("EXCUTE ");
                        TextView questionTv = (TextView) msg.obj;
                        questionTv.setText("已反馈√");
                        questionTv.setClickable(false);
                        // Setting the model flag makes later binds of this row show the reported
                        // mark instead of the prompt.
                        messageList.get(msg.arg2).setQuestionIsMishear(1);
                    }
                }
                if (msg.what == ANSWER_ERROR_COMMIT_SUCCESS) {
                    // msg.obj holds the boxed boolean from the popup's submit thread, unboxed
                    // here.
                    if ((boolean) msg.obj) {
                        LogUtils.e("EXCUTE ");
                        tv.setText("已反馈√");
                        tv.setClickable(false);
                        // Finds the row through the position tag on the saved label, marks it
                        // reported and then closes the popup.
                        int pos = (int) tv.getTag();
                        messageList.get(pos).setAnswerIsMistake(1);
                        pop.dismiss();
                    }
                }
                if (msg.what == DOWNLOAD_VOICE_SUCCESS) {
                    // Plays the freshly written file and animates iv, the icon of the last tapped
                    // row.
                    player.playUrl((String) msg.obj);
                    player.setIOnPlayStateListener(new Player.OnPlayStateListener() {
                        AnimationDrawable animationDrawable;

                        @Override
                        public void onPrepared() {
                            LogUtils.e("MsgLog", "播放开始");
                            iv.setBackgroundResource(R.drawable.volume_animation);
                            animationDrawable = (AnimationDrawable) iv.getBackground();
                            animationDrawable.start();
                        }

                        @Override
                        public void onCompletion() {
                            LogUtils.e("MsgLog", "播放完毕");
                            iv.setBackgroundResource(R.drawable.volume_animation);
                            animationDrawable = (AnimationDrawable) iv.getBackground();
                            animationDrawable.stop();
                        }
                    });
                }
            }
        };

        /**
         * Holds one row's subviews so recycled rows skip the findViewById calls.
         */
        class ViewHolder {
            private TextView tv_message_time; // 时间
            private ImageView image_message_voice;// 语音
            private TextView tv_message_text; // 问题
            private TextView question_error_tv;// 问题识别错误提示框
            private TextView tv_message_answer;// 答案
            private CircleImageView song_img_icon; // 歌曲图片
            private TextView tv_song_name; // 歌曲名称
            private TextView tv_song_singer; // 歌手名称
            private TextView answer_error_tv;// 答案错误提示框
            private RelativeLayout song_content;
            private LinearLayout question_layout;
            private RelativeLayout answer_layout;
        }
    }

    /**
     * Builds a new DialogUtils on each call and shows the offline notice with a single confirm
     * button.
     */
    private void showDeviceOffLineDialog() {
        dialogUtils = new DialogUtils(mActivity);
        dialogUtils.showSmartDialog("", "主人，您当前使用的设备已经离线了,", "确认", 1);
    }

    /**
     * Builds a new popup on each call and replaces pop and the three input fields; the answer
     * handler dismisses whichever pop is current.
     */
    private void showMessagePop(View parent) {
        View view = View.inflate(mActivity, R.layout.pop_message_layout, null);
        et_operation = (EditText) view.findViewById(R.id.et_operation);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        clear_et_image = (ImageView) view.findViewById(R.id.clear_et_image);
        et_operation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Greys out the submit button and makes it unclickable while the box is empty, and
                // restores it once text is present.
                String string = et_operation.getText().toString();
                if (TextUtils.isEmpty(string)) {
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
                String s = et_operation.getText().toString();
                // Input that is only whitespace shows a toast instead of sending; otherwise the
                // trimmed text is sent as the explanation.
                if (!TextUtils.isEmpty(s.trim())) {
                    s = s.trim();
                    final String finalS = s;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OkHttpClient client = new OkHttpClient();
                                // Sends feedback type "1" for the row whose position is tagged on
                                // adapter.tv, the label that opened this popup.
                                RequestBody requestBodyPost = new FormBody.Builder()
                                        .add("conId", String.valueOf(messageList.get((int) adapter.tv.getTag()).getMessageId()))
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
                                LogUtils.e("MsgLog", responseData);
                                JSONObject jsonObject = new JSONObject(responseData);
                                boolean result = jsonObject.getBoolean("state");
                                Message message = new Message();
                                message.what = MessageAdapter.ANSWER_ERROR_COMMIT_SUCCESS;
                                message.obj = result;
                                // The result goes to the adapter's handler because
                                // ANSWER_ERROR_COMMIT_SUCCESS is handled only there.
                                adapter.handler.sendMessage(message);

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure, including bad JSON, shows a retry toast on the UI
                                // thread and leaves the popup open.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showMsg(mActivity, "提交失败，请重试");
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    ToastUtils.showMsg(mActivity, "发送的消息不能为空");
                }
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        // The popup is 20 pixels narrower than the screen; on a 1080-pixel-wide screen it is 1060
        // wide.
        pop = new PopupWindow(view, width - 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        // Anchored at the bottom centre with an x offset of 10 and a y offset taken from dimen
        // zt140; it is focusable so the edit box can take input.
        pop.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 10, (int) mActivity.getResources().getDimension(R.dimen.zt140));
    }
}
