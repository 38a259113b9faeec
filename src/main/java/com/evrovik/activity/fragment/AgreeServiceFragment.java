/*
 * Checks that an agreement web page is reachable and then shows it in a WebView. If it can't be
 * shown, one of two error panels appears instead. onCreateView wires the views and starts a
 * background thread. The thread checks connectivity and, when connected, fetches the page only to
 * read its HTTP status. The result travels as Message.what to a static handler that hides the
 * loading view and picks the no-network panel, the error panel (also setting canNotBeShared), or
 * loads the page. The views and url are static so that static handler can reach them, so each new
 * view creation overwrites them.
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
import com.evrovik.widget.LoadingView;
import com.tencent.open.utils.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AgreeServiceFragment extends Fragment {

	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * the fragment, and handleMessage runs on that thread.
	 */
	private Handler handler = new MyHandler();
	private MyTask myTask;
	private String userId;
	private String startDate;
	private Context mContext;
	/**
	 * These static view references are rewritten by every onCreateView, so MyHandler always
	 * touches the most recently inflated views.
	 */
	private static LoadingView loadingView;
	private static WebView webtest_wb;
	private static String url;
	private static RelativeLayout rl_network_notavailable;
	private static RelativeLayout rl_errorPage;
	/**
	 * This is reset to false in onCreate and set to true by MyHandler whenever the page status is
	 * anything but 200.
	 */
	public static boolean canNotBeShared;
	private CommitTaskRequest commitTaskRequest;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = User.getUid();
		url = "http://app.medservice.example:9010/julu/upload/agreement/agreement.html";
		canNotBeShared = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_agreeservice, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		rl_errorPage = (RelativeLayout)view.findViewById(R.id.rl_errorpage);
		webtest_wb = (WebView)view.findViewById(R.id.webtest_wb);
		rl_network_notavailable = (RelativeLayout) view.findViewById(R.id.rl_network_notavailable);
		webtest_wb.getSettings();
		loadingView.setVisibility(View.VISIBLE);
		// Loading the clicked URL here and returning true keeps link navigation inside this
		// WebView.
		webtest_wb.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				//代表自己处理
				return true;
			}
		});
		// The connectivity check and the blocking HTTP call run off the UI thread, and the result
		// is passed back through handler so the views are changed on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				boolean flag = Util.checkNetWork(mContext);
				if (flag) {
					msg.what = getRespStatus(url);
				} else{
					// -5 marks "no connectivity", which stays distinct from the -1 that
					// getRespStatus returns on an IOException.
					msg.what = -5;
				}
				handler.sendMessage(msg);
			}
		}).start();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 检测URL地址是否存在，返回HTTP状态码，出错时返回-1
	 */
	private int getRespStatus(String urlStr) {
		int result = -1;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			// Only the connect timeout is set, so after connecting this call waits for the status
			// line with the connection's default read timeout.
			result = conn.getResponseCode();
		} catch (IOException e) {
			result = -1;
		}
		return result;
	}
	
	/**
	 * Statuses map as follows: -5 shows the no-network panel, and every other non-200 value (for
	 * example -1, 302 or 404) shows the error panel. Only 200 loads the page.
	 */
	static class MyHandler extends Handler{
		@Override
		public void handleMessage(android.os.Message msg) {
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
		};
	}
}
