/*
 * Loads the current account's answered feedback from the server and lists it, with a frame
 * animation while loading and separate layouts for "no messages" and "load failed". loading()
 * starts the animation through LoadUtils. A worker thread then posts the form request, parses the
 * JSON into answerQuestions and sends INIT_DATA_SUCCESS or INIT_DATA_FAIL to mHandelr. Because
 * mHandelr is built without a Looper argument, it runs on the thread that constructed the
 * fragment, so the worker never touches views. Tapping the failure layout retries, but only while
 * no load is running.
 */
package com.lanbetia.naner.fragment.other.contant;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanbetia.naner.R;
import com.lanbetia.naner.adapter.AnswerQuestionAdapter;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AnswerQuestionBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.LoadUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageNotificationContant extends BaseFragment {
    /**
     * Message codes sent from the worker thread to mHandelr.
     */
    private static final int INIT_DATA_SUCCESS = 1;
    private static final int INIT_DATA_FAIL = 2;
    private ListView listView;
    /**
     * Filled by the worker thread and read by mHandelr after the success message; cleared before
     * each retry.
     */
    private ArrayList<AnswerQuestionBean> answerQuestions;
    private AnswerQuestionAdapter answerQuestionAdapter;
    private String uuid;
    private View mRootView;
    private LoadUtils loadUtils;
    /**
     * Frame resources passed with image_loading to LoadUtils.getIntances for the loading
     * animation.
     */
    private int[] images = new int[]{R.mipmap.loading_01, R.mipmap.loading_02, R.mipmap.loading_03,
            R.mipmap.loading_04, R.mipmap.loading_05, R.mipmap.loading_06,
            R.mipmap.loading_07, R.mipmap.loading_08, R.mipmap.loading_09,
            R.mipmap.loading_10, R.mipmap.loading_11, R.mipmap.loading_12};
    private ImageView image_loading;
    private RelativeLayout layout_no_message;
    private RelativeLayout layout_load_fail;

    //加载数据完成的消息
    private Handler mHandelr = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_DATA_SUCCESS:
                    // stopLoad gets 2 on success, 0 when the list is empty and 1 on failure. The
                    // stop callback set in loading() changes views only for 0 and 1.
                    loadUtils.stopLoad(2);
                    if (answerQuestions.size() > 0) {
                        layout_no_message.setVisibility(View.GONE);
                        image_loading.setVisibility(View.GONE);
                        layout_load_fail.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // A new adapter is built on each success, so a retry shows the reloaded
                        // list.
                        listView.setAdapter(new AnswerQuestionAdapter(
                                mActivity, answerQuestions));
                    } else {
                        loadUtils.stopLoad(0);
                    }
                    break;
                case INIT_DATA_FAIL:
                    loadUtils.stopLoad(1);
                    break;
            }
        }
    };

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.message_notification_contant_to_other, null);
        image_loading = (ImageView) mRootView.findViewById(R.id.image_loading);
        layout_no_message = (RelativeLayout) mRootView.findViewById(R.id.layout_no_message);
        layout_load_fail = (RelativeLayout) mRootView.findViewById(R.id.layout_load_fail);
        listView = (ListView) mRootView.findViewById(R.id.listView);
        return mRootView;
    }

    @Override
    public void initData() {
        // The account id stored under "Uuid" is posted as accountUuid; if none is stored, the
        // empty default is sent.
        uuid = (String) new SharedUtils(mActivity).getData("Uuid", "");
        answerQuestions = new ArrayList<AnswerQuestionBean>();
        loading();
    }

    @Override
    public void initEvent() {

        /**加载失败的点击事件**/
        layout_load_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getRunning keeps a second worker from starting while one is still loading.
                boolean isRunning = loadUtils.getRunning();
                if (!isRunning) {

                    layout_no_message.setVisibility(View.GONE);
                    layout_load_fail.setVisibility(View.GONE);
                    image_loading.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    // Clearing drops entries left by a failed attempt, because the worker may add
                    // some before it throws.
                    answerQuestions.clear();
                    loading();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // loadUtils is assigned only in loading(), so this depends on initData having called it.
        loadUtils.stopLoad(2);
        super.onStop();
    }

    /**
     * Uses the views found in initView, so initView must have run first; the retry click calls
     * this again.
     */
    public void loading() {
        loadUtils = LoadUtils.getIntances(image_loading, images);
        loadUtils.startLoad();
        loadUtils.setILoadUtils(new LoadUtils.ILoadUtils() {
            @Override
            public void stop(int flag) {
                switch (flag) {
                    case 0:
                        layout_no_message.setVisibility(View.VISIBLE);
                        layout_load_fail.setVisibility(View.GONE);
                        break;
                    case 1:
                        layout_no_message.setVisibility(View.GONE);
                        layout_load_fail.setVisibility(View.VISIBLE);
                        break;
                    // Any other flag, such as the 2 sent on success, returns without hiding the
                    // list or the loading image.
                    default:
                        return;
                }
                image_loading.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() blocks, so the request runs on this separate thread; connecting
                    // may take at most 7 seconds.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(7, TimeUnit.SECONDS)
                            .build();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("accountUuid", uuid)
                            .build();
                    Request requestPost = new Request.Builder()
                            .post(requestBodyPost)
                            .url(VoiceApplication.Reuest_ip + "/zhongkong/feedback/getAnswer")
                            .addHeader("Connection", "close")
                            .build();
                    Response response = client.newCall(requestPost).execute();
                    // The body is read fully into a string before the response is closed.
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("TianXin", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Every entry of the feedbas array needs date, requestion, content and answer
                    // strings; getString throws on a missing key, which ends in the failure
                    // message.
                    JSONArray jsonArray = jsonObject.getJSONArray("feedbas");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        String date = jsObj.getString("date");
                        String question = jsObj.getString("requestion");
                        String contentStr = jsObj.getString("content");
                        String answer = jsObj.getString("answer");

                        // Parts separated by & become lines: "a&b" builds "a\nb\n", and the
                        // substring drops the last newline to give "a\nb". split always returns at
                        // least one element, so the builder ends with a newline and length-1 is
                        // never negative; an empty question stays empty.
                        String[] questions = question.split("&");
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < questions.length; j++) {
                            sb.append(questions[j]+"\n");
                        }
                        String tempStr = sb.toString();
                        question = tempStr.substring(0, tempStr.length() -1);
                        LogUtils.e("TianXin", question);

                        AnswerQuestionBean answerQuestion = new AnswerQuestionBean();
                        answerQuestion.setDate(date);
                        answerQuestion.setQuestion(question);
                        answerQuestion.setContentStr(contentStr);
                        answerQuestion.setAnswer(answer);

                        answerQuestions.add(answerQuestion);
                    }

                    Message msg = new Message();
                    msg.what = INIT_DATA_SUCCESS;
                    mHandelr.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception, whether from the network, the body or the JSON, sends
                    // INIT_DATA_FAIL. Entries added before it stay in the list until the next
                    // retry clears them.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = INIT_DATA_FAIL;
                    mHandelr.sendMessage(msg);
                }
            }
        }).start();
    }
}
