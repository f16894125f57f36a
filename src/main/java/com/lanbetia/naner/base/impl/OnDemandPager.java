/*
 * Page holding an OnDemandContent2: the first initData creates it, loads its data and attaches its
 * view, later calls only invoke resetInter on it, and onDestory is forwarded to it once created.
 */
package com.lanbetia.naner.base.impl;

import android.app.Activity;
import android.view.View;

import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.content.OnDemandContent2;

public class OnDemandPager extends BasePager {
    OnDemandContent2 onDemandContent;

    public OnDemandPager(Activity activity) {

        super(activity);
    }

    @Override
    public void initData() {
        if (onDemandContent == null) {
            onDemandContent = new OnDemandContent2(mActivity);
            View mContentView = onDemandContent.mRootView;
            onDemandContent.initData();
            mFlContent.addView(mContentView);
        }else {
            onDemandContent.resetInter();
        }

    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (onDemandContent != null){
            onDemandContent.onDestory();
        }
    }
}
