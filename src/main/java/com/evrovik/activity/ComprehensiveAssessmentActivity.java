/*
 * Shows a menu with two assessment entries. The professional entry opens CatTestActivity with
 * ENTER_MMRC set to 1, and the self-test entry opens ChooseLevelActivity. Both the header's left
 * button and the system back key leave through backToFrontActivity, so they finish with the same
 * slide animation.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;

public class ComprehensiveAssessmentActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_professional_test;
	private LinearLayout ll_copd_yourself_test;
	HeaderView headerView;

	@Override
	protected void initView() {
		ll_professional_test = (LinearLayout) findViewById(R.id.ll_professional_test);
		ll_copd_yourself_test = (LinearLayout) findViewById(R.id.ll_copd_yourself_test);
		ll_professional_test.setOnClickListener(this);
		ll_copd_yourself_test.setOnClickListener(this);
		headerView = (HeaderView) findViewById(R.id.headerView);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			
			@Override
			public void onLeftButtonClick(View v) {
				
				backToFrontActivity();
			}

		});
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_copd_comprehensive;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.ll_professional_test:
			
			Intent catTestIntent = new Intent(ComprehensiveAssessmentActivity.this, CatTestActivity.class);
			// The value 1 is passed as is; CatTestActivity decides what it means.
			catTestIntent.putExtra(CatTestActivity.ENTER_MMRC,1); 
			startActivity(catTestIntent);
			
			break;
			
		case R.id.ll_copd_yourself_test:
			Intent chooseLevelIntent = new Intent(ComprehensiveAssessmentActivity.this, ChooseLevelActivity.class);
			startActivity(chooseLevelIntent);
			
			break;
		}
	}
	
	private void backToFrontActivity() {
		this.finish();
		// Called right after finish so this pair of animations replaces the default exit
		// transition.
		this.overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
	}
	/**
	 * Routes the system back key through the same exit as the header button, so both close with
	 * the same animation.
	 */
	@Override
	public void onBackPressed() {

		backToFrontActivity();
	}
}
