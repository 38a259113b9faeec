/*
 * Shows one medication Q&A item's content page in a WebView. onCreate reads a RightMedicine from
 * the "KnowAskAnswer" argument. onCreateView loads that item's content URL, or shows a toast when
 * there is none, and keeps every link inside the same WebView. onPause and onResume forward to
 * WebViewUtil so embedded video stops and restarts with the fragment. The views, the item and
 * canNotBeShared are static fields shared by all instances and read by the static MyHandler, and
 * onDestroyView clears them only while they still belong to this instance's view.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.evrovik.R;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.WebViewUtil;
import com.evrovik.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @see: 用药知识问答详情
 */

public class KnowAskAnswerDetailFragment extends Fragment {

    /**
     * Static so that the static MyHandler can reach it without an outer-instance reference; each
     * instance's onCreateView overwrites it with its own view.
     */
    private static WebView article_detail_wv;
    private static RightMedicine rightMedicine;
    private static RelativeLayout rl_errorPage;
    private static RelativeLayout rl_network_notavailable;
    private static LoadingView loadingView;
    private boolean mIsLoadResource = false;
    private Handler handler = new MyHandler();
    private Context mContext;
    /**
     * Public static flag: onCreate resets it to false and MyHandler sets it to true on any status
     * other than 200 or -5, so it is one value for the whole process, not one per fragment.
     */
    public static boolean canNotBeShared = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canNotBeShared = false;
        // The arguments must hold a RightMedicine under "KnowAskAnswer"; onCreateView and
        // MyHandler read it with no null check.
        rightMedicine = (RightMedicine) getArguments().getSerializable("KnowAskAnswer");
    }

    @Override
    public void onAttach(Activity activity) {
        // mContext is set here because onAttach runs before onCreate and onCreateView, which both
        // use it.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_main_article_detail, container, false);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
        rl_errorPage = (RelativeLayout) rootView.findViewById(R.id.rl_errorpage);
        article_detail_wv = (WebView) rootView.findViewById(R.id.article_detail_wv);
        rl_network_notavailable = (RelativeLayout) rootView.findViewById(R.id.rl_network_notavailable);
        WebViewUtil.setWebViewSettings(article_detail_wv);
        String url = rightMedicine.getMedecinecontentUrl();
        // A null or empty URL leaves the WebView blank and only shows a toast.
        if(!TextUtils.isEmpty(url)){
            article_detail_wv.loadUrl(url);
        }else{
            DialogUtil.showToast(mContext, R.string.no_content_alert);
        }

        loadingView.setVisibility(View.GONE);
        article_detail_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

            }
        });
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // Compares identity with the static field: if another instance has since inflated its own
        // views, the static fields point to those, and clearing them here would break that
        // instance, so they are left alone.
        if (rootView != null && rootView.findViewById(R.id.article_detail_wv) == article_detail_wv) {
            article_detail_wv = null;
            rl_errorPage = null;
            rl_network_notavailable = null;
            loadingView = null;
        }
        super.onDestroyView();
    }

    /**
     * 利用HttpURLConnection访问网络，得到响应码
     *
     * @return 响应码，如400  404；出错时为-1
     */
    private int getRespStatus(String urls) {
        // Starts at -1 and returns -1 on any IOException, so a failed connection can be told apart
        // from a real HTTP status such as 404; only the connect step has the 10-second timeout.
        int stateCode = -1;
        try {
            URL url = new URL(urls);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            stateCode = conn.getResponseCode();
            return stateCode;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebViewUtil pauses media in the page on every pause, for example when another activity
        // covers this one.
        WebViewUtil.pauseVideo(article_detail_wv);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeVideo(article_detail_wv);
    }

    /**
     * Static, so it holds no fragment reference and works only through the static fields. It
     * always hides the loading view first. Then what -5 shows the rl_network_notavailable panel,
     * 200 reloads the item's content URL, and any other value marks the page unshareable and shows
     * the error panel.
     */
    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            loadingView.setVisibility(View.GONE);
            if (msg.what == -5) {
                rl_network_notavailable.setVisibility(View.VISIBLE);
                rl_errorPage.setVisibility(View.GONE);
            } else if (msg.what != 200) {//加载失败的状态
                canNotBeShared = true;
                rl_errorPage.setVisibility(View.VISIBLE);
                rl_network_notavailable.setVisibility(View.GONE);
            } else {//加载成功
                article_detail_wv.loadUrl(rightMedicine.getMedecinecontentUrl());
            }
        }
    }
}
