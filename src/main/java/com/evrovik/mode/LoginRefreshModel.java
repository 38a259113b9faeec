/*
 * Holds a single isLogined flag that starts false.
 */
package com.evrovik.mode;

public class LoginRefreshModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	public boolean isLogined = false;
}
