// Stand-in for the NetEase IM SDK's EnterChatRoomData (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

/**
 * What the acting account asks for when it enters a room.
 */
public class EnterChatRoomData {
	/**
	 * Room id only; no nick or avatar.
	 */
	private final String roomId;

	public EnterChatRoomData(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
