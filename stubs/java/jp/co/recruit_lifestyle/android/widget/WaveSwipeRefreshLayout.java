/*
 * Stand-in for jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout (a pull-to-refresh layout
 * drawn as a wave), built on the support library's SwipeRefreshLayout: the same pull gesture and
 * spinner, without the wave. setRefreshing only shows or hides the spinner; the refresh listener
 * runs when the user pulls.
 */
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public WaveSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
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
}
