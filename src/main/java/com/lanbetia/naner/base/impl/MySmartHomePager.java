/*
 * Page holding a MySmartHomeContant that is created and attached on the first initData, refreshed
 * through its initData on later calls, and handed onDestory and onStart once it exists.
 */
package com.lanbetia.naner.base.impl;

import android.app.Activity;
import android.view.View;

import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.content.MySmartHomeContant;

public class MySmartHomePager extends BasePager {

    private MySmartHomeContant mySmartHomeContant;

    public MySmartHomePager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        if (mySmartHomeContant == null) {
            mySmartHomeContant = new MySmartHomeContant(mActivity);
            View mContentView = mySmartHomeContant.mRootView;
            mFlContent.addView(mContentView);
        }else {
            mySmartHomeContant.initData();
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (mySmartHomeContant != null) {
            mySmartHomeContant.onDestory();
        }
    }

    @Override
    public void onStart() {
        // Before the first initData the content is null, so onStart does nothing; unlike
        // onDestory, this override does not call the base method.
        if (mySmartHomeContant != null)
            mySmartHomeContant.onStart();
    }
}
