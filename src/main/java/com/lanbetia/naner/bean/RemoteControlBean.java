/*
 * Gathers control and playback values for one target into a single mutable object. It holds
 * playback fields, a control type and address, an on/off flag, string speed, temperature and mode
 * values, a long time, and a switch number and state. Every setter returns this, so a command
 * builds in one chain, e.g. new
 * RemoteControlBean().setControlType(t).setAddress(a).setState(true). No value is checked, so any
 * combination can be set, and fields left unset stay null, false or 0.
 */
package com.lanbetia.naner.bean;

public class RemoteControlBean {
    private int playVolume;
    /**
     * playState and state are separate booleans, and setting one leaves the other unchanged.
     */
    private boolean playState;
    private String controlType;
    private String address;
    private boolean state;
    /**
     * speed and temp are strings, so numeric values have to be formatted by the caller and parsed
     * by whoever reads them.
     */
    private String speed;
    private String temp;
    private String aboutScaveng;
    private String upScaveng;
    /**
     * A long has room for millisecond timestamps, and nothing in this class fills it in
     * automatically.
     */
    private long time;
    private int playChannel;
    private String playTitle;
    private String playName;
    /**
     * playMode, playRoot and playType are plain ints with no range check, so any value is stored
     * as given.
     */
    private int playMode;
    private int playRoot;
    private int playType;
    private String model;
    private String switchNo;
    /**
     * switchState is a string, unlike the boolean state above, and the two are never synchronized
     * here.
     */
    private String switchState;

    public long getTime() {
        return time;
    }

    public RemoteControlBean setTime(long time) {
        this.time = time;
        return this;
    }

    public int getPlayChannel() {
        return playChannel;
    }

    public RemoteControlBean setPlayChannel(int playChannel) {
        this.playChannel = playChannel;
        return this;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public RemoteControlBean setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
        return this;
    }

    public String getPlayName() {
        return playName;
    }

    public RemoteControlBean setPlayName(String playName) {
        this.playName = playName;
        return this;
    }

    public int getPlayMode() {
        return playMode;
    }

    public RemoteControlBean setPlayMode(int playMode) {
        this.playMode = playMode;
        return this;
    }

    public int getPlayRoot() {
        return playRoot;
    }

    public RemoteControlBean setPlayRoot(int playRoot) {
        this.playRoot = playRoot;
        return this;
    }

    public int getPlayType() {
        return playType;
    }

    public RemoteControlBean setPlayType(int playType) {
        this.playType = playType;
        return this;
    }

    public boolean isPlayState() {
        return playState;
    }

    public RemoteControlBean setPlayState(boolean playState) {
        this.playState = playState;
        return this;
    }

    public int getPlayVolume() {
        return playVolume;
    }

    public RemoteControlBean setPlayVolume(int playVolume) {
        this.playVolume = playVolume;
        return this;
    }

    public String getControlType() {
        return controlType;
    }

    public RemoteControlBean setControlType(String controlType) {
        this.controlType = controlType;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public RemoteControlBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public boolean isState() {
        return state;
    }

    public RemoteControlBean setState(boolean state) {
        this.state = state;
        return this;
    }

    public String getSpeed() {
        return speed;
    }

    public RemoteControlBean setSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public String getTemp() {
        return temp;
    }

    public RemoteControlBean setTemp(String temp) {
        this.temp = temp;
        return this;
    }

    public String getAboutScaveng() {
        return aboutScaveng;
    }

    public RemoteControlBean setAboutScaveng(String aboutScaveng) {
        this.aboutScaveng = aboutScaveng;
        return this;
    }

    public String getUpScaveng() {
        return upScaveng;
    }

    public RemoteControlBean setUpScaveng(String upScaveng) {
        this.upScaveng = upScaveng;
        return this;
    }

    public String getModel() {
        return model;
    }

    public RemoteControlBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getSwitchNo() {
        return switchNo;
    }

    public RemoteControlBean setSwitchNo(String switchNo) {
        this.switchNo = switchNo;
        return this;
    }

    public String getSwitchState() {
        return switchState;
    }

    public RemoteControlBean setSwitchState(String switchState) {
        this.switchState = switchState;
        return this;
    }
}
