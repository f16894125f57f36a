package com.lanbetia.naner.bean;

/**
 * Appliance type: the IR cloud's type id t (0 for the local library) and its name.
 */
public class DeviceTypeBean {
    private int t;
    private String name;

    public DeviceTypeBean() {
    }

    public DeviceTypeBean(String name) {
        this.name = name;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
