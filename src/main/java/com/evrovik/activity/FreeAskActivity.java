/*
 * Hosts CircleAskAnswerPublishFragment inside fl_container. It passes the fragment a "from" flag,
 * and hides the keyboard when the header's back button closes the screen.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.CircleAskAnswerPublishFragment;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class FreeAskActivity extends BaseActivity {
	private HeaderView headerView;
	private FragmentManager fm;
	/**
	 * Never changed here, so the fragment always receives true under "from".
	 */
	private boolean isFromHome = true;
	private CircleAskAnswerPublishFragment circlePublishFragment;

	@Override
	protected int getActivityView() {
		return R.layout.activity_freeask;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		// Created in init because initView reads both fm and this instance, so init has to run
		// first.
		circlePublishFragment = new CircleAskAnswerPublishFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// The arguments are set and the fragment added only when the container is empty; after
		// recreation the restored fragment is kept and this new instance stays unused.
		if (fm.findFragmentById(R.id.fl_container) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			// 传递页面来源参数
			Bundle b = new Bundle();
			b.putBoolean("from", isFromHome);
			circlePublishFragment.setArguments(b);
			ft.add(R.id.fl_container, circlePublishFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				// Hides the keyboard before finishing so it is not left open over the previous
				// screen.
				Util.hiddenSoftInput(FreeAskActivity.this);

				finish();
			}
		});

	}
}
