/*
 * Hour-of-day rules for values 0..23. The two windows never overlap, so hour 6 allows neither an
 * upload nor clearing.
 */
package com.evrovik.step;

/**
 * The hours at which the hourly step job may upload the day's total and clear the local records.
 */
public class SubmitTime {

	/** Uploads run from 7:00 to 23:59. */
	private static final int SUBMIT_FROM = 7;
	/** Local records are cleared once between 0:00 and 5:59, after the last upload of the day. */
	private static final int CLEAR_BEFORE = 6;

	public static boolean canSubmit(int hour) {
		// Any hour above 23 is rejected as well.
		return hour >= SUBMIT_FROM && hour <= 23;
	}

	public static boolean canClearDbData(int hour) {
		return hour >= 0 && hour < CLEAR_BEFORE;
	}
}
