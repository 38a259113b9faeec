// Stand-in for the NetEase IM SDK's ChatRoomServiceObserver (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.List;

/**
 * Each observer hears the events of the account acting when it registered, in every room.
 */
public class ChatRoomServiceObserver {
	static final String MESSAGES = "chatroom.messages", STATUS = "chatroom.status", KICK_OUT = "chatroom.kickout";

	/**
	 * Messages others send to the rooms the account is in, and its rooms' notifications.
	 */
	public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
		NIMClient.observe(MESSAGES, observer, register);
	}

	public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
		NIMClient.observe(STATUS, observer, register);
	}

	/**
	 * The in-process service puts nobody out of a room, so this never fires.
	 */
	public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
		NIMClient.observe(KICK_OUT, observer, register);
	}
}
