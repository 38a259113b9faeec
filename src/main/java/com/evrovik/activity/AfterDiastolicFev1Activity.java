/*
 * Works out a lung-function level from 1 to 4 for the step after the MMRC questionnaire. The level
 * comes either from a typed FEV1 value, graded against a reference read from preferences under
 * "fev1", or from one of four level buttons. The scores and the earlier score list arrive as
 * extras. Next forwards the level, with the CAT and MMRC scores, to AcuteSharpenActivity. Back and
 * the header's left button rebuild MMRCActivity's inputs and close this screen. Typed text and a
 * button choice exclude each other: picking a level clears the text, and tapping the field clears
 * the choice.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

import java.util.ArrayList;

/**
 * 解决MMRC量表后的肺功能界面
 * 
 */
public class AfterDiastolicFev1Activity extends BaseActivity implements View.OnClickListener {

	private HeaderView headerView;
	private Button level_1, level_2, level_3, level_4, before_bt, next_bt;
	private EditText fev1_et;

	private int catScore;
	private int mmrcScore;
	private int enterType;
	/**
	 * Reference that the typed reading is measured against. It stays 0 when nothing is stored, and
	 * then any non-negative reading falls into level 1.
	 */
	private float fev1;
	private ArrayList<Integer> arrayList;
	/**
	 * Last button choice, from 1 to 4. getLevel reads it only while isChecked is true.
	 */
	private int level;
	/**
	 * Extra key under which the computed level is sent to AcuteSharpenActivity.
	 */
	public final String FEV1_LEVEL = "level";
	/**
	 * True while a level button is the active choice. Tapping the text field resets it.
	 */
	private boolean isChecked = false;

	@Override
	protected int getActivityView() {
		return R.layout.activity_afterdiastolicfev1;
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		mmrcScore = intent.getIntExtra(MMRCActivity.MMRC_SCORE, 0);
		catScore = intent.getIntExtra(CatTestActivity.SCORE, 0);

		// Kept only to hand back to MMRCActivity, together with enterType, when the user goes
		// back.
		arrayList = intent.getIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST);
		enterType = intent.getIntExtra(CatTestActivity.ENTER_MMRC, 0);

		String fev1str = PUtil.getInstance(this).getString("fev1", "");
		if (!StringUtil.isNullOrEmpty(fev1str)) {
			fev1 = Float.parseFloat(fev1str);
		}
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		fev1_et = (EditText) findViewById(R.id.fev1_et);
		level_1 = (Button) findViewById(R.id.level_1);
		level_2 = (Button) findViewById(R.id.level_2);
		level_3 = (Button) findViewById(R.id.level_3);
		level_4 = (Button) findViewById(R.id.level_4);

		before_bt = (Button) findViewById(R.id.before_bt);
		next_bt = (Button) findViewById(R.id.next_bt);

		level_1.setOnClickListener(this);
		level_2.setOnClickListener(this);
		level_3.setOnClickListener(this);
		level_4.setOnClickListener(this);
		
		before_bt.setOnClickListener(this);
		next_bt.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Intent intent = new Intent(AfterDiastolicFev1Activity.this, MMRCActivity.class);
				intent.putExtra(CatTestActivity.SCORE, catScore);
				intent.putIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST, arrayList);
				intent.putExtra(CatTestActivity.ENTER_MMRC, enterType);
				startActivity(intent);
				finish();
			}
		});
		
		// Tapping the field drops any button selection, so a typed value becomes the only input.
		// getLevel then gives 0 until text is entered.
		fev1_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				level_1.setBackgroundResource(R.drawable.level_normal_bg);
				level_2.setBackgroundResource(R.drawable.level_normal_bg);
				level_3.setBackgroundResource(R.drawable.level_normal_bg);
				level_4.setBackgroundResource(R.drawable.level_normal_bg);
				isChecked = false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before_bt:
			// mmrcScore is not included in what is handed back to MMRCActivity.
			Intent intent = new Intent(this, MMRCActivity.class);
			intent.putExtra(CatTestActivity.SCORE, catScore);
			intent.putIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST, arrayList);
			intent.putExtra(CatTestActivity.ENTER_MMRC, enterType);
			startActivity(intent);
			finish();
			break;
		case R.id.level_1:
			chooseLevelA();
			break;
		case R.id.level_2:
			chooseLevelB();
			break;
		case R.id.level_3:
			chooseLevelC();
			break;
		case R.id.level_4:
			chooseLevelD();
			break;
		// A result of 0 means neither a usable number nor a chosen button, so the user gets a
		// reminder toast and stays on this screen.
		case R.id.next_bt:
			int mLevel = getLevel();
			if (mLevel == 0) {
				DialogUtil.showToast(AfterDiastolicFev1Activity.this, getResources().getString(R.string.copd_remind));
				break;
			}
			Intent intent1 = new Intent(this, AcuteSharpenActivity.class);
			intent1.putExtra(FEV1_LEVEL, mLevel);
			intent1.putExtra(CatTestActivity.SCORE, catScore);
			intent1.putExtra(MMRCActivity.MMRC_SCORE, mmrcScore);
			// This screen is not finished here, so going back from the next screen returns to it.
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the first button, resets the other three and records level 1. It also clears any
	 * typed value, which would otherwise override the choice in getLevel. The other chooseLevel
	 * methods do the same for their own button.
	 */
	public void chooseLevelA() {
		level_1.setBackgroundResource(R.drawable.level_check_bg);
		level_2.setBackgroundResource(R.drawable.level_normal_bg);
		level_3.setBackgroundResource(R.drawable.level_normal_bg);
		level_4.setBackgroundResource(R.drawable.level_normal_bg);
		
		fev1_et.setText("");
		isChecked = true;
		level = 1;
	}

	public void chooseLevelB() {
		level_2.setBackgroundResource(R.drawable.level_check_bg);
		level_1.setBackgroundResource(R.drawable.level_normal_bg);
		level_3.setBackgroundResource(R.drawable.level_normal_bg);
		level_4.setBackgroundResource(R.drawable.level_normal_bg);
		
		fev1_et.setText("");
		isChecked = true;
		level = 2;
	}

	public void chooseLevelC() {
		level_3.setBackgroundResource(R.drawable.level_check_bg);
		level_2.setBackgroundResource(R.drawable.level_normal_bg);
		level_1.setBackgroundResource(R.drawable.level_normal_bg);
		level_4.setBackgroundResource(R.drawable.level_normal_bg);
		
		fev1_et.setText("");
		isChecked = true;
		level = 3;

	}

	public void chooseLevelD() {
		level_4.setBackgroundResource(R.drawable.level_check_bg);
		level_2.setBackgroundResource(R.drawable.level_normal_bg);
		level_3.setBackgroundResource(R.drawable.level_normal_bg);
		level_1.setBackgroundResource(R.drawable.level_normal_bg);
		
		fev1_et.setText("");
		isChecked = true;
		level = 4;
	}

	/**
	 * Typed text wins over a button choice. A non-empty field is parsed and graded against the
	 * stored reference, and unparsable text gives 0. An empty field falls back to the chosen
	 * button's level, or 0 if no button is chosen.
	 */
	public int getLevel() {
		int mLevel = 0;
		String mFev1Str = fev1_et.getText().toString();
		if(!StringUtil.isNullOrEmpty(mFev1Str)){
			float mFev1;
			try {
				mFev1 = Float.parseFloat(mFev1Str);
			} catch (NumberFormatException e) {
				return 0;
			}
			// Worked example with reference 2.0: 1.6 or more gives 1, 1.0 to below 1.6 gives 2,
			// 0.6 to below 1.0 gives 3, below 0.6 gives 4. Non-numeric text gives 0.
			mLevel = mFev1 >= fev1 * 0.8 ? 1 : (mFev1 < fev1 * 0.8 && mFev1 >= fev1 * 0.5 ? 2 : (mFev1 >= fev1 * 0.3 && mFev1 < fev1 * 0.5 ? 3 : 4));
		} else {
			mLevel = isChecked ? level : 0;
		}
		
		return mLevel;
	}
}
