/*
 * Turns a message's JSON text into a BanndVoiceAttachment that carries the mute value.
 */
package com.evrovik.activity.fragment.chat.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class BanndVoiceAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        BanndVoiceAttachment attachment = new BanndVoiceAttachment();
        // Any failure is swallowed, such as malformed JSON, a null parse result or a non-string
        // mute. The caller then still gets an attachment, with mute left null.
        try {
            JSONObject object = JSON.parseObject(json);
            String mute = (String) object.get("mute");
            attachment.fromJson(object);
        } catch (Exception ignored) {
        }

        return attachment;
    }
}
