/*
 * Shows a task's content page in a WebView and reports the task as done through CommitTaskRequest
 * each time the view is built. The task and its start date come from the fragment arguments, and
 * the content address is kept in a static field. MyHandler is static, so it switches between the
 * loading, error and offline panels, or reloads the address, through static view fields that
 * onDestroyView clears. A message code of -5 means offline, 200 means the content is reachable,
 * and any other code shows the error page and sets canNotBeShared.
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
import com.evrovik.auth.User;
import com.evrovik.dao.MyTask;
import com.evrovik.request.CommitTaskRequest;
import com.evrovik.util.Util;
import com.evrovik.util.WebViewUtil;
import com.evrovik.widget.LoadingView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class WebTestFragment extends Fragment {
    private Context mContext;
    /**
     * Static so the static MyHandler can reach them without a fragment reference. They point to
     * the most recently created view until that view is destroyed.
     */
    private static WebView webtest_wb;
    private static LoadingView loadingView;
    /**
     * Created during field initialisation, so the handler is bound to the looper of the thread
     * that builds the fragment.
     */
    private Handler handler = new MyHandler();
    private MyTask myTask;
    private CommitTaskRequest commitTaskRequest;
    private static RelativeLayout rl_errorPage;
    private static RelativeLayout rl_network_notavailable;
    private static String url;
    public static boolean canNotBeShared;
    private String userId;
    private String startDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = User.getUid();
        Bundle bundle = getArguments();
        myTask = (MyTask) bundle.getSerializable("task");
        startDate = bundle.getString("startDate");
        // The arguments must hold a "task" MyTask and a "startDate" string; canNotBeShared is
        // static, so each new instance resets it.
        url = myTask.getContent();
        canNotBeShared = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_webtest, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        rl_errorPage = (RelativeLayout) view.findViewById(R.id.rl_errorpage);
        webtest_wb = (WebView) view.findViewById(R.id.webtest_wb);
        rl_network_notavailable = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);
        webtest_wb.getSettings();
        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to another app.
        webtest_wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebViewUtil.setWebViewSettings(webtest_wb);
        // Loads the address that Util.getPicUrl builds from the task content.
        webtest_wb.loadUrl(Util.getPicUrl(url));
        //提交任务完成请求
        commitTask();
        return view;
    }

    private void commitTask() {
        HashMap<String, Object> params = new HashMap();
        params.put("taskdetailid", myTask.getTaskdetailid());
        params.put("startDate", startDate);
        // The result is sent as an empty string; taskdetailid and startDate identify the task
        // being completed.
        params.put("result", "");
        //创建请求并填充请求参数
        commitTaskRequest = new CommitTaskRequest(mContext, params);
        commitTaskRequest.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        View rootView = getView();
        // Clears the static views only if they still belong to this fragment's view, so a newer
        // instance that has already replaced them keeps its references.
        if (rootView != null && rootView.findViewById(R.id.webtest_wb) == webtest_wb) {
            webtest_wb = null;
            loadingView = null;
            rl_errorPage = null;
            rl_network_notavailable = null;
        }
        super.onDestroyView();
    }

    // checks whether the content at the url is available
    private int getRespStatus(String urlString) {
        // Returns the HTTP status code, or -1 when the connection fails; connecting is limited to
        // 10 seconds. The call blocks on the network, so it must not run on the main thread.
        int status = -1;
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            status = conn.getResponseCode();
        } catch (IOException e) {
        }

        return status;
    }

    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Hides the loading view first for every outcome, then shows the one panel that
            // matches msg.what.
            loadingView.setVisibility(View.GONE);
            if (msg.what == -5) {
                rl_network_notavailable.setVisibility(View.VISIBLE);
                rl_errorPage.setVisibility(View.GONE);
            } else if (msg.what != 200) {
                canNotBeShared = true;
                rl_errorPage.setVisibility(View.VISIBLE);
                rl_network_notavailable.setVisibility(View.GONE);
            } else {
                webtest_wb.loadUrl(url);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playing media in the page when the fragment leaves the foreground; onResume
        // resumes it.
        WebViewUtil.pauseVideo(webtest_wb);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewUtil.resumeVideo(webtest_wb);
    }
}
