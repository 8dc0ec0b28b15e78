package com.pn.elreza.tinke.model;

/**
 * A friend request sent to the user, pending or ignored.
 */
public class FriendsRequest {

	private String user_id;
	private String name;
	private String country;
	private Picture picture;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getCountry() {
		return country;
	}

	public Picture getPicture() {
		return picture;
	}
}
