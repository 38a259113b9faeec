/*
 * Wraps one boolean flag in the PUtil key-value store under the key CLEAR_STEP_DATABASE.
 */
package com.evrovik.dailysport;

import android.content.Context;

import com.evrovik.util.PUtil;

/**
 * Stored state of the background step job.
 */
public class SportPreference {
	public static final String CLEAR_STEP_DATABASE = "CLEAR_STEP_DATABASE";
	private PUtil putil;

	public SportPreference(Context mContext) {
		putil = PUtil.getInstance(mContext);
	}

	/**
	 * Whether the local step records were already cleared in the current clearing window.
	 */
	public boolean isClearStepDatabase() {
		// Reads false when the flag was never saved.
		return putil.getBoolean(CLEAR_STEP_DATABASE, false);
	}

	public void setClearStepDatabase(boolean f) {
		putil.saveBoolean(CLEAR_STEP_DATABASE, f);
	}
}
