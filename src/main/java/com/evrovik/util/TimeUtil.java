/*
 * Formats and parses dates with a new SimpleDateFormat on every call, so nothing is shared between
 * threads. Patterns are read in Locale.CHINA, and everything except time-only patterns uses the
 * device's default time zone. Failures never throw; each method returns its own fallback instead.
 */
package com.evrovik.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between date strings, epoch milliseconds and the devices' epoch seconds.
 */
public class TimeUtil {

	private static String format(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/**
	 * Epoch seconds of date read with pattern, as a string; "" when date doesn't match. A time-only
	 * pattern such as "HH:mm" gives the seconds after midnight, never negative in any zone.
	 */
	public static String date2TimeStamp(String date, String pattern) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
			// A pattern without 'd' is taken as time-only and read in UTC. "08:30" with "HH:mm"
			// then gives 30600.
			if (pattern.indexOf('d') < 0)
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return String.valueOf(f.parse(date).getTime() / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm:ss". */
	public static String convertTime(long seconds) {
		// Shown in the device's default time zone.
		return format(seconds * 1000, "yyyy-MM-dd HH:mm:ss");
	}

	/** Epoch seconds as "yyyy-MM-dd HH:mm". */
	public static String convertTimeYearMonthDay(long seconds) {
		return format(seconds * 1000, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Milliseconds of "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd"); 0 when neither matches.
	 */
	public static Long strToLongTime(String date) {
		String[] ps = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String p : ps) {
			try {
				// The fuller pattern is tried first; a string with only a date falls through to
				// the second.
				return new SimpleDateFormat(p, Locale.CHINA).parse(date).getTime();
			} catch (Exception e) {
			}
		}
		return 0L;
	}

	/** The day of a "yyyy-MM-dd..." string as "yyyy-MM-dd"; other text comes back as is. */
	public static String getMonthAndDateAndYear(String date) {
		long ms = strToLongTime(date);
		// 0 is the fallback of strToLongTime and means unreadable here.
		return ms == 0 ? date : format(ms, "yyyy-MM-dd");
	}

	/** A time of day given in milliseconds after midnight as "HH:mm": 85,500,000 gives "23:45". */
	public static String getTimeMinitorAndHour(long ms) {
		// The modulo wraps whole days: 90,000,000 ms gives "01:00".
		return String.format(Locale.US, "%02d:%02d", ms / 3600000 % 24, ms / 60000 % 60);
	}

}
