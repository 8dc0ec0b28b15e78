/*
 * Holds one device result in private fields behind get/set pairs. No constructor is declared, so
 * every field stays null until its setter runs. Numeric values are typed as Number, so callers
 * must null-check a value and then convert it with a call such as intValue() or doubleValue().
 */
package com.pn.elreza.tinke.model;

public class DeviceResult {

	/**
	 * A Number here may be an Integer, a Double or another subtype. Integer.equals(Double) returns
	 * false even for equal amounts, so compare two results by their converted values rather than
	 * with equals.
	 */
	private Number total_points;
	private Number health_band;
	private Number sigma;
	private Number confidence;
	private Number parameter_1;
	private Number parameter_2;
	private Number parameter_3;
	private String device_id;
	private Number zone;
	private String reading_type;


	public Number getTotal_points() {
		return total_points;
	}

	public void setTotal_points(Number total_points) {
		this.total_points = total_points;
	}

	public Number getHealth_band() {
		return health_band;
	}

	public void setHealth_band(Number health_band) {
		this.health_band = health_band;
	}

	public Number getSigma() {
		return sigma;
	}

	public void setSigma(Number sigma) {
		this.sigma = sigma;
	}

	public Number getConfidence() {
		return confidence;
	}

	public void setConfidence(Number confidence) {
		this.confidence = confidence;
	}

	public Number getParameter_1() {
		return parameter_1;
	}

	public void setParameter_1(Number parameter_1) {
		this.parameter_1 = parameter_1;
	}

	public Number getParameter_2() {
		return parameter_2;
	}

	public void setParameter_2(Number parameter_2) {
		this.parameter_2 = parameter_2;
	}

	public Number getParameter_3() {
		return parameter_3;
	}

	public void setParameter_3(Number parameter_3) {
		this.parameter_3 = parameter_3;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getReading_type() {
		return reading_type;
	}

	public void setReading_type(String reading_type) {
		this.reading_type = reading_type;
	}

	public Number getZone() {
		return zone;
	}
	/**
	 * As with every Number field here, unboxing a zone that was never set throws
	 * NullPointerException.
	 */
	public void setZone(Number zone) {
		this.zone = zone;
	}
}
