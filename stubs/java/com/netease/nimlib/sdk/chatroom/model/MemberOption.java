// Stand-in for the NetEase IM SDK's MemberOption (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

/**
 * Names one member of one room for a member operation.
 */
public class MemberOption {
	private final String roomId;
	private final String account;

	public MemberOption(String roomId, String account) {
		this.roomId = roomId;
		this.account = account;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getAccount() {
		return account;
	}
}
