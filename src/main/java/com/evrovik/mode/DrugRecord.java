/*
 * A Serializable pair of text fields, time and details, both null until set. serialVersionUID is
 * pinned rather than left to be computed from the class.
 */
package com.evrovik.mode;

import java.io.Serializable;

/**
 * One inhaler use synced from the monitor (drugRecordList): when it happened and what was taken.
 */
public class DrugRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private String details;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
