/*
 * Adds one user name to the status and errors from BaseResponse.
 */
package com.pn.elreza.tinke.model.response;

public class ForgotPasswordResponse extends BaseResponse {

    private String username;

    public String getUsername() {
        return username;
    }
}
