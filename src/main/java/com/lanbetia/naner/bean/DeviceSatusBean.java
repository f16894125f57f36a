/*
 * Status snapshot for one controllable device: its type code, switch status, UUID, address id and
 * switch count, with chainable setters.
 */
package com.lanbetia.naner.bean;

public class DeviceSatusBean {
    /**
     * 0:空调
     * 1：电视机
     * 2:IPC
     * 3.学习开关
     */
    private int type;//设备种类
    private String status;//开关状态
    private String deviceUuid;//设备UUID
    private String addrid;//地址id
    /**
     * Stored as a String, so the count is never parsed or range-checked here.
     */
    private String switchNumber;//开关数量

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted, and values outside the listed type codes are stored as given.
     */
    public DeviceSatusBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public DeviceSatusBean setStatus(String status) {
        this.status = status;
        return this;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public DeviceSatusBean setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public String getAddrid() {
        return addrid;
    }

    public DeviceSatusBean setAddrid(String addrid) {
        this.addrid = addrid;
        return this;
    }

    public String getSwitchNumber() {
        return switchNumber;
    }

    public DeviceSatusBean setSwitchNumber(String switchNumber) {
        this.switchNumber = switchNumber;
        return this;
    }
}
