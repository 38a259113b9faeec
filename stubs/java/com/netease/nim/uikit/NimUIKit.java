// Stand-in for the NetEase IM UI kit's NimUIKit (its SDK is not served).
package com.netease.nim.uikit;

import android.content.Context;

public class NimUIKit {
	private static Context context;

	/**
	 * Keeps the application context for the kit's views.
	 */
	public static void init(Context context) {
		NimUIKit.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
