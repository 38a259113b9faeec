/*
 * Lets the user pick one of nine Borg scale answers and returns it to the caller. The labels come
 * from the borg_text_tipItems array, and an incoming description preselects the matching button.
 * Tapping a button sets both the score and the description and finishes at once with result code
 * 0. The header button and system back finish with a slide animation and no result.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class BorgActivity extends BaseActivity {

	public static final String SCORE = "brog_score";
	public static final String BORGTESTRESULTDES = "borgtestresultdes";
	public static String MMRC_SCORE = "mmrc_socre";

	HeaderView headerView;
	ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
	private String score, des;
	/**
	 * Score for each answer by position, kept as text so ranges such as "5-6" fit.
	 * RadioButtonIdList, this array, tips and the group's children are all matched by index, so
	 * they must keep one order. tips needs at least nine entries.
	 */
	private final String[] ScoreArray = new String[] { "0", "0.5", "1", "2", "3", "4", "5-6", "7-9", "10" };
	private final float SCORE_ONE = 0.0F;
	private final float SCORE_TWO = 0.5F;
	private final float SCORE_THREE = 1;
	private final float SCORE_FOUR = 2;
	private final float SCORE_FIVE = 3;
	private ArrayList<Integer> arrayList;
	private int catScore, enterType = 0;

	private RadioGroup radioGroup;

	private final int[] RadioButtonIdList = { R.id.radioButonFrist, R.id.radioButonSecond, R.id.radioButonThird,
			R.id.radioButonFourth, R.id.radioButonFifth, R.id.radioButonSix, R.id.radioButonSeven,
			R.id.radioButonEight, R.id.radioButonNine, };

	private String[] tips;

	@Override
	protected void init() {
		tips = getResources().getStringArray(R.array.borg_text_tipItems);

		Intent intent = getIntent();
		// The description selects a button by exact text match. A null description leaves every
		// button unchecked.
		score = intent.getStringExtra(SCORE);
		des = intent.getStringExtra(BORGTESTRESULTDES);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);

		for (int i = 0; i < RadioButtonIdList.length; i++) {
			RadioButton radioButton = (RadioButton) findViewById(RadioButtonIdList[i]);
			radioButtonList.add(radioButton);
		}

		for (int i = 0; i < radioButtonList.size(); i++) {
			RadioButton rb = radioButtonList.get(i);
			if (tips[i].equals(des)) {
				rb.setChecked(true);
			}
			rb.setText(tips[i]);
		}

		radioGroup = (RadioGroup) findViewById(R.id.mmrcRadioGroup);
	}

	public void findRidioButton(int id) {

	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				backToActivity();
			}
		});

		for (int i = 0; i < radioGroup.getChildCount(); i++) {

			final int index = i;

			// Each child's index picks its score and label. For example, the seventh child (index
			// 6) gives score "5-6" and the seventh tip. There is no confirm step.
			radioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					score = ScoreArray[index];
					des = tips[index];
					commit();
				}
			});
		}

	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_borg;
	}

	private void commit() {
		Intent intent = new Intent();
		intent.putExtra(SCORE, score);
		intent.putExtra(BORGTESTRESULTDES, des);
		// Result code 0 carries the answer, which the caller reads under SCORE and
		// BORGTESTRESULTDES.
		setResult(0, intent);
		finish();
	}

	private void backToActivity() {
		finish();
		// Called after finish to play the left-enter, right-exit transition instead of the default
		// one.
		overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
	}

	/**
	 * Replaces BaseActivity's back handling, so its listener and popActivity do not run here.
	 * onDestroy still pops the activity.
	 */
	@Override
	public void onBackPressed() {
		backToActivity();
	}
}
