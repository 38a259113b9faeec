/*
 * Hosts the news list fragment in fl_container and passes activity results on to it. initEvent
 * reuses a fragment the manager restored after recreation or adds a new one, so the frame holds
 * one instance. That instance is the one onActivityResult forwards to.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.DoctorFuromFragment;
import com.evrovik.widget.HeaderView;

/**
 * 医讯
 */
public class DoctorFuromActivity extends BaseActivity
{

	private HeaderView headerView;
	private DoctorFuromFragment doctorFuromFragment;
	private FragmentManager fm;
	
	@Override
	protected int getActivityView()
	{
		return R.layout.activity_doctor_furom;
	}

	@Override
	protected void init()
	{
		fm = getSupportFragmentManager();
	}

	@Override
	protected void initView()
	{
		headerView = (HeaderView)findViewById(R.id.headerView);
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
		
		// Looking up the frame first keeps the field pointing at the fragment actually shown,
		// which onActivityResult relies on.
		doctorFuromFragment = (DoctorFuromFragment) fm.findFragmentById(R.id.fl_container);
		if (doctorFuromFragment == null) {
			doctorFuromFragment = new DoctorFuromFragment();
			FragmentTransaction ft =  fm.beginTransaction();
			ft.add(R.id.fl_container, doctorFuromFragment).commit();
		}
		
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment is set in initEvent, so it is null only before initEvent has run.
		if(doctorFuromFragment!=null)
		{
			// Every result is passed on unchanged, whatever its request code, after the base class
			// has handled it.
			doctorFuromFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
