// Stand-in for the NetEase IM SDK's ChatRoomMessage (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * A message in a chat room; built by ChatRoomMessageBuilder, or by the service for receivers.
 */
public class ChatRoomMessage implements IMMessage {
	/**
	 * No uuid or send status here; the SDK's message has both.
	 */
	private final String sessionId;
	private final String fromAccount;
	private final MsgTypeEnum msgType;
	private final String content;
	private final MsgAttachment attachment;
	private MsgDirectionEnum direct = MsgDirectionEnum.Out;
	private long time = System.currentTimeMillis();
	private Map<String, Object> remoteExtension;
	private ChatRoomMessageExtension chatRoomMessageExtension = new ChatRoomMessageExtension();

	public ChatRoomMessage(String roomId, String fromAccount, MsgTypeEnum msgType, String content,
			MsgAttachment attachment) {
		this.sessionId = roomId;
		this.fromAccount = fromAccount;
		this.msgType = msgType;
		this.content = content;
		this.attachment = attachment;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public MsgTypeEnum getMsgType() {
		return msgType;
	}

	public String getContent() {
		return content;
	}

	public MsgAttachment getAttachment() {
		return attachment;
	}

	public MsgDirectionEnum getDirect() {
		return direct;
	}

	public void setDirect(MsgDirectionEnum direct) {
		this.direct = direct;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Map<String, Object> getRemoteExtension() {
		return remoteExtension;
	}

	public void setRemoteExtension(Map<String, Object> extension) {
		remoteExtension = extension;
	}

	public ChatRoomMessageExtension getChatRoomMessageExtension() {
		return chatRoomMessageExtension;
	}

	public void setChatRoomMessageExtension(ChatRoomMessageExtension extension) {
		chatRoomMessageExtension = extension;
	}
}
