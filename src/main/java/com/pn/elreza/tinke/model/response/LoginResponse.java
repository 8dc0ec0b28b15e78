/*
 * Parsed from both users/login and users/register replies: the access token and the User, next to
 * the inherited status.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.User;

public class LoginResponse extends BaseResponse {

    private String access_token;

    private User user;

    public String getAccess_token() {
        return access_token;
    }

    public User getUser() {
        return user;
    }
}
