/*
 * Reply listing FriendUser entries with friend_requests as an int count. toString prints both when
 * status is "ok" and the errors otherwise.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.FriendUser;

import java.util.List;

public class FriendDataResponse extends BaseResponse {

    public int getFriend_requests() {
        return friend_requests;
    }

    public void setFriend_requests(int friend_requests) {
        this.friend_requests = friend_requests;
    }

    public List<FriendUser> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendUser> friends) {
        this.friends = friends;
    }

    private List<FriendUser> friends;

    /**
     * friend_requests is a primitive int, so it reads 0 when never set, unlike friends, which
     * stays null.
     */
    private int friend_requests;

    @Override
    public String toString() {
        // Only the exact string "ok" selects the payload branch. Any other status, including a
        // differently cased one, prints the errors, and a null status throws here.
        if (status.equals("ok")) {
            return "{" +
                    "status : " + status +
                    ", friends: " + friends +
                    ", friend_rquests: " + friend_requests + "}";
        } else {
            return "{" +
                    "status : " + status +
                    ", errors: " + errors + "}";
        }
    }
}
