/*
 * Lets the user create or edit one alarm and save it by posting the whole stored alarm list for
 * the account to the server. initView binds the widgets. initData fills the time picker, repeat,
 * reminder and content from an AlarmClockBean passed in the intent, or from the current time and
 * defaults when none is passed. Bottom-sheet dialogs then change the shared fields repeatType,
 * repeatValue, weekCb, remindType and value_content. Pressing done runs doDealPostData, which
 * builds the alarm time, reloads the stored list, replaces or appends this alarm and posts the
 * list as JSON. The loadData and loadState callbacks read the server status, and only status 0
 * stores the new list locally and closes the screen.
 */
package com.lanbetia.naner.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbetia.naner.R;
import com.lanbetia.naner.application.VoiceApplication;
import com.lanbetia.naner.bean.AlarmClockBean;
import com.lanbetia.naner.bean.LoadDataBean;
import com.lanbetia.naner.mvp.mode.LoadNetDataImpl;
import com.lanbetia.naner.mvp.mode.LoadNetDataInter;
import com.lanbetia.naner.mvp.mode.LoadNetTimeOutInter;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.DialogUtils;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.utils.LogUtils;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.TimeUtils;
import com.lanbetia.naner.utils.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置闹钟界面
 */
public class AlarmClockActivity extends BaseActivity implements View.OnClickListener, LoadNetDataInter, LoadNetTimeOutInter {
    private TextView tv_cancel, tv_title, tv_ok;
    private TextView tv_content_value;
    private TextView tv_repeat_value;
    private TextView tv_reminder_value;
    private View rl_titlebar_bg;
    private TimePicker timePicker;
    private RelativeLayout rl_repeat, rl_reminder, rl_content, rl_only_and_double;
    /**
     * value_repeat is the repeat label shown on screen, value_content is the reminder text, and
     * value_time is the stored alarm time string, parsed with TimeUtils.format.
     */
    private String value_repeat = "", value_content = "", value_time = "";
    private int remindType = 1;//1为语句，0为音乐
    /**
     * The saved repeat dialog reads this code together with repeatValue; both are written to the
     * bean in doDealPostData.
     */
    private int repeatType = 0;//1为周一到周五，2为周一至周日，0为自定义,3为唯一一次
    /**
     * Its format depends on repeatType: "everyday", "W"-prefixed day tokens such as "W1,W3" or
     * "@"-separated for custom and workday modes, "1" or "2" for mode 2, and "only" for mode 3.
     */
    private String repeatValue = "";//重复模式
    private Dialog dialog_repeat_type, dialog_reminder_type;
    private RadioButton tv_repeat_double, tv_repeat_only_and_double, tv_repeat_custom, tv_repeat_only;
    private RadioButton tv_reminder_music, tv_reminder_text, tv_reminder_music_and_text;
    private LinearLayout layout_show_date;
    private CheckBox tvWeek1, tvWeek2, tvWeek3, tvWeek4, tvWeek5, tvWeek6, tvWeek7;//周显示的checkbox
    /**
     * Holds the seven day check boxes of the most recently opened repeat dialog; it is filled
     * again each time that dialog is built, so it stays empty until then.
     */
    private CheckBox[] weekBox = new CheckBox[7];
    /**
     * Custom-mode selection by day index 0 to 6, later written as W1 to W7; it is changed only by
     * loading in initData and by check box clicks in onClick, while the boxes themselves may show
     * other states in modes 1 and 2.
     */
    private boolean[] weekCb = {false, false, false, false, false, false, false};
    private ImageView image_week_switch;
    /**
     * Null until an alarm is passed in the intent, or until doDealPostData creates one when
     * adding, which is how an add is told apart from an edit.
     */
    private AlarmClockBean currentAlarmClock;
    /**
     * Rebuilt from the stored JSON by doDealAlarmClock before each save, so edits work on the
     * latest saved list rather than on state from an earlier visit.
     */
    private List<AlarmClockBean> alarmList = new ArrayList<>();
    /**
     * Request parameters, reused and rebuilt before each post; accountUuid is always the first
     * entry.
     */
    private List<LoadDataBean> loadList = new ArrayList<>();
    private LoadNetDataImpl loadNetData;
    /**
     * Last state reported to loadState; -1 means no request has started yet, and loadData only
     * parses replies while this is 1.
     */
    private int currentLoadState = -1;
    private SharedUtils sharedUtils;
    private String uuid;
    /**
     * Read from the stored record in doDealAlarmClock and passed back into
     * JsonUtils.toGetAlarmClockData after a successful save, so the stored record keeps its id and
     * device id.
     */
    private int currentId;//已保存闹钟数据对应的id
    private int currentDeviceId;//已保存闹钟数据对应的设备id

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm_clock);
        tv_cancel = (TextView) findViewById(R.id.tv_titlebar_leftmenu);
        tv_ok = (TextView) findViewById(R.id.tv_titlebar_rightmenu);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_name);
        rl_titlebar_bg = findViewById(R.id.rl_titlebar_bg);
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);
        rl_reminder = (RelativeLayout) findViewById(R.id.rl_reminder);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        tv_repeat_value = (TextView) findViewById(R.id.tv_repeat_value);
        tv_reminder_value = (TextView) findViewById(R.id.tv_reminder_value);
        tv_content_value = (TextView) findViewById(R.id.tv_content_value);
    }

    @Override
    protected void initData() {
        tv_title.setText("编辑闹钟");
        tv_cancel.setText("取消");
        tv_ok.setText("完成");
        tv_ok.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);

        //获取时、分选择器的id，并修改其分割线颜色
        final Resources system = Resources.getSystem();
        // Looks up the framework's internal ids for the hour and minute wheels of TimePicker, so
        // their dividers can be recoloured; both values are passed straight to findViewById.
        int hourNumberPickerId = system.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = system.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        // The picker is switched to 24-hour mode before the hour is set below, so values 0 to 23
        // taken from Calendar.HOUR_OF_DAY or the stored time show without an AM/PM split.
        timePicker.setIs24HourView(true);
        setDatePickerDividerColor(hourNumberPicker);
        setDatePickerDividerColor(minuteNumberPicker);

        // An alarm passed under "currentAlarmClock" means edit mode; with no extra, the screen
        // starts a new alarm.
        Serializable clock = getIntent().getSerializableExtra("currentAlarmClock");
        if (clock != null) {
            currentAlarmClock = (AlarmClockBean) clock;
        }
        // Default picker values are the current hour and minute, and an existing alarm overrides
        // them with its own stored time.
        Calendar mCalendar = Calendar.getInstance();
        int current_hour = mCalendar.get(Calendar.HOUR_OF_DAY);//时
        int current_minute = mCalendar.get(Calendar.MINUTE);//分

        if (currentAlarmClock != null) {
            value_content = currentAlarmClock.getContent();
            remindType = currentAlarmClock.getRemindType();
            value_time = currentAlarmClock.getTime();
            // The stored time string is parsed with the same TimeUtils.format that doDealPostData
            // uses to write it, so an alarm saved here is read back in the same format.
            Date alarmTime = TimeUtils.strToDateLong(value_time, TimeUtils.format);
            current_hour = alarmTime.getHours();
            current_minute = alarmTime.getMinutes();
            repeatType = currentAlarmClock.getRepeatType();
            repeatValue = currentAlarmClock.getRepeatValue();
            // Builds the repeat label from repeatType, and in custom mode also rebuilds weekCb so
            // the day check boxes start ticked as saved.
            switch (repeatType) {
                case 0:
                    value_repeat = DevicesName.getAlarmClockRepeat(repeatValue);
                    if (!TextUtils.isEmpty(repeatValue)) {
                        // "everyday" ticks all seven days and does not split into tokens.
                        if (repeatValue.equals("everyday")) {
                            for (int i = 0; i <weekCb.length ; i++) {
                                weekCb[i]=true;
                            }
                        } else {
                            //兼容"@"、","分隔及单个值的格式
                            String[] strings;
                            // Splits on "@" first, then ",", and otherwise treats the whole value
                            // as one token; for example "W1,W3" gives {"W1","W3"}.
                            if (repeatValue.contains("@")) {
                                strings = repeatValue.split("@");
                            } else if (repeatValue.contains(",")) {
                                strings = repeatValue.split(",");
                            } else {
                                strings = new String[]{repeatValue};
                            }

                            // Each token sets the first day index whose digit it contains and then
                            // stops. For example "W3" matches at j=3 and sets weekCb[2], and "W7"
                            // is caught by the explicit check on the first pass and sets
                            // weekCb[6].
                            for (int i = 0; i < strings.length; i++) {
                                String s = strings[i];
                                for (int j = 1; j <= 7; j++) {
                                    if (s.equals("W7")) {
                                        weekCb[6] = true;
                                        break;
                                    }
                                    if (s.contains(j + "")) {
                                        weekCb[j - 1] = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 1:
                    value_repeat = DevicesName.getWeekString("day5");
                    break;
                case 2:
                    // Mode 2 picks the five-day or six-day label from TimeUtils.getcurrentSeqWeek,
                    // given the alarm time and whether repeatValue is "1".
                    if (TimeUtils.getcurrentSeqWeek(alarmTime, repeatValue.equals("1"))) {
                        value_repeat = DevicesName.getWeekString("day5");
                    } else {
                        value_repeat = DevicesName.getWeekString("day6");
                    }
                    break;
                case 3:
                    value_repeat = "唯一次";
                    break;
            }
        } else {
            // A new alarm shows no repeat label while repeatType stays at its default of 0 with an
            // empty repeatValue.
            value_repeat = "无";
        }
        timePicker.setCurrentHour(current_hour);
        timePicker.setCurrentMinute(current_minute);
        tv_repeat_value.setText(value_repeat);
        tv_reminder_value.setText(DevicesName.getAlarmClockRemindType(remindType));
        tv_content_value.setText(value_content);
        // The account Uuid is read from shared storage, and an empty string is the fallback when
        // it was never saved.
        sharedUtils = new SharedUtils(VoiceApplication.voiceApplication);
        uuid = (String) sharedUtils.getData("Uuid", "");
        loadList.clear();
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadNetData = LoadNetDataImpl.getInstance();
        // Registers this activity for loadData and loadState callbacks on the shared
        // LoadNetDataImpl instance; the timeout callback scanTimeout is declared by this class as
        // well.
        loadNetData.setLoadNetDataInter(this);
    }

    @Override
    protected void initEvent() {
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_repeat.setOnClickListener(this);
        rl_reminder.setOnClickListener(this);
        rl_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_titlebar_leftmenu:
                finish();
                break;
            case R.id.tv_titlebar_rightmenu://完成
                doDealPostData();
                break;
            case R.id.rl_repeat:
                showRepeatTypeDialog();
                break;
            case R.id.rl_reminder:
                showReminderTypeDialog();
                break;
            case R.id.rl_content:
                showEditContentView();
                break;
            case R.id.tv_week_1:
            case R.id.tv_week_2:
            case R.id.tv_week_3:
            case R.id.tv_week_4:
            case R.id.tv_week_5:
            case R.id.tv_week_6:
            case R.id.tv_week_7:
                if (view instanceof CheckBox) {
                    // The day check boxes carry their weekCb index as a String tag from "0" to
                    // "6"; each click flips that entry, matching the check box's own toggle.
                    int i = Integer.parseInt((String) view.getTag());
                    weekCb[i] = !weekCb[i];
                }
                break;
        }
    }

    //添加数据
    private void doDealPostData() {
        // Reads the hour and minute from the picker in 24-hour form, as set in initData.
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        boolean isAdd;
        String time;
        // A new bean gets the current millisecond time as requestCode, which identifies it later
        // when the same alarm is edited and replaced in alarmList.
        if (currentAlarmClock == null) {
            isAdd = true;
            currentAlarmClock = new AlarmClockBean();
            currentAlarmClock.setRequestCode(System.currentTimeMillis());
        } else {
            isAdd = false;
        }
        try {
            // The date part starts as today. Only in one-time mode (repeatType 3), when the chosen
            // hour and minute are already past, is it moved to the next day, so a one-time alarm
            // never lands in the past.
            Date currentTime = TimeUtils.longToDate(System.currentTimeMillis(), TimeUtils.format);
            //如果是唯一的模式，但是设置的时间却小于当前时间，则选择第二天
            if (repeatType == 3 && (hour < currentTime.getHours() || (hour == currentTime.getHours() && minute < currentTime.getMinutes()))) {
                //获取当前月有多少天
                int dayOfMonth = TimeUtils.getDayOfMonth();
                int currentDate = currentTime.getDate();
                // TimeUtils.getDayOfMonth gives the day count of the current month. Before the
                // last day only the date moves, for example the 14th becomes the 15th.
                if (currentDate < dayOfMonth) {
                    currentTime.setDate(currentTime.getDate() + 1);
                } else {
                    //执行到这里说明是当前月份的最后一天
                    if (currentTime.getMonth() < 11) {
                        // The date is reset to 1 before the month moves, because lenient Date
                        // would roll, for example, 31 January into early March if the month became
                        // February while the date was still 31.
                        currentTime.setDate(1);
                        currentTime.setMonth(currentTime.getMonth() + 1);
                    } else {
                        //执行到这里说明是当前年份的最后一个月
                        currentTime.setYear(currentTime.getYear() + 1);
                        // On 31 December the year moves by one (getYear counts from 1900), and the
                        // date is set to 1 January of that year.
                        currentTime.setMonth(0);
                        currentTime.setDate(1);
                    }
                }
            }
            // Only hour and minute are overwritten, so the seconds from the current time stay in
            // the formatted string.
            currentTime.setHours(hour);
            currentTime.setMinutes(minute);
            time = TimeUtils.dateToString(currentTime, TimeUtils.format);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtils.showMsg(mContext, "时间格式不正确");
            return;
        }
        //每次闹钟进行添加或者刪除的时候，这里已经把以前的数据已经拿出来了
        Object currentAlarmClock_value = VoiceApplication.voiceApplication.getValue("currentAlarmClock");
        // Takes the stored alarm record from the in-memory application value first and falls back
        // to SharedUtils. When neither has data, alarmList keeps what it already held and only
        // this alarm is added.
        if (currentAlarmClock_value == null) {
            String data = (String) sharedUtils.getData("currentAlarmClock", "");
            if (!TextUtils.isEmpty(data)) {
                doDealAlarmClock(data);
            }
        } else {
            doDealAlarmClock((String) currentAlarmClock_value);
        }

        //设置闹钟数据
        currentAlarmClock.setTime(time);
        currentAlarmClock.setRepeatValue(repeatValue);
        currentAlarmClock.setRepeatType(repeatType);
        currentAlarmClock.setContent(value_content);
        currentAlarmClock.setRemindType(remindType);
        currentAlarmClock.setSwitchState(true);//默认闹钟都是开的

        // In edit mode, the old entry with the same requestCode is removed and the updated bean is
        // appended, so an edited alarm moves to the end of the list. If no entry matches, it is
        // simply appended.
        if (!isAdd) {
            //不是添加闹钟，而是修改闹钟，所以就应该先把之前的删除然后在添加上去
            int index = -1;
            for (int i = 0; i < alarmList.size(); i++) {
                if (currentAlarmClock.getRequestCode() == alarmList.get(i).getRequestCode()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                alarmList.remove(index);
            }
        }
        alarmList.add(currentAlarmClock);
        // The whole list, not just this alarm, is serialized and sent, and it is kept in
        // alarmClockContent so loadState can store exactly what the server accepted.
        alarmClockContent = JsonUtils.toGetAlarmClockJsonArray(alarmList);
        doPostAlarmClock(alarmClockContent);
    }

    public void doPostAlarmClock(String alarmContent) {
        loadList.clear();
        // resultCode is reset before each post so a status from an earlier request cannot count as
        // success for this one.
        resultCode = -1;
        loadList.add(new LoadDataBean("accountUuid", uuid));
        loadList.add(new LoadDataBean("info", alarmContent));
        loadNetData.loadData(loadList, "/zhongkong/user/alarm/add", null, 1);
    }

    private String alarmClockContent;
    /**
     * Stays -1 when no reply was parsed or status was not an integer, and loadState treats that as
     * a network failure rather than a rejected save.
     */
    private int resultCode = -1;//存储服务器传回的结果，0表示成功

    @Override
    public void loadData(String data) {
        // Parses only while the request is marked in progress; a missing or non-integer "status"
        // leaves resultCode at -1.
        if (currentLoadState == 1) {
            LogUtils.e("DeviceList", "data" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (!jsonObject.isNull("status")) {
                        Object stateType = jsonObject.get("status");
                        if (stateType instanceof Integer) {
                            resultCode = (int) stateType;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadState(int state) {
        currentLoadState = state;
        // State 1 means the request started and the progress dialog is shown. Any other state is
        // treated as finished and judged by the resultCode that loadData set before it.
        if (currentLoadState == 1) {
            loadNetData.showLoadDialog(mContext);
            loadNetData.setLoadText("正在提交..");
        } else {
            loadNetData.dismissDialog();
            if (resultCode == -1) {
                ToastUtils.showMsg(mContext, "网络不太好，请检查一下");
            } else {
                if (resultCode == 0) {
                    ToastUtils.showMsg(mContext, "设置成功");
                    // On success the posted list is wrapped with the stored id and device id and
                    // written both to SharedUtils and to the application value, so the next
                    // doDealPostData reads this list. The "isAlarmClockChange" flag is also
                    // stored.
                    String currentAlarmClockData = JsonUtils.toGetAlarmClockData(alarmClockContent, currentId, currentDeviceId);
                    sharedUtils.saveData("currentAlarmClock", currentAlarmClockData);
                    sharedUtils.saveData("isAlarmClockChange", true);
                    sharedUtils.commitData();
                    VoiceApplication.voiceApplication.addValue("currentAlarmClock", currentAlarmClockData);
                    finish();
                } else {
                    ToastUtils.showMsg(mContext, "保存失败");
                }
            }
        }
    }

    /**
     * 加载数据超时
     */
    @Override
    public void scanTimeout() {
        // A timeout stops the request and clears the dialog, but it leaves resultCode as it is and
        // does not close the screen.
        loadNetData.cancelRun();
        loadNetData.dismissDialog();
        ToastUtils.showMsg(mContext, "网络不太好，请检查一下");
    }

    private void doDealAlarmClock(String userInfo) {
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // Expects "id", "deviceId" and an "info" string that holds a JSON array of alarms.
                // Without "info" the list and ids stay unchanged.
                if (!jsonObject.isNull("info")) {
                    currentId = jsonObject.getInt("id");
                    currentDeviceId = jsonObject.getInt("deviceId");
                    String alarmClock = jsonObject.getString("info");
                    // The list is cleared only after the ids are read, and entries that JsonUtils
                    // cannot convert are logged and skipped. A JSONException partway through
                    // leaves only the entries added so far.
                    alarmList.clear();
                    JSONArray jsonArray = new JSONArray(alarmClock);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AlarmClockBean alarmClockBean = JsonUtils.toGetAlarmClockBean(jsonArray.getJSONObject(i));
                            if (alarmClockBean == null) {
                                LogUtils.e("alarmClockContant.java jsonUtils is toGetAlarmClockBean error");
                            } else {
                                alarmClockBean.setId(currentId);
                                alarmClockBean.setDevice_id(currentDeviceId);
                                alarmList.add(alarmClockBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //设置闹钟内容
    public void showEditContentView() {
        final DialogUtils dialogUtils = new DialogUtils(mContext);
        dialogUtils.dismissDialog();
        dialogUtils.setIDialogText(new DialogUtils.IDialogText() {
            @Override
            public void result(String result) {
                // Empty input shows a toast and keeps the dialog open; any other text becomes the
                // reminder content and closes the dialog.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showMsg(mContext, "设备的别名不能为空");
                } else {
                    value_content = result;
                    tv_content_value.setText(value_content);
                    dialogUtils.dismissDialog();
                }
            }
        });
        // Opens the shared edit dialog prefilled with the current reminder text.
        dialogUtils.showEditDeviceNameDialog(0, "", "请输入提醒词", value_content);
    }

    private void showRepeatTypeDialog() {
        // The dialog and all its views are built anew on each open, and the activity fields for
        // the radio buttons, switch and day boxes are rebound to the new views.
        dialog_repeat_type = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_repeat_type, null);
        rl_only_and_double = (RelativeLayout) contentView.findViewById(R.id.rl_only_and_double);
        image_week_switch = (ImageView) contentView.findViewById(R.id.image_week_switch);
        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        tv_repeat_double = (RadioButton) contentView.findViewById(R.id.tv_repeat_double);
        tv_repeat_only_and_double = (RadioButton) contentView.findViewById(R.id.tv_repeat_only_and_double);
        tv_repeat_custom = (RadioButton) contentView.findViewById(R.id.tv_repeat_custom);
        tv_repeat_only = (RadioButton) contentView.findViewById(R.id.tv_repeat_only);
        //显示时间的view
        layout_show_date = (LinearLayout) contentView.findViewById(R.id.layout_show_date);
        tvWeek1 = (CheckBox) contentView.findViewById(R.id.tv_week_1);
        tvWeek2 = (CheckBox) contentView.findViewById(R.id.tv_week_2);
        tvWeek3 = (CheckBox) contentView.findViewById(R.id.tv_week_3);
        tvWeek4 = (CheckBox) contentView.findViewById(R.id.tv_week_4);
        tvWeek5 = (CheckBox) contentView.findViewById(R.id.tv_week_5);
        tvWeek6 = (CheckBox) contentView.findViewById(R.id.tv_week_6);
        tvWeek7 = (CheckBox) contentView.findViewById(R.id.tv_week_7);
        weekBox[0] = tvWeek1;
        weekBox[1] = tvWeek2;
        weekBox[2] = tvWeek3;
        weekBox[3] = tvWeek4;
        weekBox[4] = tvWeek5;
        weekBox[5] = tvWeek6;
        weekBox[6] = tvWeek7;
        // Day box clicks go to this activity's onClick, which flips the matching weekCb entry.
        for (int i = 0; i < weekBox.length; i++) {
            weekBox[i].setOnClickListener(this);
        }

        // setRadioButtonView and setVisiCustomView need the views bound above, so they run only
        // after inflation.
        setRadioButtonView();
        setVisiCustomView();
        image_week_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch flips repeatValue between "1" and "2". "1" ticks the first six boxes
                // (indices 0 to 5) and any other value ticks five; for example, switching from "2"
                // gives "1" and six ticks.
                if (repeatValue.equals("1")) {
                    repeatValue = "2";
                } else {
                    repeatValue = "1";
                }
                setVisiCustomView();
                //计算出需要勾选的位置
                int mCount = 5;
                if (repeatValue.equals("1")) {
                    mCount += 1;
                }
                for (int i = 0; i < weekBox.length; i++) {
                    weekBox[i].setChecked(i < mCount);
                }
            }
        });
        // Selecting a radio button only changes repeatType and refreshes the marks and rows;
        // repeatValue and the label are written when the dialog is dismissed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup1, int i) {
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.tv_repeat_custom:
                        repeatType = 0;
                        break;
                    case R.id.tv_repeat_double:
                        repeatType = 1;
                        break;
                    case R.id.tv_repeat_only_and_double:
                        repeatType = 2;
                        break;
                    case R.id.tv_repeat_only:
                        repeatType = 3;
                        break;
                }
                setRadioButtonView();
                setVisiCustomView();
            }
        });
        dialog_repeat_type.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content is stretched to the full screen width so the sheet spans the bottom edge.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog_repeat_type.getWindow().setGravity(Gravity.BOTTOM);//可以设置dialog显示的位置
        dialog_repeat_type.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        dialog_repeat_type.setCanceledOnTouchOutside(true);
        dialog_repeat_type.show();
        // Dismissing, by outside touch or otherwise, commits the choice: repeatValue and the label
        // are rebuilt from repeatType.
        dialog_repeat_type.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                String txt_back = "";
                switch (repeatType) {
                    case 0:
                        //自定义
                        //遍历七个选项，看看哪些是选中的，然后获得内容
                        repeatValue = "";
                        // Custom mode joins ticked weekCb indices as W1 to W7 and drops the
                        // trailing comma; for example, ticks at indices 0 and 2 give "W1,W3". No
                        // ticks give an empty value.
                        for (int i = 0; i < weekCb.length; i++) {
                            if (weekCb[i]) {
                                repeatValue += "W" + (i + 1) + ",";
                            }
                        }
                        if (repeatValue.endsWith(",")) {
                            repeatValue = repeatValue.substring(0, repeatValue.length() - 1);
                        }
                        txt_back = DevicesName.getAlarmClockRepeat(repeatValue);
                        break;
                    case 1:
                        //周一至周五
                        repeatValue = "";
                        // Mode 1 always stores "W1,W2,W3,W4,W5", and the label lists the day names
                        // for 1 to 5, separated by spaces.
                        for (int i = 1; i < 6; i++) {
                            txt_back += DevicesName.getWeekString(i) + " ";
                            if (i == 5) {
                                repeatValue += "W" + i;
                            } else {
                                repeatValue += "W" + i + ",";
                            }
                        }
                        break;
                    case 2:
                        //周一至周日之周末计划
                        if (!repeatValue.equals("1")) {
                            // Mode 2 keeps "1" and turns any other value into "2". Its label then
                            // lists six day names for "1" and five otherwise.
                            repeatValue = "2";
                        }
                        int count = 5;
                        if (repeatValue.equals("1")) {
                            count++;
                        }
                        for (int i = 1; i < count + 1; i++) {
                            txt_back += DevicesName.getWeekString(i) + " ";
                        }
                        break;
                    case 3:
                        //一次性闹钟
                        repeatValue = "only";
                        // Mode 3 stores "only", which doDealPostData does not read; it checks
                        // repeatType 3 to move the date forward.
                        txt_back = getResources().getString(R.string.string_alarm_clock_only);
                        break;
                }
                tv_repeat_value.setText(txt_back);

                // The dialog is closed only if it is still showing, because this listener also
                // runs for dismissals already in progress.
                if (dialog_repeat_type != null && dialog_repeat_type.isShowing()) {
                    dialog_repeat_type.dismiss();
                }
            }
        });
    }

    /**
     * Turns touch input on or off for all seven boxes at once, for the boxes of the last dialog
     * built.
     */
    private void setWeekDataClickAble(boolean isClick) {
        for (int i = 0; i < weekBox.length; i++) {
            weekBox[i].setClickable(isClick);
        }
    }

    /**
     * Copies weekCb onto the boxes so a reopened dialog shows the saved custom days.
     */
    private void setWeekData() {
        for (int i = 0; i < weekBox.length; i++) {
            weekBox[i].setChecked(weekCb[i]);
        }
    }

    public void setVisiCustomView() {
        // The five/six-day switch row is shown only in mode 2, and its icon is on when repeatValue
        // is "1".
        if (repeatType == 2) {
            image_week_switch.setImageResource(repeatValue.equals("1") ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off);
            rl_only_and_double.setVisibility(View.VISIBLE);
        } else {
            rl_only_and_double.setVisibility(View.GONE);
        }
    }

    //重复指令有四种，一种式每天执行，一种式 周一到周日之周一到周五计划，还有就是周一至周日之周末计划 、还有就是只执行一次
    public void setRadioButtonView() {
        // The selection mark is sized as a square of the zt60 dimension and set as the right-hand
        // drawable of the chosen option, while the other options are cleared.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
        int zt60 = (int) getResources().getDimension(R.dimen.zt60);
        drawable.setBounds(0, 0, zt60, zt60);
        // The day grid is hidden by default and shown only in custom mode, where its boxes are
        // clickable and reflect weekCb.
        layout_show_date.setVisibility(View.GONE);
        switch (repeatType) {
            case 0:
                tv_repeat_custom.setCompoundDrawables(null, null, drawable, null);
                tv_repeat_double.setCompoundDrawables(null, null, null, null);
                tv_repeat_only_and_double.setCompoundDrawables(null, null, null, null);
                tv_repeat_only.setCompoundDrawables(null, null, null, null);
                layout_show_date.setVisibility(View.VISIBLE);
                setWeekDataClickAble(true);
                setWeekData();
                break;
            case 1:
                tv_repeat_double.setCompoundDrawables(null, null, drawable, null);
                tv_repeat_only_and_double.setCompoundDrawables(null, null, null, null);
                tv_repeat_custom.setCompoundDrawables(null, null, null, null);
                tv_repeat_only.setCompoundDrawables(null, null, null, null);
                // Modes 1 and 2 tick the boxes for display only and lock them, leaving weekCb
                // untouched, so custom choices return if the user switches back.
                setWeekDataClickAble(false);
                //周一至周五打钩
                for (int i = 0; i < weekBox.length; i++) {
                    weekBox[i].setChecked(i < 5);
                }
                break;
            case 2:
                tv_repeat_double.setCompoundDrawables(null, null, null, null);
                tv_repeat_custom.setCompoundDrawables(null, null, null, null);
                tv_repeat_only.setCompoundDrawables(null, null, null, null);
                tv_repeat_only_and_double.setCompoundDrawables(null, null, drawable, null);
                setWeekDataClickAble(false);
                //计算出需要勾选的位置
                int mCount = 5;
                // Same count rule as the switch handler: six ticked boxes for "1", five otherwise.
                if (repeatValue.equals("1")) {
                    mCount += 1;
                }
                for (int i = 0; i < weekBox.length; i++) {
                    weekBox[i].setChecked(i < mCount);
                }
                break;
            case 3:
                tv_repeat_custom.setCompoundDrawables(null, null, null, null);
                tv_repeat_double.setCompoundDrawables(null, null, null, null);
                tv_repeat_only_and_double.setCompoundDrawables(null, null, null, null);
                // Mode 3 moves only the selection mark and leaves the boxes as they were.
                tv_repeat_only.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    private void showReminderTypeDialog() {
        dialog_reminder_type = new Dialog(mContext, R.style.BottomDialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_reminder_type, null);
        tv_reminder_music = (RadioButton) contentView.findViewById(R.id.tv_reminder_music);
        tv_reminder_text = (RadioButton) contentView.findViewById(R.id.tv_reminder_text);
        tv_reminder_music_and_text = (RadioButton) contentView.findViewById(R.id.tv_reminder_music_and_text);
        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
        // Any selection closes the dialog at once, and the dismiss listener then reads the choice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (dialog_reminder_type != null && dialog_reminder_type.isShowing()) {
                    dialog_reminder_type.dismiss();
                }
            }
        });
        // Marks the current remindType before the dialog is shown.
        setReminderTypeView();
        dialog_reminder_type.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog_reminder_type.getWindow().setGravity(Gravity.BOTTOM);//可以设置dialog显示的位置
        dialog_reminder_type.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//添加动画
        dialog_reminder_type.setCanceledOnTouchOutside(true);
        dialog_reminder_type.show();
        dialog_reminder_type.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Maps the checked button to remindType 0, 2 or 1. When nothing is checked, as
                // after an outside touch with no choice, the id matches no case and remindType is
                // unchanged.
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                switch (checkedRadioButtonId) {
                    case R.id.tv_reminder_music:
                        remindType = 0;
                        break;
                    case R.id.tv_reminder_music_and_text:
                        remindType = 2;
                        break;
                    case R.id.tv_reminder_text:
                        remindType = 1;
                        break;
                }
                // Refreshes the marks and the reminder label from the possibly updated remindType.
                setReminderTypeView();
                tv_reminder_value.setText(DevicesName.getAlarmClockRemindType(remindType));
                if (dialog_reminder_type != null && dialog_reminder_type.isShowing()) {
                    dialog_reminder_type.dismiss();
                }
            }
        });
    }

    private void setReminderTypeView() {
        // Same marking scheme as setRadioButtonView: a zt60-square right-hand drawable on the
        // chosen option, with the others cleared.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_radio_selected);
        int zt60 = (int) getResources().getDimension(R.dimen.zt60);
        drawable.setBounds(0, 0, zt60, zt60);
        switch (remindType) {
            case 0:
                tv_reminder_music.setCompoundDrawables(null, null, drawable, null);
                tv_reminder_text.setCompoundDrawables(null, null, null, null);
                tv_reminder_music_and_text.setCompoundDrawables(null, null, null, null);
                break;
            case 1:
                tv_reminder_music.setCompoundDrawables(null, null, null, null);
                tv_reminder_text.setCompoundDrawables(null, null, drawable, null);
                tv_reminder_music_and_text.setCompoundDrawables(null, null, null, null);
                break;
            case 2:
                tv_reminder_music.setCompoundDrawables(null, null, null, null);
                tv_reminder_text.setCompoundDrawables(null, null, null, null);
                tv_reminder_music_and_text.setCompoundDrawables(null, null, drawable, null);
                break;
        }

    }

    /*************************** TimerPicker 更改颜色 ***************************/
    private void setDatePickerDividerColor(NumberPicker picker) {
        // Divider changing:
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // Replaces the private mSelectionDivider drawable of NumberPicker by reflection
                // with one in the focus_color colour, and then redraws. The loop runs once per
                // child and sets the same field each time.
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.focus_color));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                // When the field is missing or cannot be set, the error is only logged and the
                // picker keeps its default divider.
                Log.w("setNumberPickerTxtClr", e);
            }
        }
    }
}
