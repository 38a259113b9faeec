/*
 * Carries one note string that is fixed at construction; there is no setter.
 */
package com.evrovik.mode;

public class EditNote {
	// 保存修改意见
	private String mNote;

	public EditNote(String note) {
		mNote = note;
	}

	public String getNote() {
		return mNote;
	}

	
	
}
