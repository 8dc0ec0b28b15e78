/*
 * Friends reply that maps the JSON keys friend_requests and friends onto numberOfRequests and
 * friendList through Gson's SerializedName. Both are exposed read-only.
 */
package com.pn.elreza.tinke.model.response;

import com.google.gson.annotations.SerializedName;
import com.pn.elreza.tinke.model.User;

import java.util.List;

public class GetFriendsResponse extends BaseResponse{
	
	 @SerializedName("friend_requests")
	private int numberOfRequests;
	 @SerializedName("friends")
	 private List<User> friendList;

	public int getNumberOfRequests() {
		return numberOfRequests;
	}

	public List<User> getFriendList() {
		return friendList;
	}
	 
	 
}
