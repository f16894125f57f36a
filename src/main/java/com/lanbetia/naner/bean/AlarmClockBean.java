/*
 * Serializable holder for one alarm entry: owning device id, its own id, repeat settings, time,
 * reminder type, content text and an on/off switch. Every setter returns this, so an entry can be
 * filled in one chained expression.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;

public class AlarmClockBean implements Serializable {
    /**
     * Until set, the int and long fields read 0, the booleans false and the strings null, so
     * callers cannot tell an unset value from a real 0.
     */
    private int device_id;
    private int id;
    private int repeatType;
    private String repeatValue;
    private String time;
    private int remindType;
    private String content;
    private boolean switchState;
    /**
     * Held as a long, unlike the int ids, so values beyond the int range fit.
     */
    private long requestCode;
    private boolean isDoubleWeek;


    public long getRequestCode() {
        return requestCode;
    }

    public AlarmClockBean setRequestCode(long requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isDoubleWeek() {
        return isDoubleWeek;
    }

    /**
     * The parameter name differs from the field, which is why the assignment needs no this
     * qualifier.
     */
    public AlarmClockBean setDoubleWeek(boolean doubleWeek) {
        isDoubleWeek = doubleWeek;
        return this;
    }

    public int getId() {
        return id;
    }

    public AlarmClockBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getDevice_id() {
        return device_id;
    }

    public AlarmClockBean setDevice_id(int device_id) {
        this.device_id = device_id;
        return this;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public AlarmClockBean setRepeatType(int repeatType) {
        this.repeatType = repeatType;
        return this;
    }

    public String getRepeatValue() {
        return repeatValue;
    }

    public AlarmClockBean setRepeatValue(String repeatValue) {
        this.repeatValue = repeatValue;
        return this;
    }

    public String getTime() {
        return time;
    }

    public AlarmClockBean setTime(String time) {
        this.time = time;
        return this;
    }

    public int getRemindType() {
        return remindType;
    }

    public AlarmClockBean setRemindType(int remindType) {
        this.remindType = remindType;
        return this;
    }

    public String getContent() {
        return content;
    }

    public AlarmClockBean setContent(String content) {
        this.content = content;
        return this;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public AlarmClockBean setSwitchState(boolean switchState) {
        this.switchState = switchState;
        return this;
    }
}
