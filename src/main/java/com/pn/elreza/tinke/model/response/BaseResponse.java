package com.pn.elreza.tinke.model.response;

/**
 * The envelope of every server reply: status is "ok" or "fail", errors lists what failed.
 */
public class BaseResponse {

    protected String status;
    protected Object errors;

    public String getStatus() {
        return status;
    }
}
