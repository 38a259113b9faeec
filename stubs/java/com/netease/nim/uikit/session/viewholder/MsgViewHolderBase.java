// Stand-in for the NetEase IM UI kit's MsgViewHolderBase (its SDK is not served).
package com.netease.nim.uikit.session.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * One message row: the sender's avatar on the left for a received message or on the right for a
 * sent one, and beside it the name line over the content the subclass inflates from
 * getContentResId. getView builds the row once; refresh binds a message to it.
 */
public abstract class MsgViewHolderBase {
	protected Context context;
	protected IMMessage message;
	protected View view;
	protected HeadImageView avatarLeft, avatarRight;
	protected LinearLayout nameContainer;
	protected TextView nameTextView;
	protected ImageView nameIconView;
	protected FrameLayout contentContainer;
	private LinearLayout column;

	/**
	 * Copies the message text to the clipboard.
	 */
	protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			if (message.getContent() == null)
				return false;
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(message.getContent());
			return true;
		}
	};

	protected abstract int getContentResId();

	protected abstract void inflateContentView();

	protected abstract void bindContentView();

	/**
	 * Content backgrounds for received and sent messages; 0 for none.
	 */
	protected abstract int leftBackground();

	protected abstract int rightBackground();

	public View getView(Context context, ViewGroup parent) {
		this.context = context;
		int pad = ScreenUtil.dip2px(8), size = ScreenUtil.dip2px(40);
		LinearLayout row = new LinearLayout(context);
		row.setPadding(pad, pad, pad, pad);
		avatarLeft = new HeadImageView(context);
		avatarRight = new HeadImageView(context);
		nameContainer = new LinearLayout(context);
		nameContainer.setGravity(Gravity.CENTER_VERTICAL);
		nameIconView = new ImageView(context);
		nameTextView = new TextView(context);
		nameContainer.addView(nameIconView);
		nameContainer.addView(nameTextView);
		contentContainer = new FrameLayout(context);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(pad, 0, pad, 0);
		column.addView(nameContainer);
		column.addView(contentContainer);
		row.addView(avatarLeft, size, size);
		row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(avatarRight, size, size);
		LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
		view = row;
		inflateContentView();
		return row;
	}

	/**
	 * The name goes first, as it may change the message's direction.
	 */
	public void refresh(IMMessage message) {
		this.message = message;
		setNameTextView();
		boolean in = isReceivedMessage();
		avatarLeft.setVisibility(in ? View.VISIBLE : View.GONE);
		avatarRight.setVisibility(in ? View.GONE : View.VISIBLE);
		column.setGravity(in ? Gravity.LEFT : Gravity.RIGHT);
		contentContainer.setBackgroundResource(in ? leftBackground() : rightBackground());
		bindContentView();
	}

	/**
	 * Hides the name line; chat room rows show it.
	 */
	public void setNameTextView() {
		nameContainer.setVisibility(View.GONE);
	}

	protected boolean isReceivedMessage() {
		return message.getDirect() == MsgDirectionEnum.In;
	}

	protected View findViewById(int id) {
		return view.findViewById(id);
	}

	protected void onItemClick() {
	}
}
