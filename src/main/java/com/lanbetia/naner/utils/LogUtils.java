/*
 * Static wrappers over android.util.Log that write only while the public isDebug flag is true.
 * Messages use the tag NANER, or NANER_ plus the given tag, for example NANER_Net for the tag Net.
 */
package com.lanbetia.naner.utils;

import android.util.Log;

/**
 *
 * 类描述：log日志工具类
 */

public class LogUtils {
    private static final String TAG = "NANER";
    /**
     * Throws so the class is used only through its static methods, even when reached by
     * reflection.
     */
    private LogUtils(){
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    /**
     * Public and mutable; setting it to false at runtime silences every method here.
     */
    public static boolean isDebug = true;
    public static void i(String string)
    {
        if (isDebug)
            Log.i(TAG, string);
    }
    public static void d(String string)
    {
        if (isDebug)
            Log.d(TAG, string);
    }
    public static void e(String string)
    {
        if (isDebug)
            Log.e(TAG, string);
    }
    public static void v(String string)
    {
        if (isDebug)
            Log.v(TAG, string);
    }
    // 下面四个是自定义tag的函数
    public static void i(String tag, String string)
    {
        if (isDebug)
            Log.i(TAG + "_" + tag, string);
    }
    public static void d(String tag, String string)
    {
        if (isDebug)
            Log.d(TAG + "_" + tag, string);
    }
    public static void e(String tag, String string)
    {
        if (isDebug)
            Log.e(TAG + "_" + tag, string);
    }
    public static void v(String tag, String string)
    {
        if (isDebug)
            Log.v(TAG + "_" + tag, string);
    }
}
