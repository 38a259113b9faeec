// Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.File;

/**
 * Outgoing messages from the acting account to a room.
 */
public class ChatRoomMessageBuilder {
	public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
		return new ChatRoomMessage(roomId, NIMClient.getAccount(), MsgTypeEnum.text, text, null);
	}

	/**
	 * Images get a plain FileAttachment, not the SDK's ImageAttachment with width and height.
	 */
	public static ChatRoomMessage createChatRoomImageMessage(String roomId, File file, String displayName) {
		return fileMessage(roomId, MsgTypeEnum.image, file, displayName);
	}

	public static ChatRoomMessage createChatRoomFileMessage(String roomId, File file, String displayName) {
		return fileMessage(roomId, MsgTypeEnum.file, file, displayName);
	}

	public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
		return new ChatRoomMessage(roomId, NIMClient.getAccount(), MsgTypeEnum.custom, null, attachment);
	}

	private static ChatRoomMessage fileMessage(String roomId, MsgTypeEnum type, File file, String displayName) {
		// md5 and url stay null; the SDK fills url on upload.
		FileAttachment a = new FileAttachment();
		a.setPath(file.getPath());
		a.setSize(file.length());
		a.setDisplayName(displayName);
		return new ChatRoomMessage(roomId, NIMClient.getAccount(), type, null, a);
	}
}
