/*
 * Stand-in for com.jzxiang.pickerview.TimePickerDialog (a wheel date/time picker dialog): a support
 * DialogFragment holding Android's own DatePicker (Type.ALL only) and 24-hour TimePicker. "Sure" hands
 * the picked time, in milliseconds and kept within the min/max bounds, to the callback. Android's
 * pickers draw their own labels and wheels, so the wheel text and colour setters change nothing.
 */
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(builder.currentMillseconds > 0 ? builder.currentMillseconds : System.currentTimeMillis());
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        // Only Type.ALL gets a date picker here; any other type shows just the hour and minute,
        // even types that in the library show year, month or day wheels.
        final DatePicker datePicker = builder.type == Type.ALL ? new DatePicker(getActivity()) : null;
        if (datePicker != null) {
            if (builder.minMillseconds > 0) {
                datePicker.setMinDate(builder.minMillseconds);
            }
            if (builder.maxMillseconds > 0) {
                datePicker.setMaxDate(builder.maxMillseconds);
            }
            datePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
            pickers.addView(datePicker);
        }
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(current.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(current.get(Calendar.MINUTE));
        pickers.addView(timePicker);
        ScrollView content = new ScrollView(getActivity());
        content.addView(pickers);

        final Calendar picked = (Calendar) current.clone();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setView(content)
                .setNegativeButton(builder.cancel, null)
                .setPositiveButton(builder.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (datePicker != null) {
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        picked.set(Calendar.SECOND, 0);
                        picked.set(Calendar.MILLISECOND, 0);
                        long millseconds = picked.getTimeInMillis();
                        if (builder.minMillseconds > 0) {
                            millseconds = Math.max(millseconds, builder.minMillseconds);
                        }
                        if (builder.maxMillseconds > 0) {
                            millseconds = Math.min(millseconds, builder.maxMillseconds);
                        }
                        if (builder.callBack != null) {
                            builder.callBack.onDateSet(TimePickerDialog.this, millseconds);
                        }
                    }
                })
                .create();
        if (builder.themeColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    for (Button button : new Button[]{dialog.getButton(AlertDialog.BUTTON_POSITIVE), dialog.getButton(AlertDialog.BUTTON_NEGATIVE)}) {
                        button.setTextColor(builder.themeColor);
                    }
                }
            });
        }
        return dialog;
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel;
        private String sure;
        private String title;
        private long minMillseconds;
        private long maxMillseconds;
        private long currentMillseconds;
        private int themeColor;
        private Type type = Type.ALL;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String year) {
            return this;
        }

        public Builder setMonthText(String month) {
            return this;
        }

        public Builder setDayText(String day) {
            return this;
        }

        public Builder setHourText(String hour) {
            return this;
        }

        public Builder setMinuteText(String minute) {
            return this;
        }

        /**
         * Ignored in this stub; in the library it decides whether the wheels wrap around from last
         * value to first.
         */
        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            this.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            this.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            this.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
