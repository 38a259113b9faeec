/*
 * Shows one question-and-answer post in a detail fragment and, only for the post's author, a reply
 * bar and a delete button. init reads the post, its list position and the current user id, and
 * initView needs all three to decide ownership and build the fragment, so init must run first.
 * Tapping a reply in the fragment calls onItemClick, which stores that reply's id in refReplyId.
 * The send button posts the text with that id and then resets it to 0. Delete asks for
 * confirmation, sends a delete request that carries the list position, and closes the screen.
 */
package com.evrovik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.CircleAskAnswerDetailFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.request.CircleAskAnswerSendReplyRequest;
import com.evrovik.request.CircleAskDeleteRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

public class CircleAskAnswerDetailActivity extends BaseActivity
		implements CircleAskAnswerDetailFragment.OnReplyItemClickListener {
	private HeaderView headerView;
	private AskAnswer askAnswer;
	/**
	 * Set to -1 when the intent carries no position. In that case confirming delete only closes
	 * the screen and sends no request.
	 */
	private int position;
	private FragmentManager fm;
	private CircleAskAnswerDetailFragment askAnswerDoctorFragment;
	private EditText reply_content_et;
	private Button send_btn;
	private String userId;
	/**
	 * Id of the reply being answered, where 0 means a reply to the post itself. onItemClick sets
	 * it, sendReply reads it, and it is reset after each send.
	 */
	private long refReplyId;
	private CircleAskAnswerSendReplyRequest askAnswerSendReplyRequest;
	private CircleAskDeleteRequest askDeleteRequest;
	private View spliteline;
	private LinearLayout sendreply_ll;

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		askAnswer = (AskAnswer) getIntent().getSerializableExtra("askAnswer");
		position = getIntent().getIntExtra("position", -1);
		userId = User.getUid();
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_circle_askanswer_detail;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		reply_content_et = (EditText) findViewById(R.id.reply_content_et);
		send_btn = (Button) findViewById(R.id.send_btn);
		sendreply_ll = (LinearLayout) findViewById(R.id.sendreply_ll);
		spliteline = findViewById(R.id.spliteline);
		// Ownership check: a null user id and a usercode mismatch both take the else branch, which
		// hides the reply bar and its divider and disables delete.
		if (userId != null && userId.equals(askAnswer.getUsercode())) {
			headerView.setRightButtonEnable(true);
			headerView.setRightButtonVisiable(true);
		} else {
			sendreply_ll.setVisibility(View.GONE);
			spliteline.setVisibility(View.GONE);
			headerView.setRightButtonEnable(false);
			headerView.setRightButtonVisiable(false);
		}
		// After recreation the fragment manager already holds the restored fragment. A new one
		// carrying the post argument is built only when the container is empty, so no second copy
		// is stacked.
		askAnswerDoctorFragment = (CircleAskAnswerDetailFragment) fm.findFragmentById(R.id.publish_fl);
		if (askAnswerDoctorFragment == null) {
			askAnswerDoctorFragment = new CircleAskAnswerDetailFragment();
			Bundle b = new Bundle();
			b.putSerializable("askAnswer", askAnswer);
			askAnswerDoctorFragment.setArguments(b);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, askAnswerDoctorFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				CircleAskAnswerDetailActivity.this.finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				DialogUtil.showConfirmDialog(CircleAskAnswerDetailActivity.this, "提示信息", "确定要删除吗？",
						new DialogUtil.OnDialogEvent<Void>() {
							@Override
							public void onPositiveButtonClick(Void value) {
								if (position != -1) {
									deleteAskAnswer(askAnswer, position);
								}
								Util.hiddenSoftInput(CircleAskAnswerDetailActivity.this);
								CircleAskAnswerDetailActivity.this.finish();
							}
						});
			}
		});
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = reply_content_et.getText().toString();
				// Empty text is ignored, so the reply target and hint stay in place for the next
				// attempt.
				if (!StringUtil.isNullOrEmpty(content)) {
					// sendReply reads refReplyId, so it has to run before the reset below.
					// Resetting afterwards makes the next message a reply to the post unless
					// another item is tapped.
					sendReply(content);
					reply_content_et.setHint(null);
					reply_content_et.setText(null);
					refReplyId = 0L;
				}
			}
		});
	}

	private void sendReply(String content) {
		askAnswerSendReplyRequest = new CircleAskAnswerSendReplyRequest(this, askAnswer.getId(), content,
				refReplyId);
		askAnswerSendReplyRequest.execute();
	}

	/**
	 * Lets other code refresh the detail fragment through its load(). The fragment field is
	 * assigned in initView.
	 */
	public void notifyUI() {
		askAnswerDoctorFragment.load();
	}

	@Override
	protected void onDestroy() {
		// The field stays null until the first send, and only the latest reply request is
		// cancelled here.
		if (askAnswerSendReplyRequest != null) {
			askAnswerSendReplyRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AskReplyNew.DataEntity.ListEntity listEntity) {
		refReplyId = listEntity.id;
		System.out.println("回复id:" + refReplyId);
		// An item with id 0 clears the reply target: the text is cleared and the keyboard hidden.
		// Any other id puts "reply" plus the author's name in the hint and opens the keyboard with
		// the cursor at the end.
		if (refReplyId == 0L) {
			reply_content_et.setText(null);
			Util.hiddenSoftInput(this);
		} else {
			reply_content_et.setHint("回复" + listEntity.username + "：");
			reply_content_et.setSelection(reply_content_et.length());
			Util.showSoftInput(this);
		}
	}

	private void deleteAskAnswer(AskAnswer askAnswer, int position) {
		// The list position travels with the post id in the request.
		askDeleteRequest = new CircleAskDeleteRequest(this, askAnswer.getId(), position);
		askDeleteRequest.execute();
	}

}
