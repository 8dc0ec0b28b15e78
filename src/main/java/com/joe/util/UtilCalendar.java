package com.joe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One shared calendar for the history screens: a set call moves it, the getters read it.
 * Dates as text are yyyyMMdd.
 */
public class UtilCalendar {

	private static final Calendar calendar = Calendar.getInstance();

	public static void setCalendar(long timeInMillis) {
		calendar.setTimeInMillis(timeInMillis);
	}

	public static void setCalendar(String yyyyMMdd) {
		calendar.setTime(parse(yyyyMMdd).getTime());
	}

	public static long getLongTMS() {
		return calendar.getTimeInMillis();
	}

	public static String getStringYYYYMMDD() {
		return format("yyyyMMdd", calendar);
	}

	public static String getYear() {
		return format("yyyy", calendar);
	}

	public static String getMonth() {
		return format("MM", calendar);
	}

	public static String getDay() {
		return format("dd", calendar);
	}

	public static int getIntDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** The weekday's short name, such as "Mon". */
	public static String getDateShortName3() {
		return format("EEE", calendar);
	}

	/** The month's short name, such as "Jan". */
	public static String getMonthShortName() {
		return format("MMM", calendar);
	}

	public static String getMonthShortName3() {
		return getMonthShortName();
	}

	/** The short name of a month given as "01" to "12". */
	public static String getMonthShortName3(String mm) {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(2000, Integer.parseInt(mm) - 1, 1);
		return format("MMM", month);
	}

	/** The last day of the month before the given date's month. */
	public static String getStringYYYYMMDDAfterLastDay(String yyyyMMdd) {
		Calendar day = parse(yyyyMMdd);
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.DAY_OF_MONTH, -1);
		return format("yyyyMMdd", day);
	}

	/**
	 * The date monthBefore months before yyyyMMdd, and the number of days after it up to
	 * yyyyMMdd inclusive.
	 */
	public static List<String> getListAmountDayInMonthNum(int monthBefore, String yyyyMMdd) {
		Calendar end = parse(yyyyMMdd);
		Calendar start = parse(yyyyMMdd);
		start.add(Calendar.MONTH, -monthBefore);
		long days = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
		return seek(start, days);
	}

	/**
	 * The date yearBefore years before yyyyMMdd, and the number of months after it up to
	 * yyyyMMdd's month inclusive.
	 */
	public static List<String> getListAmountMonthInYearNum(int yearBefore, String yyyyMMdd) {
		Calendar start = parse(yyyyMMdd);
		start.add(Calendar.YEAR, -yearBefore);
		return seek(start, 12L * yearBefore);
	}

	private static List<String> seek(Calendar start, long amount) {
		List<String> list = new ArrayList<String>();
		list.add(format("yyyyMMdd", start));
		list.add(Long.toString(amount));
		return list;
	}

	private static Calendar parse(String yyyyMMdd) {
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyyMMdd));
		} catch (ParseException e) {
			throw new IllegalArgumentException(yyyyMMdd, e);
		}
		return day;
	}

	private static String format(String pattern, Calendar day) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(day.getTime());
	}
}
