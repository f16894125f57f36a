/*
 * Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener: the time picked in a TimePickerDialog.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
