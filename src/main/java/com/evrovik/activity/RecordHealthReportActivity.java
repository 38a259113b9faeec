/*
 * Places a RecordDiseaseHistoryFragment in the container. The header left button closes the
 * screen, and the right button opens a HealthReportIllustrationDialog.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.RecordDiseaseHistoryFragment;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HealthReportIllustrationDialog;

public class RecordHealthReportActivity extends BaseActivity {

	private FragmentManager fm;
	private RecordDiseaseHistoryFragment diseaseHistoryFragment;
	private HeaderView headerView;

	@Override
	protected int getActivityView() {
		return R.layout.activity_record_health_report;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		diseaseHistoryFragment = new RecordDiseaseHistoryFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// After the activity is recreated, the fragment manager already holds the restored
		// fragment. Adding only when the container is empty avoids stacking a second copy.
		if (fm.findFragmentById(R.id.container_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.container_fl, diseaseHistoryFragment);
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

			@Override
			public void onRightButtonClick(View v) {
				// A fresh dialog is built on every tap.
				HealthReportIllustrationDialog dialog = new HealthReportIllustrationDialog(RecordHealthReportActivity.this);
				dialog.show();
			}
		});
	}

}
