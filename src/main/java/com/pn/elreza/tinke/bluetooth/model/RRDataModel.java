package com.pn.elreza.tinke.bluetooth.model;

/**
 * One SpO2 ratio with the averaged AC and DC values it came from, as text for the log file.
 */
public class RRDataModel {

	private final double acIr;
	private final double acRed;
	private final double dcIr;
	private final double dcRed;
	private final double rTogg;

	public RRDataModel(double acIr, double acRed, double dcIr, double dcRed, double rTogg) {
		this.acIr = acIr;
		this.acRed = acRed;
		this.dcIr = dcIr;
		this.dcRed = dcRed;
		this.rTogg = rTogg;
	}

	public String getAC_IR() {
		return String.valueOf(acIr);
	}

	public String getAC_Red() {
		return String.valueOf(acRed);
	}

	public String getDC_IR() {
		return String.valueOf(dcIr);
	}

	public String getDC_Red() {
		return String.valueOf(dcRed);
	}

	public String getR_Togg() {
		return String.valueOf(rTogg);
	}
}
