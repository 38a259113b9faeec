/*
 * Shows a page in a WebView whose address is fetched by RecordBreateOutRequest. The activity
 * registers on the default EventBus in init, before initView starts the request. It receives the
 * outcome as a String event: either an address to load, or "error" to stop the loading indicator.
 * onDestroy unregisters and cancels the request.
 */
package com.evrovik.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovik.R;
import com.evrovik.request.RecordBreateOutRequest;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class BreatheOutActivity extends BaseActivity {

	private HeaderView headerView;
	private LoadingView loadingView;
	private WebView detail_wv;

	private RecordBreateOutRequest recordBreateOutRequest;

	@Override
	protected int getActivityView() {
		return R.layout.activity_record_breatheout_detail;
	}

	@Override
	protected void init() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		detail_wv = (WebView) findViewById(R.id.detail_wv);
		// Links open inside this WebView, and the loading view is hidden once any page finishes.
		detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		loadUrl();
	}

	/**
	 * EventBus calls this on the main thread for every String posted on the default bus while the
	 * activity is registered. The text "error" is the only failure signal.
	 */
	public void onEventMainThread(final String url) {
		if (!"error".equals(url)) {
			detail_wv.loadUrl(url);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}

	private void loadUrl() {
		recordBreateOutRequest = new RecordBreateOutRequest(this);
		recordBreateOutRequest.execute();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (recordBreateOutRequest != null) {
			recordBreateOutRequest.cancel();
		}
		super.onDestroy();
	}
}
