// Stand-in for the NetEase IM UI kit's ScreenUtil (its SDK is not served).
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {
	/**
	 * Density-independent pixels to pixels on this screen, rounded.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
