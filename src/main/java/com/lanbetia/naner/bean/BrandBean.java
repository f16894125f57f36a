/*
 * Holder for one brand record: numeric ids, Chinese and English names, pinyin, model, other names,
 * a raw byte array and sortLetters. Most setters return this for chaining, but setBid, setName and
 * setCommon return void and must end a chain.
 */
package com.lanbetia.naner.bean;

public class BrandBean {
    /**
     * All int fields default to 0 and all object fields to null until a setter runs.
     */
    private int id;
    private int bid;
    private int pid;
    private int serial;
    private String name;
    private String brand_cn;
    private String brand_en;
    private String pinyin;
    private String model;
    private String pname;
    private int aid;
    private int common;
    private String aname;
    /**
     * The array is stored and handed out by reference, not copied, so changing the returned array
     * changes this bean's data.
     */
    private byte[] blob;
    /**
     * Filled only through setSortLetters; nothing here derives it from pinyin or the names.
     */
    private String sortLetters;

    public int getId() {
        return id;
    }

    public BrandBean setId(int id) {
        this.id = id;
        return this;
    }

    public int getSerial() {
        return serial;
    }

    public BrandBean setSerial(int serial) {
        this.serial = serial;
        return this;
    }

    public String getBrand_cn() {
        return brand_cn;
    }

    public BrandBean setBrand_cn(String brand_cn) {
        this.brand_cn = brand_cn;
        return this;
    }

    public String getBrand_en() {
        return brand_en;
    }

    public BrandBean setBrand_en(String brand_en) {
        this.brand_en = brand_en;
        return this;
    }

    public String getModel() {
        return model;
    }

    public BrandBean setModel(String model) {
        this.model = model;
        return this;
    }

    public String getPinyin() {
        return pinyin;
    }

    public BrandBean setPinyin(String pinyin) {
        this.pinyin = pinyin;
        return this;
    }

    public byte[] getBlob() {
        return blob;
    }

    public BrandBean setBlob(byte[] blob) {
        this.blob = blob;
        return this;
    }

    public String getPname() {
        return pname;
    }

    public BrandBean setPname(String pname) {
        this.pname = pname;
        return this;
    }

    public int getAid() {
        return aid;
    }

    public BrandBean setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public BrandBean setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public String getAname() {
        return aname;
    }

    public BrandBean setAname(String aname) {
        this.aname = aname;
        return this;
    }

    public int getBid() {
        return bid;
    }

    /**
     * Returns void, so new BrandBean().setId(1).setBid(2) compiles, but nothing can be chained
     * after setBid.
     */
    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommon() {
        return common;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public BrandBean setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
        return this;
    }
}
