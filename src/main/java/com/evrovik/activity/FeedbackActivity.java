/*
 * Checks the typed text and hands it to a FeedbackRequest. The request is kept in a field so that
 * leaving the screen cancels a request that is still running.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.request.FeedbackRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

/**
 * 意见反馈: sends the typed suggestion (main_me_post_feedback_url); FeedbackRequest shows the
 * answer and closes this screen once it is saved.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText content_et;
	private FeedbackRequest feedbackRequest;

	@Override
	protected int getActivityView() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView() {
		content_et = (EditText) findViewById(R.id.content_et);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		((HeaderView) findViewById(R.id.headerView)).setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The text is trimmed, so input of only spaces counts as empty and is never sent.
		String content = content_et.getText().toString().trim();
		if (content.length() == 0) {
			DialogUtil.showToast(this, "请填写您的意见");
			return;
		}
		hideKeyBoard();
		// Each tap makes a new request and overwrites the field, so onDestroy cancels only the
		// latest one.
		feedbackRequest = new FeedbackRequest(this, FeedbackRequest.TYPE_DISEASE, FeedbackRequest.SUGGEST, content);
		feedbackRequest.execute();
	}

	@Override
	protected void onDestroy() {
		// The field is null when nothing was ever sent.
		if (feedbackRequest != null) {
			feedbackRequest.cancel();
		}
		super.onDestroy();
	}
}
