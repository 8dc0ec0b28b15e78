/*
 * Friend-request reply holding two separate lists of FriendsRequest, pending and ignored, each
 * with its own getter and setter. It defines no toString.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.FriendsRequest;

import java.util.List;

public class PendingRequestResponse extends BaseResponse {

    public List<FriendsRequest> getPending() {
        return pending;
    }

    public void setPending(List<FriendsRequest> pending) {
        this.pending = pending;
    }

    public List<FriendsRequest> getIgnored() {
        return ignored;
    }

    public void setIgnored(List<FriendsRequest> ignored) {
        this.ignored = ignored;
    }

    private List<FriendsRequest> pending;

    private List<FriendsRequest> ignored;
}
