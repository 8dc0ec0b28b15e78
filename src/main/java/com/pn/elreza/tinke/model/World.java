/*
 * Pairs a ZenShort with a VitaShort; the fields are public and also have get/set pairs reaching
 * the same references.
 */
package com.pn.elreza.tinke.model;

public class World {
    public ZenShort zen;
    public VitaShort vita;

    public VitaShort getVita() {
        return vita;
    }
    public void setVita(VitaShort vita) {
        this.vita = vita;
    }
    public ZenShort getZen() {
        return zen;
    }
    public void setZen(ZenShort zen) {
        this.zen = zen;
    }
}
