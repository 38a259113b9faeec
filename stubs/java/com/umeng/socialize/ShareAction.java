// Stand-in for the Umeng social-share SDK's ShareAction (not served): no share platform is reachable.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Collects what is to be shared. No platform app is linked in, so share() always reports to the
 * listener's onError, on the main thread, that the platform's app is not installed.
 */
public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener listener;
	String text, title, targetUrl;
	UMImage media;

	/**
	 * The activity is ignored here, whereas the SDK's ShareAction keeps it to open the platform's
	 * share screen.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		final SHARE_MEDIA p = platform;
		final UMShareListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					l.onError(p, new IllegalStateException(p + " app is not installed"));
				}
			});
		}
	}
}
