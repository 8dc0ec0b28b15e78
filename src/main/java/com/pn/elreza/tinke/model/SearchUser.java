/*
 * Holds one user from a search or suggestion reply: eight values fixed at construction, plus one
 * mutable flag for whether the row is checked.
 */
package com.pn.elreza.tinke.model;

/**
 * A users/search result. check is the row's local selection and is not sent or read as JSON.
 */
public class SearchUser {

	private String username;
	private Picture picture;
	private boolean request_sent;
	private String name;
	private boolean is_friend;
	private String gender;
	private String country;
	private String user_id;
	/**
	 * The transient modifier is what keeps this out of Gson, which skips such fields by default;
	 * the constructor does not set it, so it starts false.
	 */
	private transient boolean check;

	/**
	 * check is not a parameter; it only changes through setCheck.
	 */
	public SearchUser(String username, Picture picture, boolean request_sent, String name,
			boolean is_friend, String gender, String country, String user_id) {
		this.username = username;
		this.picture = picture;
		this.request_sent = request_sent;
		this.name = name;
		this.is_friend = is_friend;
		this.gender = gender;
		this.country = country;
		this.user_id = user_id;
	}

	public String getUsername() {
		return username;
	}

	public Picture getPicture() {
		return picture;
	}

	public boolean isRequest_sent() {
		return request_sent;
	}

	public String getName() {
		return name;
	}

	public boolean isIs_friend() {
		return is_friend;
	}

	public String getGender() {
		return gender;
	}

	public String getCountry() {
		return country;
	}

	public String getUser_id() {
		return user_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
