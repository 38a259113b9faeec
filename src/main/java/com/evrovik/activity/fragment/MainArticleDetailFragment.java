/*
 * Shows one article's web page inside a WebView, taking the article from the "article" argument in
 * onCreate and loading its content URL in onCreateView. The views, the article and the
 * canNotBeShared flag are static, so they are shared by every instance of this fragment and by the
 * nested MyHandler, which reads them without an outer reference. onDestroyView clears the static
 * view references, and onPause and onResume forward to WebViewUtil so video playback in the page
 * follows the fragment's lifecycle.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evrovik.R;
import com.evrovik.dao.MainArticle;
import com.evrovik.util.WebViewUtil;
import com.evrovik.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainArticleDetailFragment extends Fragment {

	/**
	 * Static so that MyHandler, a static nested class, can reach it; a newer instance's
	 * onCreateView overwrites it.
	 */
	private static WebView article_detail_wv;
	private static MainArticle article;
	private static RelativeLayout rl_network_notavailable, rl_errorPage;
	private Handler handler = new MyHandler();
	private static LoadingView loadingView;
	private WebSettings webSettings;
	private Context mContext;
	public static boolean canNotBeShared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset for each new fragment, since the static flag would otherwise carry a previous
		// instance's true value.
		canNotBeShared = false;
		// The arguments must hold a MainArticle under "article"; onCreateView dereferences it
		// directly.
		article = (MainArticle) getArguments().getSerializable("article");
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_article_detail,
				container, false);
		rl_errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
		article_detail_wv = (WebView) view.findViewById(R.id.article_detail_wv);
		rl_network_notavailable = (RelativeLayout) view
				.findViewById(R.id.rl_network_notavailable);
		WebViewUtil.setWebViewSettings(article_detail_wv);
		article_detail_wv.loadUrl(article.getInformationcontentUrl());
		article_detail_wv.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Returning true after loading the URL in the same view keeps followed links inside this
		// WebView rather than passing them to another app.
		article_detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		View rootView = getView();
		// Clears the shared references only when they still point at this instance's own web view.
		// If a newer instance has already replaced them, its views stay untouched.
		if (rootView != null && rootView.findViewById(R.id.article_detail_wv) == article_detail_wv) {
			article_detail_wv = null;
			rl_errorPage = null;
			rl_network_notavailable = null;
		}
		super.onDestroyView();
	}

	private int getRespStatus(String urlString) {
		int status = -1;
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10 * 1000);
			status = conn.getResponseCode();
		} catch (IOException e) {
		}
		return status;
	}

	@Override
	public void onPause() {
		super.onPause();
		WebViewUtil.pauseVideo(article_detail_wv);
	}

	@Override
	public void onResume() {
		super.onResume();
		WebViewUtil.resumeVideo(article_detail_wv);
	}

	/**
	 * Picks a panel by msg.what: -5 shows the no-network panel and hides the error page. Any other
	 * value except 200 marks the article as not shareable and shows the error page. A 200 reloads
	 * the article URL.
	 */
	static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -5) {
				rl_network_notavailable.setVisibility(View.VISIBLE);
				rl_errorPage.setVisibility(View.GONE);
			} else if (msg.what != 200) {
				canNotBeShared = true;
				rl_errorPage.setVisibility(View.VISIBLE);
				rl_network_notavailable.setVisibility(View.GONE);
			} else {
				article_detail_wv.loadUrl(article.getInformationcontentUrl());
			}
		}
	}
}
