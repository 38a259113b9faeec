// Stand-in for the NetEase IM SDK's NotificationType (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.constant;

/**
 * What a chat room notification message reports.
 */
public enum NotificationType {
	/**
	 * Only three of the NIM SDK's notification types; the SDK enum has many more, such as the team
	 * member changes.
	 */
	ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberKicked
}
