/*
 * Creates a WebView configured by WebViewUtil, loads the address from getUrl after Util.getPicUrl
 * has turned it into a full address, and ties video playback to the fragment's pause and resume.
 * Subclasses change only getUrl; webView is protected so they can reach the page.
 */
package com.evrovik.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovik.util.Util;
import com.evrovik.util.WebViewUtil;

/**
 * Shows one web page over the whole fragment: the "url" argument, unless a subclass names another.
 * Followed links stay in the view, and video pauses while the fragment is not in front.
 */
public class WebPageFragment extends BaseFragment {
	protected WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(mContext);
		WebViewUtil.setWebViewSettings(webView);
		// Loading the link in the same view and returning true keeps link taps inside this
		// fragment instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// Server paths are made absolute; an empty address leaves the page blank.
		String url = Util.getPicUrl(getUrl());
		if (url.length() > 0) {
			webView.loadUrl(url);
		}
		return webView;
	}

	/**
	 * Subclasses override this to name their own page. It returns null when no arguments were
	 * given.
	 */
	protected String getUrl() {
		return getArguments() == null ? null : getArguments().getString("url");
	}

	@Override
	public void onPause() {
		super.onPause();
		// webView is created in onCreateView, so these calls expect that to have run first.
		WebViewUtil.pauseVideo(webView);
	}

	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resumeVideo(webView);
	}
}
