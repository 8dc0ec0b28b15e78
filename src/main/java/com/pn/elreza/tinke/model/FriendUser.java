/*
 * Describes one friend in private fields with get/set pairs, nesting a Picture and two
 * FriendUserReading objects for zen and vita. No constructor is declared, so object fields start
 * null and primitives start at false or zero. toString prints every field, including the nested
 * objects' own toString output, and shows "null" for any that are unset.
 */
package com.pn.elreza.tinke.model;

public class FriendUser {

	private boolean is_user;
	/**
	 * Because this is a primitive long, an unset value reads as 0 and cannot be told apart from a
	 * real zero.
	 */
	private long last_updated;
	private String name;
	private String short_name;
	private Picture picture;
	private FriendUserReading zen;
	private FriendUserReading vita;
	private String user_id;

	public boolean isIs_user() {
		return is_user;
	}

	public void setIs_user(boolean is_user) {
		this.is_user = is_user;
	}

	public long getLast_updated() {
		return last_updated;
	}

	public void setLast_updated(long last_updated) {
		this.last_updated = last_updated;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public Picture getPicture() {
		return picture;
	}

	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	public FriendUserReading getZen() {
		return zen;
	}

	public void setZen(FriendUserReading zen) {
		this.zen = zen;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public FriendUserReading getVita() {
		return vita;
	}

	public void setVita(FriendUserReading vita) {
		this.vita = vita;
	}

	@Override
	public String toString() {
		return "{is_user: " + is_user + ", last_updated: " + last_updated + ", name: " + name +
				", short_name: " + short_name + ", picture: " + picture + ", zen: " + zen +
				", user_id: " + user_id + ", vita: " + vita + "}";
	}
}
