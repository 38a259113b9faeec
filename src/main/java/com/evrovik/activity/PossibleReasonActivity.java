/*
 * Hosts a PossibleReasonFragment and holds the possible-reason data passed in: a parcelable list
 * from the reasons extra, plus a comma-separated seedoctorReasons string split into strReasons.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.PossibleReasonFragment;
import com.evrovik.dao.PossibleReason;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

/**
 * <可能病因>
 */
public class PossibleReasonActivity extends BaseActivity {
	
	private FragmentManager fm;
	private HeaderView headerView;
	private PossibleReasonFragment possibleReasonFragment;
	public ArrayList<PossibleReason> reasons;
	public ArrayList<String> strReasons = new ArrayList<String>();

	@Override
	protected int getActivityView() {
		return R.layout.activity_possible_reason;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		possibleReasonFragment = new PossibleReasonFragment();
		Intent intent = getIntent();
		// Without the extra, the list is empty rather than null.
		if(intent.getParcelableArrayListExtra("reasons") != null) {
			reasons = intent.getParcelableArrayListExtra("reasons");

		}else {
			reasons = new ArrayList<PossibleReason>();
		}
		if(intent.getStringExtra("seedoctorReasons")!=null){
			// For example, "a,b" yields a and b. String.split drops trailing empty parts, so
			// "a,b," gives the same two.
			String[] str1=intent.getStringExtra("seedoctorReasons").split(",");
			for(String s:str1){
				strReasons.add(s);
			}
		}
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Adds the fragment only when the container is empty, so a screen restored by the system
		// does not get a second copy.
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, possibleReasonFragment);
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
