/*
 * A vertical LinearLayout that builds its own two children in the constructor, a ProgressBar and a
 * TextView with the loading string, centred inside 16 dp of padding.
 */
package com.evrovik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovik.R;

/**
 * 加载中视图: a spinner over a "loading" line, centred. Callers show it while a request runs and
 * set it GONE when the result arrives. It swallows taps so the content under it can't be used.
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Being clickable, it consumes the touches that land on it, and that is what stops them
		// from reaching the views below.
		setClickable(true);
		// Converts 16 dp to pixels; at density 2 that is 32 px, and the text gets half of that as
		// space above it.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(R.string.widget_loading);
		tv.setPadding(0, pad / 2, 0, 0);
		addView(tv);
	}
}
