/*
 * Holds an edited birthday string with two separate change markers, an int and a boolean; the
 * setters never keep them in step.
 */
package com.evrovik.mode;

public class EditBirthday {
	private String mBirthday;
	private int isChange;
	private boolean changed;

	public String getmBirthday() {
		return mBirthday;
	}

	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	

}
