/*
 * Error reply that adds message and type to BaseResponse. There are no setters or constructor, so
 * nothing in this class assigns them.
 */
package com.pn.elreza.tinke.model.response;

public class ErrorResponse extends BaseResponse {
    
    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

}
