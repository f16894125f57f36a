/*
 * Base page that inflates base_pager and exposes its fl_base_content frame as mFlContent for
 * subclasses to fill in initData; initEvent, initData and onStart are empty by default and
 * onDestory only logs.
 */
package com.lanbetia.naner.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.MainActivity;
import com.lanbetia.naner.utils.LogUtils;

public class BasePager {

    public FrameLayout mFlContent;
    public MainActivity mActivity;
    public View mRootView;
    public BasePager(Activity activity){
        // Throws ClassCastException unless the activity is a MainActivity.
        this.mActivity=(MainActivity)activity;
        mRootView=initView();
        initEvent();
    }

    public View initView(){
        View view=View.inflate(mActivity, R.layout.base_pager,null);
        mFlContent=(FrameLayout) view.findViewById(R.id.fl_base_content);
        return view;
    }

    public  void  initData(){

    }

    private void initEvent() {

    }

    public void onDestory() {
        LogUtils.e("onDestory  pos = ");
    };
    public void onStart(){

    };

}
