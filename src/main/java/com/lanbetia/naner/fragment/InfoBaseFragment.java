/*
 * Base for detail screens that share one layout: initView inflates info_fragment with a title bar
 * and a FrameLayout, and subclasses add their own content into mFlContent. The left title button
 * becomes a visible back button that finishes the host activity, and onBack does the same for
 * callers without a click.
 */
package com.lanbetia.naner.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbetia.naner.R;

public abstract class InfoBaseFragment extends BaseFragment {

    public View mRootView;
    public ImageButton mImbBack;
    public FrameLayout mFlContent;
    public TextView mTvTitle;
    public View rl_titlebar_bg;
    public TextView tv_titlebar_rightmenu;
    public ImageButton mEmail;

    @Override
    public View initView() {
        View baseView = View.inflate(mActivity, R.layout.info_fragment, null);

        mFlContent = (FrameLayout) baseView.findViewById(R.id.fl_base_content);
        rl_titlebar_bg = baseView.findViewById(R.id.rl_titlebar_bg);
        mTvTitle = (TextView) baseView.findViewById(R.id.tv_titlebar_name);
        tv_titlebar_rightmenu = (TextView) baseView.findViewById(R.id.tv_titlebar_rightmenu);
        mImbBack = (ImageButton) baseView.findViewById(R.id.imb_titlebar_leftmenu);
        mEmail = (ImageButton) baseView.findViewById(R.id.imb_titlebar_rightmenu);
        mImbBack.setImageResource(R.drawable.back_btn_selector);

        mImbBack.setVisibility(View.VISIBLE);
        mRootView = baseView;
        return baseView;
    }

    @Override
    public void initEvent() {
        mImbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    public void onBack() {
        mActivity.finish();
    }


}
