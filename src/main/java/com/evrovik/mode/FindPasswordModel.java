/*
 * Carries a single public userId string on top of BaseModel.
 */
package com.evrovik.mode;

public class FindPasswordModel extends BaseModel {

	public String userId;
}
