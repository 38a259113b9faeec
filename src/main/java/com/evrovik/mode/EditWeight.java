/*
 * Pairs an edited weight string with a changed flag; unlike EditHeight, there is no int marker.
 */
package com.evrovik.mode;

public class EditWeight {
	private String mWeight;
	private boolean changed;

	public String getmWeight() {
		return mWeight;
	}

	public void setmWeight(String mWeight) {
		this.mWeight = mWeight;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	

}
