/*
 * Mutable holder for one message: a long id, strings for time, voice, text, answer, image path,
 * song name, singer name and type, and two int flags. Each field has a plain getter and setter
 * with no checks, so nulls and any numbers are stored as given and nothing ties the fields to one
 * another.
 */
package com.lanbetia.naner.model;

public class MessageInfo{

    /**
     * Stays 0 until setMessageId is called.
     */
    private long messageId;
    /**
     * Time is kept as a String, so any formatting or parsing is up to the caller.
     */
    private String messageTime, messageVoice, messageText, messageAnswer;
    /**
     * These are int flags rather than booleans; nothing here limits them to 0 or 1.
     */
    private int answerIsMistake, questionIsMishear;
    private String messageImagePath;
    private String messageSongName, messageSingerName;
    /**
     * messageType is free text; nothing here limits it to a fixed set.
     */
    private String messageType;

    public int getQuestionIsMishear(){
        return questionIsMishear;
    }

    public void setQuestionIsMishear(int questionIsMishear){
        this.questionIsMishear = questionIsMishear;
    }

    public int getAnswerIsMistake(){
        return answerIsMistake;
    }

    public void setAnswerIsMistake(int answerIsMistake){
        this.answerIsMistake = answerIsMistake;
    }

    public String getMessageTime(){
        return messageTime;
    }

    public void setMessageTime(String messageTime){
        this.messageTime = messageTime;
    }

    public String getMessageVoice(){
        return messageVoice;
    }

    public void setMessageVoice(String messageVoice){
        this.messageVoice = messageVoice;
    }

    public String getMessageText(){
        return messageText;
    }

    public void setMessageText(String messageText){
        this.messageText = messageText;
    }

    public String getMessageAnswer(){
        return messageAnswer;
    }

    public void setMessageAnswer(String messageAnswer){
        this.messageAnswer = messageAnswer;
    }

    public String getMessageImagePath(){
        return messageImagePath;
    }

    public void setMessageImagePath(String messageImagePath){
        this.messageImagePath = messageImagePath;
    }

    public String getMessageSongName(){
        return messageSongName;
    }

    public void setMessageSongName(String messageSongName){
        this.messageSongName = messageSongName;
    }

    public String getMessageSingerName(){
        return messageSingerName;
    }

    public void setMessageSingerName(String messageSingerName){
        this.messageSingerName = messageSingerName;
    }

    public String getMessageType(){
        return messageType;
    }

    public void setMessageType(String messageType){
        this.messageType = messageType;
    }

    public long getMessageId(){
        return messageId;
    }

    public void setMessageId(long messageId){
        this.messageId = messageId;
    }

}
