/*
 * Plain JUnit checks with no Android runner, covering the input rules in CheckUtils, the week
 * parity, expiry and format round trip in TimeUtils, and the order PinyinComparator gives to brand
 * sort letters.
 */
package com.lanbetia.naner.utils;

import com.lanbetia.naner.bean.BrandBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login/register input rules, the alarm list's repeat and expiry rules, the brand list order.
 */
public class RulesTest {
    /**
     * One day in milliseconds, 86,400,000. The 24L keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void phoneNumber_isElevenDigitsStartingWith13To19() {
        assertTrue(CheckUtils.isMobileNO("13812345678"));
        assertTrue(CheckUtils.isMobileNO("19912345678"));
        // Each rejected case breaks one rule: a second digit of 2, 10 digits, 12 digits, and a
        // letter.
        assertFalse(CheckUtils.isMobileNO("12812345678"));
        assertFalse(CheckUtils.isMobileNO("1381234567"));
        assertFalse(CheckUtils.isMobileNO("138123456789"));
        assertFalse(CheckUtils.isMobileNO("1381234567a"));
    }

    @Test
    public void password_isSixToSixteenLettersOrDigits() {
        assertTrue(CheckUtils.isRightPwd("abc123"));
        assertTrue(CheckUtils.isRightPwd("Abcdef1234567890"));
        // The limits are inclusive: 6 and 16 characters pass, 5 and 17 fail, and so do a space and
        // Chinese characters.
        assertFalse(CheckUtils.isRightPwd("abc12"));
        assertFalse(CheckUtils.isRightPwd("Abcdef12345678901"));
        assertFalse(CheckUtils.isRightPwd("abc 123"));
        assertFalse(CheckUtils.isRightPwd("密码abc123"));
    }

    @Test
    public void alarm_weeksAlternateBetweenFiveAndSixDays_andPastTimeIsExpired() {
        long now = System.currentTimeMillis();
        // repeatValue "1": the alarm's own week is a Mon-Fri week
        assertTrue(TimeUtils.getcurrentSeqWeek(new Date(now), true));
        // The answer flips every 7 days: true now, false a week back, true two weeks back. With
        // false as the second argument, the answer for now is false.
        assertFalse(TimeUtils.getcurrentSeqWeek(new Date(now - 7 * DAY), true));
        assertTrue(TimeUtils.getcurrentSeqWeek(new Date(now - 14 * DAY), true));
        assertFalse(TimeUtils.getcurrentSeqWeek(new Date(now), false));

        // a past time shows "已过时"
        assertFalse(TimeUtils.isFutureTime(new Date(now - 60 * 1000)));
        assertTrue(TimeUtils.isFutureTime(new Date(now + 60 * 60 * 1000)));

        // Seconds survive the parse and print with TimeUtils.format, so the text comes back
        // unchanged.
        Date alarm = TimeUtils.strToDateLong("2030-03-05 07:08:09", TimeUtils.format);
        assertEquals("2030-03-05 07:08:09", TimeUtils.dateToString(alarm, TimeUtils.format));
    }

    @Test
    public void brands_sortCommonFirst_thenAToZ_thenHashLast() {
        List<BrandBean> brands = new ArrayList<>();
        // The letters go in out of order so that the sort, not insertion order, must produce "*",
        // then A to Z, then "#".
        for (String letter : new String[]{"#", "Z", "*", "B", "A"}) {
            BrandBean bean = new BrandBean();
            bean.setSortLetters(letter);
            brands.add(bean);
        }
        Collections.sort(brands, new PinyinComparator());
        List<String> order = new ArrayList<>();
        for (BrandBean bean : brands) {
            order.add(bean.getSortLetters());
        }
        assertEquals(Arrays.asList("*", "A", "B", "Z", "#"), order);
    }
}
