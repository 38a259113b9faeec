/*
 * Carries a hasRegist flag, which is false by default, and an identifyCode string.
 */
package com.evrovik.mode;

public class IdentifyCodeModel extends BaseModel{

	public boolean hasRegist;
	public String identifyCode;
}
