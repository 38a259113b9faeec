/*
 * Adds a file button to the chat input panel. A click opens FileBrowserActivity for a result. When
 * the result comes back with request code 3, the chosen file is built into a chat room file
 * message for the current account and sent.
 */
package com.evrovik.activity.fragment.chat.session.action;

import android.content.Intent;

import com.evrovik.R;
import com.evrovik.activity.fragment.chat.file.browser.FileBrowserActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * 文件
 */
public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.input_panel_file);
    }

    @Override
    public void onClick() {
        chooseFile();
    }

    private void chooseFile() {
        FileBrowserActivity.startActivityForResult(getActivity(), this.makeRequestCode(3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            // The browser activity returns the chosen path under EXTRA_DATA_PATH, and the file's
            // own name is used as the file name in the message.
            String path = data.getStringExtra("EXTRA_DATA_PATH");
            File file = new File(path);
            /*
			 * 创建一个文件消息
			 * file         发送的文件内容对象
			 * file.getName 文件名称
			 */
            IMMessage message = ChatRoomMessageBuilder.createChatRoomFileMessage(getAccount(), file, file.getName());
            sendMessage(message);
        }
    }
}
