// Stand-in for the NetEase IM UI kit's MoonUtil (its SDK is not served).
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {
	/**
	 * Shows value in the text view. No emoticon pictures ship with the app, so emoticon tags
	 * stay as they were typed.
	 */
	public static void identifyFaceExpression(Context context, View textView, String value, int align) {
		if (textView instanceof TextView)
			((TextView) textView).setText(value);
	}
}
