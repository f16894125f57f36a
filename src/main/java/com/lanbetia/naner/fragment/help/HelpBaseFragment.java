/*
 * Supplies the shared frame for help pages: a title bar with a back button, plus a content
 * container that subclasses fill. initView inflates info_fragment and exposes the container, title
 * and back button through public fields. initEvent makes the back button finish the hosting
 * activity.
 */
package com.lanbetia.naner.fragment.help;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public abstract class HelpBaseFragment extends BaseFragment {
    public View mRootView;
    public FrameLayout mFlContent;//基类内容
    public ImageButton mImbBack;
    public TextView mTvTitle;

    @Override
    public View initView() {
        View baseView = View.inflate(mActivity, R.layout.info_fragment, null);
        mFlContent = (FrameLayout)baseView.findViewById(R.id.fl_base_content);
        mTvTitle = (TextView) baseView.findViewById(R.id.tv_titlebar_name);
        mImbBack = (ImageButton) baseView.findViewById(R.id.imb_titlebar_leftmenu);
        // The back icon is set once here, so every subclass gets the same image without setting it
        // again.
        mImbBack.setImageResource(R.drawable.back_btn_selector);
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

}
