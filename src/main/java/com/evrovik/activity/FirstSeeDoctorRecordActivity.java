/*
 * Shows the first-visit record screen: a header whose right button is labelled "编辑首诊" and whose
 * back button closes the screen. The activity is registered on the event bus for its whole life,
 * from init until onDestroy.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

public class FirstSeeDoctorRecordActivity extends BaseActivity {
	private HeaderView headerView;
	private LoadingView loadingView;
	FragmentManager fm;

	@Override
	protected int getActivityView() {
		return R.layout.activity_seedoctor;
	}

	@Override
	protected void init() {
		// EventBus 2 refuses to register an object with no onEvent methods, and
		// onEventMainThread(String) supplies one; the unregister in onDestroy balances this call.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		headerView.getRightBtnTv().setText("编辑首诊");
	}
	public void onEventMainThread(String info) {

	}
	@Override
	protected void initEvent() {
		headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
