/*
 * Adds a valid flag to the inherited status; the flag reads false when nothing sets it.
 */
package com.pn.elreza.tinke.model.response;

public class RequestPinResponse extends BaseResponse {

    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
