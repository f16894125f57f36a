/*
 * Maps rows of the BoxInfo table through xUtils annotations; only the IP has a getter.
 */
package com.lanbetia.naner.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 主机信息表
 */
@Table(name = "BoxInfo")
public class BoxInfo {
    /**
     * The database assigns this id on insert.
     */
    @Column(name = "ID", isId = true, autoGen = true)
    private int id;

    @Column(name = "SN")
    private String sn;

    @Column(name = "IP")
    private String ip;

    public String getIp() {
        return ip;
    }
}
