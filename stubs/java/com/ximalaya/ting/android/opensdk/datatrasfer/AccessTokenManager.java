/*
 * Stand-in for the Ximalaya open SDK's AccessTokenManager (com.ximalaya.ting.android.opensdk.datatrasfer):
 * keeps the signed-in user's token in memory. No sign-in service exists here, so nothing ever fills it
 * (see auth.handler.XmlySsoHandler).
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class AccessTokenManager {
    private static AccessTokenManager instance;
    private String token;
    private long expiresAt;
    private String uid;

    public static synchronized AccessTokenManager getInstanse() {
        if (instance == null) {
            instance = new AccessTokenManager();
        }
        return instance;
    }

    public void setAccessTokenAndUid(String token, long expiresAt, String uid) {
        this.token = token;
        this.expiresAt = expiresAt;
        this.uid = uid;
    }
}
