/*
 * Supplies the seven week-day labels, Sunday first, as one shared array; a change made by any
 * caller is seen by all.
 */
package com.zenmeno.calendar;

/**
 * Calendar texts.
 */
public class DayStyle {
	private static final String[] WEEK_DAY_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/** The week day names, Sunday first. */
	public static String[] getWeekDayNames() {
		return WEEK_DAY_NAMES;
	}
}
