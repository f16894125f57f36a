/*
 * Holder for a device name, deviceSn, a binding value, and SSID, UUID, model, system and software
 * strings.
 */
package com.lanbetia.naner.bean;

/**
 * Fields are public, so code may bypass the setters. The setters return void and cannot be
 * chained.
 */
public class DeviceBean {
    public String deviceName;
    /**
     * Every String field is null until it is set.
     */
    public String deviceSn;
    /**
     * Binding is an int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    public int deviceIsBinding;
    public String deviceSsid;
    public String deviceUuid;
    public String deviceModel;
    public String deviceSystem;
    public String deviceSoftware;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceIsBinding(int deviceIsBinding) {
        this.deviceIsBinding = deviceIsBinding;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getDeviceIsBinding() {
        return deviceIsBinding;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceSystem(String deviceSystem) {
        this.deviceSystem = deviceSystem;
    }

    public void setDeviceSoftware(String deviceSoftware) {
        this.deviceSoftware = deviceSoftware;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceSystem() {
        return deviceSystem;
    }

    public String getDeviceSoftware() {
        return deviceSoftware;
    }

}
