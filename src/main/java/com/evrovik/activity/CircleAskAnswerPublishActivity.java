/*
 * Hosts the question-publishing fragment, passes it a boolean "from" argument, and closes with the
 * soft keyboard hidden when the header's back button is pressed. The fragment is built in init and
 * added in initView only when the container holds none yet, so a restored fragment is kept after
 * recreation.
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

public class CircleAskAnswerPublishActivity extends BaseActivity {
	private HeaderView headerView;
	private FragmentManager fm;
	private CircleAskAnswerPublishFragment circlePublishFragment;
	/**
	 * Passed to the fragment as "from". Nothing in this class changes it, so the fragment always
	 * receives false from here.
	 */
	private boolean isFromHome = false;

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		circlePublishFragment = new CircleAskAnswerPublishFragment();
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_circle_askanswer_publish;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			Bundle b = new Bundle();
			b.putBoolean("from", isFromHome);
			circlePublishFragment.setArguments(b);
			ft.add(R.id.publish_fl, circlePublishFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(CircleAskAnswerPublishActivity.this);
				CircleAskAnswerPublishActivity.this.finish();
			}
		});
	}

}
