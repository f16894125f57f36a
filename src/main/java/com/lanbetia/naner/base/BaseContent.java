/*
 * Abstract page section: its constructor builds the view through initView, and callers invoke
 * initData afterward.
 */
package com.lanbetia.naner.base;

import android.app.Activity;
import android.view.View;

public abstract class BaseContent {

    public Activity mActivity;
    public View mRootView;
    public BaseContent(Activity activity){
        this.mActivity=activity;
        // Runs before any subclass constructor body or field initializer.
        mRootView=initView();
    }
    public abstract View initView();

    public  void  onDestory(){}

    public  abstract void  initData();

}
