/*
 * Shows the web page whose address arrives in the intent extra "url" inside a WebView. A
 * LoadingView covers the page until loading finishes, links are followed inside the same WebView,
 * and the header's left button closes the activity.
 */
package com.evrovik.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

public class RecordCarouselDetailActivity extends BaseActivity {

    private HeaderView headerView;
    private WebView detail_wv;
    private String url;
    private LoadingView loadingView;

    @Override
    protected int getActivityView() {
        return R.layout.activity_record_carousel_detail;
    }

    @Override
    protected void init() {
        // Null when the launching intent has no "url" extra.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        detail_wv = (WebView) findViewById(R.id.detail_wv);
        detail_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, but nothing shows the loading view again, so
                // later link loads have no indicator.
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        detail_wv.loadUrl(url);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                RecordCarouselDetailActivity.this.finish();
            }
        });
    }
}
