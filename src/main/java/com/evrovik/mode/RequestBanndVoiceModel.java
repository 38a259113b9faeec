/*
 * Carries one ChatRoomMemberInfo, null until assigned.
 */
package com.evrovik.mode;

public class RequestBanndVoiceModel extends BaseModel {
	public ChatRoomMemberInfo info;
}
