package com.lanbetia.naner.bean;

/**
 * A room row of the local room table.
 */
public class RoomBean {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
