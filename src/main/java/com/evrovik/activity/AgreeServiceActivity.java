/*
 * Shows an AgreeServiceFragment in the webtest_fl container, under a header titled "用户协议" whose
 * left button closes the screen. The fragment manager and the fragment are created in init, which
 * BaseActivity runs before initView.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.AgreeServiceFragment;
import com.evrovik.dao.MyTask;
import com.evrovik.widget.HeaderView;

public class AgreeServiceActivity extends BaseActivity {
	private HeaderView headerView;
	private FrameLayout webtest_fl;

	private FragmentManager fm;
	private MyTask myTask;
	private String startDate;
	private AgreeServiceFragment agreeServiceFragment;

	@Override
	protected int getActivityView() {
		return R.layout.activity_agreeservice;
	}

	@Override
	protected void init() {
		getIntent();
		fm = getSupportFragmentManager();
		agreeServiceFragment = new AgreeServiceFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		webtest_fl = (FrameLayout) findViewById(R.id.webtest_fl);
		// Adding only when the container is empty stops a copy from being stacked on a fragment
		// the system restored after recreation. In that case the instance built in init goes
		// unused.
		if (fm.findFragmentById(R.id.webtest_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.webtest_fl, agreeServiceFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		headerView.setTitle("用户协议");
	}

}
