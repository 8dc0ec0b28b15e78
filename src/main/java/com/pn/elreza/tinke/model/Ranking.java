package com.pn.elreza.tinke.model;

/**
 * One row of the ranking. counter is the rank that the client gives it; the adapter reads the
 * fields directly.
 */
public class Ranking {

	public String name;
	public String username;
	public String country;
	public int total_points;
	public int counter;

	public Ranking(String name, String username, String country, int total_points, int counter) {
		this.name = name;
		this.username = username;
		this.country = country;
		this.total_points = total_points;
		this.counter = counter;
	}

	public String getName() {
		return name;
	}

	public String getUsername() {
		return username;
	}

	public String getCountry() {
		return country;
	}

	public int getTotal_points() {
		return total_points;
	}
}
