/*
 * Stateless static helpers for strings, and all three accept null without throwing.
 */
package com.evrovik.widget.calendar;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * True for null or a zero-length string; blanks count as content.
	 */
	public static boolean isNullOrEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null-safe equality; two nulls are equal.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Display length: a character outside ASCII (e.g. a Chinese one) counts 2, any other 1; null is 0.
	 */
	public static int length(String s) {
		int n = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				// Counting is per UTF-16 char, so "ab中" gives 1 + 1 + 2 = 4, and a character made
				// of a surrogate pair counts 4.
				n += s.charAt(i) < 128 ? 1 : 2;
			}
		}
		return n;
	}
}
