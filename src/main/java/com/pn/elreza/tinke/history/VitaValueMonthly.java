/*
 * Holds one month's five integer scores (vita, zen, breath, heart, h2o) with month and year
 * strings. Unlike VitaValueDaily, each getter and setter is named after its field.
 */
package com.pn.elreza.tinke.history;

public class VitaValueMonthly {
	private int vitaval;
	private int zenval;
	private int breathval;
	private int heartval;
	private int h2oval;
	private String monthval;
	private String yearval;
	
	
	public int getVitaval() {
		return vitaval;
	}
	public void setVitaval(int vitaval) {
		this.vitaval = vitaval;
	}
	public int getZenval() {
		return zenval;
	}
	public void setZenval(int zenval) {
		this.zenval = zenval;
	}
	public int getBreathval() {
		return breathval;
	}
	public void setBreathval(int breathval) {
		this.breathval = breathval;
	}
	public int getHeartval() {
		return heartval;
	}
	public void setHeartval(int heartval) {
		this.heartval = heartval;
	}
	public int getH2oval() {
		return h2oval;
	}
	public void setH2oval(int h2oval) {
		this.h2oval = h2oval;
	}
	public String getMonthval() {
		return monthval;
	}
	public void setMonthval(String monthval) {
		this.monthval = monthval;
	}
	public String getYearval() {
		return yearval;
	}
	public void setYearval(String yearval) {
		this.yearval = yearval;
	}
	/**
	 * Arguments map one-to-one onto the fields in declaration order: the five scores, then month
	 * and year.
	 */
	public VitaValueMonthly(int vitaval, int zenval, int breathval,
			int heartval, int h2oval, String monthval, String yearval) {
		super();
		this.vitaval = vitaval;
		this.zenval = zenval;
		this.breathval = breathval;
		this.heartval = heartval;
		this.h2oval = h2oval;
		this.monthval = monthval;
		this.yearval = yearval;
	}
	
}
