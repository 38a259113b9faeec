/*
 * Hosts ConsuMedicineFragment in the consultation container under a header whose left button
 * closes the screen. The fragment is created in init but added in initView.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.ConsuMedicineFragment;
import com.evrovik.widget.HeaderView;

/**
 * 会诊配药设置界面
 */
public class ConsuMedicineActivity extends BaseActivity {

	private HeaderView headerView;
	private FragmentManager fm;
	private ConsuMedicineFragment consuMedicineFragment;

	@Override
	protected int getActivityView() {
		return R.layout.activity_consultation_set;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		consuMedicineFragment = new ConsuMedicineFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Adds the fragment only when the container is empty, so a fragment the manager has
		// already restored is not added twice.
		if (fm.findFragmentById(R.id.consultation_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.consultation_fl, consuMedicineFragment);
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
}
