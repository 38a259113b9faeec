// Stand-in for the NetEase IM SDK's ChatRoomMember (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * One account's membership of one room.
 */
public class ChatRoomMember implements Serializable {
	/**
	 * No nick or member type here, unlike the SDK's member.
	 */
	private String roomId;
	private String account;
	private boolean online;
	private boolean muted;

	public ChatRoomMember(String roomId, String account) {
		this.roomId = roomId;
		this.account = account;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getAccount() {
		return account;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/**
	 * A muted member's messages are refused.
	 */
	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}
}
