/*
 * Photo input action: onPicked receives the chosen file and sends it, from the current account, as
 * a chat room image message named after the file.
 */
package com.evrovik.activity.fragment.chat.session.action;

import com.evrovik.R;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class SelectPhotoAction extends PhotoAction {
    public SelectPhotoAction() {
        super(R.drawable.nim_message_photo_selector, R.string.input_panel_camera, true);
    }

    @Override
    protected void onPicked(File file) {
        IMMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(getAccount(), file, file.getName());
        sendMessage(message);
    }

}
