/*
 * Runs one screen of a multi-question self-test from the records section, showing a single
 * question whose answers are picked in a parent or a child fragment. Each answer, whether from the
 * submit button or an item check, adds its score and starts a fresh instance of this activity for
 * the next question. Every hop carries the question list, the 1-based question number, the running
 * total, the per-question score list and the per-question checked-position list. After the last
 * question, control moves to RecordDetectionFinishActivity; going back reopens the previous
 * question and subtracts its score. Task mode, from the istask extra, also forwards taskdetailid
 * and startDate on every hop.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.RecordDetectionChildFragment;
import com.evrovik.activity.fragment.RecordDetectionParentFragment;
import com.evrovik.auth.AuthOnClickListener;
import com.evrovik.dao.MyTask;
import com.evrovik.selfdetection.Answer;
import com.evrovik.selfdetection.Question;
import com.evrovik.selfdetection.ReadQuestion;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

/**
 * 
 * 负责处理自测记录 答题页面的逻辑 记录中的自我测试模块
 * 
 */
public class RecordDetectionExamActivity extends BaseActivity {

	private HeaderView headerView;
	private Button submit_btn;
	private TextView question_tv;
	private TextView exam_tip_tv;
	private TextView exam_index_tv;
	/**
	 * The parent pair and the child pair of remind labels are shown one pair at a time: the
	 * fragment whose adapter is created shows its own pair and hides the other.
	 */
	private TextView tv_parent_remind;
	private TextView tv_parent_remind1;
	private TextView tv_child_remind;
	private TextView tv_child_remind1;

	/**
	 * The question shown on this screen, taken from questions at index nextQuestionNo - 1.
	 */
	private Question question;
	/**
	 * The full question list, passed unchanged to each following screen so it is read or
	 * deserialized only once.
	 */
	private ArrayList<Question> questions;

	private FragmentManager fm;
	private RecordDetectionParentFragment selftDetectionParentFragment;
	private RecordDetectionChildFragment selftDetectionChildFragment;
	/**
	 * 1-based number of the question on this screen, despite the name; 1 is the first question.
	 */
	private int nextQuestionNo; // 下一道题目题号
	/**
	 * Set from the entername extra; when it is 1, initEvent shows the intro dialog once on this
	 * screen.
	 */
	private int isFirstEnter = 0;// 1代表第一次进入

	private ReadQuestion readQuestion;

	/**
	 * Sum of the scores of every question answered before this one, plus the current answer once
	 * it is chosen.
	 */
	private int totalScore; // 总分
	private int beforeScore; // 上一题分数
	/**
	 * Checked position to restore when coming back to an earlier question, or -1 when there is
	 * none.
	 */
	private int beforePosition; // 上一题点击的位置
	/**
	 * Checked position already stored for this question from an earlier pass, or -1; it takes
	 * priority over beforePosition.
	 */
	private int nextPosition; // 下一题点击的位置

	private String right;
	private String select;
	/**
	 * Scores of the answered questions in order; on each screen it holds nextQuestionNo - 1
	 * entries, because going back removes the last one.
	 */
	private ArrayList<Integer> arrayList;
	/**
	 * Checked answer position per question, at index question number - 1. Going back does not trim
	 * it, so it may hold positions for later questions, which are then restored.
	 */
	private ArrayList<Integer> positionArrayList;

	/**
	 * Task detail id, only read and forwarded when istask is true.
	 */
	private long taskid;

	private int fileResid;

	/**
	 * True when the test runs as part of a task; that hides the exit button and keeps the task
	 * extras on every hop.
	 */
	private boolean istask;
	private String startDate;
	private JSONArray jsonArray;

	private MyTask myTask;

	@Override
	protected int getActivityView() {
		return R.layout.activity_record_detection_exam;
	}

	/**
	 * Rebuilds the whole screen state from the intent extras, because each question is its own
	 * activity instance.
	 */
	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		readQuestion = new ReadQuestion(this);
		arrayList = new ArrayList<Integer>();
		positionArrayList = new ArrayList<Integer>();

		Intent i = getIntent();

		istask = i.getBooleanExtra("istask", false);
		startDate = i.getStringExtra("startDate");

		if (istask) {
			startDate = i.getStringExtra("startDate");
			taskid = i.getLongExtra("taskdetailid", 0L);
		}

		// The list travels as a Serializable extra; when absent, it is loaded from the raw
		// resource named by fileResid.
		questions = (ArrayList<Question>) i.getSerializableExtra("questions");

		if (questions == null) {
			fileResid = i.getIntExtra("fileResid", 0);
			questions = (ArrayList<Question>) readQuestion.read(fileResid);
		}

		// Must be at least 1, since the question is looked up with nextQuestionNo - 1; the default
		// of 0 would index -1.
		nextQuestionNo = i.getIntExtra("nextQuestionNo", 0);

		// Past the first question the history lists always come from the extras; on question 1
		// they are only taken when a non-empty position list came back from a later question.
		if (nextQuestionNo > 1) {
			arrayList = i.getIntegerArrayListExtra("beforeScoreList");
			positionArrayList = i.getIntegerArrayListExtra("positionArrayList");
		} else {
			if (i.getIntegerArrayListExtra("positionArrayList") != null
					&& i.getIntegerArrayListExtra("positionArrayList").size() > 0) {
				arrayList = i.getIntegerArrayListExtra("beforeScoreList");
				positionArrayList = i.getIntegerArrayListExtra("positionArrayList");
			}
		}

		if (nextQuestionNo > 0) {
		}

		// Both default to -1, meaning no answer is pre-checked when the fragment's adapter is
		// created.
		beforePosition = i.getIntExtra("beforePosition", -1);
		nextPosition = i.getIntExtra("nextPosition", -1);
		System.out.println("beforePosition" + beforePosition);
		System.out.println("nextPosition" + nextPosition);

		totalScore = i.getIntExtra("totalScore", 0);
		question = questions.get(nextQuestionNo - 1);

		isFirstEnter = i.getIntExtra("entername", 0);

	}

	public void initAnimation() {

	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		question_tv = (TextView) findViewById(R.id.question_tv);
		exam_tip_tv = (TextView) findViewById(R.id.exam_tip_tv);
		exam_index_tv = (TextView) findViewById(R.id.exam_index_tv);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		tv_parent_remind = (TextView) findViewById(R.id.tv_parent_remind);
		tv_parent_remind1 = (TextView) findViewById(R.id.tv_parent_remind1);
		tv_child_remind = (TextView) findViewById(R.id.tv_child_remind);
		tv_child_remind1 = (TextView) findViewById(R.id.tv_child_remind1);

		// A question without a tip hides the tip label; setText(null) on the next lines then
		// leaves it empty.
		if (question.tip == null) {
			exam_tip_tv.setVisibility(View.GONE);
		}

		// 设置当前题目
		question_tv.setText(question.content);
		exam_tip_tv.setText(question.tip);
		// Shows progress, for example 3/10 on the third of ten questions.
		exam_index_tv.setText(nextQuestionNo + "/" + questions.size());

		// The same bundle goes to both fragments, though only one of them is added to the
		// container below.
		Bundle b = new Bundle();
		b.putSerializable("question", question);

		selftDetectionParentFragment = new RecordDetectionParentFragment();// 分别生成fragment

		selftDetectionParentFragment.setArguments(b);
		// Runs once the parent list adapter exists, so the re-check below can reach its items.
		selftDetectionParentFragment.setOnAdapterCreatListener(new RecordDetectionParentFragment.OnAdapterCreatListener() {

			@Override
			public void AdapterCreat() {
				tv_parent_remind.setVisibility(View.VISIBLE);
				tv_parent_remind1.setVisibility(View.VISIBLE);
				tv_child_remind.setVisibility(View.GONE);
				tv_child_remind1.setVisibility(View.GONE);

				// A position stored for this question from an earlier pass wins; otherwise the
				// position handed back by backToBeforeActivity is used.
				if (nextPosition >= 0) {
					selftDetectionParentFragment.getAdapter().checked(nextPosition);
				} else if (beforePosition >= 0) {
					selftDetectionParentFragment.getAdapter().checked(beforePosition);
				}
			}
		});

		selftDetectionChildFragment = new RecordDetectionChildFragment();

		selftDetectionChildFragment.setArguments(b);

		selftDetectionChildFragment.setOnChildAdapterCreatListener(new RecordDetectionChildFragment.OnChildAdapterCreatListener() {

			@Override
			public void AdapterCreat() {
				tv_parent_remind.setVisibility(View.GONE);
				tv_parent_remind1.setVisibility(View.GONE);
				tv_child_remind.setVisibility(View.VISIBLE);
				tv_child_remind1.setVisibility(View.VISIBLE);

				if (nextPosition >= 0) {
					selftDetectionChildFragment.getAdapter().checked(nextPosition);
				} else if (beforePosition >= 0) {
					selftDetectionChildFragment.getAdapter().checked(beforePosition);
				}
			}
		});

		// Q_TYPE_ACT gets the act title; every other question type gets the child title.
		if (question.qType == Question.Q_TYPE_ACT) {
			headerView.setTitle(R.string.str_record_selfdetection_act);
		} else {
			headerView.setTitle(R.string.str_record_selfdetection_act_child);
		}

		FragmentTransaction ft = fm.beginTransaction();
		// Act and child-parent-act questions use the parent fragment; every other type uses the
		// child fragment.
		if (question.qType == Question.Q_TYPE_ACT
				|| question.qType == Question.Q_TYPE_CHILD_PARENT_ACT) {
			ft.add(R.id.container_fl, selftDetectionParentFragment);
		} else {
			ft.add(R.id.container_fl, selftDetectionChildFragment);
		}
		ft.commit();
	}

	@Override
	protected void initEvent() {

		// Shows the exam intro dialog on the first entry only; a touch outside closes it.
		if (isFirstEnter == 1) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			Window window = dialog.getWindow();

			window.setContentView(R.layout.dialog_exam);

		}

		// Outside task mode an exit button leaves the test for RecordDetectionActivity and drops
		// this screen's progress.
		if (istask) {
			headerView.setRightButtonVisiable(false);
		} else {
			headerView.setRightButtonVisiable(true);
			headerView.setRightButtonText("退出");
			headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent i = new Intent(RecordDetectionExamActivity.this,
							RecordDetectionActivity.class);
					startActivity(i);
					finish();
				}
			});
		}

		// The header back button and the system back key both go through backToBeforeActivity, so
		// the score history stays consistent.
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				backToBeforeActivity();
			}
		});

		// The submit button is routed through AuthOnClickListener, which calls onButtonClick; only
		// submit_btn leads to submit().
		AuthOnClickListener onClickListener = new AuthOnClickListener(this) {

			@Override
			public void onButtonClick(View v) {
				if (v.getId() == R.id.submit_btn) {
					submit();
				}
			}
		};

		setOnBackPressedListener(new BaseActivity.OnBackPressedListener() {

			@Override
			public void onBackPressed() {
				backToBeforeActivity();
			}
		});

		// Checking an item in the parent list advances at once, without the submit button, and
		// keeps the same score and position bookkeeping as submit().
		selftDetectionParentFragment
				.setOnItemCheckedListener(new RecordDetectionParentFragment.OnItemCheckedListener() {

					@Override
					public void onItemChecked() {

						// flag is cleared first and never set back to true here, so only the first
						// check event on this screen is handled.
						if (flag) {

							flag = false;
							Answer a;
							int setbeforeposition;
							// The answer is read from the fragment matching the question type,
							// child for Q_TYPE_CHILD_ACT and parent otherwise.
							if (question.qType == Question.Q_TYPE_CHILD_ACT) {
								a = selftDetectionChildFragment.getCheckedAnswer();

								setbeforeposition = selftDetectionChildFragment.getAdapter()
										.getCheckedPosition();
								tv_parent_remind.setVisibility(View.GONE);
								tv_parent_remind1.setVisibility(View.GONE);
								tv_child_remind.setVisibility(View.VISIBLE);
								tv_child_remind1.setVisibility(View.VISIBLE);
							} else {
								a = selftDetectionParentFragment.getCheckedAnswer();

								setbeforeposition = selftDetectionParentFragment.getAdapter()
										.getCheckedPosition();
								tv_parent_remind.setVisibility(View.VISIBLE);
								tv_parent_remind1.setVisibility(View.VISIBLE);
								tv_child_remind.setVisibility(View.GONE);
								tv_child_remind1.setVisibility(View.GONE);
							}

							if (a == null) {

								DialogUtil.showToast(EvroVikApplication.getContext(), "请选择问题答案");
							} else {

								// Integer.parseInt throws NumberFormatException when an answer's
								// score is not a decimal integer.
								totalScore += Integer.parseInt(a.score);

								int setbeforeScore = Integer.parseInt(a.score);

								// nextQuestionNo equal to the list size means this was the last
								// question, so the result screen follows.
								if (nextQuestionNo >= questions.size()) {
									Intent i1 = new Intent(RecordDetectionExamActivity.this,
											RecordDetectionFinishActivity.class);

									if (istask) {
										i1.putExtra("taskdetailid", taskid);
										i1.putExtra("startDate", startDate);
									}

									i1.putExtra("istask", istask);

									i1.putExtra("totalScore", totalScore);
									i1.putExtra("qType", questions.get(0).qType);
									i1.putExtra("questions", questions);
									i1.putExtra("nextQuestionNo", nextQuestionNo);

									// Forwards a position only if one is already stored for this
									// question number.
									if (positionArrayList.size() >= nextQuestionNo) {

										nextPosition = positionArrayList.get(nextQuestionNo - 1);
										i1.putExtra("nextPosition", nextPosition);
									} else
										i1.putExtra("nextPosition", -1);

									// Score and position for the last question are appended after
									// the extras above are set; the lists are written into the
									// intent only afterwards.
									arrayList.add(setbeforeScore);
									positionArrayList.add(setbeforeposition);
									i1.putIntegerArrayListExtra("beforeScoreList", arrayList);
									i1.putIntegerArrayListExtra("positionArrayList",
											positionArrayList);
									startActivity(i1);
									finish();

									overridePendingTransition(R.anim.activityenterright,
											R.anim.activityexitleft);
								} else {
									Intent i1 = new Intent(RecordDetectionExamActivity.this,
											RecordDetectionExamActivity.class);
									if (istask) {
										i1.putExtra("taskdetailid", taskid);
										i1.putExtra("startDate", startDate);
									}
									i1.putExtra("istask", istask);
									i1.putExtra("questions", questions);
									// Pre-increment: the new screen gets the following question
									// number, and the checks below use the new value.
									i1.putExtra("nextQuestionNo", ++nextQuestionNo);
									i1.putExtra("totalScore", totalScore);

									// A stored position exists for the new question only if the
									// user answered it before and came back.
									if (positionArrayList.size() >= nextQuestionNo) {

										nextPosition = positionArrayList.get(nextQuestionNo - 1);
										i1.putExtra("nextPosition", nextPosition);
									} else
										i1.putExtra("nextPosition", -1);

									arrayList.add(setbeforeScore);
									// Index nextQuestionNo - 2 is the question just answered.
									// Example: answering question 2 with positions [p1] gives
									// nextQuestionNo 3; size 1 is below 2, so p2 is appended.
									// Returning to question 2 with [p1, p2] replaces index 1
									// instead.
									if (positionArrayList.size() >= nextQuestionNo - 1) {
										positionArrayList.remove(nextQuestionNo - 2);
										positionArrayList.add(nextQuestionNo - 2,
												setbeforeposition);
									} else {
										positionArrayList.add(setbeforeposition);
									}

									i1.putIntegerArrayListExtra("beforeScoreList", arrayList);
									i1.putIntegerArrayListExtra("positionArrayList",
											positionArrayList);

									startActivity(i1);

									finish();

									overridePendingTransition(R.anim.activityenterright,
											R.anim.activityexitleft);
								}

							}
						}

					}
				});

		// Checking an item in the child list follows the same flow as the parent listener, but
		// leaves the remind labels unchanged.
		selftDetectionChildFragment
				.setOnItemCheckedListener(new RecordDetectionChildFragment.OnChildItemCheckedListener() {

					@Override
					public void onItemChecked() {

						if (flag) {

							flag = false;
							Answer a;
							int setbeforeposition;
							if (question.qType == Question.Q_TYPE_CHILD_ACT) {
								a = selftDetectionChildFragment.getCheckedAnswer();

								setbeforeposition = selftDetectionChildFragment.getAdapter()
										.getCheckedPosition();
							} else {
								a = selftDetectionParentFragment.getCheckedAnswer();

								setbeforeposition = selftDetectionParentFragment.getAdapter()
										.getCheckedPosition();
							}

							if (a == null) {
								DialogUtil.showToast(EvroVikApplication.getContext(), "请选择问题答案");
							} else {
								totalScore += Integer.parseInt(a.score);

								int setbeforeScore = Integer.parseInt(a.score);

								// Same last-question test as the parent listener: the finish
								// screen receives the total and the first question's type.
								if (nextQuestionNo >= questions.size()) {
									Intent i1 = new Intent(RecordDetectionExamActivity.this,
											RecordDetectionFinishActivity.class);

									if (istask) {
										i1.putExtra("taskdetailid", taskid);
										i1.putExtra("startDate", startDate);
									}
									i1.putExtra("istask", istask);

									i1.putExtra("totalScore", totalScore);
									i1.putExtra("qType", questions.get(0).qType);
									i1.putExtra("questions", questions);
									i1.putExtra("nextQuestionNo", nextQuestionNo);

									if (positionArrayList.size() >= nextQuestionNo) {

										nextPosition = positionArrayList.get(nextQuestionNo - 1);
										i1.putExtra("nextPosition", nextPosition);
									} else
										i1.putExtra("nextPosition", -1);

									arrayList.add(setbeforeScore);
									positionArrayList.add(setbeforeposition);
									i1.putIntegerArrayListExtra("beforeScoreList", arrayList);
									i1.putIntegerArrayListExtra("positionArrayList",
											positionArrayList);
									startActivity(i1);
									finish();

									overridePendingTransition(R.anim.activityenterright,
											R.anim.activityexitleft);
								} else {
									Intent i1 = new Intent(RecordDetectionExamActivity.this,
											RecordDetectionExamActivity.class);
									if (istask) {
										i1.putExtra("taskdetailid", taskid);
										i1.putExtra("startDate", startDate);
									}
									i1.putExtra("istask", istask);
									i1.putExtra("questions", questions);
									// The new number also drives the position lookup and the
									// replace-or-append step below.
									i1.putExtra("nextQuestionNo", ++nextQuestionNo);
									i1.putExtra("totalScore", totalScore);

									System.out.println("nextQuestionNo" + nextQuestionNo);

									if (positionArrayList.size() >= nextQuestionNo) {

										nextPosition = positionArrayList.get(nextQuestionNo - 1);
										i1.putExtra("nextPosition", nextPosition);
									} else
										i1.putExtra("nextPosition", -1);

									arrayList.add(setbeforeScore);

									// Overwrites the stored position of the question just answered
									// when one exists, else appends, keeping index equal to
									// question number - 1.
									if (positionArrayList.size() >= nextQuestionNo - 1) {
										positionArrayList.remove(nextQuestionNo - 2);
										positionArrayList.add(nextQuestionNo - 2,
												setbeforeposition);
									} else {
										positionArrayList.add(setbeforeposition);
									}

									i1.putIntegerArrayListExtra("beforeScoreList", arrayList);
									i1.putIntegerArrayListExtra("positionArrayList",
											positionArrayList);

									startActivity(i1);

									finish();

								}

							}
						}

					}
				});
		submit_btn.setOnClickListener(onClickListener);
	}

	/**
	 * Steps back one question and undoes the score of the previous question so it can be answered
	 * again.
	 */
	public void backToBeforeActivity() {
		// On the first question there is nothing to undo: task mode just closes, otherwise the
		// record list screen opens.
		if (nextQuestionNo == 1) {
			if (istask) {
				finish();
			} else {
				Intent i = new Intent(this, RecordDetectionActivity.class);

				if (istask) {
					i.putExtra("taskdetailid", taskid);
					i.putExtra("startDate", startDate);
				}
				i.putExtra("istask", istask);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
			}
		} else {

			// Reopens this activity for the previous question, sliding in from the left.
			Intent i = new Intent(this, RecordDetectionExamActivity.class);
			if (istask) {
				i.putExtra("taskdetailid", taskid);
				i.putExtra("startDate", startDate);
			}
			i.putExtra("istask", istask);
			i.putExtra("questions", questions);
			i.putExtra("nextQuestionNo", --nextQuestionNo);
			// Removes the previous question's score from the total. Example: on question 3 with
			// scores [2, 1] and total 3, the number becomes 2, the total 2 and the list [2].
			totalScore -= arrayList.get(arrayList.size() - 1);
			beforeScore = arrayList.get(arrayList.size() - 1);
			// After the decrement, index nextQuestionNo - 1 is the previous question's slot, so
			// its earlier checked position is restored there.
			beforePosition = positionArrayList.get(nextQuestionNo - 1);
			arrayList.remove(arrayList.size() - 1);
			i.putExtra("totalScore", totalScore);
			i.putExtra("beforePosition", beforePosition);
			i.putIntegerArrayListExtra("beforeScoreList", arrayList);
			i.putIntegerArrayListExtra("positionArrayList", positionArrayList);
			startActivity(i);
			finish();

			overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
		}
	}

	/**
	 * Shared by both item-check listeners to limit automatic advancing to one per screen; submit()
	 * does not read it.
	 */
	private boolean flag = true;

	/**
	 * Handles the submit button: reads the checked answer, records its score and opens either the
	 * next question or the result screen.
	 */
	private void submit() {
		// 获取选择的选项

		Answer a;
		int setbeforeposition;
		if (question.qType == Question.Q_TYPE_CHILD_ACT) {
			a = selftDetectionChildFragment.getCheckedAnswer();
			setbeforeposition = selftDetectionChildFragment.getAdapter().getCheckedPosition();

		} else {
			a = selftDetectionParentFragment.getCheckedAnswer();
			setbeforeposition = selftDetectionParentFragment.getAdapter().getCheckedPosition();

		}

		if (a == null) {
			DialogUtil.showToast(this, "请选择问题答案");
		} else {
			// The score is appended before the branch, so both the last-question and the
			// next-question paths forward it.
			totalScore += Integer.parseInt(a.score);
			arrayList.add(Integer.parseInt(a.score));

			// This path forwards the questions, the question number, the score, the history
			// lists and the task extras.
			if (nextQuestionNo >= questions.size()) {
				Intent i = new Intent(this, RecordDetectionFinishActivity.class);

				if (istask) {
					i.putExtra("taskdetailid", taskid);
					i.putExtra("startDate", startDate);
				}
				i.putExtra("istask", istask);
				i.putExtra("totalScore", totalScore);
				i.putExtra("qType", questions.get(0).qType);
				i.putExtra("questions", questions);
				i.putExtra("nextQuestionNo", nextQuestionNo);
				// The last question's position is appended and the finish screen receives both
				// full lists.
				positionArrayList.add(setbeforeposition);
				i.putIntegerArrayListExtra("beforeScoreList", arrayList);
				i.putIntegerArrayListExtra("positionArrayList", positionArrayList);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(this, RecordDetectionExamActivity.class);
				if (istask) {
					i.putExtra("taskdetailid", taskid);
					i.putExtra("startDate", startDate);
				}
				i.putExtra("istask", istask);
				i.putExtra("questions", questions);
				// Pre-increment; the index nextQuestionNo - 2 below then refers to the question
				// just answered, replaced when already stored and appended otherwise.
				i.putExtra("nextQuestionNo", ++nextQuestionNo);
				i.putExtra("totalScore", totalScore);
				if (positionArrayList.size() >= nextQuestionNo - 1) {
					positionArrayList.remove(nextQuestionNo - 2);
					positionArrayList.add(nextQuestionNo - 2, setbeforeposition);
				} else {
					positionArrayList.add(setbeforeposition);
				}
				i.putIntegerArrayListExtra("beforeScoreList", arrayList);
				i.putIntegerArrayListExtra("positionArrayList", positionArrayList);
				startActivity(i);
				finish();
			}
		}
	}
}
