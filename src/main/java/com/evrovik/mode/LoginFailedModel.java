/*
 * Carries one int code, which reads -1 until something assigns it.
 */
package com.evrovik.mode;

public class LoginFailedModel extends BaseModel {

	public int code = -1;
}
