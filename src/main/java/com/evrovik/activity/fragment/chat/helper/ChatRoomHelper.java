/*
 * Registers BanndVoiceAttachParser with the message service, so custom messages received later
 * become attachments that the room fragment's observer recognises as mute notices. Call it before
 * messages start arriving.
 */
package com.evrovik.activity.fragment.chat.helper;

import com.evrovik.activity.fragment.chat.session.extension.BanndVoiceAttachParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Sets the chat service up once a room is entered: custom messages received (the mute notices)
 * are read by BanndVoiceAttachParser.
 */
public class ChatRoomHelper {

	public static void init() {
		NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new BanndVoiceAttachParser());
	}

}
