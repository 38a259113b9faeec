/*
 * Holds an edited height as a string plus an int and a boolean change marker; each setter touches
 * only its own field.
 */
package com.evrovik.mode;

public class EditHeight {
	private String mHeight;
	private int isChange;
	private boolean changed;

	public String getmHeight() {
		return mHeight;
	}

	public void setmHeight(String mHeight) {
		this.mHeight = mHeight;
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
