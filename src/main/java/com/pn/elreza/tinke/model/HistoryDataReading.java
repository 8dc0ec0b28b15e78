/*
 * Holds one history entry as an id plus five Number values, with get/set pairs and a toString that
 * prints them all.
 */
package com.pn.elreza.tinke.model;

public class HistoryDataReading {

    private String id;
    private Number zen;
    private Number vita;
    private Number v1;
    private Number v2;
    private Number v3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Number getZen() {
        return zen;
    }

    public void setZen(Number zen) {
        this.zen = zen;
    }

    public Number getVita() {
        return vita;
    }

    /**
     * setVita takes an int, which autoboxes to Integer, while getVita returns Number. A caller
     * holding a Number must convert it before calling, and this method can only store an Integer.
     */
    public void setVita(int vita) {
        this.vita = vita;
    }

    public Number getV1() {
        return v1;
    }

    public void setV1(Number v1) {
        this.v1 = v1;
    }

    public Number getV2() {
        return v2;
    }

    public void setV2(Number v2) {
        this.v2 = v2;
    }

    public Number getV3() {
        return v3;
    }

    public void setV3(Number v3) {
        this.v3 = v3;
    }

    @Override
    public String toString() {
        return "{zen: " + zen + ", vita: " + vita + ", v1: " + v1 +
                ", v2: " + v2 + ", v3: " + v3 + ", id: " + id + "}";
    }
}
