/*
 * Keeps the host activity in mContext so subclasses can start activities and show toasts from it,
 * and offers a helper that hides the keyboard.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's top-level fragments. mContext is the hosting activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Hides the soft keyboard of the given activity's window.
	 */
	public void hideKeyBoard(Activity activity) {
		View v = activity.getWindow().peekDecorView();
		// peekDecorView returns null when the window has no views yet, and then nothing is hidden.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
