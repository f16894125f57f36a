/*
 * Stand-in for com.jzxiang.pickerview.data.Type: what a TimePickerDialog lets the user pick.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** year, month, day, hour and minute */
    ALL,
    /** hour and minute */
    HOURS_MINS
}
