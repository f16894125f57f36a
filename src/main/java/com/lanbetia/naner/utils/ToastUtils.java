/*
 * Shows a short or long toast with the given text; callers pick the duration by method name.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsgLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
