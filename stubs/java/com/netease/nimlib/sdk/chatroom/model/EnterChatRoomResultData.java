// Stand-in for the NetEase IM SDK's EnterChatRoomResultData (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
	private final ChatRoomInfo roomInfo;
	private final ChatRoomMember member;

	public EnterChatRoomResultData(ChatRoomInfo roomInfo, ChatRoomMember member) {
		this.roomInfo = roomInfo;
		this.member = member;
	}

	public ChatRoomInfo getRoomInfo() {
		return roomInfo;
	}

	/**
	 * The entering account's own membership.
	 */
	public ChatRoomMember getMember() {
		return member;
	}
}
