/*
 * Holds one day's five integer scores (vita, zen, breath, heart, h2o) with three date strings: the
 * date, a date name and a date month. The constructor sets them all, and setters can change them.
 */
package com.pn.elreza.tinke.history;

public class VitaValueDaily {

	
	public String getDatenameval() {
		return datenameval;
	}



	public void setDatenameval(String datenameval) {
		this.datenameval = datenameval;
	}



	public String getDatemonthval() {
		return datemonthval;
	}



	public void setDatemonthval(String datemonthval) {
		this.datemonthval = datemonthval;
	}







	/**
	 * The date argument is stored in dateval, datename in datenameval and datemonth in
	 * datemonthval.
	 */
	public VitaValueDaily(int vitaval, int zenval, int breathval,
			int heartval, int h2oval, String date, String datename, String datemonth) {
		super();
		this.vitaval = vitaval;
		this.zenval = zenval;
		this.breathval = breathval;
		this.heartval = heartval;
		this.h2oval = h2oval;
		this.dateval = date;
		this.datenameval = datename;
		this.datemonthval = datemonth;
	}





	private int vitaval, zenval, breathval, heartval, h2oval;
	private String dateval;
	private String datenameval;
	private String datemonthval;
	
	
	
	/**
	 * Accessor names do not all match the fields: getDate and setDate use dateval. Breath, heart
	 * and h2o are read through getBreath, getHeart and getH2o, while the breath setter is
	 * setBreathval.
	 */
	public String getDate() {
		return dateval;
	}



	public void setDate(String date) {
		this.dateval = date;
	}



	public int getBreath() {
		return breathval;
	}


	public void setBreathval(int breathval) {
		this.breathval = breathval;
	}


	public int getHeart() {
		return heartval;
	}

	public void setHeart(int heart) {
		this.heartval = heart;
	}

	public int getH2o() {
		return h2oval;
	}

	public void setH2o(int h2o) {
		this.h2oval = h2o;
	}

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
	
}
