// Stand-in for the NetEase IM SDK's MsgService (its cloud can't be had): see NIMClient.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class MsgService {
	private MsgAttachmentParser parser;

	/**
	 * The parser that rebuilds every custom attachment received; the last one registered wins.
	 */
	public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
		this.parser = parser;
	}

	/**
	 * The received attachment for a custom attachment's text, or null without a parser.
	 */
	public MsgAttachment parse(String json) {
		return parser == null ? null : parser.parse(json);
	}
}
