// Stand-in for the NetEase IM SDK's MsgDirectionEnum (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Out for a message this client sent, In for one it received.
 */
public enum MsgDirectionEnum {
	Out, In
}
