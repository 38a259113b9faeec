/*
 * Runs a paged questionnaire in which every page is a fresh instance of this same activity,
 * showing one question with five answer boxes worth 1 to 5. Progress lives in static fields: the
 * page number, the list of per-page answers and the finish route. These fields survive each
 * finish-and-restart, and the PAGE and SCORE extras carry the page and running total forward. init
 * reads the extras and loads the resource arrays that initView then uses to fill the page. A click
 * records the answer and opens the next page, or after the last page opens
 * RecordDetectionFinishActivity or MMRCActivity. Back pages subtract the current page's stored
 * answer.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

/**
 * 筛查
 * 
 */
public class CatTestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Overwritten in init with the number of tip entries, so 8 holds only until the first page
	 * loads.
	 */
	public static int MAXPAGE = 8;
	/**
	 * One-based page number, static so it outlives each page instance.
	 */
	private static int currentPage = 1;
	public static String PAGE = "currentPage";
	public static String SCORE = "totalScore";
	public static String ENTER_MMRC = "enter_mmrc";
	public static String BEFORE_SCOR_LIST = "beforeScoreList";
	public static String QUESTION_TYPE = "qType";
	/**
	 * Zero sends the finished test to RecordDetectionFinishActivity; any other value sends it to
	 * MMRCActivity and is passed on there.
	 */
	private static int testFinishType = 0;
	
	/**
	 * Entry i holds the score (1 to 5) chosen on page i + 1; it restores the checked box when a
	 * page is revisited.
	 */
	private static ArrayList<Integer> arrayList = new ArrayList<Integer>();
	private static ArrayList<Integer> beforeScorearrayList = new ArrayList<Integer>();
	final private byte SCORE_ONE = 1;
	final private byte SCORE_TWO = 2;
	final private byte SCORE_THREE = 3;
	final private byte SCORE_FOUR = 4;
	final private byte SCORE_FIVE = 5;
	/**
	 * Running sum of the stored answers, handed to the next page through SCORE.
	 */
	private int catScore = 0;

	TextView pageCountTextView;// 列表中显示的页码
	HeaderView headerView;
	private String[] catTipStrings;// 问题提示语指示语
	private String[] catTestStringArr;// 问题的各个级别描述的相关参数的String数组
	private String[] currentExemStringArr;// 对应的问题的各个级别描述的String数组
	TextView topTextView;
	TextView bottomTextView;
	private ArrayList<CheckBox> radioButtonList = new ArrayList<CheckBox>();

	RadioGroup radioGroup;

	private String TAG = CatTestActivity.class.getSimpleName();
	private int tempScore = 0;
	
	/**
	 * Zero-based index of the box last clicked, read by changeButtonStatus.
	 */
	private int questionIndex = -1;

	@Override
	protected int getActivityView() {
		return R.layout.activity_cat_test;
	}

	@Override
	protected void init() {
		
		Intent it = getIntent();
		boolean isContain = false;
		if(it != null){
			Bundle bundle = it.getExtras();
			if(bundle != null){
				
				if(bundle.containsKey(ENTER_MMRC)){
					testFinishType =  bundle.getInt(ENTER_MMRC);
				}
				
				// PAGE is what marks a continuing run; without it the state below is reset.
				if(bundle.containsKey(PAGE)){
				    currentPage = bundle.getInt(PAGE);
				    isContain = true;
				}
				
				if(bundle.containsKey(SCORE)){
					catScore = bundle.getInt(SCORE);
				}
				
				// Replaces the static list with the one from the extras.
				if(bundle.containsKey(BEFORE_SCOR_LIST)){
					arrayList = bundle.getIntegerArrayList(BEFORE_SCOR_LIST);
				}
				
			}
		}
		
		  // a fresh start of the test (every page after the first gets PAGE) discards earlier answers
		  if(!isContain){
		    currentPage = 1;
		    testFinishType = it.getIntExtra(ENTER_MMRC, 0);
		    arrayList.clear();
			beforeScorearrayList.clear();
		  }
		
		catTipStrings = getResources().getStringArray(R.array.cat_test_tipItems);
		MAXPAGE = catTipStrings.length;
		
		// Clamps an out-of-range page: PAGE 9 with 8 tip entries shows page 8.
		if(currentPage > MAXPAGE){
			currentPage = MAXPAGE;
		}

		catTestStringArr = getResources().getStringArray(R.array.cat_degree_items);
		// Each cat_degree_items entry is a comma-separated set of answer texts for one page; page
		// 3 reads entry 2, and initView needs five parts.
		currentExemStringArr = catTestStringArr[(currentPage - 1)].split(",");

	}

	@Override
	protected void initView() {

		headerView = (HeaderView) findViewById(R.id.headerView);
		topTextView = (TextView)findViewById(R.id.topTipTx);
		bottomTextView = (TextView)findViewById(R.id.bottomTipTx);
		pageCountTextView = (TextView) findViewById(R.id.pageCountTextView);

		radioButtonList.clear();

		CheckBox radioButton = (CheckBox) findViewById(R.id.radioButonFrist);
		radioButtonList.add(radioButton);
		
		CheckBox radioButton1 = (CheckBox) findViewById(R.id.radioButonSecond);
		radioButtonList.add(radioButton1);
		
		CheckBox radioButton2 = (CheckBox) findViewById(R.id.radioButonThird);
		radioButtonList.add(radioButton2);
		
		CheckBox radioButton3 = (CheckBox) findViewById(R.id.radioButonFourth);
		radioButtonList.add(radioButton3);
		
		CheckBox radioButton4 = (CheckBox) findViewById(R.id.radioButonFifth);
		radioButtonList.add(radioButton4);

		for (int i = 0; i < radioButtonList.size(); i++) {
			CheckBox radioButtonItem = radioButtonList.get(i);
			radioButtonItem.setText(currentExemStringArr[i]);
			radioButtonItem.setOnClickListener(this);
		}

		// Re-checks an earlier answer: on page 2 with a stored score of 4, index 3, the fourth
		// box, is checked.
		if (currentPage <= arrayList.size()) {
			
			radioButtonList.get(arrayList.get(currentPage - 1) - 1).setChecked(true);
		}

		headerView.setRightButtonVisiable(true);
		headerView.setRightButtonText(R.string.exitCatTest);

		// A tip entry holds the top and bottom texts separated by "|", so it needs both parts.
		String[] tips = catTipStrings[currentPage - 1].split("\\|");
		if (tips != null) {
			topTextView.setText(tips[0]);
			bottomTextView.setText(tips[1]);
		}

		pageCountTextView.setText(String.valueOf(currentPage));

	}

	/**
	 * Steps back one page; on page 3 with answers [2,4,5] and total 11, it drops the 5, sends
	 * total 6 and page 2, and page 2 then shows its stored 4. On page 1 it only resets the shared
	 * state.
	 */
	private void backToBeforeActivity() {

		Intent intent = null;

		if (currentPage != 1) {

			
			intent = new Intent(CatTestActivity.this, CatTestActivity.class);

			if (currentPage <= arrayList.size()) {

				catScore -= arrayList.get(currentPage - 1);

				arrayList.remove(currentPage - 1);

			}

			beforeScorearrayList = arrayList;

			currentPage--;
			intent.putExtra(PAGE, currentPage);
			intent.putExtra(SCORE, catScore);

			Log.i(TAG, "page = " + currentPage + "totalScore = " + catScore);

		} else {
			clearData();
		}

		if (intent != null) {
			startActivity(intent);
		}

		// The current page always closes, with or without a previous page to open.
		CatTestActivity.this.finish();
		CatTestActivity.this.overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);

	}

	@Override
	protected void initEvent() {

		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {

				backToBeforeActivity();

			}

		});
		// The right header text exits the test and is handled by the right_btn_tv case in onClick.
		headerView.getRightBtnTv().setOnClickListener(this);

		setOnBackPressedListener(new BaseActivity.OnBackPressedListener() {

			@Override
			public void onBackPressed() {
				backToBeforeActivity();
			}
		});

	}

	private void clearData() {
		currentPage = 1;
		arrayList.clear();
		beforeScorearrayList.clear();

	}

	@Override
	public void onClick(View v) {

		// Each box's score is its position plus one, and its index is passed on for the check
		// state.
		switch (v.getId()) {
		case R.id.radioButonFrist:
			
			tempScore = 1;
			toNextQuestion(0);

			break;

		case R.id.radioButonSecond:
			
			tempScore = 2;
			
			toNextQuestion(1);

			break;
		case R.id.radioButonThird:
			
			tempScore = 3;
			
			toNextQuestion(2);

			break;

		case R.id.radioButonFourth:
			
			tempScore = 4;
			
			toNextQuestion(3);

			break;
		case R.id.radioButonFifth:
			
			tempScore = 5;
			
			toNextQuestion(4);

			break;
		case R.id.right_btn_tv:
			// Resetting the static state makes the next launch start from page 1 with no answers.
			clearData();
			finish();
			break;
			
		default:
			break;
		}

	}
	
	/**
	 * Unchecks every box but the clicked one, so the check boxes act as a single choice.
	 */
	private void changeButtonStatus(){
		
		for(int i=0;i<radioButtonList.size();i++){
			
			if(i==questionIndex){
				radioButtonList.get(i).setChecked(true);
			}else{
				radioButtonList.get(i).setChecked(false);
			}
			
		}
		
	}

	public void toNextQuestion(int index) {
		
		questionIndex = index;
		changeButtonStatus();
		
		// When the page already has an answer, from coming back to it, the old value is subtracted
		// and its entry removed. On a revisit with stored 4, choosing box 2 makes the total +2 −4.
		catScore += tempScore;

		if (currentPage <= arrayList.size()) {

			catScore -= arrayList.get(currentPage - 1);

			arrayList.remove(currentPage - 1);

		}

		arrayList.add(tempScore);

		currentPage++;

		Log.i(TAG, "page = " + currentPage + "totalScore = " + catScore);

		Intent intent = null;

		// While pages remain, the next instance of this activity opens with the incremented page
		// and the new total.
		if (currentPage <= MAXPAGE) {
			finish();
			intent = new Intent(CatTestActivity.this, CatTestActivity.class);
			intent.putExtra(PAGE, currentPage);
			intent.putExtra(SCORE, catScore);
		} else {
			Log.i(TAG, "完成测试");
			finish();
			if (testFinishType == 0) {
				intent = new Intent(CatTestActivity.this, RecordDetectionFinishActivity.class);
				intent.putExtra(SCORE, catScore);
				intent.putExtra(QUESTION_TYPE, 4);
				
				// The finish screen receives the full per-page answer list as well as the total.
				intent.putIntegerArrayListExtra(BEFORE_SCOR_LIST, arrayList);
				
			} else {
				intent = new Intent(CatTestActivity.this, MMRCActivity.class);
				intent.putExtra(SCORE, catScore);
				intent.putExtra(ENTER_MMRC, testFinishType);
				
				intent.putIntegerArrayListExtra(BEFORE_SCOR_LIST, arrayList);
				
			}

		}
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * The system back key behaves like the header's left button.
	 */
	@Override
	public void onBackPressed() {
		backToBeforeActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
