/*
 * Holds one friend request entry as public fields. The constructor sets all of them except
 * isFriends, which stays false until set.
 */
package com.pn.elreza.tinke.model;

public class FriendRequestMockData {
    /**
     * The field is public and also has an isFriends()/setFriends pair, so a write through either
     * path is seen by the other.
     */
    public boolean isFriends;
    public boolean isRequests;
    public String picture;
    public String user_id;
    public String name;
    public String country;

    public FriendRequestMockData(String user_id, String name, String country, String picture,
            boolean isRequests) {
        this.user_id = user_id;
        this.name = name;
        this.country = country;
        this.picture = picture;
        this.isRequests = isRequests;

    }

    public boolean isFriends() {
        return this.isFriends;
    }

    public void setFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

}
