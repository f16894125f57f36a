/*
 * Robolectric test of XListView's row layout and listener forwarding. It attaches three items,
 * enables load-more, measures and lays out the list, and then checks two things. Positions are
 * offset by the header row, and the view passes scroll events to the caller's listener and
 * triggers onLoadMore at the end of a scroll.
 */
package com.lanbetia.naner.view;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.lanbetia.naner.view.ListView.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void headerShiftsPositionsByOneAndCallerStillGetsScrollEvents() {
        Application app = RuntimeEnvironment.getApplication();
        XListView listView = new XListView(app, null);
        listView.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // seen[0] holds the last totalItemCount and seen[1] the last scroll state. -1 means the
        // callback never ran.
        final int[] seen = {-1, -1};
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                seen[1] = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                seen[0] = totalItemCount;
            }
        });
        final int[] loads = {0};
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        listView.setPullLoadEnable(true);
        // The 1600-pixel height fits every row, so layout places the footer in view, which the
        // idle scroll below depends on.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 1600);

        // Position p shows data index p - 1: the header is row 0, the footer the last row.
        assertEquals("a", listView.getItemAtPosition(1));
        assertEquals("c", listView.getItemAtPosition(3));
        // 5 is the three items plus header and footer. Getting any value here shows onScroll
        // reached the caller's listener.
        assertEquals(5, seen[0]);

        // A scroll that ends with the footer in view reaches the caller and loads the next page.
        listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(AbsListView.OnScrollListener.SCROLL_STATE_IDLE, seen[1]);
        // Exactly one load: the idle state with the footer showing calls onLoadMore once.
        assertEquals(1, loads[0]);
    }
}
