/*
 * Shows one multiple-choice question from a quiz held by the host MyTaskActivity and records the
 * user's answer to it. The activity owns the shared state: the question list myTaskTests, the
 * current index taskNum, the current question taskTest and the answer list myTaskTestResults. When
 * the view is created, the fragment picks the question at taskNum, fills in the title, the four
 * options, the image and the progress indicator. Commit advances taskNum, grades the checked
 * option against the right answer, records the result and shows a feedback dialog.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MyTaskActivity;
import com.evrovik.activity.MyTaskTestWebActivity;
import com.evrovik.dao.MyTaskTestResult;
import com.evrovik.util.Util;
import com.evrovik.widget.MyRecordTaskDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyTaskFragment extends Fragment {
	private Context mContext;
	private DisplayImageOptions options;
	private TextView content_tv;
	private ImageView content_iv;
	private RadioButton button_a;
	private RadioButton button_b;
	private RadioButton button_c;
	private RadioButton button_d;
	private Button commit_bt;
	private ProgressBar my_test_pb;
	private TextView progress_tv;
	private RadioGroup my_task_test_pg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Question images are cached in memory and on disk, and circle_default is shown while
		// loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.circle_default)
				.showImageForEmptyUri(R.drawable.circle_default)
				.showImageOnFail(R.drawable.circle_default).build();
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_my_task, container, false);
		content_tv = (TextView) view.findViewById(R.id.content_tv);
		content_iv = (ImageView) view.findViewById(R.id.content_iv);
		button_a = (RadioButton) view.findViewById(R.id.button_a);
		button_b = (RadioButton) view.findViewById(R.id.button_b);
		button_c = (RadioButton) view.findViewById(R.id.button_c);
		button_d = (RadioButton) view.findViewById(R.id.button_d);
		commit_bt = (Button) view.findViewById(R.id.commit_bt);
		my_test_pb = (ProgressBar) view.findViewById(R.id.my_test_pb);
		progress_tv = (TextView) view.findViewById(R.id.progress_tv);
		my_task_test_pg = (RadioGroup) view
				.findViewById(R.id.my_task_test_pg);
		return view;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The host must be a MyTaskActivity, and taskNum must be a valid index into myTaskTests,
		// or the lookup below throws.
		super.onViewCreated(view, savedInstanceState);
		((MyTaskActivity) mContext).taskTest = ((MyTaskActivity) mContext).myTaskTests
				.get(((MyTaskActivity) mContext).taskNum);
		content_tv.setText(((MyTaskActivity) mContext).taskTest.getTitle());
		button_a.setText(((MyTaskActivity) mContext).taskTest.getSelecta());
		button_b.setText(((MyTaskActivity) mContext).taskTest.getSelectb());
		button_c.setText(((MyTaskActivity) mContext).taskTest.getSelectc());
		button_d.setText(((MyTaskActivity) mContext).taskTest.getSelectd());
		((MyTaskActivity) mContext).taskTest.getImgurl();
		ImageLoader.getInstance().displayImage(
				Util.getPicUrl(((MyTaskActivity) mContext).taskTest.getImgurl()),
				content_iv, options);
		// Progress is 1-based: with 5 questions and taskNum 2, the bar shows 3 of 5 and the text
		// reads "3/5".
		my_test_pb.setMax(((MyTaskActivity) mContext).myTaskTests.size());
		my_test_pb.setProgress(((MyTaskActivity) mContext).taskNum + 1);
		progress_tv.setText(((MyTaskActivity) mContext).taskNum + 1 + "/"
				+ ((MyTaskActivity) mContext).myTaskTests.size());
		// The image opens a web page only when the question has a link; otherwise it has no click
		// handler.
		if (!TextUtils.isEmpty(((MyTaskActivity) mContext).taskTest
				.getImglink())) {
			content_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MyTaskTestWebActivity.class);
					intent.putExtra("url",
							((MyTaskActivity) mContext).taskTest
									.getImglink());
					startActivity(intent);

				}
			});
		}
		commit_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyTaskActivity) mContext).taskNum++;
				// With no option checked, the id is -1, the default branch runs and the answer
				// stays "", which counts as wrong.
				int id = my_task_test_pg.getCheckedRadioButtonId();
				String rightanswer = ((MyTaskActivity) mContext).taskTest
						.getRightanswer();
				String content = ((MyTaskActivity) mContext).taskTest
						.getRightanswerdes();
				String selecteAnswer = "";
				MyRecordTaskDialog dialog;
				switch (id) {
				case R.id.button_a:
					selecteAnswer = "A";
					break;
				case R.id.button_b:
					selecteAnswer = "B";
					break;
				case R.id.button_c:
					selecteAnswer = "C";
					break;
				case R.id.button_d:
					selecteAnswer = "D";
					break;
				default:
					break;
				}

				// The letter is compared case-sensitively with the stored right answer, for
				// example "B" against "B".
				if (!TextUtils.isEmpty(selecteAnswer)
						&& selecteAnswer.equals(rightanswer)) {
					// On a correct answer, the dialog receives an empty right answer, because
					// there is no correction to show.
					dialog = new MyRecordTaskDialog(mContext, true, "", content);
					MyTaskTestResult myTaskTestResult = new MyTaskTestResult();
					myTaskTestResult.rightanswer = rightanswer;
					myTaskTestResult.selectanswer = selecteAnswer;
					((MyTaskActivity) mContext).myTaskTestResults
							.add(myTaskTestResult);
					dialog.show();
				} else {
					// A wrong answer shows the right answer together with the explanation, and the
					// result list records it the same way as a correct one.
					dialog = new MyRecordTaskDialog(mContext, false,
							rightanswer, content);
					MyTaskTestResult myTaskTestResult = new MyTaskTestResult();
					myTaskTestResult.rightanswer = rightanswer;
					myTaskTestResult.selectanswer = selecteAnswer;
					((MyTaskActivity) mContext).myTaskTestResults
							.add(myTaskTestResult);
					dialog.show();
				}
			}
		});
	}

}
