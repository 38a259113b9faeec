// Stand-in for the NetEase IM UI kit's HeadImageView (its SDK is not served).
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.widget.ImageView;

/**
 * A member's avatar.
 */
public class HeadImageView extends ImageView {
	public HeadImageView(Context context) {
		super(context);
	}

	/**
	 * Clears the picture of the member this view showed before it was reused.
	 */
	public void resetImageView() {
		setImageDrawable(null);
	}
}
