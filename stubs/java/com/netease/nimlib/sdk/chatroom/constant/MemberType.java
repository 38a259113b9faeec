// Stand-in for the NetEase IM SDK's MemberType (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.chatroom.constant;

/**
 * A member's role in a chat room; the value is what travels in a message's extension.
 */
public enum MemberType {
	/**
	 * The SDK's enum has more roles, such as GUEST.
	 */
	NORMAL(0), CREATOR(1), ADMIN(2);

	private final int value;

	MemberType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * NORMAL for an unknown value.
	 */
	public static MemberType typeOfValue(int value) {
		for (MemberType t : values())
			if (t.value == value)
				return t;
		return NORMAL;
	}
}
