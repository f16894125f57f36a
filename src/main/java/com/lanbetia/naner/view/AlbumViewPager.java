package com.lanbetia.naner.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager placed inside a ScrollView. It takes the full height of the page being shown (all of a
 * list's rows), so the ScrollView scrolls the page. While IAlbum.isFocus() is true (the page's list
 * is scrolled past its first row) it keeps vertical drags from the ScrollView.
 */
public class AlbumViewPager extends ViewPager {

    private IAlbum mIAlbum;
    private int mPosition;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIAlbum(IAlbum iAlbum) {
        mIAlbum = iAlbum;
    }

    /** Sizes the pager to the page at position (the one just selected). */
    public void resetHeight(int position) {
        mPosition = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = null;
        if (getAdapter() instanceof FragmentPagerAdapter && mPosition < getAdapter().getCount()) {
            Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(mPosition);
            page = fragment.getView();
        }
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIAlbum != null && mIAlbum.isFocus()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface IAlbum {
        boolean isFocus();
    }
}
