/*
 * Serializable value holder for an advertisement record: an int id plus five text fields, with
 * chainable setters and a readable toString.
 */
package com.lanbetia.naner.bean;

import java.io.Serializable;

public class AdvertiseBean implements Serializable {
    private int id;
    private String create;
    private String modified;
    private String title;
    private String simple;
    private String details;

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null' and an empty one
     * as '', and the two can be told apart in logs.
     */
    @Override
    public String toString() {
        return "AdvertiseBean{" +
                "id=" + id +
                ", create='" + create + '\'' +
                ", modified='" + modified + '\'' +
                ", title='" + title + '\'' +
                ", simple='" + simple + '\'' +
                ", details='" + details + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    /**
     * Each setter returns this, so a record can be built in one expression, e.g. new
     * AdvertiseBean().setId(3).setTitle(t).
     */
    public AdvertiseBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getCreate() {
        return create;
    }

    public AdvertiseBean setCreate(String create) {
        this.create = create;
        return this;
    }

    public String getModified() {
        return modified;
    }

    public AdvertiseBean setModified(String modified) {
        this.modified = modified;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AdvertiseBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSimple() {
        return simple;
    }

    public AdvertiseBean setSimple(String simple) {
        this.simple = simple;
        return this;
    }

    public String getDetails() {
        return details;
    }

    public AdvertiseBean setDetails(String details) {
        this.details = details;
        return this;
    }
}
