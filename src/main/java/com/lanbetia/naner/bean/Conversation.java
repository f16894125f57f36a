/*
 * Mutable holder with one getter and one setter per field. Nothing is checked, so every value,
 * including a null string, is stored as given.
 */
package com.lanbetia.naner.bean;

/**
 * One entry of conversation/getList: id, OSS key of the message JSON, feedback flags and date.
 */
public class Conversation {
    /**
     * messageId is a long and is 0 until it is set.
     */
    private long messageId;
    private String messageInfo;
    /**
     * The two feedback flags are ints, so any integer the caller sets is kept as is; both are 0
     * until set.
     */
    private int isMishear;
    private int isMistake;
    private String messageDate;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public int getIsMishear() {
        return isMishear;
    }

    public void setIsMishear(int isMishear) {
        this.isMishear = isMishear;
    }

    public int getIsMistake() {
        return isMistake;
    }

    public void setIsMistake(int isMistake) {
        this.isMistake = isMistake;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }
}
