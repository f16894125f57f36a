/*
 * Tests the main screen's four-page pager. The bottom RadioGroup and horizontal swipes both move
 * the pager, and the checked button follows a swipe. Pressing back opens a confirmation dialog.
 * The test first logs in through AppTest's account() and logIn(), then drives the pager with
 * synthetic touch streams from swipe().
 */
package com.lanbetia.naner.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbetia.naner.AppTest;
import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main shell's four tabs, switched by the bottom bar and by swiping; back asks before quitting. */
public class MainShellTest extends AppTest {

    /**
     * Page indexes run 0 to 3, and each bar button selects one page. A swipe moves the pager by
     * exactly one page: from page 3 back to 2, and from page 0 forward to 1.
     */
    @Test
    public void tabsSwitchByBarAndBySwipeAndBackAsksBeforeQuitting() throws Exception {
        account();
        MainActivity main = logIn(PHONE, "abc123");
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vp_content_show);
        final RadioGroup bar = (RadioGroup) main.findViewById(R.id.rg_content_bottombar);
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.rb_content_avater).performClick();
        assertEquals(3, pager.getCurrentItem());
        // Dragging rightwards from 20% to 90% of the width brings in the previous page, so page 3
        // becomes 2.
        swipe(pager, 0.2f, 0.9f);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rb_content_skill, bar.getCheckedRadioButtonId());

        main.findViewById(R.id.rb_content_message).performClick();
        assertEquals(0, pager.getCurrentItem());
        // A leftward drag from 90% to 20% goes forward one page, from 0 to 1.
        swipe(pager, 0.9f, 0.2f);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rb_content_demand, bar.getCheckedRadioButtonId());

        // The dialog is read through ShadowDialog.getLatestDialog(), so no other dialog may open
        // between the back press and these checks.
        main.onBackPressed();
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        assertEquals("请确认是否退出程序", tip.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After tv_exit is clicked, the dialog is no longer showing and the activity is not
        // finishing.
        assertFalse(main.isFinishing());
    }

    /** A finger drags across the pager from one fraction of its width to another. */
    private static void swipe(View pager, float from, float to) {
        // Every event shares the same down time t, and event times rise from t. The ten MOVE
        // events are 10 ms apart and the UP comes at t+110.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * pager.getWidth(), y, 0));
        for (int i = 1; i <= 10; i++) {
            // x moves linearly from from·width to to·width. For example, with from=0.2 and to=0.9,
            // step 5 is at 0.55·width. y stays at mid-height.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * pager.getWidth(), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to * pager.getWidth(), y, 0));
    }
}
