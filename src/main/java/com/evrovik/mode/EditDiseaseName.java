/*
 * Pairs an edited disease name with a changed flag; setting the name leaves the flag untouched, so
 * callers must set both.
 */
package com.evrovik.mode;

public class EditDiseaseName {
	private String mDiseaseName;
	private boolean changed;

	public String getmDiseaseName() {
		return mDiseaseName;
	}

	public void setmDiseaseName(String mDiseaseName) {
		this.mDiseaseName = mDiseaseName;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	

}
