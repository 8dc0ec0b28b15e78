/*
 * Adds user_id to Shout and overrides toString to print it together with the inherited text,
 * created_at, shout_type, comment_count, item_id, reading, badge and id fields, which it reads
 * directly.
 */
package com.pn.elreza.tinke.model;

public class WallShout extends Shout {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "{ user_id: " + user_id + ", text: " + text +
                ", created_at: " + created_at + ", shout_type: " +
                shout_type + ", comment_count: " + comment_count +
                ", item_id: " + item_id + ", reading: " + reading +
                ", badge: " + badge + ", id: " + id + "}";

    }
}
