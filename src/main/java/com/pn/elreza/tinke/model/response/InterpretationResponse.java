/*
 * Adds an interpretation String to the status and errors from BaseResponse.
 */
package com.pn.elreza.tinke.model.response;

public class InterpretationResponse extends BaseResponse {

    private String interpretation;

    public String getInterpretation() {
        return interpretation;
    }
}
