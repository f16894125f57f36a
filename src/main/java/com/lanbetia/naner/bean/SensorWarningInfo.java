/*
 * Carries one sensor warning with chaining setters and a toString for logs. It holds the sensor
 * uuid and name, a type and a time as strings, the room name and an int readType.
 */
package com.lanbetia.naner.bean;

public class SensorWarningInfo {
    private String deviceUuid;                           //Sensor uuid
    private String name;                                //Sensor name
    private String type;
    /**
     * time is stored as a string, so its format is whatever the caller supplies, and any ordering
     * by it is textual.
     */
    private String time;
    private String room;                                //Room Name
    /**
     * readType is an int with no range check, and it stays 0 until setReadType is called.
     */
    private int readType;

    public String getRoom() {
        return room;
    }

    public SensorWarningInfo setRoom(String room) {
        this.room = room;
        return this;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public SensorWarningInfo setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public String getName() {
        return name;
    }

    public SensorWarningInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public SensorWarningInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getTime() {
        return time;
    }

    public SensorWarningInfo setTime(String time) {
        this.time = time;
        return this;
    }

    public int getReadType() {
        return readType;
    }

    public SensorWarningInfo setReadType(int readType) {
        this.readType = readType;
        return this;
    }

    @Override
    public String toString() {
        // String fields print inside single quotes and readType prints bare, e.g. readType=0 for
        // an instance that was never given one.
        return "SensorWarningInfo{" +
                "deviceUuid='" + deviceUuid + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", room='" + room + '\'' +
                ", readType=" + readType +
                '}';
    }
}
