/*
 * Adds a list of SearchUser results to the status and errors inherited from BaseResponse.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.SearchUser;

import java.util.List;

public class SearchFriendResponse extends BaseResponse {

    private List<SearchUser> results;

    public List<SearchUser> getResults() {
        return results;
    }
}
