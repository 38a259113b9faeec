/*
 * Hosts the doctor-picking fragment and carries two lists, the doctors and their adapter beans, in
 * from the intent and back out as the result. Both lists are public fields and stay null when the
 * intent lacks them, so other classes can read or replace them while the screen is open. Pressing
 * the header's back button returns whatever the fields hold, with RESULT_OK.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.CircleAskAnswerDoctorFragment;
import com.evrovik.adapter.CircleDoctorsAdapter;
import com.evrovik.dao.Doctor;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class CircleAskAnswerDoctorActivity extends BaseActivity {
	private HeaderView headerView;
	private FragmentManager fm;
	private CircleAskAnswerDoctorFragment askAnswerDoctorFragment;
	public ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> dabs;
	public ArrayList<Doctor> doctors;

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		// A new instance is made on every creation but added only when the container is empty.
		// After recreation the restored fragment stays and this instance goes unused.
		askAnswerDoctorFragment = new CircleAskAnswerDoctorFragment();
		if (getIntent().getSerializableExtra("doctors") != null) {
			doctors = (ArrayList<Doctor>) getIntent().getSerializableExtra("doctors");
		}
		if (getIntent().getSerializableExtra("dabs") != null) {
			dabs = (ArrayList<CircleDoctorsAdapter.DoctorAdapterBean>) getIntent().getSerializableExtra("dabs");
		}
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_circle_askanswer_doctor;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, askAnswerDoctorFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Intent intent = new Intent();
				// The doctor list goes back under the key "doctor", although it arrived under
				// "doctors".
				intent.putExtra("doctor", CircleAskAnswerDoctorActivity.this.doctors);
				intent.putExtra("dabs", CircleAskAnswerDoctorActivity.this.dabs);
				CircleAskAnswerDoctorActivity.this.setResult(Activity.RESULT_OK, intent);
				CircleAskAnswerDoctorActivity.this.finish();
			}
		});

	}

}
