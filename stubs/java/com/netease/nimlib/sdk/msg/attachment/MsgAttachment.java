// Stand-in for the NetEase IM SDK's MsgAttachment (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * What a non-text message carries. A custom attachment travels as its toJson(true) text and is
 * rebuilt for receivers by the parser registered with MsgService.
 */
public interface MsgAttachment extends Serializable {
	String toJson(boolean send);
}
