package com.pn.elreza.tinke.model;

import com.google.gson.annotations.SerializedName;

/**
 * Relative paths of a picture, appended by the callers to their image base URL.
 */
public class Picture {

	@SerializedName("1x")
	private String picture1x;
	@SerializedName("2x")
	private String picture2x;

	public String get2x() {
		return picture2x;
	}

	@Override
	public String toString() {
		return "{1x: " + picture1x + ", 2x: " + picture2x + "}";
	}
}
