/*
 * Supplies the presenter with two kinds of data: a built-in catalogue of voice skills cached as
 * JSON in shared preferences, and the device's conversation history, loaded first from a local
 * database and then polled every three seconds from a server. Loading runs on worker threads and
 * timer threads, and every result reaches the presenter through one static Handler. Its message
 * codes 1, 2 and 3 report fetch failure, new data and an unchanged page, and codes 16 and 17
 * deliver the full or filtered skill list. Callers must get the singleton and call setLoadDataImpl
 * first, because the context, presenter and preferences helper are static fields set there. Each
 * polled conversation points to a JSON object in OSS storage, which loadJson1 caches as a file
 * under external storage before it is parsed into MessageInfo records.
 */
package com.lanbetia.naner.mvp.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.base.impl.content.MessageContent1;
import com.lanbetia.naner.bean.Conversation;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.db.DeviceDb;
import com.lanbetia.naner.model.FunctionBean;
import com.lanbetia.naner.model.MessageInfo;
import com.lanbetia.naner.model.SkillCommand;
import com.lanbetia.naner.model.SkillInfo;
import com.lanbetia.naner.mvp.presenter.presenterInter;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.HanZiZhuanPinYinUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reached only through getInstances, since the constructor is private; the static handler, loader
 * threads and timers below all read and write the same static fields.
 */
public class LoadDataImpl implements LoadModelInter {
    /**
     * Static although it is assigned through the instance in setLoadDataImpl; it supplies
     * resources, the package name and SharedUtils to the loaders and polling timers.
     */
    private static Context context;
    /**
     * Receives every result posted to the handler; a second setLoadDataImpl call replaces it, so
     * only the latest presenter is notified.
     */
    private static presenterInter inter;
    /**
     * Obtained lazily in loadMessage and updata from DeviceDb.getInstatnce(); it is read for
     * cached messages and written after each changed poll.
     */
    private        DeviceDb     deviceDb;
    /**
     * Skill catalogue shared by the handler, loadSkill and setData1; handler case 17 replaces it
     * with the filtered subset, and the next loadSkill reassigns it from the rebuilt list or from
     * preferences.
     */
    private static List<SkillInfo> infoList      = new ArrayList<>();
    private        FunctionBean    functionBean;
    private static SharedUtils     sharedUtils;
    /**
     * Created when the class loads, so getInstances never returns null, but the instance cannot
     * load anything until setLoadDataImpl supplies the context and presenter.
     */
    private static LoadDataImpl    loadDataImpl = new LoadDataImpl();
    /**
     * Handler codes for a poll result: failure, new data to show, and a page equal to the last
     * one; each of the three clears isTimerTaskRuning so the next timer tick may fetch again.
     */
    private static final int GET_DATA_ERROR = 1;
    private static final int GET_DATA_SUCCESS = 2;
    private static final int GET_DATA_NODATA = 3;
    /**
     * Demand group used by handler case 17, taken from the text after the colon in loadData or
     * passed whole to loadPartSkill.
     */
    private static String equalData;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * initializes this class; presenter callbacks therefore run on that thread rather than on the
     * worker and timer threads that post to it.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_ERROR:
                    LogUtils.e("GET_DATA_ERROR");
                    // A failed poll is reported with a fixed failure text; the flag reset below
                    // lets the next tick retry.
                    inter.loadFail("加载失败");
                    isTimerTaskRuning = false;
                    break;
                case GET_DATA_SUCCESS:
                    LogUtils.e("GET_DATA_SUCCESS");
                    // The success branch hands over the shared messageList by reference, and the
                    // next fetch starts by clearing that same list.
                    if (messageList == null) {
                        inter.loadFail("加载失败");
                    } else {
                        // Checked when the message is handled, not when it was sent, so a success
                        // queued just before a token expiry turned the flag off is not shown,
                        // while isTimerTaskRuning is still cleared below.
                        if (isUpdateMessageData) {
                            inter.loadSuccess(pageCount);
                            inter.loadData(messageList);
                        }
                    }
                    isTimerTaskRuning = false;
                    break;
                case GET_DATA_NODATA:
                    // No_Data tells the presenter the polled page matched the last one delivered.
                    inter.loadFail("No_Data");
                    isTimerTaskRuning = false;
                    break;
                // Full skill catalogue, sent by loadSkill after loadData("skill").
                case 16:
                    if (infoList == null) {
                        inter.loadFail("加载失败");
                    } else {
                        inter.loadSuccess(pageCount);
                        inter.loadData(infoList);
                    }
                    break;
                // Filtered catalogue: keeps only entries whose skill_demand equals equalData; a
                // group with no entries yields an empty list, which is still reported through
                // loadSuccess and loadData.
                case 17:
                    if (infoList == null) {
                        inter.loadFail("加载失败");
                    } else {
                        // The filtered list overwrites the shared infoList, so anything reading
                        // infoList before the next loadSkill sees only this subset.
                        infoList = getPartSkill(infoList, equalData);
                        if (infoList == null) {
                            inter.loadFail("加载失败");
                        } else {
                            inter.loadSuccess(pageCount);
                            inter.loadData(infoList);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Working strings for setData1: skill_detail and listenString are overwritten for each entry,
     * and the other three are passed unchanged into the news entry.
     */
    String skill_detail = "", listenString = "", skill_operation_detail = "", new_skill = "", new_skill_detail = "";
    /**
     * Conversations read from the database or parsed from the latest fetch; each load clears it
     * first, so it holds one page at a time.
     */
    private static List<MessageInfo> messageList;
    /**
     * Snapshot of the last page delivered; a poll compares its final message time with this list
     * to choose between success and no change, and null makes the next poll count as a first load.
     */
    public static  List<MessageInfo> oldMessageList;
    /**
     * Raw records of the latest poll, rebuilt for each response before conversion into
     * messageList.
     */
    private static ArrayList<Conversation> conversationList;
    /**
     * Handler code sent when a skill or message load finishes: 16 full list, 17 filtered list, and
     * 18 set by the message path, which matches no handler case, so that message is ignored.
     */
    private byte  skillWhat            = 16;
    /**
     * The first loadSkill on this singleton rebuilds the catalogue from setData1 and overwrites
     * the stored copy; later calls read the copy from preferences.
     */
    private boolean isLoadSkillFirst = true;
    private boolean isFirstMessage   = true;
    /**
     * Account and device ids sent in each poll request; updata1 reads them from preferences,
     * updata from the application object.
     */
    private static String uuid;
    private static String deviceUuid;
    /**
     * State code of the last parsed response: 1 and 2 carry a page of conversations, 0 is reported
     * as failure, and any other value sends no handler message.
     */
    public static int                                           state;
    /**
     * Total pages from the server, or the stored message_page_count after a database load; passed
     * to loadSuccess.
     */
    private static int                                          pageCount;
    /**
     * Set when a poll finds the token expiry reached; nothing in this class clears it.
     */
    public static  boolean                                      isUpdateToken       = false;
    /**
     * Gate for every timer tick and for showing successes; an expired token sets it false, after
     * which ticks do nothing until it becomes true again.
     */
    public static  boolean                                      isUpdateMessageData = true;
    /**
     * Keeps ticks from overlapping: set when a fetch starts and cleared only by handler messages 1
     * to 3, so a path that sends none of them leaves later ticks skipping the fetch.
     */
    public static  boolean                                      isTimerTaskRuning   = false;
    /**
     * Set true after a database load; while it is false and oldMessageList exists, updata reports
     * no change on each tick without contacting the server.
     */
    public static  boolean                                      isMessageChange     = false;
    private        String                                       musicUrl            = "http://fdfs.xmcdn.com/group29/M0B/DB/49/wKgJWVlORe-RC3jWACixUs9o5Yg762.mp3";

    public static LoadDataImpl getInstances() {
        return loadDataImpl;
    }

    private LoadDataImpl() {
    }

    /**
     * Must run before any load: stores the static context and presenter and creates the
     * preferences helper that loadSkill and updata1 read.
     */
    public void setLoadDataImpl(Context context, presenterInter inter) {
        this.context = context;
        this.inter = inter;
        sharedUtils = new SharedUtils(context);
        LogUtils.e("TianXin", "setLoadDataImpl context");
    }

    /**
     * Dispatches on the request text; non-empty text that matches none of the branches produces no
     * callback at all.
     */
    @Override
    public void loadData(String data) {
        // Empty or null input fails at once with an empty reason instead of starting a thread.
        if (TextUtils.isEmpty(data)) {
            inter.loadFail("");
        } else if (data.equals("skill")) {
            skillWhat = 16;
            loadSkill();
        } else if (data.contains("skill_info")) {
            skillWhat = 17;
            equalData = data.substring(data.indexOf(":") + 1, data.length());
            loadSkill();
        } else if (data.equals("message:")) {
            skillWhat = 18;
            loadMessage();
        }
    }

    /**
     * Starts one worker thread per call that posts cached messages from the database and then
     * starts a polling timer; each call adds another timer.
     */
    private void loadMessage() {
        new Thread() {
            @Override
            public void run() {
                // Clearing before the read means an empty database leaves messageList empty rather
                // than still holding the previous page.
                if (messageList != null) {
                    messageList.clear();
                }
                deviceDb = DeviceDb.getInstatnce();
                List<MessageInfo> messageInfo = deviceDb.findMessageInfo();
                // With no cached messages nothing is posted here, and the poller started below
                // supplies the first page.
                if (messageInfo == null || messageInfo.size() == 0) {
                } else {
                    if (messageList == null) {
                        messageList = new ArrayList<MessageInfo>();
                    }
                    messageList.addAll(messageInfo);
                    isFirstMessage = true;
                    SharedUtils sharedUtils = new SharedUtils(context);
                    // Saved by updata after a first-load fetch; defaults to 1 when no count has
                    // been stored.
                    pageCount = (int) sharedUtils.getData("message_page_count", 1);
                    LogUtils.e("loadMessage size = " + messageList.size() + "  " + "pageCount = " + pageCount);
                    Message message = new Message();
                    // The handler does not read arg1; its success branch uses messageList and
                    // pageCount.
                    message.arg1 = 1;
                    message.what = GET_DATA_SUCCESS;
                    handler.sendMessage(message);
                    try {
                        // The snapshot below is taken two seconds after the cached page was
                        // posted; oldMessageList is appended to, not cleared, so its existing
                        // entries stay ahead of the copied ones.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (oldMessageList == null) {
                        oldMessageList = new ArrayList<>();
                    }
                    oldMessageList.addAll(messageList);
                    isMessageChange = true;
                    // Pager 1 makes the poller request the first page.
                    MessageContent1.pager = 1;
                }
                // Runs whether or not the database had data; the timer's first tick fires
                // immediately.
                updata();
                // skillWhat is 18 here unless a skill request changed it meanwhile; the handler
                // has no case for 18.
                handler.sendEmptyMessage(skillWhat);
            }
        }.start();
    }

    @Override
    public void loadPartSkill(String data) {
        if (TextUtils.isEmpty(data)) {
            inter.loadFail("");
        } else {
            equalData = data;
            skillWhat = 17;
            loadSkill();
        }
    }

    /**
     * Returns null only for a null input list; otherwise a new list, possibly empty, of entries
     * whose skill_demand equals data exactly. Example: "娱乐" over the catalogue from setData1 keeps
     * 情感聊天, 星座运势, 为你对诗 and 数学运算.
     */
    private static List<SkillInfo> getPartSkill(List<SkillInfo> infoList, String data) {
        List<SkillInfo> list = new ArrayList<>();
        if (infoList == null) {
            list = null;
        } else {
            for (SkillInfo info : infoList) {
                // equals is called on the filter string, so data must be non-null.
                if (data.equals(info.getSkill_demand())) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Loads the catalogue on a worker thread and posts skillWhat when done; the code is read when
     * the thread reaches the send, so a later request that changes skillWhat changes which message
     * this load sends.
     */
    private void loadSkill() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String skill = (String) sharedUtils.getData("skill", "");
                Gson gson = new Gson();
                // The first call on the singleton rebuilds even when preferences already hold a
                // copy, so the entries in setData1 replace the stored JSON once per process.
                if (TextUtils.isEmpty(skill) || isLoadSkillFirst) {
                    isLoadSkillFirst = false;
                    setData1();
                    // Wraps the list under the name "skill" so Gson writes it as one JSON document
                    // in preferences.
                    functionBean = new FunctionBean("skill", infoList);
                    String json = gson.toJson(functionBean);
                    sharedUtils.saveData("skill", json);
                    sharedUtils.commitData();
                } else {
                    // Gson builds new SkillInfo objects from the stored JSON, and the resulting
                    // list replaces infoList.
                    FunctionBean skillList = gson.fromJson(skill, FunctionBean.class);
                    infoList = skillList.getInfoList();
                }
                handler.sendEmptyMessage(skillWhat);
            }
        }).start();
    }

    /**
     * Rebuilds the whole built-in catalogue in display order; clearing first keeps repeated calls
     * from duplicating entries. Every addData call below passes a non-empty command string, so
     * each entry is added.
     */
    public void setData1() {
        infoList.clear();
        /**设备功能**/
        skill_detail = "通过我的页面音响设置功能中的切换网络来给设备重新联网。";
        listenString = "进入网络设置模式,开始联网";
        // The skill_head argument is the device name from ContantData followed by a comma; addData
        // puts it in front of each example command.
        addData("设备联网", "基本控制", skill_detail, R.mipmap.ic_connect_wifi, listenString, ContantData.sms_company_name + ",", "", "", "", "");
        skill_detail = "多媒体内容的播放控制";
        listenString = "上一首/下一首,换一首,暂停/继续播放,单曲循环/取消单曲循环";
        addData("播放控制", "基本控制", skill_detail, R.mipmap.ic_control, listenString, ContantData.sms_company_name + ",", "", "", "", "");
        skill_detail = "简单易用的音量控制，最小音量为静音，最大音量为十二级";
        listenString = "声音大一点/声音小一点,音量最大/音量最小,音量调到5,音量调到百分之30,静音/音量调到8";
        addData("音量设置", "基本控制", skill_detail, R.mipmap.ic_volume, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "音箱蓝牙控制";
        listenString = "打开/关闭蓝牙,切换到蓝牙,上一首/下一首,暂停/继续播放";
        addData("蓝牙", "基本控制", skill_detail, R.mipmap.ic_function_bluetooth, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "喜马拉雅电台是中国知名的音频分享品台，海量内容包括有声书、相声段子、音乐、新闻、综艺娱乐、儿童、情感生活、评书、外语、财经、IT科技、健康养生、校园电台、汽车、旅游、电影、游戏、等20多个分类、上万条声音。";
        listenString = "相声,摸金天师,段子来了,明朝那些事儿,朗读者";
        // Content skills add 我想听 to the head, so "相声" becomes the device name, a comma, then
        // 我想听相声.
        addData("喜马拉雅", "有声内容", skill_detail, R.mipmap.ic_xmly, listenString, ContantData.sms_company_name+","+"我想听", "", "", "", "");
        skill_detail = "喜马拉雅电台是中国知名的音频分享品台，其中广播频道拥有覆盖全国各地上千的广播电台节目";
        listenString = "上海交通广播,FM101.6,CNR音乐之声";
        addData("广播电台", "有声内容", skill_detail, R.mipmap.ic_cnr, listenString, ContantData.sms_company_name+","+"我想听", "", "", "", "");
        skill_detail = "新闻频道拥有国内最全最优的新闻广播资源，满足您个性化的新闻收听需求";
        listenString = "新闻,财经新闻,北京的新闻";
        // Only this entry passes the working fields new_skill, new_skill_detail and
        // skill_operation_detail; their values at call time go into the SkillInfo.
        addData("新闻", "有声内容", skill_detail, R.mipmap.ic_news, listenString, ContantData.sms_company_name+","+"我想听", "", new_skill, new_skill_detail, skill_operation_detail);
        skill_detail = "酷我音乐拥有曲库量近2000万首，与100余家唱片公司签署独家代理版权，还拥有中国好声音第一季、中国好声音第二季、蒙面歌王、燃烧吧少年、音乐大师课等综艺节目的独家版权。";
        listenString = "歌,刘德华的暗里着迷,薛之谦的歌,演员,告白气球,热门歌曲,流行歌曲,摇滚类型的歌曲";
        addData("酷我音乐", "音乐", skill_detail, R.mipmap.ic_baidu, listenString, ContantData.sms_company_name+","+"我想听", "", "", "", "");
        skill_detail = "儿童故事频道拥有国内外超过百万的优质品牌内容";
        listenString = "儿童故事,三岁宝宝听得故事,兔小贝故事,蜜桃姐姐讲故事,睡前故事,十万个为什么,十二生肖的故事,中国成语故事";
        addData("儿童故事", "儿童", skill_detail, R.mipmap.ic_kaishu, listenString, ContantData.sms_company_name+","+"我想听", "", "", "", "");
        skill_detail = "儿歌频道拥有百万的高品质儿歌内容";
        // The space after the first comma stays in the split piece, so that command is the head
        // followed by " 儿童歌曲" with a leading space.
        listenString = "儿歌, 儿童歌曲,童谣,一千零一夜经典儿歌,胎教摇篮曲,儿歌大全,三字儿歌,睡前音乐";
        addData("儿歌", "儿童", skill_detail, R.mipmap.ic_qinbao, listenString, ContantData.sms_company_name+","+"我想听", "", "", "", "");
        skill_detail = "天气糟糕心情不爽，"+ContantData.sms_company_name+"随时随地陪在你身边，倾听你的小情绪，化解你的小郁闷。";
        listenString = "我可以吻你吗,你是谁,自我介绍一下,你愿意和我做好朋友吗,你喜欢我吗";
        addData("情感聊天", "娱乐", skill_detail, R.mipmap.ic_function_emotion, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "与著名占星网站合作，用户可以直接问"+ContantData.sms_company_name+"今天的星座运势，财富运、爱情运及时掌握。";
        listenString = "白羊座今天的运势,射手座爱情运势,天蝎座健康运势,金牛座财富运势";
        addData("星座运势", "娱乐", skill_detail, R.mipmap.ic_function_constellation, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "单纯的背古诗词听起来确实很乏味，可"+ContantData.sms_company_name+"如果是个会作诗的小机器人呢?你猜它会不会变对穿肠?";
        listenString = "红军不怕远征难,春眠不觉晓,国破山河在,白日依山尽";
        addData("为你对诗", "娱乐", skill_detail, R.mipmap.ic_function_poetry, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "不用再打开手机计算器来点了，吃饭AA、买东西拼单，无论什么数学运算问题，分分钟帮你算好。";
        listenString = "245除以3等于多少,199乘以5等于几,15加5乘以120等于多少,156减去257等于几";
        addData("数学运算", "娱乐", skill_detail, R.mipmap.ic_function_count, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "精准多样的天气查询";
        listenString = "今天天气怎么样,明天呢,北京明天的温度多少,深圳明天会下雨吗,今天空气质量怎么样";
        addData("天气", "生活服务", skill_detail, R.mipmap.ic_function_weather, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "贴心闹钟设置";
        listenString = "定一个明天上午10点的闹钟,定一个每天上午8点的闹钟,帮我定工作日9点的闹钟,查询闹钟,删除明天上午10点的闹钟,删除所有的闹钟";
        addData("闹钟", "生活服务", skill_detail, R.mipmap.ic_function_alarm, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "贴心的提醒服务";
        listenString = "明天上午十点提醒我出差,提醒我周五晚上八点聚餐,晚上8点提醒我给家里打电话,查询提醒,删除明天上午十点的提醒,删除所有的提醒";
        addData("提醒", "生活服务", skill_detail, R.mipmap.ic_function_remind, listenString, ContantData.sms_company_name+",", "", "", "", "");
        skill_detail = "手机找不到了？告诉"+ContantData.sms_company_name+"，她会拨打您设置的手机号。";
        listenString = "找我的手机,我的手机在哪里";
        // Here new_skill and new_skill_detail carry the labels 设置手机号 and 当前手机号 for this entry.
        addData("找我的手机", "生活服务", skill_detail, R.mipmap.ic_function_remind, listenString, ContantData.sms_company_name+",", "", "设置手机号", "当前手机号", "");
        skill_detail = "绑定手机后，"+ContantData.sms_company_name+"可以为您查询菜鸟快递的物流信息。";
        listenString = "我的快递到哪了,查一下我的快递";
        addData("菜鸟快递查询", "生活服务", skill_detail, R.mipmap.ic_function_remind, listenString, ContantData.sms_company_name+",", "", "绑定手机", "绑定手机后即可语音查询快递", "");
        skill_detail = "智慧家庭语音控制一切家用电器";
        listenString = "打开客厅的灯,打开主卧的空调,打开客厅的电视";
        addData("控制", "智能家居", skill_detail, R.mipmap.ic_function_smart_home, listenString, ContantData.sms_company_name+",", "", "", "", "");
    }

    /**
     * Decodes a drawable resource and re-encodes it as JPEG at quality 100; resId must name a
     * bitmap resource, since decodeResource returns null for other kinds and compress would then
     * fail.
     */
    private byte[] createBitmapByte(int resId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Builds one SkillInfo and its example commands; skill_command and skill_head are used only
     * here. Example: head H plus "我想听" with commands "新闻,财经新闻" yields two SkillCommands, H我想听新闻
     * and H我想听财经新闻, each tagged with the skill name.
     */
    private void addData(String skill_name, String skill_demand, String skill_detail, int skill_image_id, String skill_command, String skill_head, String skill_compare, String new_skill, String new_skill_detail, String skill_operation_detail) {
        SkillInfo skillInfo = SkillInfo.getSkillInfo(skill_name, skill_demand, skill_detail, skill_image_id, skill_compare, new_skill, new_skill_detail, skill_operation_detail);
        // An empty command string skips the entry entirely; it is not added to infoList.
        if (!TextUtils.isEmpty(skill_command)) {
            String[] split = skill_command.split(",");
            List<SkillCommand> list = new ArrayList<>();
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    SkillCommand skillCommand = new SkillCommand();
                    skillCommand.setSkill_name(skillInfo.getSkill_name());
                    skillCommand.setSkill_command(skill_head + split[i]);
                    list.add(skillCommand);
                }
            }
            skillInfo.setSkill_command(list);
            infoList.add(skillInfo);
        }
    }

    /**
     * Encodes a drawable resource as JPEG at quality 50 and returns Base64 text with DEFAULT
     * flags, which wrap the output in lines; loadDrawable reverses it. JPEG keeps no alpha
     * channel, so transparent pixels do not survive the round trip.
     */
    private String saveDrawable(int id) {
        Bitmap               bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        ByteArrayOutputStream baos  = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        String imageBase64 = new String(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        return imageBase64;
    }

    /**
     * Decodes Base64 text made by saveDrawable back into a Drawable; createFromStream returns null
     * when the bytes are not an image.
     */
    private Drawable loadDrawable(String temp) {
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(temp.getBytes(), Base64.DEFAULT));
        return Drawable.createFromStream(bais, "");
    }

    /**
     * Starts a timer that polls the conversation list every 3000 ms from time zero, reading the
     * ids from preferences and building MessageInfo records inline by message type; updata runs
     * the same fetch through JsonUtils and also stores results.
     */
    private void updata1() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks do nothing while message updates are switched off.
                if (!isUpdateMessageData) {
                } else {
                        LogUtils.e("UpdateMessageData");
                        // Skips this tick while an earlier fetch has not yet been answered through
                        // the handler.
                        if (!isTimerTaskRuning) {
                            LogUtils.i("TaskRuning");
                            isTimerTaskRuning = true;
                            if (messageList == null) {
                                messageList = new ArrayList<>();
                            }
                            messageList.clear();
                            // The preference keys Uuid and BindDeviceUuid default to empty
                            // strings, which are then sent as they are.
                            uuid = (String) sharedUtils.getData("Uuid", "");
                            deviceUuid = (String) sharedUtils.getData("BindDeviceUuid", "");
                            long currentLongTime = System.currentTimeMillis();
                            LogUtils.e("Time = " + MessageContent1.expiration);
                            // Converts the token expiry from UTC text to local text and then to
                            // epoch milliseconds; if the expiry does not parse, utc2Local returns
                            // it unchanged, dateConvertLong fails on that pattern and returns -1,
                            // and Time goes negative so a refresh starts.
                            long               serverLS = dateConvertLong(utc2Local(MessageContent1.expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"));
                            long               Time     = serverLS - currentLongTime;
                            // At or past expiry no request is sent: message updates stop and the
                            // token thread is run again.
                            if (Time <= 0) {
                                isUpdateToken = true;
                                isUpdateMessageData = false;
                                LogUtils.e("TianXIn", "Excute false");
                                try {
                                    // A terminated thread cannot be started again, so its run
                                    // method is called directly, which executes the refresh on
                                    // this timer thread; otherwise start launches it. Any
                                    // exception, including one thrown by start, is caught and
                                    // logged.
                                    if (MessageContent1.getTokenThread != null && Thread.State.TERMINATED == MessageContent1.getTokenThread.getState()) {
                                        MessageContent1.isNeedGetToken = true;
                                        MessageContent1.getTokenThread.run();
                                    } else {
                                        MessageContent1.getTokenThread.start();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Pager 0 marks a reset list; requesting page 1 and dropping
                                    // the snapshot makes this response count as a first load.
                                    if (MessageContent1.pager == 0) {
                                        MessageContent1.pager = 1;
                                        oldMessageList = null;
                                    }
                                    LogUtils.e("TianXin", "UUID :" + uuid);
                                    LogUtils.e("TianXin", "Device UUID :" + deviceUuid);
                                    OkHttpClient okHttpClient    = new OkHttpClient();
                                    // Form fields: account id, device id and the current page
                                    // number from MessageContent1.pager.
                                    RequestBody  requestBodyPost = new FormBody.Builder().add("accountUuid", uuid).add("deviceUuid", deviceUuid).add("page", String.valueOf(MessageContent1.pager)).build();
                                    Request      requestPost     = new Request.Builder().post(requestBodyPost).url(VoiceApplication.Reuest_ip + "/zhongkong/conversation/getList").build();
                                    // Synchronous call on the timer thread; a network or JSON
                                    // failure lands in the outer catch, which sends
                                    // GET_DATA_ERROR.
                                    Response     response        = okHttpClient.newCall(requestPost).execute();
                                    String       responseData    = response.body().string();
                                    LogUtils.e("TianXin - 111", responseData);
                                    conversationList = new ArrayList<>();
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    state = jsonObject.getInt("state");
                                    // States 1 and 2 carry totalPage and a conversations array
                                    // given as a JSON string; state 0 is a failure; any other
                                    // state sends no handler message.
                                    if (state == 1 || state == 2) {
                                        pageCount = jsonObject.getInt("totalPage");
                                        String    conversations = jsonObject.getString("conversations");
                                        JSONArray jsonArray     = new JSONArray(conversations);
                                        for(int index = 0; index < jsonArray.length(); index++) {
                                            Conversation conversation = JsonUtils.toGetConversation(jsonArray.getJSONObject(index));
                                            // One record that fails conversion abandons the whole
                                            // page with GET_DATA_ERROR and ends this tick.
                                            if (conversation == null) {
                                                LogUtils.e("jsonUtils is error to toGetConversation() to LoadDataImpl.java");
                                                handler.sendEmptyMessage(GET_DATA_ERROR);
                                                return;
                                            } else {
                                                conversationList.add(conversation);
                                            }
                                        }
                                        for (int index = 0; index < conversationList.size(); index++) {
                                            try {
                                                // Each conversation names an OSS object; loadJson1
                                                // returns its cached or downloaded JSON text, and an
                                                // empty result makes the JSONObject constructor
                                                // throw, so the record is skipped by the empty catch
                                                // below.
                                                JSONObject jsObj = new JSONObject(loadJson1(conversationList.get(index).getMessageInfo()));
                                                LogUtils.e("jsoObi = " + jsObj.toString());
                                                String msgType = jsObj.getString("type");
                                                // Weather answers are objects; the cover is replaced
                                                // by the mipmap id found from the pinyin of the
                                                // weather name, and getIdentifier gives 0 when no
                                                // such resource exists, stored as "0".
                                                if (msgType.equals("weather")) {
                                                    String msgQuestion = jsObj.getString("question");
                                                    String msgQueVoice = jsObj.getString("que_voice");
                                                    JSONObject jo   = jsObj.getJSONObject("answer");
                                                    String     msgWeatherTemp   = jo.getString("temp");
                                                    String     msgWeatherTempRange = jo.getString("tempRange");
                                                    String     msgWeatherName      = jo.getString("weather");
                                                    String     msgWeatherCity      = jo.getString("city");
                                                    String     msgWeatherToast     = jo.getString("toast");
                                                    String     msgCover             = jsObj.getString("cover");
                                                    // Example: temp "25" becomes "25℃", and the song
                                                    // name field becomes city, weather name and "25℃"
                                                    // joined by spaces; an empty temp gets no unit.
                                                    if (!TextUtils.isEmpty(msgWeatherTemp)) {
                                                        msgWeatherTemp = msgWeatherTemp + "℃";
                                                    }
                                                    String weatherNamePinYin = HanZiZhuanPinYinUtils.getPingYin(msgWeatherName);
                                                    msgCover = String.valueOf(context.getResources().getIdentifier(weatherNamePinYin,"mipmap",context.getPackageName()));
                                                    MessageInfo msgInfo = new MessageInfo();
                                                    msgInfo.setMessageId(conversationList.get(index).getMessageId());
                                                    msgInfo.setMessageType(msgType);
                                                    msgInfo.setMessageTime(conversationList.get(index).getMessageDate());
                                                    msgInfo.setMessageText(msgQuestion);
                                                    msgInfo.setMessageVoice(msgQueVoice);
                                                    msgInfo.setMessageAnswer(msgWeatherToast);
                                                    msgInfo.setMessageImagePath(msgCover);
                                                    msgInfo.setMessageSongName(msgWeatherCity + " " + msgWeatherName + " " + msgWeatherTemp);
                                                    msgInfo.setMessageSingerName(msgWeatherTempRange);
                                                    msgInfo.setQuestionIsMishear(conversationList.get(index).getIsMishear());
                                                    msgInfo.setAnswerIsMistake(conversationList.get(index).getIsMistake());
                                                    messageList.add(msgInfo);
                                                } else if (msgType.equals("ctrl")||msgType.equals("chat")||msgType.equals("time")||msgType.equals("shedule")||msgType.equals("poetry")||msgType.equals("calc")||msgType.equals("train")||msgType.equals("flight")||msgType.equals("unknown")) {
                                                    String msgQuestion = jsObj.getString("question");
                                                    String msgQueVoice = jsObj.getString("que_voice");
                                                    String msgAnswer   = jsObj.getString("answer");
                                                    String msgCover = jsObj.getString("cover");
                                                    MessageInfo msgInfo = new MessageInfo();
                                                    msgInfo.setMessageId(conversationList.get(index).getMessageId());
                                                    msgInfo.setMessageType(msgType);
                                                    msgInfo.setMessageTime(conversationList.get(index).getMessageDate());
                                                    msgInfo.setMessageText(msgQuestion);
                                                    msgInfo.setMessageVoice(msgQueVoice);
                                                    msgInfo.setMessageAnswer(msgAnswer);
                                                    msgInfo.setMessageImagePath(msgCover);
                                                    msgInfo.setMessageSongName(null);
                                                    msgInfo.setMessageSingerName(null);
                                                    msgInfo.setQuestionIsMishear(conversationList.get(index).getIsMishear());
                                                    msgInfo.setAnswerIsMistake(conversationList.get(index).getIsMistake());
                                                    messageList.add(msgInfo);
                                                } else if (msgType.equals("xmly")||msgType.equals("song")||msgType.equals("joke")||msgType.equals("news")||msgType.equals("song_notice")||msgType.equals("news_notice")||msgType.equals("joke_notice")||msgType.equals("xmly_notice")) {
                                                    String msgQuestion = jsObj.getString("question");
                                                    String msgQueVoice = jsObj.getString("que_voice");
                                                    JSONObject jo   = jsObj.getJSONObject("answer");
                                                    String     msgName      = jo.getString("name");
                                                    String     msgValue = jo.getString("value");
                                                    String     msgToast        = jo.getString("toast");
                                                    String msgCover = jsObj.getString("cover");
                                                    MessageInfo msgInfo = new MessageInfo();
                                                    msgInfo.setMessageId(conversationList.get(index).getMessageId());
                                                    msgInfo.setMessageType(msgType);
                                                    msgInfo.setMessageTime(conversationList.get(index).getMessageDate());
                                                    msgInfo.setMessageText(msgQuestion);
                                                    msgInfo.setMessageVoice(msgQueVoice);
                                                    msgInfo.setMessageAnswer(msgToast);
                                                    msgInfo.setMessageImagePath(msgCover);
                                                    msgInfo.setMessageSongName(msgValue);
                                                    msgInfo.setMessageSingerName(msgName);
                                                    msgInfo.setQuestionIsMishear(conversationList.get(index).getIsMishear());
                                                    msgInfo.setAnswerIsMistake(conversationList.get(index).getIsMistake());
                                                    messageList.add(msgInfo);
                                                } else if (msgType.equals("schdule_notice")) {
                                                    String msgQuestion = jsObj.getString("question");
                                                    String msgQueVoice = jsObj.getString("que_voice");
                                                    JSONObject jo   = jsObj.getJSONObject("answer");
                                                    String     msgAnswer      = jo.getString("answer");
                                                    String     msgTime = jo.getString("time");
                                                    String msgCover = jsObj.getString("cover");
                                                    MessageInfo msgInfo = new MessageInfo();
                                                    msgInfo.setMessageId(conversationList.get(index).getMessageId());
                                                    msgInfo.setMessageType(msgType);
                                                    msgInfo.setMessageTime(conversationList.get(index).getMessageDate());
                                                    msgInfo.setMessageText(msgQuestion);
                                                    msgInfo.setMessageVoice(msgQueVoice);
                                                    msgInfo.setMessageAnswer("时间:" + msgTime + "," + msgAnswer);
                                                    msgInfo.setMessageImagePath(msgCover);
                                                    msgInfo.setMessageSongName(null);
                                                    msgInfo.setMessageSingerName(null);
                                                    msgInfo.setQuestionIsMishear(conversationList.get(index).getIsMishear());
                                                    msgInfo.setAnswerIsMistake(conversationList.get(index).getIsMistake());
                                                    messageList.add(msgInfo);
                                                } else {
                                                    LogUtils.e("TianXin", "暂无类型");
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                        // With no snapshot the page is reported as success;
                                        // otherwise only when its last message time differs from
                                        // the snapshot's last. Example: both lists ending at the
                                        // same time give GET_DATA_NODATA, and an empty new page
                                        // always counts as changed.
                                        if (oldMessageList == null) {
                                            oldMessageList = new ArrayList<>();
                                            oldMessageList.addAll(messageList);
                                            Message message = new Message();
                                            message.arg1 = state;
                                            message.what = GET_DATA_SUCCESS;
                                            handler.sendMessage(message);
                                        } else {
                                            if (messageList.size() != 0 && oldMessageList.size() != 0 && (messageList.get(messageList.size() - 1).getMessageTime().equals(oldMessageList.get(oldMessageList.size() - 1).getMessageTime()))) {
                                                Message message = new Message();
                                                message.arg1 = state;
                                                message.what = GET_DATA_NODATA;
                                                handler.sendMessage(message);
                                            } else {
                                                oldMessageList.clear();
                                                oldMessageList.addAll(messageList);
                                                Message message = new Message();
                                                message.arg1 = state;
                                                message.what = GET_DATA_SUCCESS;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } else if (state == 0) {
                                        Message message = new Message();
                                        message.what = GET_DATA_ERROR;
                                        handler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Message message = new Message();
                                    message.what = GET_DATA_ERROR;
                                    handler.sendMessage(message);
                                }
                            }
                    }
                }
            }
        };
        // Delay 0 and period 3000 ms: the first poll runs at once, and each call makes another
        // Timer that this method neither keeps nor cancels.
        timer.schedule(timerTask, 0, 3000);
    }

    /**
     * Poller started by loadMessage: every three seconds it checks the gates, fetches the current
     * page, converts it through JsonUtils and, when the page differs from the last, delivers it
     * and writes it to the database.
     */
    private void updata() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isUpdateMessageData) {
                } else {
                    // Until a database load sets isMessageChange, an existing snapshot means each
                    // tick reports no change without network access.
                    if (!isMessageChange && oldMessageList != null) {
                        Message message = new Message();
                        message.arg1 = state;
                        message.what = GET_DATA_NODATA;
                        handler.sendMessage(message);
                    } else {
                        // Without a network each tick reports failure; this branch does not set
                        // isTimerTaskRuning, and the handler clears it anyway.
                        if (!MainService.isNetWork()) {
                            Message message = new Message();
                            message.arg1 = state;
                            message.what = GET_DATA_ERROR;
                            handler.sendMessage(message);
                        } else {
                            if (!isTimerTaskRuning) {
                                LogUtils.i("TaskRuning");
                                isTimerTaskRuning = true;
                                if (messageList == null) {
                                    messageList = new ArrayList<>();
                                }
                                messageList.clear();
                                // Ids come from the application object here instead of
                                // preferences.
                                uuid = VoiceApplication.voiceApplication.getAccountUuid();
                                deviceUuid = VoiceApplication.voiceApplication.getDeviceUuid();
                                long currentLongTime = System.currentTimeMillis();
                                LogUtils.e("Time = " + MessageContent1.expiration);
                                long               serverLS = dateConvertLong(utc2Local(MessageContent1.expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss"));
                                long               Time     = serverLS - currentLongTime;
                                if (Time <= 0) {
                                    isUpdateToken = true;
                                    isUpdateMessageData = false;
                                    LogUtils.e("TianXIn", "Excute false");
                                    try {
                                        if (MessageContent1.getTokenThread != null && Thread.State.TERMINATED == MessageContent1.getTokenThread.getState()) {
                                            MessageContent1.isNeedGetToken = true;
                                            MessageContent1.getTokenThread.run();
                                        } else {
                                            MessageContent1.getTokenThread.start();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        if (MessageContent1.pager == 0) {
                                            MessageContent1.pager = 1;
                                            oldMessageList = null;
                                        }
                                        LogUtils.e("TianXin", "UUID :" + uuid);
                                        LogUtils.e("TianXin", "Device UUID :" + deviceUuid);
                                        OkHttpClient okHttpClient    = new OkHttpClient();
                                        RequestBody  requestBodyPost = new FormBody.Builder().add("accountUuid", uuid).add("deviceUuid", deviceUuid).add("page", String.valueOf(MessageContent1.pager)).build();
                                        // The Connection: close header asks the server not to keep
                                        // the connection open, and response.close() below releases
                                        // it once the body is read.
                                        Request      requestPost     = new Request.Builder().post(requestBodyPost).url(VoiceApplication.Reuest_ip + "/zhongkong/conversation/getList").addHeader("Connection", "close").build();
                                        Response     response        = okHttpClient.newCall(requestPost).execute();
                                        String       responseData    = response.body().string();
                                        response.close();
                                        LogUtils.e("TianXin - 111", responseData);
                                        conversationList = new ArrayList<>();
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        state = jsonObject.getInt("state");
                                        if (state == 1 || state == 2) {
                                            pageCount = jsonObject.getInt("totalPage");
                                            String    conversations = jsonObject.getString("conversations");
                                            JSONArray jsonArray     = new JSONArray(conversations);
                                            for(int index = 0; index < jsonArray.length(); index++) {
                                                Conversation conversation = JsonUtils.toGetConversation(jsonArray.getJSONObject(index));
                                                if (conversation == null) {
                                                    LogUtils.e("jsonUtils is error to toGetConversation() to LoadDataImpl.java");
                                                    handler.sendEmptyMessage(GET_DATA_ERROR);
                                                    return;
                                                } else {
                                                    conversationList.add(conversation);
                                                }
                                            }
                                            for (int index = 0; index < conversationList.size(); index++) {
                                                try {
                                                    JSONObject jsObj = new JSONObject(loadJson1(conversationList.get(index).getMessageInfo()));
                                                    // JsonUtils fills the type-specific fields; the
                                                    // conversation record supplies the id, time and the
                                                    // mishear and mistake flags. A null result is logged
                                                    // and skipped.
                                                    MessageInfo messageInfo = JsonUtils.toGetMessageInfo(jsObj, context);
                                                    if (messageInfo == null) {
                                                        LogUtils.e("jsonUtils is error to toGetMessageInfo() to LoadDataImpl.java");
                                                    } else {
                                                        messageInfo.setMessageId(conversationList.get(index).getMessageId());
                                                        messageInfo.setMessageTime(conversationList.get(index).getMessageDate());
                                                        messageInfo.setQuestionIsMishear(conversationList.get(index).getIsMishear());
                                                        messageInfo.setAnswerIsMistake(conversationList.get(index).getIsMistake());
                                                        messageList.add(messageInfo);
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                            if (oldMessageList == null) {
                                                oldMessageList = new ArrayList<>();
                                                oldMessageList.addAll(messageList);
                                                Message message = new Message();
                                                message.arg1 = state;
                                                message.what = GET_DATA_SUCCESS;
                                                handler.sendMessage(message);
                                                // On a first load the page is also saved to the
                                                // database and its page count stored under
                                                // message_page_count, which loadMessage reads back.
                                                if (deviceDb == null) {
                                                    deviceDb = DeviceDb.getInstatnce();
                                                }
                                                deviceDb.updateMessage(messageList);
                                                SharedUtils sharedUtils = new SharedUtils(context);
                                                sharedUtils.saveData("message_page_count", pageCount);
                                                sharedUtils.commitData();
                                            } else {
                                                if (messageList.size() != 0 && oldMessageList.size() != 0 && (messageList.get(messageList.size() - 1).getMessageTime().equals(oldMessageList.get(oldMessageList.size() - 1).getMessageTime()))) {
                                                    Message message = new Message();
                                                    message.arg1 = state;
                                                    message.what = GET_DATA_NODATA;
                                                    handler.sendMessage(message);
                                                } else {
                                                    oldMessageList.clear();
                                                    oldMessageList.addAll(messageList);
                                                    Message message = new Message();
                                                    message.arg1 = state;
                                                    message.what = GET_DATA_SUCCESS;
                                                    handler.sendMessage(message);
                                                    // A changed page replaces the stored messages; the
                                                    // page count is saved only on a first load.
                                                    if (deviceDb == null) {
                                                        deviceDb = DeviceDb.getInstatnce();
                                                    }
                                                    deviceDb.updateMessage(messageList);
                                                }
                                            }
                                        } else if (state == 0) {
                                            Message message = new Message();
                                            message.what = GET_DATA_ERROR;
                                            handler.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message message = new Message();
                                        message.what = GET_DATA_ERROR;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 3000);
    }

    /**
     * Reads a URL as UTF-8 and joins the lines with no separators; after a bad URL or I/O error it
     * returns whatever was read so far, possibly an empty string.
     */
    public static String loadJson(String url) {
        LogUtils.e(url);
        StringBuilder json = new StringBuilder();
        try {
            URL            urlObject = new URL(url);
            URLConnection  uc        = urlObject.openConnection();
            BufferedReader in        = new BufferedReader(new InputStreamReader(uc.getInputStream(), "UTF-8"));
            try {
                String         inputLine;
                while ((inputLine = in.readLine()) != null) {
                    json.append(inputLine);
                }
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Parses local time text in yyyy-MM-dd HH:mm:ss using the default zone; any failure, including
     * text in another pattern, returns -1.
     */
    public static long dateConvertLong(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long             time;
        try {
            time = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            time = -1;
        }
        return time;
    }

    /**
     * Parses a time given in UTC and formats it in the device's zone. Example: with a device zone
     * eight hours ahead of UTC, 08:00:00 UTC becomes 16:00:00 in the output; unparsable input is
     * returned unchanged.
     */
    public static String utc2Local(String utcTime, String utcTimePatten, String localTimePatten) {
        SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
        SimpleDateFormat localFormater = new SimpleDateFormat(localTimePatten);
        localFormater.setTimeZone(TimeZone.getDefault());
        String localTime = localFormater.format(gpsUTCDate.getTime());
        return localTime;
    }

    // Downloads the OSS object into a local cache file if it is missing or empty, then returns its content.
    public static String loadJson1(String url) {
        // The cache location comes from parts 2 and 3 after splitting on "/". Example:
        // "a/b/dir/obj" gives folder dir and file obj under external storage; fewer than four
        // parts throws ArrayIndexOutOfBoundsException, and later parts are not used in the path.
        LogUtils.e("TianXin", "URL = " + url);
        String[] tempStr = url.split("/");
        String   dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + tempStr[2];
        String   filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + tempStr[2] + "/" + tempStr[3];
        File     dirFile  = new File(dirPath);
        File     file     = new File(filePath);
        // Keeps both paths under external storage: a part such as ".." or "." resolves to the root
        // or above, fails the check, and the method returns "" without touching any file.
        if (!isWithinDir(Environment.getExternalStorageDirectory(), dirFile) || !isWithinDir(dirFile, file)) {
            LogUtils.e("TianXin", "Invalid path for URL = " + url);
            return "";
        }
        // mkdir creates one level, enough because the check above makes the folder a direct child
        // of the external storage root; its result is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // A non-empty cached file is reused without contacting OSS.
        if (file.exists() && file.length() != 0) {
        } else {
            LogUtils.e("TianXin", "File Not Find");
            try {
                // The empty file is created before the download starts. If the fetch fails, the
                // file is left empty or removed, and the check above retries it on the next call.
                file.createNewFile();
                // The whole url string is the object key in the message bucket, and getObject runs
                // synchronously on the calling thread.
                GetObjectRequest get = new GetObjectRequest(ContantData.BUCKET_MESSAGE, url);
                get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                        OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                    }
                });
                GetObjectResult    getResult = MessageContent1.oss.getObject(get);
                LogUtils.e("Content-Length", "" + getResult.getContentLength());
                InputStream  inputStream = getResult.getObjectContent();
                boolean      copied      = false;
                try {
                    FileOutputStream fs          = new FileOutputStream(file.getAbsolutePath());
                    try {
                        byte[]           buffer      = new byte[2048];
                        int              len;
                        // Copies in 2048-byte chunks until read returns -1.
                        while ((len = inputStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, len);
                        }
                    } finally {
                        fs.close();
                    }
                    // Set only after the copy and the close succeed; otherwise the finally block
                    // deletes the partial file.
                    copied = true;
                } finally {
                    inputStream.close();
                    if (!copied) {
                        file.delete();
                    }
                }
            } catch (ClientException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                LogUtils.e("RequestId", e.getRequestId());
                LogUtils.e("ErrorCode", e.getErrorCode());
                LogUtils.e("HostId", e.getHostId());
                LogUtils.e("RawMessage", e.getRawMessage());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reads with the platform default charset and drops line breaks; a read failure falls
        // through to the empty result.
        if (file.exists()) {
            LogUtils.e("TianXin", "Find File");
            try {
                InputStream      inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096);
                StringBuilder  sb     = new StringBuilder();
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    sb.append(line);
                }
                reader.close();
                inputStream.close();
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * True only when target lies strictly inside baseDir after canonical paths resolve "." and
     * ".."; an IOException counts as outside. Example: base /x/0 makes the prefix /x/0/, so /x/0x
     * fails the prefix test and /x/0 itself fails the length test.
     */
    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Adding the separator stops a sibling whose name begins with the base name from
            // passing as a child.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
