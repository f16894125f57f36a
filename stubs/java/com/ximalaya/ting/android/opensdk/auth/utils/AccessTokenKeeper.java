/*
 * Stand-in for the Ximalaya open SDK's AccessTokenKeeper, which reads the stored sign-in token. There is
 * no sign-in service here (see handler.XmlySsoHandler), so no token was ever stored: it reads an empty,
 * invalid one.
 */
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuth2AccessToken;

public class AccessTokenKeeper {
    public static XmlyAuth2AccessToken readAccessToken(Context context) {
        return new XmlyAuth2AccessToken(null, 0, null);
    }
}
