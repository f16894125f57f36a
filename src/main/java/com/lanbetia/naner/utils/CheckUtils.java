/*
 * Static checks for user input and app state: regex tests for phone numbers and passwords, a CJK
 * character test, and an EditText input filter built on that test, which can be paired with a
 * length cap.
 */
package com.lanbetia.naner.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.InputFilter;
import android.text.Spanned;

public class CheckUtils {

    /**
     * 手机号: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so exactly 11 digits: "13812345678" passes,
        // "12812345678" fails on its second digit, and null gives false.
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码: 6 to 16 letters or digits.
     */
    public static boolean isRightPwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * true for a Chinese (CJK) character.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Rejects an inserted chunk that holds any non-Chinese character.
     */
    public static InputFilter getEdInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // One non-Chinese char rejects the whole inserted chunk, so pasting "海a" inserts
                // nothing at all.
                for (int i = start; i < end; i++) {
                    if (!isChinese(source.charAt(i))) {
                        return "";
                    }
                }
                // Returning null keeps the source as typed, accepting the chunk.
                return null;
            }
        };
    }

    /**
     * Filters run in array order, so the Chinese check comes before the length cap; maxLength
     * counts chars.
     */
    public static InputFilter[] getEdInputFilterArray(InputFilter filter, int maxLength) {
        return new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)};
    }
}
