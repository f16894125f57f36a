/*
 * Carries one infrared record made of five strings (rid, type, brand, model and url), with
 * chaining setters and a toString for logging.
 */
package com.lanbetia.naner.bean;

public class InfraredBean {
    private String rid;
    private String type;
    private String brand;
    private String model;
    private String url;

    public String getRid() {
        return rid;
    }

    public InfraredBean setRid(String rid) {
        this.rid = rid;
        return this;
    }

    public String getType() {
        return type;
    }

    public InfraredBean setType(String type) {
        this.type = type;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public InfraredBean setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getModel() {
        return model;
    }

    public InfraredBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public InfraredBean setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, and a null field prints as the text null inside
        // them, e.g. rid='null' for an unset rid.
        return "InfraredBean{" +
                "rid='" + rid + '\'' +
                ", type='" + type + '\'' +
                ", brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
