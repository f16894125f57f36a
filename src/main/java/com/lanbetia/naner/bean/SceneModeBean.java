/*
 * Holds one scene-mode record and implements Parcelable so it can go into an Intent or Bundle and
 * be rebuilt on the other side. writeToParcel and CREATOR have to agree field for field. The order
 * is id, patternName, control, deviceId, created, modified and remark, and these are read back
 * through the seven-argument constructor. Only those seven fields go through the parcel;
 * deviceDetail is set separately through its setter.
 */
package com.lanbetia.naner.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneModeBean implements Parcelable {
    private int id;
    private String patternName;
    private String control;
    private int deviceId;
    private String created;
    private String modified;
    private String remark;
    private String deviceDetail;

    public SceneModeBean(int id, String patternName, String control, int deviceId, String created, String modified, String remark) {
        this.id = id;
        this.patternName = patternName;
        this.control = control;
        this.deviceId = deviceId;
        this.created = created;
        this.modified = modified;
        this.remark = remark;
    }

    /**
     * This no-argument constructor lets an instance be built field by field with the chaining
     * setters.
     */
    public SceneModeBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are interleaved here. If this order changes without a matching change
        // in createFromParcel, every later read picks up the wrong value; e.g. swapping the first
        // two writes would make readInt meet string data.
        dest.writeInt(id);
        dest.writeString(patternName);
        dest.writeString(control);
        dest.writeInt(deviceId);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeString(remark);
    }

    /**
     * The platform looks this field up by the name CREATOR when unparceling, which is why it is
     * public, static and final.
     */
    public static final Parcelable.Creator<SceneModeBean> CREATOR = new Parcelable.Creator<SceneModeBean>() {
        @Override
        public SceneModeBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads happen in the same order as
            // the writes in writeToParcel.
            return new SceneModeBean(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            );
        }

        @Override
        public SceneModeBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new SceneModeBean[size];
        }
    };

    public String getDeviceDetail() {
        return deviceDetail;
    }

    public SceneModeBean setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
        return this;
    }

    public int getId() {
        return id;
    }

    public SceneModeBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getPatternName() {
        return patternName;
    }

    public SceneModeBean setPatternName(String patternName) {
        this.patternName = patternName;
        return this;
    }

    public String getControl() {
        return control;
    }

    public SceneModeBean setControl(String control) {
        this.control = control;
        return this;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public SceneModeBean setDeviceId(int deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getCreated() {
        return created;
    }

    public SceneModeBean setCreated(String created) {
        this.created = created;
        return this;
    }

    public String getModified() {
        return modified;
    }

    public SceneModeBean setModified(String modified) {
        this.modified = modified;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public SceneModeBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}
