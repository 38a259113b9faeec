// Stand-in for the NetEase IM UI kit's BaseAction (its SDK is not served).
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A button of the input panel's action bar. Its container gives it the activity, the session
 * (room id) and its index, and sends what it makes.
 */
public abstract class BaseAction {
	public interface Sender {
		void sendMessage(IMMessage message);
	}

	private final int iconResId;
	private final int titleId;
	private Activity activity;
	private String account;
	private int index;
	private Sender sender;

	protected BaseAction(int iconResId, int titleId) {
		this.iconResId = iconResId;
		this.titleId = titleId;
	}

	public void setContainer(Activity activity, String account, int index, Sender sender) {
		this.activity = activity;
		this.account = account;
		this.index = index;
		this.sender = sender;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getTitleId() {
		return titleId;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * The session the action sends to.
	 */
	public String getAccount() {
		return account;
	}

	protected void sendMessage(IMMessage message) {
		sender.sendMessage(message);
	}

	/**
	 * Marks requestCode (0-255) with this action's index so the container can route the result
	 * back: (index + 1) << 8 in the high byte.
	 */
	protected int makeRequestCode(int requestCode) {
		return ((index + 1) << 8) + (requestCode & 0xff);
	}

	public abstract void onClick();

	/**
	 * Called with the action's own requestCode, the index stripped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
