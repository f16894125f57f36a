/*
 * Stand-in for the Ximalaya open SDK's XmlySsoHandler, which signs the user in with Ximalaya. That is a
 * sign-in service that cannot be had here, so authorize() reports, later on the main thread, that
 * sign-in is not available; nothing is ever signed in.
 */
package com.ximalaya.ting.android.opensdk.auth.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;

public class XmlySsoHandler {
    private Activity activity;
    private XmlyAuthInfo authInfo;

    public XmlySsoHandler(Activity activity, XmlyAuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final IXmlyAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onXmlyException(new XmlyException("喜马拉雅授权服务不可用"));
            }
        });
    }

    /** No sign-in screen is ever started, so no result comes back to hand on. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
