/*
 * Checks two date helpers with fixed inputs: the UtilCalendar look-back windows and the last day
 * of the previous month. It also checks GuestModeActivity.calculateUserAge against birthdays built
 * from today's date.
 */
package com.pn.elreza.tinke;

import static org.junit.Assert.assertEquals;

import com.joe.util.UtilCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * The rules under the history's paging and the result screens: the calendar steps, and ages.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void historyPagesStepBackBySeekWindows() {
		// Six months back from 17 December 2026 starts on 17 June, and the second entry is the day
		// count between them: 13 left in June, 153 for July to November and 17 in December, which
		// makes 183.
		List<String> days = UtilCalendar.getListAmountDayInMonthNum(6, "20261217");
		assertEquals("20260617", days.get(0));
		assertEquals("183", days.get(1));
		List<String> months = UtilCalendar.getListAmountMonthInYearNum(5, "20261217");
		assertEquals("20211217", months.get(0));
		assertEquals("60", months.get(1));
		assertEquals("20261130", UtilCalendar.getStringYYYYMMDDAfterLastDay("20261217"));
		assertEquals("20251231", UtilCalendar.getStringYYYYMMDDAfterLastDay("20260101"));
	}

	@Test
	public void agesCountWholeYearsSinceTheBirthday() {
		Calendar today = Calendar.getInstance();
		// Today's day and month as dd/MM/, so adding the year 18 years back gives a birthday that
		// falls exactly today and counts as 18.
		String day = String.format("%02d/%02d/", today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH) + 1);
		assertEquals(18, GuestModeActivity.calculateUserAge(day + (today.get(Calendar.YEAR) - 18)));
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow's day and month 18 years back is one day short of the birthday, so only 17
		// whole years have passed.
		String next = String.format("%02d/%02d/%d", tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.YEAR) - 18);
		assertEquals(17, GuestModeActivity.calculateUserAge(next));
		assertEquals(0, GuestModeActivity.calculateUserAge(""));
	}
}
