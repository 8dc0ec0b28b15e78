/*
 * Welcome reply that maps the JSON keys background_image, fun_facts, friend_requests and
 * new_comments onto renamed private fields via SerializedName, while message keeps its own name.
 * No accessors exist here.
 */
package com.pn.elreza.tinke.model.response;

import com.google.gson.annotations.SerializedName;

public class WelcomeMessageResponse extends BaseResponse {

    @SerializedName("background_image")
    private String backgroundImageName;
    @SerializedName("fun_facts")
    private String funFactsMessage;
    private String message;
    @SerializedName("friend_requests")
    private int friendRequestsCount;
    @SerializedName("new_comments")
    private int newCommentsCount;


}
