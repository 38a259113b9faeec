/*
 * Carries three int counters, all of which are zero until assigned.
 */
package com.evrovik.mode;

public class MsgNotEmptyModel extends BaseModel {
	
	public int msg_new_num;
	public int advice_new_num;
	public int ask_new_num;
}
