/*
 * Template base for the app's fragments: onCreate caches the host activity in mActivity,
 * onCreateView returns whatever initView builds, and onActivityCreated then calls initData
 * followed by initEvent, so subclasses can rely on their views and mActivity existing before data
 * and listeners are set up. The remaining overrides only log lifecycle steps.
 */
package com.lanbetia.naner.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetia.naner.utils.LogUtils;

public abstract class BaseFragment extends Fragment {

    public Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        LogUtils.e("onCreate 调用了");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("onCreateview 调用了");
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e("onActivityCreated 调用了");
        // Data comes before events, so listeners can use fields that initData fills.
        initData();
        initEvent();

    }

    public abstract void initData();

    public abstract View initView();

    public abstract void initEvent();

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("onStart  调用了");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e("onDestroyView 调用了");
    }
}
