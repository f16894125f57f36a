package com.lanbetia.naner.bean;

/**
 * One key of a cloud remote: key name, image path, short code and sort order.
 */
public class RemoteControlKeyBean {
    private String kn;
    private String src;
    private String _short;
    private int order;

    public String getKn() {
        return kn;
    }

    public void setKn(String kn) {
        this.kn = kn;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String get_short() {
        return _short;
    }

    public void set_short(String _short) {
        this._short = _short;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
