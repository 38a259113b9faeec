// Stand-in for the NetEase IM SDK's MemberQueryType (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.constant;

/**
 * Which members a fetch lists: ONLINE_NORMAL, those in the room now.
 */
public enum MemberQueryType {
	/**
	 * The SDK's enum also has others, such as GUEST and NORMAL.
	 */
	ONLINE_NORMAL
}
