/*
 * Pairs one question string with a checked flag. The constructor needs both, and the setters
 * return this for chaining.
 */
package com.lanbetia.naner.bean;

public class FeeabackBean {
    private String question;
    private boolean isCheck;

    public FeeabackBean(String question, boolean isCheck) {
        this.question = question;
        this.isCheck = isCheck;
    }

    public String getQuestion() {
        return question;
    }

    public FeeabackBean setQuestion(String question) {
        this.question = question;
        return this;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Toggling can be written as b.setCheck(!b.isCheck()).
     */
    public FeeabackBean setCheck(boolean check) {
        isCheck = check;
        return this;
    }
}
