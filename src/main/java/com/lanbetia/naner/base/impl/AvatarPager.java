/*
 * Page that, on its first initData call, builds an AvatarContent, loads its data and adds its view
 * to mFlContent; the null check makes every later call a no-op.
 */
package com.lanbetia.naner.base.impl;

import android.app.Activity;
import android.view.View;

import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.content.AvatarContent;

public class AvatarPager extends BasePager {
    AvatarContent mContent;

    public AvatarPager(Activity activity) {
        super(activity);

    }

    @Override
    public void initData() {
        if(mContent == null){
            mContent = new AvatarContent(mActivity);
            View mContentView = mContent.mRootView;
            mContent.initData();
            mFlContent.addView(mContentView);
        }
    }
}
