/*
 * Wraps a single total_points value kept as a String rather than a number, so callers must parse
 * it themselves.
 */
package com.pn.elreza.tinke.model;

public class ZenShort {

    private String total_points;

    public String getTotal_points() {
        return total_points;
    }

    public void setTotal_points(String total_points) {
        this.total_points = total_points;
    }
}
