/*
 * Carries one user id string, null until assigned.
 */
package com.evrovik.mode;

public class RegistModel extends BaseModel {
	public String userId;
}
