/*
 * A size lookup for lists that accepts null, so callers need no null check before counting.
 */
package com.elveria.util;

import java.util.List;

public class ListUtils {
	/** Size of the list, 0 for null. */
	public static <V> int getSize(List<V> list) {
		return list == null ? 0 : list.size();
	}
}
