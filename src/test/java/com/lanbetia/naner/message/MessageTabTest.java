/*
 * Tests the Messages tab's conversation list, an XListView, against conversations the speaker
 * recorded on the backend. It also tests the Me tab's list of sent feedback. Small helpers read
 * the list: row() searches only the rows on screen, while questions() reads every non-null adapter
 * item. drag() sends stepwise touch events to pull the list down or swipe it up. Statics survive
 * between tests, so @Before resets ContentFragment.isPosition0 first. Media playback is observed
 * through ShadowMediaPlayer's info provider, and popups and toasts through Robolectric shadows.
 */
package com.lanbetia.naner.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.activity.OtherActivity;
import com.lanbetia.naner.fragment.ContentFragment;
import com.lanbetia.naner.model.MessageInfo;
import com.lanbetia.naner.utils.JsonUtils;
import com.lanbetia.naner.view.ListView.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Messages tab (MessageContent1) with the conversations the speaker recorded, and the replies to feedback. */
public class MessageTabTest extends AppTest {
    /**
     * A weather answer is an object, not a string. Its temp, tempRange, weather and city fields
     * fill the row's song_content block, and its toast becomes the answer text.
     */
    private static final String WEATHER = "{\"type\":\"weather\",\"question\":\"今天天气\",\"answer\":{\"temp\":\"25\",\"tempRange\":\"20~28℃\","
            + "\"weather\":\"晴\",\"city\":\"深圳\",\"toast\":\"深圳今天晴\"},\"cover\":\"\"}";

    /** The app's statics outlive a test here (one class loader); a fresh process starts on the Messages tab. */
    @Before
    public void freshProcessStartsOnMessagesTab() {
        // Without this reset, a tab chosen in an earlier test would carry over.
        ContentFragment.isPosition0 = true;
    }

    /**
     * Text is spliced in without escaping, so question and answer must not contain quotes or
     * backslashes.
     */
    private static String chat(String question, String answer) {
        return "{\"type\":\"chat\",\"question\":\"" + question + "\",\"answer\":\"" + answer + "\"}";
    }

    /** The shown row of the conversation with this question, or null. */
    private static View row(ListView list, String question) {
        // Only laid-out children are searched, so a conversation scrolled off screen gives null
        // even if it is in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView q = list.getChildAt(i).findViewById(R.id.tv_message_text);
            if (q != null && question.contentEquals(q.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * The loop walks all adapter positions, including off-screen ones. Null items, which appear
     * where getItemAtPosition has no MessageInfo, are skipped.
     */
    private static List<String> questions(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) != null) l.add(((MessageInfo) list.getItemAtPosition(i)).getMessageText());
        return l;
    }

    /** A finger drag on the list from y0 to y1, in small steps. */
    private static void drag(ListView list, int y0, int y1) {
        // x is fixed at 100. The 20 MOVE events are 10 ms apart, and the UP comes at 300 ms. A
        // larger gap since the last move makes the release slower than the drag.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 20; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    private static boolean animating(View row) {
        Object icon = row.findViewById(R.id.image_message_voice).getBackground();
        return icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning();
    }

    @Test
    public void historyShowsNewestPageAtBottomPullDownAddsOlderPullUpGoesBackToNewest() throws Exception {
        account();
        // This records twelve conversations: 问题1 to 问题11, then the weather one. A page is ten, so
        // the first page is 问题3 to 问题11 plus 今天天气, oldest at the top.
        for (int i = 1; i <= 11; i++) backend.recordConversation(uuid, chat("问题" + i, "回答" + i), null);
        backend.recordConversation(uuid, WEATHER, null);
        final XListView list = logIn(PHONE, "abc123").findViewById(R.id.listView);
        waitFor(() -> row(list, "今天天气") != null);

        List<String> page1 = questions(list);
        assertEquals(10, page1.size());
        assertEquals("问题3", page1.get(0));
        assertEquals("今天天气", page1.get(9));
        View weather = row(list, "今天天气");
        assertEquals("深圳今天晴", text(weather.findViewById(R.id.tv_message_answer)));
        assertEquals(View.VISIBLE, weather.findViewById(R.id.song_content).getVisibility());
        assertEquals("深圳 晴 25℃", text(weather.findViewById(R.id.tv_song_name)));
        assertEquals("20~28℃", text(weather.findViewById(R.id.tv_song_singer)));
        // A row built with no recycled view for position 9 must have song_content GONE.
        assertEquals(View.GONE, list.getAdapter().getView(9, null, list).findViewById(R.id.song_content).getVisibility());

        // Scroll to the top and pull down: the older page goes above.
        list.setSelection(0);
        // The pull-down only counts as a refresh once the list sits at its very top, with the
        // first row not scrolled above the edge.
        waitFor(() -> list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= 0);
        drag(list, 10, 400);
        // The pull adds the two remaining older conversations, 问题1 and 问题2, above the first page,
        // for 12 in all.
        waitFor(() -> questions(list).size() == 12);
        assertEquals("问题1", questions(list).get(0));
        assertEquals("问题3", questions(list).get(2));
        assertEquals("今天天气", questions(list).get(11));

        // Swipe up to the end (onto the footer row): only the newest page again.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, 300, 0);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the fling ends
        }
        // Reaching the footer reloads just the newest page, which is the same ten questions in the
        // same order as at first.
        waitFor(() -> questions(list).size() == 10);
        assertEquals(page1, questions(list));
    }

    @Test
    public void weatherIconIsLookedUpInTheAppsOwnPackage() throws Exception {
        // getMessageImagePath is expected to hold the drawable's resource id as a decimal string,
        // here the id of R.mipmap.qing.
        assertEquals(String.valueOf(R.mipmap.qing),
                JsonUtils.toGetMessageInfo(new JSONObject(WEATHER), RuntimeEnvironment.getApplication()).getMessageImagePath());
    }

    @Test
    public void tappingQuestionDownloadsItsVoiceAndPlaysItWhileTheIconAnimates() throws Exception {
        account();
        byte[] voice = "ID3 voice of 放首歌".getBytes("UTF-8");
        backend.recordConversation(uuid, chat("放首歌", "好的"), voice);
        final List<DataSource> played = new ArrayList<>();
        // Every data source prepared by a MediaPlayer is recorded. Each one reports a 1000 ms
        // duration, so playback ends on its own.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MainActivity main = logIn(PHONE, "abc123");
        final XListView list = main.findViewById(R.id.listView);
        waitFor(() -> row(list, "放首歌") != null);

        // Without storage permission the first tap only asks for it.
        row(list, "放首歌").findViewById(R.id.question_layout).performClick();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // Request code 2 identifies the storage permission request made by the voice tap.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        final View row = row(list, "放首歌");
        row.findViewById(R.id.question_layout).performClick();
        waitFor(() -> animating(row));
        File clip = null;
        // The downloaded clip is picked out of external storage by its byte length. Its content is
        // then compared byte for byte.
        for (File f : Environment.getExternalStorageDirectory().listFiles())
            if (f.isFile() && Files.readAllBytes(f.toPath()).length == voice.length) clip = f;
        assertNotNull(clip);
        assertArrayEquals(voice, Files.readAllBytes(clip.toPath()));
        assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), played.get(0));

        // The icon stops animating when the 1000 ms clip ends, and the clip is played only once.
        waitFor(() -> !animating(row));
        assertEquals(1, played.size());
    }

    @Test
    public void misheardAndWrongAnswerFeedbackReachTheServerAndSurviveARefresh() throws Exception {
        account();
        backend.recordConversation(uuid, chat("打开客厅灯", "客厅灯已打开"), null);
        final XListView list = logIn(PHONE, "abc123").findViewById(R.id.listView);
        waitFor(() -> row(list, "打开客厅灯") != null);

        final TextView misheard = row(list, "打开客厅灯").findViewById(R.id.question_error_tv);
        assertEquals("小南听错了？", misheard.getText().toString());
        misheard.performClick();
        // The label changes only after the server accepts the feedback, hence the wait.
        waitFor(() -> "已反馈√".contentEquals(misheard.getText()));

        final TextView wrong = row(list, "打开客厅灯").findViewById(R.id.answer_error_tv);
        assertEquals("小南答错了？", wrong.getText().toString());
        wrong.performClick();
        final PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        EditText explain = pop.getContentView().findViewById(R.id.et_operation);
        View submit = pop.getContentView().findViewById(R.id.btn_submit);
        submit.performClick();
        // Submitting while the field is still empty gives a toast rather than a request.
        assertEquals("发送的消息不能为空", ShadowToast.getTextOfLatestToast());
        explain.setText("x");
        explain.setText("");
        // Once text has been typed and cleared, the submit button stops being clickable.
        assertFalse(submit.isClickable());
        explain.setText("  灯没有亮  ");
        // Text with surrounding spaces enables submit again.
        assertTrue(submit.isClickable());
        submit.performClick();
        waitFor(() -> !pop.isShowing());
        assertEquals("已反馈√", wrong.getText().toString());

        // A newer conversation and a pull-up reload the page from the server: the flags stay.
        backend.recordConversation(uuid, chat("现在几点", "十点整"), null);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor(() -> row(list, "现在几点") != null && row(list, "打开客厅灯") != null);
        // Both feedback flags come back from the server with the reloaded page, so they survive a
        // refresh.
        assertEquals("已反馈√", text(row(list, "打开客厅灯").findViewById(R.id.question_error_tv)));
        assertEquals("已反馈√", text(row(list, "打开客厅灯").findViewById(R.id.answer_error_tv)));
        assertEquals("小南听错了？", text(row(list, "现在几点").findViewById(R.id.question_error_tv)));
    }

    @Test
    public void meMessageIconListsSentFeedbackWithTheAnswers() throws Exception {
        account();
        sendFeedback("声音太小&反应慢", "晚上听不清");
        // An empty requestion gives a feedback row whose question is just the content.
        sendFeedback("", "希望能放评书");
        backend.answerFeedback(uuid, "已为您加入评书频道");
        MainActivity main = logIn(PHONE, "abc123");
        ((RadioButton) main.findViewById(R.id.rb_content_avater)).performClick();
        waitFor(() -> main.findViewById(R.id.image_message) != null && main.findViewById(R.id.image_message).isShown());
        main.findViewById(R.id.image_message).performClick();
        OtherActivity other = next(OtherActivity.class);
        final ListView list = other.findViewById(R.id.listView);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);

        // The newest feedback comes first. The answer the backend gave shows under it.
        assertEquals("希望能放评书", text(list.getChildAt(0).findViewById(R.id.tv_question)));
        assertEquals("已为您加入评书频道", text(list.getChildAt(0).findViewById(R.id.tv_answer)));
        // '&' in the requestion becomes a line break, and the content follows on its own line.
        // Feedback without an answer shows the waiting text.
        assertEquals("声音太小\n反应慢\n晚上听不清", text(list.getChildAt(1).findViewById(R.id.tv_question)));
        assertEquals("系统已经收到您反馈的问题,不过还没有回答,请耐心等待", text(list.getChildAt(1).findViewById(R.id.tv_answer)));
    }

    /** Feedback this account sent earlier (as the 吐槽 screen posts it). */
    private void sendFeedback(String requestion, String content) throws Exception {
        post("feedback/add", "accountUuid", uuid, "deviceUuid", "", "contact", PHONE, "requestion", requestion, "content", content);
    }
}
