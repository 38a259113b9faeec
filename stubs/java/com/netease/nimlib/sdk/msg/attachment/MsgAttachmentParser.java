// Stand-in for the NetEase IM SDK's MsgAttachmentParser (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Rebuilds a custom attachment from the text its sender's toJson(true) made.
 */
public interface MsgAttachmentParser {
	MsgAttachment parse(String attach);
}
