/*
 * Plain holder of four strings: a date, a question, its content and an answer.
 */
package com.lanbetia.naner.bean;

/**
 * Fields are public, so direct writes bypass the setters. The setters return void and cannot be
 * chained, unlike most other beans here.
 */
public class AnswerQuestionBean {
    public String date;
    public String question;
    public String contentStr;
    public String answer;

    public void setDate(String date) {
        this.date = date;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDate() {
        return date;
    }

    public String getQuestion() {
        return question;
    }

    public String getContentStr() {
        return contentStr;
    }

    public String getAnswer() {
        return answer;
    }
}
