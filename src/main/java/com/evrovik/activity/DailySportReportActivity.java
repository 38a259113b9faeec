/*
 * Shows the daily exercise summary by placing one DailySportReportFragment in container_fl under a
 * header whose left button closes the screen.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.DailySportReportFragment;
import com.evrovik.widget.HeaderView;

/**
 * 运动每日总结
 */
public class DailySportReportActivity extends BaseActivity
{
	private HeaderView headerView;
	
	private DailySportReportFragment dailySportReportFragment;
	private FragmentManager fm;
	
	@Override
	protected void init()
	{
		fm = getSupportFragmentManager();
		dailySportReportFragment = new DailySportReportFragment();
	}

	@Override
	protected int getActivityView()
	{
		return R.layout.activity_daily_sport_report;
	}

	@Override
	protected void initView()
	{
		headerView = (HeaderView)findViewById(R.id.headerView);
		// When the frame already holds a fragment restored after recreation, the instance made in
		// init is not added; fm comes from init, so init must run first.
		if (fm.findFragmentById(R.id.container_fl) == null) {
			FragmentTransaction ft =  fm.beginTransaction();
			ft.add(R.id.container_fl, dailySportReportFragment);
			ft.commit();
		}
		
	}

	@Override
	protected void initEvent()
	{
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
			
		});
	}

}
