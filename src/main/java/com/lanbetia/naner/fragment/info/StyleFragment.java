/*
 * Shows the style page by adding a StyleContant child into fl_base_content, after giving it the
 * title bar background view.
 */
package com.lanbetia.naner.fragment.info;

import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.info.content.StyleContant;

/**
 * 风格设置
 */
public class StyleFragment extends InfoBaseFragment{

    private StyleContant styleContant;

    @Override
    public void initData() {
        mTvTitle.setText("风格设置");
        styleContant = new StyleContant();
        // The view is handed over before the transaction is committed, so the child already holds
        // it when it is attached.
        styleContant.setTitleView(rl_titlebar_bg);
        FragmentTransaction trsaction = getChildFragmentManager().beginTransaction();
        trsaction.add(R.id.fl_base_content,styleContant).commit();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
}
