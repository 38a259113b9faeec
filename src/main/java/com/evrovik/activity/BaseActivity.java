/*
 * Base for the app's screens, fixing the lifecycle order that subclasses rely on. onCreate
 * registers the activity with the application's activity manager, then inflates the layout from
 * getActivityView. It then calls init, initView and initEvent, in that order. A tap on empty root
 * space hides the keyboard, and resume and pause are forwarded to the Baidu, JPush and Umeng
 * libraries. Destruction removes the activity from the manager again.
 */
package com.evrovik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.evrovik.EvroVikApplication;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity {

	private String TAG = BaseActivity.class.getName();

	protected int activityView;

	protected ViewGroup rootView;

	protected abstract void initView();

	/**
	 * A value of 0 or less means no layout. In that case init still runs, but initView and
	 * initEvent are skipped.
	 */
	protected abstract int getActivityView();

	/**
	 * Runs before any view lookup, so subclasses read intent extras and create helpers here for
	 * initView to use.
	 */
	protected void init() {

	}

	protected void initEvent() {

	}

	/**
	 * Optional hook run after the default back handling. It is set through
	 * setOnBackPressedListener.
	 */
	public static interface OnBackPressedListener {
		public void onBackPressed();
	}

	public OnBackPressedListener onBackPressedListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EvroVikApplication app = (EvroVikApplication) this.getApplication();

		app.getActivityManager().pushActivity(this);
		int activityViewResId = getActivityView();
		if (activityViewResId > 0) {
			rootView = (ViewGroup) View.inflate(this, activityViewResId, null);
			// Taps that no child consumes reach the root and close the keyboard.
			rootView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					hideKeyBoard();// 点击空白处关闭输入法
				}
			});
			setContentView(rootView);
		}
		init();
		if (activityViewResId > 0) {
			initView();

			initEvent();
		}
	}

	@Override
	public void onBackPressed() {
		// The listener and popActivity run after the default back handling; onDestroy pops as well.
		super.onBackPressed();
		if (onBackPressedListener != null) {
			onBackPressedListener.onBackPressed();
		}

		EvroVikApplication app = (EvroVikApplication) this.getApplication();

		app.getActivityManager().popActivity(this);

	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	/**
	 * Forwards resume and pause to the statistics and push SDKs, so every subclass reports
	 * sessions without making its own calls.
	 */
	static class StatWrapper {
		public static void onResume(Context context) {
			StatService.onResume(context);
			JPushInterface.onResume(context);
			MobclickAgent.onResume(context);

		}

		public static void onPause(Context context) {
			StatService.onPause(context);
			JPushInterface.onPause(context);
			MobclickAgent.onPause(context);
		}
	}

	@Override
	protected void onResume() {
		StatWrapper.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatWrapper.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removing the activity from the manager here also covers screens closed through finish()
		// rather than back.
		hideKeyBoard();
		((EvroVikApplication) this.getApplication()).getActivityManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * 隐藏输入法
	 */
	public void hideKeyBoard() {
		// peekDecorView returns null before the window's decor exists, and then there is nothing
		// to hide.
		View v = getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

}
