/*
 * A menu screen whose rows open other activities. onClick maps the tapped row's id to a target
 * class and starts it. Several targets require a non-empty user id and otherwise go to
 * UnLoginActivity. The layout depends on the COPD flag: getActivityView reads User.isCopd(), while
 * refreshView, which runs on every onResume, reads mApp.isCopd(). refreshView re-inflates the
 * layout and binds the rows again.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class RecordMoreActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderView headerView;
	/**
	 * Each row field is null when the current layout lacks that view. initEvent only attaches
	 * listeners to rows that were found.
	 */
	private RelativeLayout rl_selfassess,rl_exercisetext;
	private RelativeLayout  rl_walktest;
	private RelativeLayout rl_knowledge;
	private RelativeLayout rightmedicine;
	private RelativeLayout rl_fazuodengji;
	private RelativeLayout rl_jiuzhenjilu;
	private RelativeLayout rl_uploadvideo;
	private LinearLayout rl_asthma;
	private RelativeLayout rl_breathDifficult;
	private RelativeLayout rl_copdLifeTest;
	private RelativeLayout rl_comprehensive_evaluation;
	EvroVikApplication mApp;

	@Override
	protected void init() {
		 mApp = (EvroVikApplication)getApplication();
	}

	@Override
	public void onClick(View v) {
		Class<?> classz = null;
		// One Intent collects any extras inside the switch, and setClass picks the target
		// afterwards.
		Intent intent = new Intent();
		int id = v.getId();
		switch (id) {
		case R.id.rl_selfassess:
				classz = RecordDetectionActivity.class;
				break;
		case R.id.rl_knowledge:
				classz = KnowAskAnsewerActivity.class;
				break;
		case R.id.rightmedicine:
				classz = RightMedicationActivity.class;
				break;
		case R.id.rl_uploadvideo:
			// An empty or null uid counts as logged out. Upload video, the three
			// MoreDescribeActivity entries, visit records and attack registration all send such
			// users to UnLoginActivity. Self-assessment, knowledge, medication, exercise and the
			// walk test open without the check.
			if (Util.UString.isEmptyOrNull(User.getUid())) {
				classz = UnLoginActivity.class;
			} else {
				classz = TaskVideoActivity.class;
			}
			break;
		case R.id.rl_copdLifeTest:
			if (!Util.UString.isEmptyOrNull(User.getUid())) {
				classz = MoreDescribeActivity.class;
				// VIEW_TYPE tells MoreDescribeActivity which description to show: CAT here, MMRC
				// and COPD in the next two cases.
				intent.putExtra(MoreDescribeActivity.VIEW_TYPE, MoreDescribeActivity.CAT);
			} else {
				classz = UnLoginActivity.class;
			}
			break;
		case R.id.rl_copdBreathDifficultTest:
			if (!Util.UString.isEmptyOrNull(User.getUid())) {
				classz = MoreDescribeActivity.class;
				intent.putExtra(MoreDescribeActivity.VIEW_TYPE, MoreDescribeActivity.MMRC);
			} else {
				classz = UnLoginActivity.class;
			}
			break;
		case R.id.rl_comprehensive_evaluation:
			if (!Util.UString.isEmptyOrNull(User.getUid())) {
				classz = MoreDescribeActivity.class;
				intent.putExtra(MoreDescribeActivity.VIEW_TYPE, MoreDescribeActivity.COPD);
			} else {
				classz = UnLoginActivity.class;
			}
			break;
		case R.id.rl_jiuzhenjilu:
			if (Util.UString.isEmptyOrNull(User.getUid())) {
				classz = UnLoginActivity.class;
			} else {
				classz = SeeDoctorRecordActivity.class;
			}
			break;
		case R.id.rl_fazuodengji:
			if (Util.UString.isEmptyOrNull(User.getUid())) {
				classz = UnLoginActivity.class;
			} else {
				classz = RecordAttackActivity.class;
			}
			break;
		case R.id.rl_exercisetext:
			classz = DailySportMeasureActivity.class;
			break;
		case R.id.rl_walktest:
			classz = SexMiniteDetectionActivity.class;
			break;
		default:
			break;
		}
		intent.setClass(this, classz);
		startActivity(intent);
	}

	@Override
	protected int getActivityView() {
		return User.isCopd()?R.layout.activity_copd_record_more:R.layout.activity_record_more;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		rl_selfassess = (RelativeLayout)findViewById(R.id.rl_selfassess);
		rl_exercisetext = (RelativeLayout)findViewById(R.id.rl_exercisetext);
		rl_walktest = (RelativeLayout)findViewById(R.id.rl_walktest);
		rl_knowledge = (RelativeLayout)findViewById(R.id.rl_knowledge);
		rightmedicine = (RelativeLayout)findViewById(R.id.rightmedicine);
		rl_fazuodengji = (RelativeLayout)findViewById(R.id.rl_fazuodengji);
		rl_jiuzhenjilu = (RelativeLayout)findViewById(R.id.rl_jiuzhenjilu);
		rl_uploadvideo = (RelativeLayout)findViewById(R.id.rl_uploadvideo);
		rl_asthma = (LinearLayout)findViewById(R.id.rl_asthma);
		rl_breathDifficult=(RelativeLayout)findViewById(R.id.rl_copdBreathDifficultTest);
		rl_copdLifeTest=(RelativeLayout)findViewById(R.id.rl_copdLifeTest);
		rl_comprehensive_evaluation = (RelativeLayout)findViewById(R.id.rl_comprehensive_evaluation);
	}

	/**
	 * setContentView replaces the whole view tree, so initView and initEvent must run again.
	 * Otherwise the fields and listeners would still point at the discarded views. The two
	 * branches differ only in the layout.
	 */
	private void refreshView() {
		if(mApp.isCopd()){
			setContentView(R.layout.activity_copd_record_more);
			initView();
			initEvent();
		}else {
			setContentView(R.layout.activity_record_more);
			initView();
			initEvent();
		}
	}
	@Override
	protected void initEvent() {
		// The null checks let one method serve both layouts, since a row absent from the current
		// layout is skipped.
		if (rl_exercisetext != null) {
			rl_exercisetext.setOnClickListener(this);
		}
		if (rl_walktest != null) {
			rl_walktest.setOnClickListener(this);
		}
		if (rl_knowledge != null) {
			rl_knowledge.setOnClickListener(this);
		}
		if (rightmedicine != null) {
			rightmedicine.setOnClickListener(this);
		}
		if (rl_selfassess != null) {
			rl_selfassess.setOnClickListener(this);
		}
		if (rl_jiuzhenjilu != null) {
			rl_jiuzhenjilu.setOnClickListener(this);
		}
		if (rl_fazuodengji != null) {
			rl_fazuodengji.setOnClickListener(this);
		}
		if (rl_uploadvideo != null) {
			rl_uploadvideo.setOnClickListener(this);
		}
		if (rl_breathDifficult != null) {
			rl_breathDifficult.setOnClickListener(this);
		}
		if (rl_copdLifeTest != null) {
			rl_copdLifeTest.setOnClickListener(this);
		}
		if (rl_comprehensive_evaluation != null) {
			rl_comprehensive_evaluation.setOnClickListener(this);
		}
		headerView
				.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

					@Override
					public void onLeftButtonClick(View v) {
						RecordMoreActivity.this.finish();
					}

				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after creation. A change in mApp.isCopd()
		// between visits therefore switches the layout.
		refreshView();

	}

}
