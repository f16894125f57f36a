/*
 * Gives activities a fixed setup sequence. onCreate stores the activity in mContext before any
 * hook runs, so view, data and event setup can all use it.
 */
package com.lanbetia.naner.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类: onCreate 里依次调用 initView, initData, initEvent
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initData();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();
}
