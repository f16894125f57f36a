package com.lanbetia.naner.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the alarm time string.
 */
public class TimeUtils {
    // 闹钟时间格式
    public static String format = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses the text; text that does not fit the pattern gives the current time.
     */
    public static Date strToDateLong(String strDate, String pattern) {
        Date date = null;
        if (strDate != null) {
            date = new SimpleDateFormat(pattern).parse(strDate, new ParsePosition(0));
        }
        return date == null ? new Date() : date;
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The time in milliseconds, cut to the precision of the pattern.
     */
    public static Date longToDate(long time, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.parse(sdf.format(new Date(time)));
    }

    /**
     * 当前月的天数
     */
    public static int getDayOfMonth() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 大小周: weeks (Monday first) alternate between a five-day (Mon-Fri) and a six-day (Mon-Sat)
     * week. The week of date is a five-day week when isEqual is true. Returns true when the
     * current week is a five-day week.
     */
    public static boolean getcurrentSeqWeek(Date date, boolean isEqual) {
        long weeks = Math.round((mondayOf(new Date()) - mondayOf(date)) / (7.0 * 24 * 60 * 60 * 1000));
        boolean sameKind = Math.abs(weeks) % 2 == 0;
        return sameKind == isEqual;
    }

    // Monday 12:00 of the date's week, in ms
    private static long mondayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int daysFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return c.getTimeInMillis();
    }

    /**
     * true while the time is still ahead; false once it has passed (the alarm list then shows "已过时").
     */
    public static boolean isFutureTime(Date date) {
        return date.getTime() > System.currentTimeMillis();
    }
}
