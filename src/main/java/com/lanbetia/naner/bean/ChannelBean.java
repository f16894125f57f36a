/*
 * Data for one TV channel entry: identifiers, name, icon URL, an HD flag, a pay value and the
 * name, time and date of a programme. Every setter returns this, so an entry can be filled by
 * chaining, and no field is checked or derived from another.
 */
package com.lanbetia.naner.bean;

public class ChannelBean {
    /**
     * channel name
     */
    private String name;
    private int pid;
    /**
     * tid is held as a String, while pid, rcn, sid, cid, epgid and id are ints.
     */
    private String tid;
    private int rcn;
    private int sid;
    private int cid;
    /**
     * Read through isHd() and written through setHd(); it defaults to false.
     */
    private boolean hd;
    private int epgid;
    private int id;
    private int t;
    /**
     * channal icon url
     */
    private String icon;
    private int pay;
    /**
     * program name
     */
    private String cpn;
    /**
     * Programme time
     */
    private String cpt;
    /**
     * Programme date
     */
    private int cpd;
    /**
     * npn and npt are Strings like cpn and cpt, but they have their own getters and setters and
     * are never copied from them.
     */
    private String npn;
    private String npt;

    /**
     * Getters and setters are ordered differently from the fields, and each field has exactly one
     * pair.
     */
    public int getId() {
        return id;
    }

    public ChannelBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ChannelBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getName() {
        return name;
    }

    public ChannelBean setName(String name) {
        this.name = name;
        return this;
    }

    public int getEpgid() {
        return epgid;
    }

    public ChannelBean setEpgid(int epgid) {
        this.epgid = epgid;
        return this;
    }

    public int getPid() {
        return pid;
    }

    public ChannelBean setPid(int pid) {
        this.pid = pid;
        return this;
    }

    public int getRcn() {
        return rcn;
    }

    public ChannelBean setRcn(int rcn) {
        this.rcn = rcn;
        return this;
    }

    public String getCpt() {
        return cpt;
    }

    /**
     * The time comes in as a String while the date, cpd, is an int, so the two are stored
     * separately and never combined here.
     */
    public ChannelBean setCpt(String cpt) {
        this.cpt = cpt;
        return this;
    }

    public int getCpd() {
        return cpd;
    }

    public ChannelBean setCpd(int cpd) {
        this.cpd = cpd;
        return this;
    }

    public String getCpn() {
        return cpn;
    }

    public ChannelBean setCpn(String cpn) {
        this.cpn = cpn;
        return this;
    }

    public String getNpt() {
        return npt;
    }

    public ChannelBean setNpt(String npt) {
        this.npt = npt;
        return this;
    }

    public String getNpn() {
        return npn;
    }

    public ChannelBean setNpn(String npn) {
        this.npn = npn;
        return this;
    }

    public String getTid() {
        return tid;
    }

    public ChannelBean setTid(String tid) {
        this.tid = tid;
        return this;
    }

    public int getSid() {
        return sid;
    }

    public ChannelBean setSid(int sid) {
        this.sid = sid;
        return this;
    }

    public int getCid() {
        return cid;
    }

    public ChannelBean setCid(int cid) {
        this.cid = cid;
        return this;
    }

    public boolean isHd() {
        return hd;
    }

    public ChannelBean setHd(boolean hd) {
        this.hd = hd;
        return this;
    }

    public int getT() {
        return t;
    }

    public ChannelBean setT(int t) {
        this.t = t;
        return this;
    }

    public int getPay() {
        return pay;
    }

    public ChannelBean setPay(int pay) {
        this.pay = pay;
        return this;
    }
}
