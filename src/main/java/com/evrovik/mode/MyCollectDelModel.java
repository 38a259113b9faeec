/*
 * Carries one long favierateid, which is zero until assigned.
 */
package com.evrovik.mode;

public class MyCollectDelModel extends BaseModel {
	private static final long serialVersionUID = 1L;
	public long favierateid;
}
