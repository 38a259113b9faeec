/*
 * Shows the installed version after a "V" and closes on the header's left button. BaseActivity
 * takes the layout from getActivityView and calls initView to fill it.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

/**
 * 关于我们: the app's name, installed version and what it is for.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected int getActivityView() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.version_tv)).setText("V" + Util.UApk.getName(this));
		((HeaderView) findViewById(R.id.headerView)).setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
	}
}
