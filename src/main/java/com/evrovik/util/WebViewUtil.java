/*
 * Static helpers that keep no state and act only on the WebView passed in. The settings method is
 * applied once before pages load, and the other two wrap the view's own onPause and onResume,
 * doing nothing when given null.
 */
package com.evrovik.util;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings for the article pages, and pausing their media while the screen is hidden.
 */
public class WebViewUtil {

	/** Scripts, DOM storage and pages fitted to the screen width; HTML5 video plays inline. */
	public static void setWebViewSettings(WebView wv) {
		WebSettings s = wv.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setUseWideViewPort(true);
		// Wide viewport and overview mode together start a wide page zoomed out to the screen
		// width.
		s.setLoadWithOverviewMode(true);
		s.setDefaultTextEncodingName("utf-8");
		// A plain WebChromeClient is attached so the page has a chrome client to play its video
		// through.
		wv.setWebChromeClient(new WebChromeClient());
	}

	/** Stops playing video and audio; call from onPause. */
	public static void pauseVideo(WebView wv) {
		if (wv != null)
			wv.onPause();
	}

	/** Undoes pauseVideo; call from onResume. */
	public static void resumeVideo(WebView wv) {
		if (wv != null)
			wv.onResume();
	}

}
