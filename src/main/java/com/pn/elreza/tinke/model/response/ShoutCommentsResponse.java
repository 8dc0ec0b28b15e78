/*
 * Reply holding a list of ShoutComment. toString prints the comments when status is "ok" and the
 * errors otherwise.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.ShoutComment;

import java.util.List;

public class ShoutCommentsResponse extends BaseResponse {

    public List<ShoutComment> getComments() {
        return comments;
    }

    public void setComments(List<ShoutComment> comments) {
        this.comments = comments;
    }

    private List<ShoutComment> comments;

    @Override
    public String toString() {
        // equals is called on status, so it must be non-null. Any other value, even one differing
        // only in case, prints the errors instead of the comments.
        if (status.equals("ok")) {
            return "{ status: " + status +
                    ", comments: " + comments + "}";
        } else {
            return "{ status: " + status +
                    ", errors: " + errors + "}";
        }
    }
}
