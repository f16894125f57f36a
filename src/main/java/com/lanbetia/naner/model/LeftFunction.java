/*
 * Plain holder for an int icId and a String tilte, each with a getter and setter.
 */
package com.lanbetia.naner.model;

public class LeftFunction {
    private int icId;
    private String tilte;

    public int getIcId() {
        return icId;
    }

    public void setIcId(int icId) {
        this.icId = icId;
    }

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }
}
