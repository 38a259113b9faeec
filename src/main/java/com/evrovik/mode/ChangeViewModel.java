/*
 * Carries only a selectedIndex on top of the BaseModel status fields.
 */
package com.evrovik.mode;

public class ChangeViewModel extends BaseModel {
	public int selectedIndex;
}
