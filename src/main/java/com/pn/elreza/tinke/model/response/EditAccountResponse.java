/*
 * Adds a User to the status and errors inherited from BaseResponse.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.User;

public class EditAccountResponse extends BaseResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
