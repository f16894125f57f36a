/*
 * Holds one device's settings inside a scene mode, all as strings, and implements Parcelable.
 * writeToParcel writes eleven fields in a fixed order that starts with addrid and then alias.
 * createFromParcel rebuilds the object through the no-argument constructor, calling one setter per
 * read in that same order. sceneModeName is not among the written fields, so a copy rebuilt from a
 * parcel has it null.
 */
package com.lanbetia.naner.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneModeDeviceBean implements Parcelable {
    private String sceneModeName;
    private String alias;
    private String addrid;
    private String brandNumber;
    private String typeNumber;
    private String switchNumber;
    private String state;
    private String switchKey;
    private String temp;
    private String speed;
    private String model;
    private String scanModel;

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel follows this write order, which puts addrid before alias, not the declaration
        // order above. A new field has to be added at the same position here and in
        // createFromParcel.
        dest.writeString(addrid);
        dest.writeString(alias);
        dest.writeString(brandNumber);
        dest.writeString(typeNumber);
        dest.writeString(switchNumber);
        dest.writeString(state);
        dest.writeString(switchKey);
        dest.writeString(temp);
        dest.writeString(speed);
        dest.writeString(model);
        dest.writeString(scanModel);
    }

    /**
     * The platform reads this static field by name to rebuild instances from a parcel.
     */
    public static Parcelable.Creator<SceneModeDeviceBean> CREATOR = new Parcelable.Creator<SceneModeDeviceBean>() {
        @Override
        public SceneModeDeviceBean createFromParcel(Parcel source) {
            // The class declares no constructor, so this uses the implicit no-argument one, and
            // each setter call below takes the next string from the parcel.
            SceneModeDeviceBean sceneModeDeviceBean = new SceneModeDeviceBean();
            // Each readString pairs with the writeString at the same position in writeToParcel,
            // eleven on each side. Adding or removing a line on one side only shifts every later
            // value; e.g. dropping the setAlias line would put the alias text into brandNumber.
            sceneModeDeviceBean.setAddrid(source.readString());
            sceneModeDeviceBean.setAlias(source.readString());
            sceneModeDeviceBean.setBrandNumber(source.readString());
            sceneModeDeviceBean.setTypeNumber(source.readString());
            sceneModeDeviceBean.setSwitchNumber(source.readString());
            sceneModeDeviceBean.setState(source.readString());
            sceneModeDeviceBean.setSwitchKey(source.readString());
            sceneModeDeviceBean.setTemp(source.readString());
            sceneModeDeviceBean.setSpeed(source.readString());
            sceneModeDeviceBean.setModel(source.readString());
            sceneModeDeviceBean.setScanModel(source.readString());
            return sceneModeDeviceBean;
        }

        @Override
        public SceneModeDeviceBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new SceneModeDeviceBean[size];
        }
    };

    public String getSceneModeName() {
        return sceneModeName;
    }

    public SceneModeDeviceBean setSceneModeName(String sceneModeName) {
        this.sceneModeName = sceneModeName;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public SceneModeDeviceBean setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAddrid() {
        return addrid;
    }

    public SceneModeDeviceBean setAddrid(String addrid) {
        this.addrid = addrid;
        return this;
    }

    public String getBrandNumber() {
        return brandNumber;
    }

    public SceneModeDeviceBean setBrandNumber(String brandNumber) {
        this.brandNumber = brandNumber;
        return this;
    }

    public String getTypeNumber() {
        return typeNumber;
    }

    public SceneModeDeviceBean setTypeNumber(String typeNumber) {
        this.typeNumber = typeNumber;
        return this;
    }

    public String getSwitchNumber() {
        return switchNumber;
    }

    public SceneModeDeviceBean setSwitchNumber(String switchNumber) {
        this.switchNumber = switchNumber;
        return this;
    }

    public String getState() {
        return state;
    }

    public SceneModeDeviceBean setState(String state) {
        this.state = state;
        return this;
    }

    public String getSwitchKey() {
        return switchKey;
    }

    public SceneModeDeviceBean setSwitchKey(String switchKey) {
        this.switchKey = switchKey;
        return this;
    }

    public String getTemp() {
        return temp;
    }

    public SceneModeDeviceBean setTemp(String temp) {
        this.temp = temp;
        return this;
    }

    public String getSpeed() {
        return speed;
    }

    public SceneModeDeviceBean setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public String getModel() {
        return model;
    }

    public SceneModeDeviceBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getScanModel() {
        return scanModel;
    }

    public SceneModeDeviceBean setScanModel(String scanModel) {
        this.scanModel = scanModel;
        return this;
    }
}
