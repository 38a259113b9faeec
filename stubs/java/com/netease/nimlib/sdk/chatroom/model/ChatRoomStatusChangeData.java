// Stand-in for the NetEase IM SDK's ChatRoomStatusChangeData (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

import java.io.Serializable;

/**
 * The acting account's state in one room: LOGINED on entering, UNLOGIN on leaving.
 */
public class ChatRoomStatusChangeData implements Serializable {
	public final String roomId;
	public final StatusCode status;

	public ChatRoomStatusChangeData(String roomId, StatusCode status) {
		this.roomId = roomId;
		this.status = status;
	}
}
