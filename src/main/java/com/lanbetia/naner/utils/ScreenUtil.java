/*
 * Reads the display metrics and the installed app's version name from a Context.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static DisplayMetrics getScreentUtils(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string stands for a package the manager could not find.
            return "";
        }
    }
}
