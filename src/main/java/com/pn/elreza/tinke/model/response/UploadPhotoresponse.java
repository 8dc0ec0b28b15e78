/*
 * Adds the returned Picture to the status and errors from BaseResponse.
 */
package com.pn.elreza.tinke.model.response;

import com.pn.elreza.tinke.model.Picture;

public class UploadPhotoresponse extends BaseResponse {

    private Picture picture;

    public Picture getPicture() {
        return picture;
    }
}
