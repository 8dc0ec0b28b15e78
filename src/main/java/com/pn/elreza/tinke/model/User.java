/*
 * Holds a user's profile with one field per JSON key and no setters or constructor, so it is
 * filled only by deserialisation and read through its getters. getPicture2x flattens the nested
 * picture object into one relative path, or null.
 */
package com.pn.elreza.tinke.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as users/login and users/edit return it.
 */
public class User {

	/**
	 * Keys that match their field names carry the annotation anyway, so renaming one of these
	 * fields keeps its JSON key unchanged.
	 */
	@SerializedName("id")
	private String id;
	@SerializedName("username")
	private String username;
	@SerializedName("name")
	private String name;
	/**
	 * This maps the snake_case key short_name to a camelCase field; country_code,
	 * phone_country_code and skin_color below are mapped the same way.
	 */
	@SerializedName("short_name")
	private String shortName;
	@SerializedName("gender")
	private String gender;
	@SerializedName("birthday")
	private String birthday;
	@SerializedName("country")
	private String country;
	@SerializedName("country_code")
	private String countryCode;
	@SerializedName("phone")
	private String phone;
	@SerializedName("phone_country_code")
	private String phoneCountryCode;
	@SerializedName("email")
	private String email;
	@SerializedName("state")
	private String state;
	@SerializedName("city")
	private String city;
	/**
	 * Height and weight are kept as received text; nothing here parses them or attaches units.
	 */
	@SerializedName("height")
	private String height;
	@SerializedName("weight")
	private String weight;
	@SerializedName("par")
	private String par;
	@SerializedName("skin_color")
	private String skinColor;
	/**
	 * If the reply has no is_private key, the field keeps the Java default of false.
	 */
	@SerializedName("is_private")
	private boolean isPrivate;
	/**
	 * This is a nested object whose 1x and 2x keys hold relative paths.
	 */
	@SerializedName("picture")
	private Picture picture;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneCountryCode() {
		return phoneCountryCode;
	}

	public String getEmail() {
		return email;
	}

	public String getState() {
		return state;
	}

	public String getCity() {
		return city;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getPar() {
		return par;
	}

	public String getSkinColor() {
		return skinColor;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	/**
	 * Null when the user has no picture.
	 */
	public String getPicture2x() {
		// This also returns null when the picture object is present but has no 2x path.
		return picture == null ? null : picture.get2x();
	}
}
