/*
 * Holds a current date, as both a long timestamp and a YYYYMMDD string, together with lastSeekDate
 * and a before count taken from a list that UtilCalendar builds for monthBefore. The constructor
 * and updateDate both set UtilCalendar's static calendar first and then read values back from it,
 * so that order is required and that state is shared with every other UtilCalendar user. Each
 * updateDate call makes lastSeekDate the current date and recomputes the other fields from it.
 */
package com.pn.elreza.tinke.history;

import com.joe.util.UtilCalendar;

import java.util.List;

class DateSeekModel {
	
	long ltm = 0;
	String YYYYMMDD = "";

	String lastSeekDate = "";
	/**
	 * Defaults to "daily"; nothing in this class changes it.
	 */
	String typeHistory ="daily";
	String before = "";
	
	int monthBefore = 0;
	
	/**
	 * ltm is stored as UtilCalendar reports it, not as passed. If the list is non-empty, element 0
	 * becomes lastSeekDate and element 1 must parse as an int, with one subtracted: "31" gives
	 * before "30". A one-element list makes get(1) throw; an empty list leaves both fields at
	 * their defaults.
	 */
	DateSeekModel(long ltm, int monthBefore){
		UtilCalendar.setCalendar(ltm);
		this.ltm = UtilCalendar.getLongTMS();
		this.YYYYMMDD = UtilCalendar.getStringYYYYMMDD();
		this.monthBefore = monthBefore;
		List<String> list = UtilCalendar.getListAmountDayInMonthNum(monthBefore, UtilCalendar.getStringYYYYMMDD());
		if(list.size()>0){
			this.lastSeekDate = list.get(0);
			this.before =  Integer.toString(Integer.parseInt( list.get(1) ) - 1);
		}
	}
	
	/**
	 * The previous lastSeekDate becomes the current date, then lastSeekDate and before are
	 * recomputed from it. If the list comes back empty, lastSeekDate stays unchanged, so the next
	 * call lands on the same date again.
	 */
	void updateDate(){
		YYYYMMDD = lastSeekDate;
		UtilCalendar.setCalendar(YYYYMMDD);
		ltm = UtilCalendar.getLongTMS();
		List<String> list = UtilCalendar.getListAmountDayInMonthNum(monthBefore, UtilCalendar.getStringYYYYMMDD());
		if(list.size()>0){
			lastSeekDate = list.get(0);
			before = Integer.toString(Integer.parseInt( list.get(1) ) - 1 );
			log("YYYYMMDD : "+YYYYMMDD+", lastSeekDate : "+lastSeekDate+", before : "+before);
		}
	}
	
	private void log(String log){
		// Index 1 of the stack trace is the frame of the caller.
		StackTraceElement tmp = new Throwable().getStackTrace()[1];
	}
}
