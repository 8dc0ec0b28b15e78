package com.pn.elreza.tinke.model;

/**
 * A remembered user of the last_login table; path is the picture's relative path.
 */
public class LastLogin {

	private String username;
	private String fullname;
	private String gender;
	private String path;
	private long lastLoginMs;

	public LastLogin(String username, String fullname, String gender, String path, long lastLoginMs) {
		this.username = username;
		this.fullname = fullname;
		this.gender = gender;
		this.path = path;
		this.lastLoginMs = lastLoginMs;
	}

	public String getUsername() {
		return username;
	}

	public String getFullname() {
		return fullname;
	}

	public String getGender() {
		return gender;
	}

	public String getPath() {
		return path;
	}
}
