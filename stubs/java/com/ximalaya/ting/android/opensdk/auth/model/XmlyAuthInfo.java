/*
 * Stand-in for the Ximalaya open SDK's XmlyAuthInfo: the app's sign-in registration (app key, redirect
 * address, scope).
 */
package com.ximalaya.ting.android.opensdk.auth.model;

import android.content.Context;

public class XmlyAuthInfo {
    private String appKey;
    private String redirectUrl;
    private String scope;

    public XmlyAuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
