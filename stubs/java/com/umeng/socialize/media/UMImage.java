// Stand-in for the Umeng social-share SDK's UMImage (not served): the picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Either an image URL or a drawable resource id.
 */
public class UMImage {

	public final String url;
	public final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
