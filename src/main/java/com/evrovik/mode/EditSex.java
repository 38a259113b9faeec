/*
 * Holds an edited sex value as a string beside a boolean and an int change marker, and each is set
 * only through its own setter.
 */
package com.evrovik.mode;

// 定义一个性别内容
public class EditSex {
	private String mSex;
	private boolean changed;
	private int ischange;

	public String getmSex() {
		return mSex;
	}

	public void setmSex(String mSex) {
		this.mSex = mSex;
	}

	public int getIschange() {
		return ischange;
	}

	public void setIschange(int ischange) {
		this.ischange = ischange;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	

}
