/*
 * Holds the mute value read from a message's JSON object. fromJson skips a null object, and
 * parseData reads the "mute" entry as a String.
 */
package com.evrovik.activity.fragment.chat.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 静音的时候发送一个包含mute的格式类型的消息
 */
public class BanndVoiceAttachment implements MsgAttachment {
    private String desc;
    private String mute;
    protected int type;

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean b) {
        return null;
    }


    public int getType() {
        return type;
    }

    public void parseData(JSONObject data) {
        // A mute entry that is not a String makes this cast throw ClassCastException.
        mute = (String) data.get("mute");
    }

    public String getMute() {
        return mute;
    }

}
