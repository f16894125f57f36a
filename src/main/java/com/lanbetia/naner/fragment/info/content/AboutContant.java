/*
 * Shows the app name and version in one centered TextView. initView creates the view and initData
 * fills it, so initView must run first.
 */
package com.lanbetia.naner.fragment.info.content;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.ScreenUtil;

/**
 * 关于: 应用名称和版本号
 */
public class AboutContant extends BaseFragment {
    private TextView tv_about;

    @Override
    public View initView() {
        tv_about = new TextView(mActivity);
        tv_about.setGravity(Gravity.CENTER);
        tv_about.setPadding(0, 60, 0, 60);
        return tv_about;
    }

    @Override
    public void initData() {
        // Two lines: the app name, then 版本 followed by the version name from ScreenUtil.
        tv_about.setText(getString(R.string.app_name) + "\n版本 " + ScreenUtil.getVersionName(mActivity));
    }

    @Override
    public void initEvent() {
    }
}
