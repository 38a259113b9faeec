/*
 * Reuses the text row's frame and name line, swapping in its own content layout and backgrounds.
 * bindContentView fills that layout from the message's FileAttachment. The room fragment's adapter
 * uses this holder for every non-text message.
 */
package com.evrovik.activity.fragment.chat.viewholder;

import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 聊天室图片和文件消息项: an image message shows its picture, a file message its name and size.
 * The name line is the text item's.
 */
public class ChatRoomViewHolderFile extends ChatRoomViewHolderText {

	@Override
	protected int getContentResId() {
		return R.layout.chat_message_item_file;
	}

	@Override
	protected void bindContentView() {
		// Every message bound here must carry a FileAttachment, or this cast throws.
		FileAttachment attachment = (FileAttachment) message.getAttachment();
		boolean isImage = message.getMsgType() == MsgTypeEnum.image;
		ImageView image = (ImageView) findViewById(R.id.chat_message_item_image);
		TextView name = (TextView) findViewById(R.id.chat_message_item_file_name);
		// Exactly one of picture and name is shown. This matters because rows are reused for both
		// kinds.
		image.setVisibility(isImage ? View.VISIBLE : View.GONE);
		name.setVisibility(isImage ? View.GONE : View.VISIBLE);
		if (isImage) {
			String path = attachment.getPath();
			// Loads the local copy through its file uri. With no local path, the loader gets null.
			ImageLoader.getInstance().displayImage(path != null ? Uri.fromFile(new File(path)).toString() : null, image);
		} else {
			// Shows the display name, then the size in readable units in parentheses.
			name.setText(attachment.getDisplayName() + " (" + Formatter.formatFileSize(context, attachment.getSize()) + ")");
		}
	}

	@Override
	protected int leftBackground() {
		// These selectors override the text row's bubble backgrounds.
		return R.drawable.nim_message_item_left_selector;
	}

	@Override
	protected int rightBackground() {
		return R.drawable.nim_message_item_right_selector;
	}

}
