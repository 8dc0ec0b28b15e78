/*
 * Tracks a stepwise seek through monthly history using the static UtilCalendar. The constructor
 * anchors on a time value, and each updateDate call moves the anchor to lastSeekYear and
 * recomputes.
 */
package com.pn.elreza.tinke.history;

import com.joe.util.UtilCalendar;

import java.util.List;

public class MonthSeekModel {
	String YYYYMMDD = "";
	String lastSeekYear = "";
	String typeHistory = "monthly";
	String before = ""; //calculate seek before 1 unit
	int yearBefore = 0;

	/**
	 * Sets UtilCalendar's shared calendar before reading YYYYMMDD back. From the result, the first
	 * element becomes lastSeekYear and the second, minus one, becomes before, so "12" gives "11".
	 */
	MonthSeekModel(long ltm, int before) {
		UtilCalendar.setCalendar(ltm);
		YYYYMMDD = UtilCalendar.getStringYYYYMMDD();
		this.yearBefore = before;
		List<String> list = UtilCalendar.getListAmountMonthInYearNum(before, YYYYMMDD);

		if(list.size() > 0){
			lastSeekYear = list.get(0);
			this.before = Integer.toString(Integer.parseInt(list.get(1)) - 1); //calculate seek before 1 unit
		}
	}

	/**
	 * Re-anchors on lastSeekYear and reuses the constructor's yearBefore count; an empty list
	 * leaves both fields unchanged.
	 */
	void updateDate() {
		YYYYMMDD = lastSeekYear;
		UtilCalendar.setCalendar(YYYYMMDD);
		List<String> list = UtilCalendar.getListAmountMonthInYearNum(yearBefore, YYYYMMDD);
		if(list.size() > 0){
			lastSeekYear = list.get(0);
			before = Integer.toString(Integer.parseInt(list.get(1)) - 1); //calculate seek before 1 unit
		}
	}
}
