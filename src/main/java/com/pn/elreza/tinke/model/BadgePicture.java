/*
 * Holds one badge's catalogue data and the user's state of it. The no-argument constructor leaves
 * every field at its Java default, while the full one sets all seven; shouted is the only field
 * that can change afterwards, through setShouted.
 */
package com.pn.elreza.tinke.model;

/**
 * A badge of the catalogue and the user's state of it. picture is the image's base name;
 * archieved_at is in seconds.
 */
public class BadgePicture {

	private String picture;
	private long archieved_at;
	private String description;
	private String id;
	private String name;
	private boolean shouted;
	private boolean unlocked;

	public BadgePicture() {
	}

	public BadgePicture(String picture, long archieved_at, String description, String id,
			String name, boolean shouted, boolean unlocked) {
		this.picture = picture;
		this.archieved_at = archieved_at;
		this.description = description;
		this.id = id;
		this.name = name;
		this.shouted = shouted;
		this.unlocked = unlocked;
	}

	public String getPicture() {
		return picture;
	}

	public long getArchieved_at() {
		return archieved_at;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isShouted() {
		return shouted;
	}

	/**
	 * This is the only setter, so shouted is the only value that can change once the object is
	 * built.
	 */
	public void setShouted(boolean shouted) {
		this.shouted = shouted;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	@Override
	public String toString() {
		// The text leaves out description and archieved_at and prints null for any field that was
		// never set.
		return "{id: " + id + ", name: " + name + ", picture: " + picture + ", unlocked: " + unlocked
				+ ", shouted: " + shouted + "}";
	}
}
