// Stand-in for the NetEase IM SDK's MsgTypeEnum (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
	/**
	 * Fewer constants than the NIM SDK's MsgTypeEnum, which also has audio, video and location
	 * types.
	 */
	text, image, file, custom, notification
}
