/*
 * Lets the user pick one of four level buttons and submits it as a detection record. Each choose
 * method highlights its button, resets the other three, and stores a score from 0 to 3 with a
 * title and description from string resources. The commit button refuses until a level has been
 * picked and then sends a RecordDetectionRequest with the comprehensive check type. A request
 * still pending is cancelled when the activity is destroyed.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.Button;

import com.evrovik.R;
import com.evrovik.request.RecordDetectionRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import java.util.HashMap;

public class ChooseLevelActivity extends BaseActivity implements View.OnClickListener {
	private HeaderView headerView;
	private Button level_a, level_b, level_c, level_d;
	private Button commit_btn;
	private int score;
	private String resulttittle;
	private String resultdesc;
	/**
	 * Stays false until any level is picked, and only then can commit send anything.
	 */
	private boolean isChecked = false;
	private RecordDetectionRequest recordDetectionRequest;
	@Override
	protected int getActivityView() {
		return R.layout.activity_chooselevel;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		level_a = (Button) findViewById(R.id.level_a);
		level_b = (Button) findViewById(R.id.level_b);
		level_c = (Button) findViewById(R.id.level_c);
		level_d = (Button) findViewById(R.id.level_d);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		level_a.setOnClickListener(this);
		level_b.setOnClickListener(this);
		level_c.setOnClickListener(this);
		level_d.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				ChooseLevelActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.level_a:
			chooseLevelA();
			break;
		case R.id.level_b:
			chooseLevelB();
			break;
		case R.id.level_c:
			chooseLevelC();
			break;
		case R.id.level_d:
			chooseLevelD();
			break;
		case R.id.commit_btn:
			// Without a choice the user only gets a toast and nothing is sent.
			if (!isChecked) {
				DialogUtil.showToast(ChooseLevelActivity.this, getResources().getString(R.string.copd_level_checked));
			} else {
				commitLevel();
			}
			break;
		}
	}

	/**
	 * Picking a new level overwrites the score, title and description, so the last pick wins.
	 */
	public void chooseLevelA() {
		level_a.setBackgroundResource(R.drawable.level_check_bg);
		level_b.setBackgroundResource(R.drawable.level_normal_bg);
		level_c.setBackgroundResource(R.drawable.level_normal_bg);
		level_d.setBackgroundResource(R.drawable.level_normal_bg);
		// Scores follow button order: A is 0, B is 1, C is 2 and D is 3.
		score = 0;
		resulttittle = getResources().getString(R.string.copd_choose_lva);
		resultdesc = getResources().getString(R.string.copd_level_desc_a);
		isChecked = true;
	}

	public void chooseLevelB() {
		level_b.setBackgroundResource(R.drawable.level_check_bg);
		level_a.setBackgroundResource(R.drawable.level_normal_bg);
		level_c.setBackgroundResource(R.drawable.level_normal_bg);
		level_d.setBackgroundResource(R.drawable.level_normal_bg);
		score = 1;
		resulttittle = getResources().getString(R.string.copd_choose_lvb);
		resultdesc = getResources().getString(R.string.copd_level_desc_b);
		isChecked = true;
	}

	public void chooseLevelC() {
		level_c.setBackgroundResource(R.drawable.level_check_bg);
		level_b.setBackgroundResource(R.drawable.level_normal_bg);
		level_a.setBackgroundResource(R.drawable.level_normal_bg);
		level_d.setBackgroundResource(R.drawable.level_normal_bg);
		score = 2;
		resulttittle = getResources().getString(R.string.copd_choose_lvc);
		resultdesc = getResources().getString(R.string.copd_level_desc_c);
		isChecked = true;
	}

	public void chooseLevelD() {
		level_d.setBackgroundResource(R.drawable.level_check_bg);
		level_b.setBackgroundResource(R.drawable.level_normal_bg);
		level_c.setBackgroundResource(R.drawable.level_normal_bg);
		level_a.setBackgroundResource(R.drawable.level_normal_bg);
		score = 3;
		resulttittle = getResources().getString(R.string.copd_choose_lvd);
		resultdesc = getResources().getString(R.string.copd_level_desc_d);
		isChecked = true;
	}

	/**
	 * Sends the values of the last level picked under the keys score, resulttitle and resultdesc.
	 */
	public void commitLevel() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("score", score);
		params.put("resulttitle", resulttittle);
		params.put("resultdesc", resultdesc);
		params.put("checktype", RecordDetectionRequest.CHECK_COMPREHESIVE);
		recordDetectionRequest = new RecordDetectionRequest(this, params);
		recordDetectionRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Only set once commit has run, so there is nothing to cancel if no level was ever
		 // submitted.
		 if(recordDetectionRequest != null) {
			 recordDetectionRequest.cancel();
		 }
	}
}
