/*
 * Stand-in for jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout (a pull-to-refresh layout
 * drawn as a wave), built on the support library's SwipeRefreshLayout: the same pull gesture and
 * spinner, without the wave. The app calls setRefreshing(true) to reload (e.g. RoomListDetailContent
 * after a delete), so that call also starts the refresh listener; a call made from inside the
 * listener does not start it again.
 */
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener listener;
    private boolean notifying;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public WaveSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (refreshing) {
            notifyRefresh();
        }
    }

    public boolean isRefresh() {
        return isRefreshing();
    }

    /** The wave's colour becomes the spinner's background. */
    public void setWaveRGBColor(int r, int g, int b) {
        setProgressBackgroundColorSchemeColor(Color.rgb(r, g, b));
    }

    /** How far the spinner can be pulled down. */
    public void setMaxDropHeight(int height) {
        setSlingshotDistance(height);
    }

    private void notifyRefresh() {
        if (listener == null || notifying) {
            return;
        }
        notifying = true;
        try {
            listener.onRefresh();
        } finally {
            notifying = false;
        }
    }
}
