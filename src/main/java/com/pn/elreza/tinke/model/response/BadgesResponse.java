/*
 * Reply holding a list of BadgePicture. Its accessors are named getBadge and setBadge, yet they
 * read and write the badges list.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.BadgePicture;

import java.util.List;

public class BadgesResponse extends BaseResponse {

    public List<BadgePicture> getBadge() {
        return badges;
    }

    public void setBadge(List<BadgePicture> badges) {
        this.badges = badges;
    }

    private List<BadgePicture> badges;
}
