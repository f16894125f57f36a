/*
 * Wraps every setup screen in a shared title bar above a content frame. initView inflates the
 * layout, stores the title, back and right-side controls in public fields so subclasses can change
 * them, and returns the root. initEvent makes the back button finish the hosting activity.
 * Subclasses swap their own screens into mFlContent and may override initEvent to change what back
 * does.
 */
package com.lanbetia.naner.fragment.config;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public abstract class ConfigBaseFragment extends BaseFragment {
    public FrameLayout mFlContent;
    public View layout_title_bar;// 标题栏
    public TextView mTvTitle;
    public ImageButton mImbBack;// 返回按钮
    public ImageButton mImbRight;
    public TextView mTvRight;// 标题栏右侧按钮
    public View mRootView; // 根布局

    @Override
    public View initView() {
        // The layout is inflated without a parent, and the returned view becomes the fragment's
        // whole UI.
        View baseView = View.inflate(mActivity, R.layout.info_fragment, null);
        mFlContent = (FrameLayout) baseView.findViewById(R.id.fl_base_content);
        layout_title_bar = baseView.findViewById(R.id.layout_title_bar);
        mTvTitle = (TextView) baseView.findViewById(R.id.tv_titlebar_name);
        mTvTitle.setGravity(Gravity.CENTER);
        mImbBack = (ImageButton) baseView.findViewById(R.id.imb_titlebar_leftmenu);
        // The back button gets its selector here, so every subclass starts with the same back
        // icon.
        mImbBack.setImageResource(R.drawable.back_btn_selector);
        mImbRight = (ImageButton) baseView.findViewById(R.id.imb_titlebar_rightmenu);
        mTvRight = (TextView) baseView.findViewById(R.id.tv_titlebar_rightmenu);
        this.mRootView = baseView;
        return baseView;
    }

    /**
     * This must run after initView, because mImbBack is only assigned there and would still be
     * null before it.
     */
    @Override
    public void initEvent() {
        mImbBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }
}
