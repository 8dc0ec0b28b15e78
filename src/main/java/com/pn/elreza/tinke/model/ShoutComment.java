package com.pn.elreza.tinke.model;

/**
 * A comment on a shout; created_at is in seconds.
 */
public class ShoutComment {

    private String text;
    private long created_at;
    private FriendUser user;

    public String getText() {
        return text;
    }

    public long getCreated_at() {
        return created_at;
    }

    public FriendUser getUser() {
        return user;
    }
}
