/*
 * Shows the outcome of one finished self-test round and sends it. init reads the score, the
 * per-question score list, the position list, the questions and the task fields from the launching
 * intent, then picks an ExamResult according to qType. initView shows the score and that result's
 * title and content. The submit button records the result and, for a task, also commits it to the
 * task. The header back button and the system back key both call backToBeforeActivity, which
 * rebuilds an intent from the same fields so the previous screen can continue where it left off.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elveria.widget.roundcornerprogressbar.RoundCornerProgressBar;
import com.evrovik.R;
import com.evrovik.request.CommitTaskRequest;
import com.evrovik.request.RecordDetectionRequest;
import com.evrovik.selfdetection.ExamResult;
import com.evrovik.selfdetection.Question;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单轮自测完成后的结果
 */
public class RecordDetectionFinishActivity extends BaseActivity {
	/**
	 * Question type from the intent. It chooses the result calculation, the header title, the back
	 * target and the checktype sent in submit.
	 */
	private int qType;
	private TextView result_tv;
	private TextView result_content_tv;
	/**
	 * Scores taken from "beforeScoreList", one per answered question. Going back to the exam
	 * removes the last entry and subtracts it from totalScore.
	 */
	private ArrayList<Integer> arrayList;
	/**
	 * Position history. It is passed back unchanged, and its last element becomes beforePosition.
	 */
	private ArrayList<Integer> positionArrayList;
	private ArrayList<Question> questions;
	private int beforePosition;
	private int nextQuestionNo;
	/**
	 * Supplies the text shown on screen and the resulttitle and resultdesc values that both submit
	 * requests send.
	 */
	private ExamResult.Result examResult;
	private HeaderView headerView;

	private Button submit_btn;
	private CommitTaskRequest commitTaskRequest;

	private RoundCornerProgressBar cornerProgressBar;
	private FrameLayout progress_fl;

	/**
	 * The task fields (startDate, taskid, istask) are only used when istask is true: in submitTest
	 * and when going back to the exam screen.
	 */
	private String startDate;
	private long taskid;
	private boolean istask;
	private int totalScore;
	private int setbeforeScore;
	private TextView score_nv;

	@Override
	protected int getActivityView() {
		return R.layout.activity_record_detection_finish;
	}

	@Override
	protected void init() {
		Intent intentInstance = getIntent();
		startDate = intentInstance.getStringExtra("startDate");
		taskid = intentInstance.getLongExtra("taskdetailid", 0);
		istask = intentInstance.getBooleanExtra("istask", false);

		totalScore = intentInstance.getIntExtra("totalScore", 0);
		arrayList = intentInstance.getIntegerArrayListExtra("beforeScoreList");
		positionArrayList = intentInstance.getIntegerArrayListExtra("positionArrayList");
		// beforePosition is set only when the list is present; otherwise it stays 0.
		if (positionArrayList != null) {
			beforePosition = positionArrayList.get(positionArrayList.size() - 1);
		}
		questions = (ArrayList<Question>) intentInstance.getSerializableExtra("questions");
		nextQuestionNo = intentInstance.getIntExtra("nextQuestionNo", 0);
		qType = intentInstance.getIntExtra("qType", 0);
		// Child ACT is tested first. Every other type except CAT and MMRC, including plain ACT,
		// gets the ACT result.
		if (qType != Question.Q_TYPE_CHILD_ACT) {
			if (qType == Question.Q_TYPE_CAT) {
				examResult = ExamResult.getCATResult(totalScore);
			} else if (qType == Question.Q_TYPE_MMRC) {
				examResult = ExamResult.getMMRCResult(totalScore, this);
				// The MMRC title is replaced by the score followed by "级". For example, a score of
				// 3 gives "3级".
				examResult.title = totalScore + "级";
			} else {
				examResult = ExamResult.getACTResult(totalScore);
			}
		} else {
			examResult = ExamResult.getACTChildResult(totalScore);
		}
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		if (qType == Question.Q_TYPE_ACT) {
			headerView.setTitle(R.string.str_record_selfdetection_act);
		} else if (qType == Question.Q_TYPE_CAT) {
			headerView.setTitle(R.string.copd_cat_test);
		} else if (qType == Question.Q_TYPE_MMRC) {
			headerView.setTitle(R.string.more_improveDifficultBreath);
		} else {
			headerView.setTitle(R.string.str_record_selfdetection_act_child);
		}

		Color.parseColor(examResult.color);
		score_nv = (TextView) findViewById(R.id.score_nv);
		// Concatenating with "" makes a String, so setText(CharSequence) is called rather than the
		// int overload, which would treat the score as a resource id.
		score_nv.setText("" + totalScore);

		result_tv = (TextView) findViewById(R.id.result_tv);
		result_content_tv = (TextView) findViewById(R.id.result_content_tv);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		result_tv.setText(examResult.title);
		result_content_tv.setText(examResult.content);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				RecordDetectionFinishActivity.this.backToBeforeActivity();
			}
		});

		setOnBackPressedListener(new BaseActivity.OnBackPressedListener() {
			@Override
			public void onBackPressed() {
				RecordDetectionFinishActivity.this.backToBeforeActivity();
			}
		});

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					// A task run sends both requests: the task commit first, then the self-test
					// record.
					if (istask) {
						submitTest();
					}
					submit();
				}
			}
		};
		submit_btn.setOnClickListener(onClickListener);
	}

	/**
	 * CAT goes back to page 8 of CatTestActivity with the score and the score list. MMRC goes back
	 * with only the score. Every other type returns to the exam after undoing the last answer.
	 * This screen then finishes, so it is not kept behind the new one.
	 */
	public void backToBeforeActivity() {
		Intent intent = null;
		if (qType == Question.Q_TYPE_CAT) {
			intent = new Intent(this, CatTestActivity.class);
			intent.putExtra(CatTestActivity.PAGE, 8);
			intent.putExtra(CatTestActivity.SCORE, totalScore);
			intent.putIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST, arrayList);
		} else if (qType == Question.Q_TYPE_MMRC) {
			intent = new Intent(this, MMRCActivity.class);
			intent.putExtra(MMRCActivity.MMRC_SCORE, totalScore);
		} else {
			intent = new Intent(this, RecordDetectionExamActivity.class);

			// This undoes the last answer. For example, with totalScore 15 and list [5, 4, 6], the
			// score becomes 9 and the list [5, 4]. The exam then resumes with the reduced values.
			totalScore -= arrayList.get(arrayList.size() - 1);
			arrayList.remove(arrayList.size() - 1);

			if (istask) {
				intent.putExtra("istask", istask);
				intent.putExtra("taskdetailid", taskid);
				intent.putExtra("startDate", startDate);
			}

			intent.putExtra("questions", questions);
			intent.putExtra("nextQuestionNo", nextQuestionNo);
			intent.putExtra("totalScore", totalScore);
			intent.putIntegerArrayListExtra("beforeScoreList", arrayList);
			intent.putIntegerArrayListExtra("positionArrayList", positionArrayList);
			intent.putExtra("beforePosition", beforePosition);
		}

		startActivity(intent);
		finish();
		// This is called after startActivity and finish so the slide-back animation replaces the
		// default transition.
		overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
	}

	@Override
	protected void onDestroy() {
		// Cancels the record request if the screen is destroyed while it is still running.
		if (recordDetectionRequest != null) {
			recordDetectionRequest.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 要写self detection类型 0哮喘自测,1儿童哮喘,2COPD自测
	 */
	private RecordDetectionRequest recordDetectionRequest;

	/**
	 * Builds the record parameters (checktype, score, result title and description) and runs
	 * RecordDetectionRequest.
	 */
	private void submit() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (qType == Question.Q_TYPE_CHILD_ACT) {
			params.put("checktype", 1);// 儿童哮喘步骤
		} else if (qType == Question.Q_TYPE_CAT) {
			params.put("checktype", RecordDetectionRequest.CHECK_CAT);// COPD
		} else if (qType == Question.Q_TYPE_MMRC) {
			params.put("checktype", RecordDetectionRequest.CHECK_MMRC);// 呼吸困难等级自评
		} else {
			params.put("checktype", 0);// 哮喘自测
		}

		params.put("score", totalScore);
		params.put("resulttitle", examResult.title);
		params.put("resultdesc", examResult.content);

		recordDetectionRequest = new RecordDetectionRequest(this, params);
		recordDetectionRequest.execute();

		// Only a non-task ACT or child ACT run opens RecordDetectionActivity afterwards. Task runs
		// and CAT or MMRC runs open nothing here.
		if (!istask) {
			Intent intent = null;
			if (qType != Question.Q_TYPE_CAT && qType != Question.Q_TYPE_MMRC) {
				intent = new Intent(this, RecordDetectionActivity.class);
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * Wraps a single result object in a JSON array and sends its string form as "result", together
	 * with taskdetailid and startDate.
	 */
	private void submitTest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("score", totalScore);
		jsonObject.put("resulttitle", examResult.title);
		jsonObject.put("resultdesc", examResult.content);
		jsonArray.add(jsonObject);

		params.put("taskdetailid", taskid);
		params.put("startDate", startDate);
		params.put("result", jsonArray.toJSONString());
		commitTaskRequest = new CommitTaskRequest(this, params);
		commitTaskRequest.execute();
	}

}
