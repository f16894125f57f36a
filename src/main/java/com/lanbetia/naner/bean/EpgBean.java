/*
 * Four-string record naming a channel, its number, addroid and switchNumber, with setters that
 * return this.
 */
package com.lanbetia.naner.bean;

public class EpgBean {
    private String channelName;
    /**
     * The channel number is a String, so it is kept exactly as given and never parsed or checked
     * as a number.
     */
    private String channelNumber;
    private String addroid;
    private String switchNumber;

    public String getChannelName() {
        return channelName;
    }

    public EpgBean setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public EpgBean setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
        return this;
    }

    public String getAddroid() {
        return addroid;
    }

    public EpgBean setAddroid(String addroid) {
        this.addroid = addroid;
        return this;
    }

    public String getSwitchNumber() {
        return switchNumber;
    }

    public EpgBean setSwitchNumber(String switchNumber) {
        this.switchNumber = switchNumber;
        return this;
    }
}
