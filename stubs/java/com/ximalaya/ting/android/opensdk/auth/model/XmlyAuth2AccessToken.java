/*
 * Stand-in for the Ximalaya open SDK's XmlyAuth2AccessToken: a sign-in token (token, expiry time in
 * milliseconds, user id). It is valid while it has a token and has not expired.
 */
package com.ximalaya.ting.android.opensdk.auth.model;

import android.os.Bundle;
import android.text.TextUtils;

public class XmlyAuth2AccessToken {
    private String token;
    private long expiresAt;
    private String uid;

    public XmlyAuth2AccessToken(String token, long expiresAt, String uid) {
        this.token = token;
        this.expiresAt = expiresAt;
        this.uid = uid;
    }

    public static XmlyAuth2AccessToken parseAccessToken(Bundle bundle) {
        return new XmlyAuth2AccessToken(bundle.getString("access_token"), bundle.getLong("expires_at"),
                bundle.getString("uid"));
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getUid() {
        return uid;
    }
}
