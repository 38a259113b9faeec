/*
 * Shows a menu of five rows and opens a different activity for each one. All rows share one click
 * handler that maps the tapped view id to an activity class, and the header's left button closes
 * the menu.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

public class FindDoctorActivity extends BaseActivity implements OnClickListener {

	private HeaderView headerView;
	private RelativeLayout rl_free_ask;
	private RelativeLayout rl_upload_video;
	private RelativeLayout rl_remind_visit;
	private RelativeLayout rl_medical_record;
	private RelativeLayout rl_my_doctor;

	@Override
	protected int getActivityView() {
		return R.layout.activity_find_doctor;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		rl_free_ask =(RelativeLayout) findViewById(R.id.rl_free_ask);
		rl_upload_video =(RelativeLayout) findViewById(R.id.rl_upload_video);
		rl_remind_visit =(RelativeLayout) findViewById(R.id.rl_remind_visit);
		rl_medical_record =(RelativeLayout) findViewById(R.id.rl_medical_record);
		rl_my_doctor =(RelativeLayout) findViewById(R.id.rl_my_doctor);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		rl_free_ask.setOnClickListener(this);
		rl_upload_video.setOnClickListener(this);
		rl_remind_visit.setOnClickListener(this);
		rl_medical_record.setOnClickListener(this);
		rl_my_doctor.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for an id outside the five rows, in which case nothing is started.
		Class<?> clazz = null;
		// The intent carries no extras; each target screen receives only its class.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_free_ask:
			clazz = FreeAskActivity.class;
			break;
		case R.id.rl_upload_video:
			// The upload row opens TaskVideoActivity without extras, so no task id is supplied
			// from here.
			clazz = TaskVideoActivity.class;
			break;
		case R.id.rl_remind_visit:
			clazz = ConsuMedicineActivity.class;
			break;
		case R.id.rl_medical_record:
			clazz = SeeDoctorRecordActivity.class;
			break;
		case R.id.rl_my_doctor:
			clazz = MyDoctorActivity.class;
			break;
		}
		if(clazz!=null){
			i.setClass(FindDoctorActivity.this, clazz);
			startActivity(i);
		}
	}

}
