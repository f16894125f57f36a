package com.lanbetia.naner.constant;

/**
 * Ximalaya open platform credentials (placeholders).
 */
public class XimalayaContant {
    public static final String APP_KEY = "YOUR_XIMALAYA_APP_KEY";
    public static final String mAppSecret = "YOUR_XIMALAYA_APP_SECRET";
}
