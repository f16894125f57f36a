/*
 * Adds a collapsible header and footer text row around the list and drives them from two sources.
 * Its own touch dispatch measures a downward pull at the top and starts a refresh, while scroll
 * callbacks or a footer tap start a load-more. Each running operation is flagged (mPullRefreshing,
 * mPullLoading), so it fires only once until the caller ends it with stopRefresh or stopLoadMore.
 * The list registers itself as the real scroll listener and forwards both scroll callbacks to the
 * one set by callers.
 */
package com.lanbetia.naner.view.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header row and a load-more footer row. The header row is always
 * there (empty while hidden), so item position p is data index p - 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String HEADER_NORMAL = "下拉刷新";
    private static final String HEADER_REFRESHING = "正在刷新...";
    private static final String FOOTER_NORMAL = "加载更多";
    private static final String FOOTER_LOADING = "正在加载...";

    private TextView mHeaderView;
    private TextView mFooterView;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private boolean mEnablePullRefresh;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private float mLastY = -1;
    private float mPullDistance;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = newRow(context);
        // The container, not the TextView, is the header, so hiding the text collapses the row;
        // passing false makes the row unselectable.
        addHeaderView((View) mHeaderView.getParent(), null, false);
        mFooterView = newRow(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView((View) mFooterView.getParent(), null, false);
        // Calls super because setOnScrollListener is overridden to only store the caller's
        // listener.
        super.setOnScrollListener(this);
    }

    /** A hidden text row wrapped in a container, so the row is 0 px high while the text is gone. */
    private TextView newRow(Context context) {
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setVisibility(GONE);
        layout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            mHeaderView.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Any load in progress is forgotten, so the loading flag no longer blocks a later
        // startLoadMore.
        mPullLoading = false;
        if (enable) {
            setFooter(FOOTER_NORMAL);
        } else if (FOOTER_NORMAL.contentEquals(mFooterView.getText())
                || FOOTER_LOADING.contentEquals(mFooterView.getText())) {
            // A text set by setMFooterViewText (e.g. "到底了") stays visible.
            mFooterView.setVisibility(GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        if (mEnablePullLoad) {
            setFooter(FOOTER_NORMAL);
        }
    }

    public void setMFooterViewText(String text) {
        setFooter(text);
    }

    private void setFooter(String text) {
        mFooterView.setText(text);
        mFooterView.setVisibility(VISIBLE);
    }

    private void startLoadMore() {
        // Ignored while disabled or while a load runs; the flag clears only in stopLoadMore or
        // setPullLoadEnable.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooter(FOOTER_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        // Position 0 is the header row; an empty list counts as being at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only the distance pulled while the list is at its top counts.
                mPullDistance = isAtTop() ? mPullDistance + deltaY : 0;
                // The header appears with the normal text as soon as any pull is measured, and a
                // listener implementing OnXScrollListener gets onXScrolling on every such move.
                if (mEnablePullRefresh && !mPullRefreshing && mPullDistance > 0) {
                    mHeaderView.setText(HEADER_NORMAL);
                    mHeaderView.setVisibility(VISIBLE);
                    if (mScrollListener instanceof OnXScrollListener) {
                        ((OnXScrollListener) mScrollListener).onXScrolling(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mEnablePullRefresh && !mPullRefreshing) {
                    // A refresh starts only on a release, still at the top, after a pull of more
                    // than 60 dp, which at density 2 is more than 120 px. A CANCEL or a shorter
                    // pull just hides the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && isAtTop()
                            && mPullDistance > 60 * getResources().getDisplayMetrics().density) {
                        // The header stays visible with the refreshing text until stopRefresh
                        // hides it.
                        mPullRefreshing = true;
                        mHeaderView.setText(HEADER_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        mHeaderView.setVisibility(GONE);
                    }
                }
                mPullDistance = 0;
                break;
        }
        // The event is always passed on, so the list scrolls normally during a pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that ends on the footer row loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row;
            // startLoadMore's own checks drop repeat calls.
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Both callbacks run synchronously, from dispatchTouchEvent, a scroll callback or the footer
     * click.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }
}
