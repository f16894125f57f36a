/*
 * Wraps one kind of payload, chosen by which static getHoriBean overload builds it: a list of
 * strings, an Album from the Ximalaya open SDK, or MetaData together with an item size. Each
 * factory sets only its own fields and leaves the others null or 0. A reader can therefore tell
 * the kind by checking which field is non-null.
 */
package com.lanbetia.naner.bean;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;

import java.util.List;

public class HoriBean {
    private Album album;
    private List<String> horiList;
    private MetaData metaData;
    /**
     * Only the MetaData factory sets this field, so instances built any other way keep 0.
     */
    private int item_size;

    public int getItem_size() {
        return item_size;
    }

    public void setItem_size(int item_size) {
        this.item_size = item_size;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public List<String> getHoriList() {
        return horiList;
    }

    public void setHoriList(List<String> horiList) {
        this.horiList = horiList;
    }

    /**
     * All three factories write fields directly on a new instance instead of going through the
     * setters.
     */
    public static HoriBean getHoriBean(List<String> horiList) {
        HoriBean horiBean = new HoriBean();
        horiBean.horiList = horiList;
        return horiBean;
    }

    public static HoriBean getHoriBean(Album album) {
        HoriBean horiBean = new HoriBean();
        horiBean.album = album;
        return horiBean;
    }

    public static HoriBean getHoriBean(MetaData metaData, int item_size) {
        HoriBean horiBean = new HoriBean();
        horiBean.metaData = metaData;
        horiBean.item_size = item_size;
        return horiBean;
    }
}
