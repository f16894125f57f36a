/*
 * Page holding a MessageContent1: the first initData builds it and adds its view to the frame,
 * later calls refresh it through its initData and initEvent, and onDestory is passed on to it once
 * it exists.
 */
package com.lanbetia.naner.base.impl;

import android.app.Activity;
import android.view.View;

import com.lanbetia.naner.base.BasePager;
import com.lanbetia.naner.base.impl.content.MessageContent1;
import com.lanbetia.naner.utils.LogUtils;

public class MessagePager extends BasePager {


    private MessageContent1 messageContent;

    private View view;

    public MessagePager(Activity activity) {
        super(activity);
    }

    @Override
    public void initData() {
        LogUtils.e("MessagePager InitDate");
        // On this first call the new content's initData is not invoked here, only its view is
        // attached.
        if (messageContent == null){
            messageContent =  new MessageContent1(mActivity);
            view = messageContent.mRootView;
            mFlContent.addView(view);
        } else {
            messageContent.initData();
            messageContent.initEvent();
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if(messageContent != null){
            messageContent.onDestory();
        }
    }
}
