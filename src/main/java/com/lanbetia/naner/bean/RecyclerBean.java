/*
 * Describes one list item: an int type, a title, an int image id, a text content and optional raw
 * image bytes, all passed to the constructor.
 */
package com.lanbetia.naner.bean;

public class RecyclerBean {
    private int type;
    private String title;
    private int imgId;
    private String contant;
    /**
     * The constructor and setImage store the array as given, and getImage returns that same
     * reference, so editing the array elsewhere changes this bean.
     */
    private byte image[];

    public String getContant() {
        return contant;
    }

    public RecyclerBean setContant(String contant) {
        this.contant = contant;
        return this;
    }

    /**
     * There is no no-argument constructor, so each instance needs all five values up front; null
     * is accepted for the reference arguments.
     */
    public RecyclerBean(int type, String title, int imgId, String contant, byte[] image) {
        this.type = type;
        this.title = title;
        this.imgId = imgId;
        this.contant = contant;
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }

    public RecyclerBean setImage(byte[] image) {
        this.image = image;
        return this;
    }

    public int getType() {
        return type;
    }

    public RecyclerBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public RecyclerBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getImgId() {
        return imgId;
    }

    public RecyclerBean setImgId(int imgId) {
        this.imgId = imgId;
        return this;
    }
}
