// Stand-in for the NetEase IM UI kit's DialogMaker (its SDK is not served).
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One progress dialog at a time.
 */
public class DialogMaker {
	private static ProgressDialog dialog;

	/**
	 * Replaces the dialog showing, if any.
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean canCancel,
			DialogInterface.OnCancelListener listener) {
		dismissProgressDialog();
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(canCancel);
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	public static void updateLoadingMessage(String message) {
		if (dialog != null && dialog.isShowing())
			dialog.setMessage(message);
	}

	public static void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing())
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is gone with its activity
			}
		dialog = null;
	}
}
