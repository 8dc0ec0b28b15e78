/*
 * Wall reply with a list of WallShout and a FriendUser. toString prints shouts and user when
 * status is "ok" and errors otherwise.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.FriendUser;
import com.pn.elreza.tinke.model.WallShout;

import java.util.List;

public class MyWallDataResponse extends BaseResponse {

    public List<WallShout> getShouts() {
        return shouts;
    }

    public void setShouts(List<WallShout> shouts) {
        this.shouts = shouts;
    }

    public FriendUser getUser() {
        return user;
    }

    public void setUser(FriendUser user) {
        this.user = user;
    }

    private List<WallShout> shouts;

    private FriendUser user;

    @Override
    public String toString() {
        // status must be non-null here. Any value other than the exact "ok" prints only status and
        // errors.
        if (status.equals("ok")) {
            return "{" +
                    " status: " + status +
                    ", shouts: " + shouts +
                    ", user: " + user + "}";
        } else {
            return "{" +
                    " status: " + status +
                    ", errors: " + errors + "}";
        }

    }

}
