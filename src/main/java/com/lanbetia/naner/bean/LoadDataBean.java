/*
 * Pairs a key string with a value string, both given at construction and replaceable later through
 * chaining setters.
 */
package com.lanbetia.naner.bean;

public class LoadDataBean {
    /**
     * These fields are package-private, so other classes in this package can read or write them
     * without using the accessors.
     */
    String load_key;
    String load_value;

    public LoadDataBean(String load_key, String load_value) {
        this.load_key = load_key;
        this.load_value = load_value;
    }

    public String getLoad_key() {
        return load_key;
    }

    public LoadDataBean setLoad_key(String load_key) {
        this.load_key = load_key;
        return this;
    }

    public String getLoad_value() {
        return load_value;
    }

    public LoadDataBean setLoad_value(String load_value) {
        this.load_value = load_value;
        return this;
    }
}
