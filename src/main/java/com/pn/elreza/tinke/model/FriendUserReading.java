package com.pn.elreza.tinke.model;

/**
 * A friend's latest score of one kind; total_points is null when there is none.
 */
public class FriendUserReading {

	private String total_points;

	public String getTotal_points() {
		return total_points;
	}

	@Override
	public String toString() {
		return "{total_points: " + total_points + "}";
	}
}
