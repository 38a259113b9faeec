/*
 * Case-insensitive substring test; a null on either side, or a keyword longer than the value,
 * gives false.
 */
package com.elveria.widget.indexable;

/**
 * Index bar matching: true when the keyword appears in the value, ignoring case.
 */
public class StringMatcher {
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null || keyword.length() > value.length())
			return false;
		return value.toUpperCase().contains(keyword.toUpperCase());
	}
}
