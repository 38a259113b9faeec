/*
 * Pairs an edited nickname with a changed flag that starts false and that only setChanged alters.
 */
package com.evrovik.mode;

public class EditNickname {
	private String mNickname;
	private boolean changed;

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	

}
