/*
 * Shows one medication article in a WebView. The RightMedicine item comes from the fragment
 * arguments in onCreate, and its content URL is loaded in onCreateView, with followed links kept
 * inside the same WebView. The views and the item live in static fields so that the static
 * MyHandler can reach them, and onDestroyView clears the view references. The static
 * canNotBeShared flag is reset for every new instance and set by the handler when a status other
 * than 200 or -5 arrives. Embedded video is paused and resumed in step with the fragment
 * lifecycle.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evrovik.R;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.util.WebViewUtil;
import com.evrovik.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RightMedicationDetailFragment extends Fragment {


    /**
     * Static so that MyHandler, being a static nested class, can use these without an outer
     * instance.
     */
    private static WebView article_detail_wv;
    private static RightMedicine rightMedicine;
    private Context mContext;

    private boolean mIsLoadResource = false;
    public static boolean canNotBeShared = false;

    private static LoadingView loadingView;
    private static RelativeLayout rl_errorPage;
    private static RelativeLayout rl_network_notavailable;
    private Handler handler = new MyHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset per instance, so a flag raised for one article does not carry over to the next.
        canNotBeShared = false;
        // Requires the arguments to hold a Serializable RightMedicine under the key
        // RightMedication; the URL read in onCreateView depends on it.
        rightMedicine = (RightMedicine) getArguments().getSerializable("RightMedication");
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_article_detail, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        rl_errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
        article_detail_wv = (WebView) view.findViewById(R.id.article_detail_wv);
        rl_network_notavailable = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);

        WebViewUtil.setWebViewSettings(article_detail_wv);
        article_detail_wv.loadUrl(rightMedicine.getMedecinecontentUrl());
        // The spinner is hidden straight away, and onPageFinished hides it again if it is shown
        // later.
        loadingView.setVisibility(LoadingView.GONE);
        article_detail_wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL and returning true keeps every followed link inside this WebView
                // instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null check covers onDestroyView having already cleared the static reference.
                if (loadingView != null) {
                    loadingView.setVisibility(LoadingView.GONE);
                }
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
        // Clears the statics only while they still point at this fragment's own WebView, so a
        // newer instance's views are not wiped.
        if (rootView != null && rootView.findViewById(R.id.article_detail_wv) == article_detail_wv) {
            article_detail_wv = null;
            rl_errorPage = null;
            rl_network_notavailable = null;
            loadingView = null;
        }
        super.onDestroyView();
    }

    // 获取URL的HTTP响应码，失败时返回-1
    private int getRespStatus(String urlStr) {
        // -1 means the connection failed with an IOException. Otherwise the server's status code
        // is returned, with connecting limited to 10 seconds. Being blocking network I/O, it must
        // run off the main thread.
        int status = -1;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            status = conn.getResponseCode();
        } catch (IOException e) {
        }
        return status;
    }

    /**
     * 暂停网页中的视频
     */
    @Override
    public void onPause() {
        super.onPause();
        // Video pause and resume are delegated to WebViewUtil on the current WebView.
        WebViewUtil.pauseVideo(article_detail_wv);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeVideo(article_detail_wv);
    }

    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(LoadingView.GONE);
            // -5 shows the no-network layout, any non-200 code marks the article as not shareable,
            // and 200 loads the article URL into the WebView.
            if (msg.what == -5) {// 没有网络的时候显示
                rl_network_notavailable.setVisibility(View.VISIBLE);
            } else if (msg.what != 200) {
                canNotBeShared = true;

            } else {// 加载页面

                article_detail_wv.loadUrl(rightMedicine.getMedecinecontentUrl());
            }
        }
    }
}
