/*
 * Holds one device record as mutable fields: identifiers, location, type and brand codes, int
 * enable and bind values, and a raw attach string next to an optional AttachBean object. Because
 * the class is Serializable, every field goes into the serialized form, including attachBean. When
 * attachBean is non-null, AttachBean must itself be serializable, or writing the object throws at
 * runtime. The setters up to setRemark return this so calls can be chained, while the later
 * setters return void and end a chain.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;

public class HomeDevice implements Serializable {
    /**
     * Until they are set, booleans read false and ints read 0, so a new instance reports isEPG()
     * false, isSwitch() false, state 0 and isBind 0.
     */
    private boolean isEPG;
    private boolean isSwitch;
    private String deviceUrl;
    private String deviceType;
    private String deviceId;
    /**
     * This value is an int, not a boolean, and getAbled and setAbled expose it without the is
     * prefix.
     */
    private int isAbled;
    private String remark;
    /**
     * attach and attachBean are set independently, and nothing here keeps the string and the
     * object in step.
     */
    private String attach;
    private int deviceState;
    private AttachBean attachBean;
    private String typeNumber;
    private String brandNumber;
    private String switchNumber;
    private int isBind;
    private String room;
    private String addrid;
    private String type;
    private String brand;
    private String alias;
    private String deviceUuid;

    public boolean isEPG() {
        return isEPG;
    }

    /**
     * This setter returns the same instance, so calls chain, e.g. new
     * HomeDevice().setDeviceId(id).setDeviceState(1).setRemark(r).
     */
    public HomeDevice setEPG(boolean EPG) {
        isEPG = EPG;
        return this;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public HomeDevice setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
        return this;
    }

    public AttachBean getAttachBean() {
        return attachBean;
    }

    public HomeDevice setAttachBean(AttachBean attachBean) {
        this.attachBean = attachBean;
        return this;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public HomeDevice setDeviceState(int deviceState) {
        this.deviceState = deviceState;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public HomeDevice setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public HomeDevice setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public HomeDevice setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public int getAbled() {
        return isAbled;
    }

    public HomeDevice setAbled(int abled) {
        isAbled = abled;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public HomeDevice setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * This setter returns void, so a chain such as setRemark(r).setAttach(a) has to end here.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(String typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getBrandNumber() {
        return brandNumber;
    }

    public void setBrandNumber(String brandNumber) {
        this.brandNumber = brandNumber;
    }

    public String getSwitchNumber() {
        return switchNumber;
    }

    public void setSwitchNumber(String switchNumber) {
        this.switchNumber = switchNumber;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
