/*
 * Reply holding a list of Shout objects. toString prints the shouts when status is "ok" and the
 * errors otherwise.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.Shout;

import java.util.List;

public class AllShoutsResponse extends BaseResponse {

    public List<Shout> getShouts() {
        return shouts;
    }

    public void setShouts(List<Shout> shouts) {
        this.shouts = shouts;
    }

    private List<Shout> shouts;

    @Override
    public String toString() {
        // status is dereferenced directly, so it must be set before toString is called.
        if (status.equals("ok")) {
            return "{" +
                    "status : " + status +
                    ", shouts : " + shouts + "}";
        } else {
            return "{ status: " + status +
                    ", errors: " + errors + "}";
        }
    }
}
