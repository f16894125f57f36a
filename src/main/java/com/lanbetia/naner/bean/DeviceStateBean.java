/*
 * Set of int indicators for an account's device state, such as online, conversation, alarm,
 * pattern and warning, plus a modified string. Setters return this for chaining, and toString
 * prints every field in declaration order.
 */
package com.lanbetia.naner.bean;

public class DeviceStateBean {
    /**
     * Each int starts at 0 until it is set. The class holds the numbers as given and assigns them
     * no meaning itself.
     */
    private int accountId;
    private int deviceOnline;
    private int conversation;
    private int deviceInfo;
    private int pattern;
    private int alarm;
    private int collectProgram;
    /**
     * modified is the only String and, unlike the ints, starts null.
     */
    private String modified;
    private int houseDeviceInfo;//家居设备修改
    /**
     * isScan is an int, not a boolean, so its accessor is getIsScan rather than an is-prefixed
     * one.
     */
    private int isScan;
    private int warning;

    public int getWarning() {
        return warning;
    }

    /**
     * Chaining works across all fields, e.g. new DeviceStateBean().setAccountId(7).setWarning(1)
     * returns the same bean.
     */
    public DeviceStateBean setWarning(int warning) {
        this.warning = warning;
        return this;
    }

    public int getHouseDeviceInfo() {
        return houseDeviceInfo;
    }

    public DeviceStateBean setHouseDeviceInfo(int houseDeviceInfo) {
        this.houseDeviceInfo = houseDeviceInfo;
        return this;
    }

    public int getIsScan() {
        return isScan;
    }

    public DeviceStateBean setIsScan(int isScan) {
        this.isScan = isScan;
        return this;
    }

    public int getAccountId() {
        return accountId;
    }

    public DeviceStateBean setAccountId(int accountId) {
        this.accountId = accountId;
        return this;
    }

    public int getDeviceOnline() {
        return deviceOnline;
    }

    public DeviceStateBean setDeviceOnline(int deviceOnline) {
        this.deviceOnline = deviceOnline;
        return this;
    }

    public int getConversation() {
        return conversation;
    }

    public DeviceStateBean setConversation(int conversation) {
        this.conversation = conversation;
        return this;
    }

    public int getDeviceInfo() {
        return deviceInfo;
    }

    public DeviceStateBean setDeviceInfo(int deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public int getPattern() {
        return pattern;
    }

    public DeviceStateBean setPattern(int pattern) {
        this.pattern = pattern;
        return this;
    }

    public int getAlarm() {
        return alarm;
    }

    public DeviceStateBean setAlarm(int alarm) {
        this.alarm = alarm;
        return this;
    }

    public int getCollectProgram() {
        return collectProgram;
    }

    public DeviceStateBean setCollectProgram(int collectProgram) {
        this.collectProgram = collectProgram;
        return this;
    }

    public String getModified() {
        return modified;
    }

    public DeviceStateBean setModified(String modified) {
        this.modified = modified;
        return this;
    }

    /**
     * Only modified is wrapped in quotes, so a null shows as modified='null' and an empty value as
     * modified=''. For example, an all-default bean prints accountId=0 through warning=0 with
     * modified='null'.
     */
    @Override
    public String toString() {
        return "DeviceStateBean{" +
                "accountId=" + accountId +
                ", deviceOnline=" + deviceOnline +
                ", conversation=" + conversation +
                ", deviceInfo=" + deviceInfo +
                ", pattern=" + pattern +
                ", alarm=" + alarm +
                ", collectProgram=" + collectProgram +
                ", modified='" + modified + '\'' +
                ", houseDeviceInfo=" + houseDeviceInfo +
                ", isScan=" + isScan +
                ", warning=" + warning +
                '}';
    }
}
