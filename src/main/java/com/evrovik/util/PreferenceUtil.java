/*
 * Inherits every PUtil getter and saver unchanged and only passes another file name. The private
 * constructor leaves getInstance as the only way to create one.
 */
package com.evrovik.util;

import android.content.Context;

/**
 * A second settings file, kept apart from PUtil's so that its keys (such as an int "userId") never
 * clash with PUtil's values of the same name.
 */
public class PreferenceUtil extends PUtil {

	private PreferenceUtil(Context context) {
		super(context, "evrovik_pref_user");
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

}
