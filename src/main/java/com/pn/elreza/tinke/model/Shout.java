package com.pn.elreza.tinke.model;

/**
 * A shout about a reading or a badge; the one that shout_type does not name comes as an empty
 * object.
 */
public class Shout {

    protected String id;
    protected String text;
    protected long created_at;
    protected String shout_type;
    protected int comment_count;
    protected String item_id;
    protected Reading reading;
    protected BadgePicture badge;
    protected FriendUser user;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getShout_type() {
        return shout_type;
    }

    public int getComment_count() {
        return comment_count;
    }

    public Reading getReading() {
        return reading;
    }

    public BadgePicture getBadge() {
        return badge;
    }

    public FriendUser getUser() {
        return user;
    }
}
