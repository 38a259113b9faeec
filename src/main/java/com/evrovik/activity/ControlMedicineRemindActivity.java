/*
 * Shows a single medication-reminder fragment in consultation_fl under a header whose left button
 * closes the screen. The fragment is created in init and added in initView, so init has to run
 * first.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.ControlMedicineRemindFragment;
import com.evrovik.widget.HeaderView;

public class ControlMedicineRemindActivity extends BaseActivity {

	private HeaderView headerView;
	private ControlMedicineRemindFragment controlMedicineRemindFragment;
	private FragmentManager fm;

	@Override
	protected int getActivityView() {
		return R.layout.activity_controlmedicine_set;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		controlMedicineRemindFragment = new ControlMedicineRemindFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// On recreation the restored fragment already fills the frame, so the instance made in
		// init is not added.
		if (fm.findFragmentById(R.id.consultation_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.consultation_fl, controlMedicineRemindFragment);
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
	}

	/**
	 * Gives code holding this activity access to the header bound in initView; it is null before
	 * initView runs.
	 */
	public HeaderView getHeaderView() {
		return headerView;
	}
	
	
}
