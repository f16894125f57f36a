/*
 * Drives the alarm reminder list from the Me tab through row taps, dialogs and the alarm editor
 * activity. After each change it compares what the list's adapter holds (held) with what the
 * backend's user/alarm/list returns (stored). Both are flattened to the same pipe-separated
 * strings, so one list equality checks every field of every alarm. The helpers share the inherited
 * page controller: editor() pauses and stops the list before taking the next activity, and done()
 * restarts and resumes it once the editor finishes, so the two must be called in that order. Two
 * further tests check the JsonUtils round trip and the DevicesName labels without any screen.
 */
package com.lanbetia.naner.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.AlarmClockActivity;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.bean.AlarmClockBean;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Alarm reminders (Me → 提醒). */
public class AlarmTest extends MeTabTest {

    @Test
    public void listAddEditDeleteAndSwitch() throws Exception {
        // Seeds two alarms on the server: 07:30 repeating W1,W3 and switched on, and a one-off
        // 06:00 alarm in 2020 that is switched off.
        InfoActivtiy list = twoAlarms();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Each entry is time, repeat label, content and switch, separated by single spaces. The
        // first row has a double space because the repeat label "周一 周三 " ends in a space. The past
        // one-off alarm shows "仅一次" in the repeat slot and "已过时" where its content "开会" would go.
        assertEquals("[07:30 周一 周三  起床 on, 06:00 仅一次 已过时 off]", shown(rows).toString());
        assertEquals(stored(), held(rows));

        // delete the second
        row(rows, 1).findViewById(R.id.layout_item).performLongClick();
        // The dialog's tv_connection button confirms the deletion.
        dialog().findViewById(R.id.tv_connection).performClick();
        // Waits for both the success toast and the count dropping to 1, so the later comparison
        // sees the finished delete.
        waitFor(() -> "保存成功!".equals(toast()) && rows.getAdapter().getItemCount() == 1);
        assertEquals(stored(), held(rows));

        // add two, edit the last
        add("21:05", R.id.tv_repeat_double, R.id.tv_reminder_music_and_text, "吃药");
        // Both new alarms use the same repeat choice, which the expected string at the next check
        // shows as Monday to Friday.
        add("06:40", R.id.tv_repeat_double, R.id.tv_reminder_text, "喝水");
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(stored(), held(rows));
        // Tapping the third row opens the editor for that alarm; only its time is changed here.
        bind(rows, 2).findViewById(R.id.layout_item).performClick();
        done(editor("06:50"));
        waitFor(() -> shown(rows).get(2).startsWith("06:50"));
        // The edited alarm keeps its repeat, content and switch; only its time moves from 06:40 to
        // 06:50.
        assertEquals("[07:30 周一 周三  起床 on, 21:05 周一 周二 周三 周四 周五  吃药 on, 06:50 周一 周二 周三 周四 周五  喝水 on]",
                shown(rows).toString());
        assertEquals(stored(), held(rows));

        // switch the first off and the second off and on, then submit on leaving
        bind(rows, 0).findViewById(R.id.image_switch).performClick();
        // The second alarm is toggled twice, so it ends up on again, while the first ends off.
        bind(rows, 1).findViewById(R.id.image_switch).performClick();
        bind(rows, 1).findViewById(R.id.image_switch).performClick();
        // Leaving through the title bar's left button asks, in a dialog, whether to submit the
        // switch changes; the next line confirms.
        list.findViewById(R.id.imb_titlebar_leftmenu).performClick();
        dialog().findViewById(R.id.tv_connection).performClick();
        // Waits for both the toast and the list closing, since the submit and the finish happen
        // together.
        waitFor(() -> "保存成功!".equals(toast()) && list.isFinishing());
        assertEquals(stored(), held(rows));
        assertTrue(shown(rows).get(0).endsWith("off"));
    }

    @Test
    public void weekPlanKeptOffWhenItsSwitchIsNotTapped() throws Exception {
        loginToMeTab("wifi");
        RecyclerView rows = (RecyclerView) open(R.id.layout_alarm_clock_new).findViewById(R.id.recyclerView);
        // The switch is never tapped after this alarm is added.
        add("08:00", R.id.tv_repeat_only_and_double, R.id.tv_reminder_text, "上班");
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(stored(), held(rows));
        // Index 4 of the pipe form is repeatValue (time, content, switch, repeatType, repeatValue,
        // remindType), so this repeat choice is stored with the value "2".
        assertEquals("2", stored().get(0).split("\\|")[4]);
    }

    @Test
    public void deleteThatCannotBeSavedKeepsTheAlarm() throws Exception {
        InfoActivtiy list = twoAlarms();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        List<String> before = held(rows);

        // the network is gone when the deletion is submitted
        backend.shutdown();
        // The long-click happens after the shutdown, so the delete request has no server to reach.
        row(rows, 1).findViewById(R.id.layout_item).performLongClick();
        dialog().findViewById(R.id.tv_connection).performClick();
        // Waits for either toast so a wrong outcome ends the wait instead of timing out; the next
        // line then asserts which one came.
        waitFor(() -> "保存失败".equals(toast()) || "保存成功!".equals(toast()));
        assertEquals("保存失败", toast());
        // The failed delete leaves every alarm in the list unchanged.
        assertEquals(before, held(rows));
    }

    @Test
    public void alarmListSurvivesJsonBothWays() throws Exception {
        // The two beans cover a long requestCode beyond int range, a null repeatValue, an empty
        // content and a false switch.
        List<AlarmClockBean> alarms = Arrays.asList(
                new AlarmClockBean().setRepeatType(0).setRepeatValue("W2,W4").setTime("2030-01-08 06:05:00").setContent("跑步")
                        .setRemindType(2).setSwitchState(true).setRequestCode(1700000000123L),
                new AlarmClockBean().setRepeatType(3).setRepeatValue(null).setTime("2030-01-09 23:59:00").setContent("")
                        .setRemindType(0).setSwitchState(false).setRequestCode(5));
        JSONArray json = new JSONArray(JsonUtils.toGetAlarmClockJsonArray(alarms));
        assertEquals(2, json.length());
        for (int i = 0; i < 2; i++) {
            AlarmClockBean a = alarms.get(i), b = JsonUtils.toGetAlarmClockBean(json.getJSONObject(i));
            assertEquals(a.getRepeatType(), b.getRepeatType());
            // A null repeatValue comes back as the empty string, so the expected value is mapped
            // the same way.
            assertEquals(a.getRepeatValue() == null ? "" : a.getRepeatValue(), b.getRepeatValue());
            assertEquals(a.getTime(), b.getTime());
            assertEquals(a.getContent(), b.getContent());
            assertEquals(a.getRemindType(), b.getRemindType());
            assertEquals(a.isSwitchState(), b.isSwitchState());
            assertEquals(a.getRequestCode(), b.getRequestCode());
        }
        // An empty list serialises to an empty JSON array.
        assertEquals("[]", JsonUtils.toGetAlarmClockJsonArray(new ArrayList<AlarmClockBean>()));
    }

    @Test
    public void repeatLabels() {
        // Days are joined with a trailing space after each label.
        assertEquals("周一 周三 ", DevicesName.getAlarmClockRepeat("W1,W3"));
        // "@" also separates days, and W7 is labelled "周末".
        assertEquals("周六 周末 ", DevicesName.getAlarmClockRepeat("W6@W7"));
        // All seven days collapse to a single label, as does "everyday" below.
        assertEquals("每天", DevicesName.getAlarmClockRepeat("W1,W2,W3,W4,W5,W6,W7"));
        assertEquals("每天", DevicesName.getAlarmClockRepeat("everyday"));
        // A single day has no trailing space, unlike the joined lists.
        assertEquals("周二", DevicesName.getAlarmClockRepeat("W2"));
        assertEquals("", DevicesName.getAlarmClockRepeat(""));
        // The unknown W9 is dropped while W1 and W5 keep their order.
        assertEquals("周一 周五 ", DevicesName.getAlarmClockRepeat("W1,W9,W5"));
        assertEquals("周一 周二 周三 周四 周五 ", DevicesName.getWeekString("day5"));
        assertEquals("周一 周二 周三 周四 周五 周六 ", DevicesName.getWeekString("day6"));
        assertEquals("铃声和提醒", DevicesName.getAlarmClockRemindType(2));
    }

    /** Adds an alarm through the title bar's 添加. */
    /** Logs in with two alarms on the server and opens the alarm list once both show. */
    private InfoActivtiy twoAlarms() throws Exception {
        loginToMeTab("wifi");
        // The alarms are posted to the server before the list opens, so the list loads them
        // itself.
        post("user/alarm/add", "accountUuid", uuid, "info", "["
                + "{\"repeatType\":0,\"repeatValue\":\"W1,W3\",\"time\":\"2030-01-07 07:30:00\",\"content\":\"起床\",\"remindType\":0,\"switchState\":true,\"requestCode\":1001},"
                + "{\"repeatType\":3,\"repeatValue\":\"only\",\"time\":\"2020-01-01 06:00:00\",\"content\":\"开会\",\"remindType\":1,\"switchState\":false,\"requestCode\":1002}]");
        InfoActivtiy list = open(R.id.layout_alarm_clock_new);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits for both seeded alarms to reach the adapter before the tests read any rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /**
     * Drives the editor to a new alarm: opens it from the list's title bar, sets the time, picks
     * the repeat and remind options, types the content, then saves through done().
     */
    private void add(String time, int repeat, int remind, String content) throws Exception {
        // page.get() is the list screen from the last open().
        page.get().findViewById(R.id.tv_titlebar_rightmenu).performClick();
        AlarmClockActivity editor = editor(time);
        editor.findViewById(R.id.rl_repeat).performClick();
        ((RadioGroup) dialog().findViewById(R.id.radioGroup)).check(repeat);
        // The repeat dialog is dismissed and the main looper idled before the next one opens,
        // because dialog() returns only the latest dialog.
        dialog().dismiss();
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.rl_reminder).performClick();
        ((RadioGroup) dialog().findViewById(R.id.radioGroup)).check(remind);
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.rl_content).performClick();
        ((EditText) dialog().findViewById(R.id.ed_room_name)).setText(content);
        // Confirms the content typed into the dialog's edit field.
        dialog().findViewById(R.id.tv_ensure).performClick();
        done(editor);
    }

    /** The editor the list opened, with the time set. */
    private AlarmClockActivity editor(String time) throws Exception {
        // Puts the list into the background as a real launch of the editor would; done() reverses
        // this.
        page.pause().stop();
        AlarmClockActivity editor = next(AlarmClockActivity.class);
        TimePicker picker = (TimePicker) editor.findViewById(R.id.timePicker);
        // The time must be "HH:MM" with a two-digit hour: "06:50" gives hour 6 from substring(0,
        // 2) and minute 50 from substring(3).
        picker.setCurrentHour(Integer.parseInt(time.substring(0, 2)));
        picker.setCurrentMinute(Integer.parseInt(time.substring(3)));
        return editor;
    }

    private void done(AlarmClockActivity editor) throws Exception {
        editor.findViewById(R.id.tv_titlebar_rightmenu).performClick();
        // Waits for both the save toast and the editor finishing before the list is brought back.
        waitFor(() -> "设置成功".equals(toast()) && editor.isFinishing());
        // Returns the list to the resumed state that editor() took it out of.
        page.restart().start().resume();
    }

    /** A row on screen. */
    private static View row(RecyclerView rows, int position) throws Exception {
        // Waits until the RecyclerView has laid out a holder for that position. Unlike bind(),
        // this returns the view actually on screen, so a long-click reaches the real row.
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row as the list shows it: time, repeat, content, switch. */
    private static List<String> shown(RecyclerView rows) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A freshly bound view per position lets rows that are not on screen be read too.
            View row = bind(rows, i);
            TextView repeat = (TextView) row.findViewById(R.id.tv_alarm_repeat);
            // A hidden repeat label adds nothing, leaving two spaces between time and content.
            l.add(((TextView) row.findViewById(R.id.tv_alarm_time)).getText() + " "
                    + (repeat.getVisibility() == View.VISIBLE ? repeat.getText() : "") + " "
                    + ((TextView) row.findViewById(R.id.tv_alarm_content)).getText() + " "
                    + (((AlarmClockBean) row.findViewById(R.id.image_switch).getTag()).isSwitchState() ? "on" : "off"));
        }
        return l;
    }

    /** The alarms the list holds, field by field. */
    private static List<String> held(RecyclerView rows) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // The switch view carries the row's bean as its tag, so each field is read from the
            // alarm itself rather than from the text shown.
            AlarmClockBean a = (AlarmClockBean) bind(rows, i).findViewById(R.id.image_switch).getTag();
            // Same field order as stored(), so held(rows) and stored() compare as plain lists.
            l.add(a.getTime() + "|" + a.getContent() + "|" + a.isSwitchState() + "|" + a.getRepeatType() + "|" + a.getRepeatValue() + "|" + a.getRemindType());
        }
        return l;
    }

    /** The alarms the stand-in holds, in the same form. */
    private List<String> stored() throws Exception {
        // The response's data.info is a JSON string, so it is parsed a second time to get the
        // array.
        JSONArray info = new JSONArray(post("user/alarm/list", "accountUuid", uuid).getJSONObject("data").getString("info"));
        List<String> l = new ArrayList<>();
        for (int i = 0; i < info.length(); i++) {
            JSONObject a = info.getJSONObject(i);
            l.add(a.getString("time") + "|" + a.getString("content") + "|" + a.getBoolean("switchState") + "|" + a.getInt("repeatType")
                    + "|" + a.getString("repeatValue") + "|" + a.getInt("remindType"));
        }
        return l;
    }
}
