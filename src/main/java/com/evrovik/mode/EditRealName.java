/*
 * Holds an edited real name with a boolean changed flag and a separate int ischange; no method
 * links the two or sets either one implicitly.
 */
package com.evrovik.mode;

public class EditRealName {
	private String mRealname;
	private boolean changed;
	private int ischange;

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getmRealname() {
		return mRealname;
	}

	public void setmRealname(String mRealname) {
		this.mRealname = mRealname;
	}

	public int getIschange() {
		return ischange;
	}

	public void setIschange(int ischange) {
		this.ischange = ischange;
	}

}
