/*
 * Holds only a total, kept as a String, and a creation time as a long, with no setters.
 */
package com.pn.elreza.tinke.model;

/**
 * The user's latest Zen reading.
 */
public class Zen {

    private String total_points;
    private long created_at;

    public String getTotal_points() {
        return total_points;
    }

    public long getCreated_at() {
        return created_at;
    }
}
