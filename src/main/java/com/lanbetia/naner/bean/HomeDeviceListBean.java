/*
 * Groups a list of HomeDevice entries under one heading, with a brand name, a display name, a
 * count and checked and enabled flags. count is stored separately and is never derived from
 * devices here, so callers have to set it to match the list themselves.
 */
package com.lanbetia.naner.bean;

import java.util.List;

public class HomeDeviceListBean {
    private String brandName;
    private boolean isChecked;
    private String deviceName;
    /**
     * HomeDevice keeps its enabled value as an int, but this flag is a boolean, so moving values
     * between the two classes needs a conversion.
     */
    private boolean isAbled;
    private int count;

    /**
     * getDevices returns this same list reference, so any change made through it shows up in this
     * bean.
     */
    private List<HomeDevice> devices;

    public String getBrandName() {
        return brandName;
    }

    public HomeDeviceListBean setBrandName(String brandName) {
        this.brandName = brandName;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public HomeDeviceListBean setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public HomeDeviceListBean setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public boolean isAbled() {
        return isAbled;
    }

    public HomeDeviceListBean setAbled(boolean abled) {
        isAbled = abled;
        return this;
    }

    public int getCount() {
        return count;
    }

    public HomeDeviceListBean setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * addrid and name are declared after the first accessors, and their setters return void
     * instead of this.
     */
    private String addrid;
    private String name;

    public String getAddrid() {
        return addrid;
    }

    public void setAddrid(String addrid) {
        this.addrid = addrid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HomeDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<HomeDevice> devices) {
        this.devices = devices;
    }


}
