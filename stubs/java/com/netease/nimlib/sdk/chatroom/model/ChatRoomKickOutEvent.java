// Stand-in for the NetEase IM SDK's ChatRoomKickOutEvent (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * Why an account was put out of a room.
 */
public class ChatRoomKickOutEvent implements Serializable {
	public enum ChatRoomKickOutReason {
		/**
		 * Only one reason; the SDK's enum also has others such as KICK_OUT_BY_MANAGER.
		 */
		BE_BLACKLISTED(1);

		private final int value;

		ChatRoomKickOutReason(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private final String roomId;
	private final ChatRoomKickOutReason reason;

	public ChatRoomKickOutEvent(String roomId, ChatRoomKickOutReason reason) {
		this.roomId = roomId;
		this.reason = reason;
	}

	public String getRoomId() {
		return roomId;
	}

	public ChatRoomKickOutReason getReason() {
		return reason;
	}
}
