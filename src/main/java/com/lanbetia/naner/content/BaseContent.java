/*
 * Contract for content pages: initView returns the page's view, and initData loads its data.
 */
package com.lanbetia.naner.content;

import android.view.View;

public abstract class BaseContent {

    //子类页面实体
    public static View mRootView;

    public abstract View initView();

    public abstract void initData();

}
