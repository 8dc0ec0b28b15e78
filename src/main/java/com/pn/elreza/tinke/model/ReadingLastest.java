/*
 * Pairs one Vita with one Zen; the fields are public and also have accessors, and both paths reach
 * the same references.
 */
package com.pn.elreza.tinke.model;

public class ReadingLastest {

    public Vita vita;
    public Zen zen;

    public Vita getVita() {
        return vita;
    }

    public void setVita(Vita vita) {
        this.vita = vita;
    }

    public Zen getZen() {
        return zen;
    }

    public void setZen(Zen zen) {
        this.zen = zen;
    }

}
