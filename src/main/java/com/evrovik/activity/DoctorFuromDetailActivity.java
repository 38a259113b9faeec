/*
 * Shows one article's detail by giving all of the launching intent's extras to a
 * DoctorFuromDetailFragment as its arguments and placing that fragment in fl_doctor_furom_detail.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.DoctorFuromDetailFragment;
import com.evrovik.widget.HeaderView;

/**
 * 文章详情
 */
public class DoctorFuromDetailActivity extends BaseActivity
{
	/**
	 * Public extra key; any extra stored under it reaches the fragment, because all extras are
	 * passed on as the fragment's arguments.
	 */
	public static final String DATA = "doctorForum";

	private HeaderView headerView;
	private DoctorFuromDetailFragment doctorFuromDetailFragment;
	
	private FrameLayout fl_doctor_furom_detail;
	
	private FragmentManager fm;

	@Override
	protected int getActivityView()
	{
		return R.layout.activity_doctor_furom_detail;
	}

	@Override
	protected void init()
	{
		fm = getSupportFragmentManager();
		doctorFuromDetailFragment = new DoctorFuromDetailFragment();
		
		Intent t =  getIntent();
		// getExtras returns null when the intent carries no extras, in which case the fragment
		// gets null arguments.
		doctorFuromDetailFragment.setArguments(t.getExtras());
	}

	@Override
	protected void initView()
	{
		headerView = (HeaderView)findViewById(R.id.headerView);
		
		fl_doctor_furom_detail = (FrameLayout) findViewById(R.id.fl_doctor_furom_detail);
	}

	@Override
	protected void initEvent()
	{
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

			@Override
			public void onLeftButtonClick(View v)
			{
				finish();
			}
			
		});
		
		
		// A new fragment is built in init every time, but it is added only when the frame is
		// empty, so after recreation the restored fragment stays in place.
		if (fm.findFragmentById(R.id.fl_doctor_furom_detail) == null) {
			FragmentTransaction ft =  fm.beginTransaction();
			ft.add(R.id.fl_doctor_furom_detail, doctorFuromDetailFragment).commit();
		}
	}

}
