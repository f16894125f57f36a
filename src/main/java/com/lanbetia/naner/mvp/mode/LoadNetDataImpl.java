/*
 * Sends HTTP requests through OkHttp on an AsyncTask, as a form POST, a JSON POST or a GET, and
 * passes the body and start/stop states to a registered LoadNetDataInter. Each task's onPreExecute
 * arms a timeout and posts a start state. Its onPostExecute clears the timeout and, unless the
 * timeout fired first, delivers the result and posts a stop state. loadData, loadData1 and
 * loadGetData cancel the tasks in flight before starting, while loadDataTwo starts a second task
 * alongside. The singleton also owns an optional loading dialog, whose view the setters update
 * only while it shows.
 */
package com.lanbetia.naner.mvp.mode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;

import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.view.LoadDataAnimView;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoadNetDataImpl {

    /**
     * Created lazily in getInstance; every caller shares its listeners, tasks, timeout flag and
     * dialog.
     */
    private static LoadNetDataImpl loadNetData;
    /**
     * Request kinds passed as state to MyAsynTask; any other value builds no request and yields an
     * empty result.
     */
    public static final int POST_STATE_OBJECT = 1;
    public static final int POST_STATE_JSON = 2;
    public static final int GET_STATE_DATA = 3;
    /**
     * Values passed to LoadNetDataInter.loadState; STATE_LOAD_STOP is also the handler's stop
     * message code, while start uses message 0.
     */
    public static final int STATE_LOAD_START = 1;
    public static final int STATE_LOAD_STOP = 2;
    private AlertDialog.Builder builder;
    private Dialog postDataDialog;
    public LoadDataAnimView loadDataAnimView;
    /**
     * myAsynTask is replaced by every loader except loadDataTwo, which uses myAsynTask1; cancelRun
     * stops both.
     */
    private MyAsynTask myAsynTask,myAsynTask1;
    /**
     * Shared by both tasks: reset in onPreExecute, set by the timeout runnable, and read in
     * onPostExecute to drop a late result.
     */
    private boolean isTimeout = false;
    private LoadNetDataInter loadNetDataInter;
    private LoadNetTimeOutInter loadNetTimeOutInter;

    private LoadNetDataImpl() {
    }

    public static synchronized LoadNetDataImpl getInstance() {
        if (loadNetData == null) {
            synchronized (LoadNetDataImpl.class) {
                loadNetData = new LoadNetDataImpl();
            }
        }
        return loadNetData;
    }

    public void setLoadNetDataInter(LoadNetDataInter loadNetDataInter) {
        this.loadNetDataInter = loadNetDataInter;
    }



    /**
     * POST请求数据
     */
    public void loadData(List<LoadDataBean> list, String passanNum, String head, int state) {
        //取消正在执行的请求
        cancelRun();
        // passanNum is appended to ContantData.release_ip to form the full URL; loadData1 takes a
        // complete URL instead.
        myAsynTask = new MyAsynTask(list, ContantData.release_ip + passanNum, head, state);
        myAsynTask.execute();
    }
    public void loadDataTwo(List<LoadDataBean> list, String passanNum, String head, int state) {
        // Does not call cancelRun, so a task in myAsynTask keeps running; a previous task in
        // myAsynTask1 is only dropped from the field, not cancelled.
        myAsynTask1 = new MyAsynTask(list, ContantData.release_ip + passanNum, head, state);
        myAsynTask1.execute();
    }
    public void loadData1(List<LoadDataBean> list, String url, String head, int state) {
        cancelRun();
        myAsynTask = new MyAsynTask(list, url, head, state);
        myAsynTask.execute();
    }

    /**
     * get请求数据
     *
     * @param isUrlSelf 为true时直接使用传入的url
     */
    public void loadGetData(String passanNum, boolean isUrlSelf) {
        cancelRun();
        // With isUrlSelf true, passanNum is the whole URL; otherwise it is a path appended to
        // release_ip.
        if (isUrlSelf) {
            myAsynTask = new MyAsynTask(null, passanNum, null, GET_STATE_DATA);
        } else {
            myAsynTask = new MyAsynTask(null, ContantData.release_ip + passanNum, null, GET_STATE_DATA);
        }
        myAsynTask.execute();
    }


    /**
     * 取消正在执行的请求
     */
    public void cancelRun() {
        // A cancelled task skips onPostExecute, so no result and no stop state are reported for
        // it. Its pending timeout is removed here.
        stopTimeout();
        if (myAsynTask != null) {
            AsyncTask.Status status = myAsynTask.getStatus();
            // Only a task that has not yet FINISHED is cancelled; cancel(true) also interrupts its
            // background thread.
            if (AsyncTask.Status.RUNNING == status || AsyncTask.Status.PENDING == status) {
                myAsynTask.isCancelled();
                myAsynTask.cancel(true);
            }
        }
        if (myAsynTask1 != null) {
            AsyncTask.Status status = myAsynTask1.getStatus();
            if (AsyncTask.Status.RUNNING == status || AsyncTask.Status.PENDING == status) {
                myAsynTask1.isCancelled();
                myAsynTask1.cancel(true);
            }
        }
    }

    /**
     * 仅创建JSON请求体，不发送请求
     */
    public void loadData(String passanNum, String jsonData) {
        RequestBody requestBody = RequestBody.create(ContantData.JSON, jsonData);
    }

    /*使用okhttp执行请求*/
    class MyAsynTask extends AsyncTask<Void, Void, String> {

        private List<LoadDataBean> list;
        private String url, head;
        /**
         * Holds a request kind (POST_STATE_OBJECT, POST_STATE_JSON or GET_STATE_DATA); the
         * constructor always overwrites this default.
         */
        private int state = POST_STATE_OBJECT;
        /**
         * Overwritten with the real status only after a response arrives; the body is returned
         * whatever the code, so a 500 page still reaches loadData.
         */
        private int currentCode = 200;//正常请求的状态码是200

        public MyAsynTask(List<LoadDataBean> list, String url, String head, int state) {
            this.list = list;
            this.url = url;
            this.head = head;
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is reset before the timer is armed, so an earlier task's timeout does not
            // suppress this task's result. Message 3 is queued ahead of message 0, so the handler
            // arms the timeout before it reports STATE_LOAD_START.
            isTimeout = false;
            //启动超时计时
            handler.sendEmptyMessage(3);
            //开始加载
            handler.sendEmptyMessage(0);

        }

        @Override
        protected String doInBackground(Void... args) {
            String responseData = null;
            // A new OkHttpClient is built for each request.
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            RequestBody requestBody;

            Request request = null;
            if (state == POST_STATE_OBJECT) {  //如果是Post请求对象(带参数对象)


                // An empty or null list still posts an empty form body.
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        LoadDataBean bean = list.get(i);
                        String key = bean.getLoad_key();
                        String value = bean.getLoad_value();
                        builder.add(key, value);
                    }
                }
                requestBody = builder.build();
                Request.Builder builder1 = new Request.Builder();
                builder1.post(requestBody);
                // head has the form "Name@@Value": "Token@@abc" splits to ["Token","abc"] and adds
                // header Token: abc in place of Connection: close. "Token@@" keeps its empty
                // second part because of the -1 limit, so no header at all is added.
                if (!TextUtils.isEmpty(head)) {
                    if (head.contains("@@")) {
                        String[] split = head.split("@@", -1);
                        if (!TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                            builder1.addHeader(split[0], split[1]);
                        }
                    } else {
                        builder1.addHeader("Connection", "close");
                    }
                } else {
                    builder1.addHeader("Connection", "close");
                }
                builder1.url(url);
                request = builder1.build();

            } else if (state == POST_STATE_JSON) { //如果是Post请求JSON

                // Only a one-entry list keyed "json" yields a request; anything else leaves
                // request null, and the task returns "".
                if (list != null && list.size() == 1 && list.get(0).getLoad_key().equals("json")) {
                    String jsonBody = list.get(0).getLoad_value();
                    //数据封装
                    requestBody = RequestBody.create(ContantData.JSON, jsonBody);
                    request = new Request.Builder()
                            .url(url)
                            .post(requestBody)
                            .addHeader("Connection", "close")
                            .build();

                }
            } else if (state == GET_STATE_DATA) {  // get
                request = new Request.Builder()
                        .get()
                        .url(url)
                        .addHeader("Connection", "close")
                        .build();
            }

            // Also reached for an unknown state such as 0 or 4.
            if (request == null) {
                return "";
            }

            try {
                Response response = client.newCall(request).execute();
                // The body is read before the code is recorded and the response is closed; an
                // empty body maps to "".
                responseData = response.body().string();
                currentCode = response.code();
                response.close();
                if (TextUtils.isEmpty(responseData)) {
                    return "";
                } else {
                    return responseData;
                }
            } catch (IOException e) {
                // responseData is still null here, and onPostExecute reports that the same way as
                // an empty body, by calling loadData("").
                e.printStackTrace();
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Clears any pending timeout, including one armed by the other task, since both post
            // the same runnable.
            stopTimeout();
            // After a timeout the result is dropped and no stop state is sent; the caller has
            // already been told through scanTimeout.
            if (!isTimeout) {

                if (loadNetDataInter != null) {
                    if (!TextUtils.isEmpty(result)) {
                        //加载成功
                        LogUtils.e("loadData", "loadData = " + result);
                        loadNetDataInter.loadData(result);
                    } else {
                        loadNetDataInter.loadData("");
                    }
                }

                handler.sendEmptyMessage(STATE_LOAD_STOP);
            }

        }

    }


    /**
     * AlertDialog 模式 显示加载数据框
     */
    public void showLoadDialog(Context context) {
        // context must be an Activity because of the cast; a second call while the dialog shows,
        // or a call for a finishing Activity, does nothing.
        if ((postDataDialog != null && postDataDialog.isShowing()) || ((Activity) context).isFinishing()) {
            return;
        }
        if (builder != null)
            builder = null;
        builder = new AlertDialog.Builder(context);
        loadDataAnimView = new LoadDataAnimView(context);
        loadDataAnimView.setGravity(Gravity.CENTER);
        loadDataAnimView.startLoad();
        builder.setView(loadDataAnimView);
        postDataDialog = builder.create();
        Window window = postDataDialog.getWindow();
        // A transparent window background leaves only LoadDataAnimView visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        postDataDialog.show();
        postDataDialog.setCanceledOnTouchOutside(false);

        postDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field makes getDialogisShow false and turns the set* methods into
                // no-ops once the dialog is gone, however it was dismissed.
                postDataDialog = null;
            }
        });
    }

    public boolean getDialogisShow() {
        if (postDataDialog != null && postDataDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dismissDialog() {
        if (postDataDialog != null && postDataDialog.isShowing()) {
            postDataDialog.dismiss();
        }
        // Cleared even when the dialog was not showing.
        postDataDialog = null;
    }

    /**
     * 设置資源文件圖片
     */
    public void setLoadImageResId(int msg) {
        // loadDataAnimView belongs to the last dialog built, so updates apply only while that
        // dialog shows.
        if (postDataDialog != null && postDataDialog.isShowing()) {
            loadDataAnimView.setImageResId(msg);
        }
    }

    public void setLoadImageVisibility(int visibility) {
        if (postDataDialog != null && postDataDialog.isShowing()) {
            loadDataAnimView.setImage_loadding(visibility);
        }

    }

    public void setLoadText(String msg) {
        if (postDataDialog != null && postDataDialog.isShowing()) {
            loadDataAnimView.setText(msg);
        }
    }


    /**
     * In seconds; read each time startTimeOut arms the timer, so setTimeout affects only requests
     * started afterwards.
     */
    private int timeout = 10;

    /**
     * Created when the singleton is constructed, so the no-argument constructor binds it to the
     * Looper of the thread that first called getInstance.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 0 reports start, STATE_LOAD_STOP (2) reports stop, 3 arms the timeout.
            if (msg.what == 0) {
                if (loadNetDataInter != null) {
                    loadNetDataInter.loadState(STATE_LOAD_START);
                }
            } else if (msg.what == STATE_LOAD_STOP) {
                if (loadNetDataInter != null) {
                    loadNetDataInter.loadState(STATE_LOAD_STOP);
                }
            } else if (msg.what == 3) {
                startTimeOut();
            }
        }
    };

    /**
     * 设置加载超时时间（秒）
     */
    public void setTimeout(int timeOut) {
        this.timeout = timeOut;
    }

    /**
     * 设置超时
     */
    public void startTimeOut() {
        // The default of 10 becomes 10000 ms; the int product overflows above 2147483 seconds.
        handler.postDelayed(runnable, timeout * 1000);
    }

    /**
     * 停止超时
     */
    public void stopTimeout() {
        // Removes every pending post of runnable, whichever task armed it.
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Without a timeout listener the flag stays false, so a late result is still delivered
            // and the stop state still sent.
            if (loadNetTimeOutInter != null) {
                //超时
                isTimeout = true;
                loadNetTimeOutInter.scanTimeout();
            }
        }
    };

    /**
     * Timeouts only drop results once this listener is set.
     */
    public void setScanTimeOutInter(LoadNetTimeOutInter loadNetTimeOutInter) {
        this.loadNetTimeOutInter = loadNetTimeOutInter;
    }
}
