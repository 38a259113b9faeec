/*
 * Hosts the circle post-publishing fragment and finishes with the keyboard hidden when the
 * header's back button is pressed. The fragment is created in init and added in initView only when
 * the container is empty, so a restored fragment is kept after recreation.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.CirclePublishFragment;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class CirclePublishActivity extends BaseActivity {
	private HeaderView headerView;
	private FragmentManager fm;
	private CirclePublishFragment circlePublishFragment;

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		circlePublishFragment = new CirclePublishFragment();
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_circle_publish;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, circlePublishFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(CirclePublishActivity.this);
				CirclePublishActivity.this.finish();
			}
		});
	}

}
