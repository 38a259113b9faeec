// Stand-in for the NetEase IM SDK's ChatRoomNotificationAttachment (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

/**
 * Carried by a notification message: which accounts entered or left the room.
 */
public class ChatRoomNotificationAttachment implements MsgAttachment {
	private final NotificationType type;
	/**
	 * No operator or target nicks, which the SDK's attachment also carries.
	 */
	private final List<String> targets;

	public ChatRoomNotificationAttachment(NotificationType type, List<String> targets) {
		this.type = type;
		this.targets = targets;
	}

	public NotificationType getType() {
		return type;
	}

	public List<String> getTargets() {
		return targets;
	}

	@Override
	public String toJson(boolean send) {
		return "{\"type\":\"" + type + "\",\"targets\":" + new org.json.JSONArray(targets) + "}";
	}
}
