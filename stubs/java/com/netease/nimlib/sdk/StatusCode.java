// Stand-in for the NetEase IM SDK's StatusCode (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk;

/**
 * Login state of the client or of one chat room.
 */
public enum StatusCode {
	/**
	 * A subset of the SDK's enum, which has further states such as PWD_ERROR and FORBIDDEN.
	 */
	UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT
}
