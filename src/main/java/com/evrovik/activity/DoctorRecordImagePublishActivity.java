/*
 * Hosts DoctorRecordImagePublishFragment in the publish_fl container and closes on the header's
 * left button. init builds the fragment and copies the launching intent's Type, strAgeNames and
 * treatmentrecordid extras into its arguments. initView then uses the fm and fragment that init
 * created, so init has to run first. setArguments is called before the fragment is added, which is
 * when arguments must be in place.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.DoctorRecordImagePublishFragment;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

//图片存档发表文字 
public class DoctorRecordImagePublishActivity extends BaseActivity{
	private HeaderView headerView;
	private FragmentManager fm;
	private DoctorRecordImagePublishFragment circlePublishFragment;
	
	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		circlePublishFragment = new DoctorRecordImagePublishFragment();
		
		 
		Intent intent=getIntent();
		Bundle args=new Bundle();
		// Missing extras default to 0 for Type and treatmentrecordid; strAgeNames is passed on as
		// null when absent.
		int type=intent.getIntExtra("Type", 0);
		String strAgeNames=intent.getStringExtra("strAgeNames");
		args.putLong("treatmentrecordid", intent.getLongExtra("treatmentrecordid", 0));
		args.putInt("Type",type);
		args.putString("strAgeNames",strAgeNames);
		circlePublishFragment.setArguments(args);
		
	}
	
	@Override
	protected int getActivityView() {
		return R.layout.activity_doctorrecord_publish;
	}
	
	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		// Adds the fragment only when the container is empty, so a fragment manager that already
		// holds one after re-creation does not get a second copy on top; in that case the new
		// instance from init is never attached.
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, circlePublishFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				DoctorRecordImagePublishActivity.this.finish();
			}
		});
		
		headerView.setTitle("选择图片");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
