// Stand-in for the NetEase IM SDK's ChatRoomInfo (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
	/**
	 * Carries only the id; the SDK's also has name and creator.
	 */
	private final String roomId;

	public ChatRoomInfo(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomId() {
		return roomId;
	}
}
