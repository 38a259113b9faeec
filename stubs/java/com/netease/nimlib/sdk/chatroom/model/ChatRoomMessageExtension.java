// Stand-in for the NetEase IM SDK's ChatRoomMessageExtension (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * How the sender shows in the room.
 */
public class ChatRoomMessageExtension implements Serializable {
	/**
	 * Only the nick; the SDK's also has the sender's avatar.
	 */
	private String senderNick;

	public String getSenderNick() {
		return senderNick;
	}

	public void setSenderNick(String senderNick) {
		this.senderNick = senderNick;
	}
}
