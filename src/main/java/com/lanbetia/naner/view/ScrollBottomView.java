package com.lanbetia.naner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change and tells when it has been scrolled to its bottom.
 */
public class ScrollBottomView extends ScrollView {

    private OnScrollViewToBottomLiatener mBottomListener;
    private ScrollViewToBottomListener mScrollViewListener;

    public ScrollBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewToBottomLiatener(OnScrollViewToBottomLiatener listener) {
        mBottomListener = listener;
    }

    public void setScrollViewListener(ScrollViewToBottomListener listener) {
        mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
        View child = getChildAt(0);
        // Reported once each time the bottom is reached, not again while it stays there.
        if (mBottomListener != null && child != null && t > oldt
                && t + getHeight() >= child.getHeight() && oldt + getHeight() < child.getHeight()) {
            mBottomListener.onScrollViewToBottomListener(t);
        }
    }

    public interface OnScrollViewToBottomLiatener {
        void onScrollViewToBottomListener(int msg);
    }

    public interface ScrollViewToBottomListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }
}
