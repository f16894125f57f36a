/*
 * Serializable record of one device: brand password, model number, address and switch, plus device
 * type, room, name, on/off state, a schedule with repeat and start/end times, a registration code,
 * a numeric control value and an image URL. All setters return this, so a record is built by
 * chaining calls, and nothing is validated or converted.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;

public class AttachBean implements Serializable {
    /**
     * 品牌密码
     */
    private String brandPass;
    /**
     * 品牌型号编号
     */
    private String brandTypeNumber;
    /**
     * 品牌地址
     */
    private String brandAddress;
    /**
     * 品牌开关
     */
    private String brandSwitch;
    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * 房间位置
     */
    private String room;
    /**
     * 设备名称
     */
    private String name;
    /**
     * 设备开关状态
     */
    private boolean isOpen;
    /**
     * 控制开关状态
     */
    private String textMsg;

    /**
     * 重复时间
     */
    private String repeat;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 注册码
     */
    private String registration_code;
    /**
     * 控制数值
     */
    private int state;
    /**
     * 图片Url
     */
    private String url;
    public String getBrandPass() {
        return brandPass;
    }

    public AttachBean setBrandPass(String brandPass) {
        this.brandPass = brandPass;
        return this;
    }

    public String getBrandAddress() {
        return brandAddress;
    }

    public AttachBean setBrandAddress(String brandAddress) {
        this.brandAddress = brandAddress;
        return this;
    }

    public String getBrandSwitch() {
        return brandSwitch;
    }

    public AttachBean setBrandSwitch(String brandSwitch) {
        this.brandSwitch = brandSwitch;
        return this;
    }

    public String getBrandTypeNumber() {
        return brandTypeNumber;
    }

    public AttachBean setBrandTypeNumber(String brandTypeNumber) {
        this.brandTypeNumber = brandTypeNumber;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public AttachBean setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getRoom() {
        return room;
    }

    public AttachBean setRoom(String room) {
        this.room = room;
        return this;
    }

    public String getName() {
        return name;
    }

    public AttachBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The flag is read through isOpen() and written through setOpen(), the usual boolean bean
     * pair, and it starts false.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public AttachBean setOpen(boolean open) {
        isOpen = open;
        return this;
    }

    /**
     * Stored as free text next to the boolean isOpen. The two are set independently, and nothing
     * keeps them consistent.
     */
    public String getTextMsg() {
        return textMsg;
    }

    public AttachBean setTextMsg(String textMsg) {
        this.textMsg = textMsg;
        return this;
    }

    public String getRepeat() {
        return repeat;
    }

    public AttachBean setRepeat(String repeat) {
        this.repeat = repeat;
        return this;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Start time, end time and repeat are plain strings. No format is checked, and nothing checks
     * whether the start comes before the end.
     */
    public AttachBean setStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public AttachBean setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Accessor names keep the field's underscore form, registration_code, so they match it
     * exactly.
     */
    public String getRegistration_code() {
        return registration_code;
    }

    public AttachBean setRegistration_code(String registration_code) {
        this.registration_code = registration_code;
        return this;
    }

    /**
     * state is the only int besides the boolean. It starts at 0, while every text field starts
     * null.
     */
    public int getState() {
        return state;
    }

    public AttachBean setState(int state) {
        this.state = state;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public AttachBean setUrl(String url) {
        this.url = url;
        return this;
    }
}
