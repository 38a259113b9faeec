/*
 * Shows one question-and-answer thread in MyAskAnswerDetailFragment, with a reply bar below it and
 * a delete action in the header. The thread comes either from a serialized MyAskAnswer extra or,
 * when both the year and notiid extras are present, from a stub built from the current user and
 * the notification id. The fragment reports reply taps through onItemClick, which records
 * refReplyId. The send button posts the typed content with that id and then resets it to 0.
 * notifyUI is public and reloads the fragment's content.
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
import com.evrovik.activity.fragment.MyAskAnswerDetailFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.request.CircleAskAnswerSendReplyRequest;
import com.evrovik.request.CircleAskDeleteRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class MyAskAnswerDetailActivity extends BaseActivity implements MyAskAnswerDetailFragment.OnReplyItemClickListener {
    private HeaderView headerView;
    private MyAskAnswerDetailFragment askAnswerDoctorFragment;
    private MyAskAnswer askAnswer;
    private FragmentManager fm;
    private CircleAskDeleteRequest askDeleteRequest;
    private LinearLayout sendreply_ll;
    private EditText reply_content_et;
    private Button send_btn;
    private CircleAskAnswerSendReplyRequest askAnswerSendReplyRequest;
    private String userId;
    private long refReplyId;
    private View spliteline;
    private int year;
    private long notiid;

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        askAnswer = (MyAskAnswer) getIntent().getSerializableExtra("askAnswer");
        year = getIntent().getIntExtra("year", -1);
        notiid = getIntent().getLongExtra("notiid", -1);
        // Both extras default to -1, so the stub replaces the serialized askAnswer only when the
        // launcher supplied both. If year is present but notiid is missing, the serialized object
        // is kept. The stub carries only the id and the current user's code, so its owner check in
        // initView passes.
        if (year != -1 && notiid != -1) {
            askAnswer = new MyAskAnswer();
            askAnswer.setUsercode(User.getUid());
            askAnswer.setId(notiid);
        }
        userId = User.getUid();
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_circle_askanswer_detail;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The right button is the delete action wired in initEvent.
        headerView.setRightButtonEnable(true);
        headerView.setRightButtonVisiable(true);
        reply_content_et = (EditText) findViewById(R.id.reply_content_et);
        send_btn = (Button) findViewById(R.id.send_btn);
        sendreply_ll = (LinearLayout) findViewById(R.id.sendreply_ll);
        spliteline = findViewById(R.id.spliteline);
        // The reply bar and its divider appear only when a logged-in user owns this thread; a null
        // uid or a different usercode hides both. askAnswer must be non-null here, either from the
        // extra or from the stub.
        if (userId == null || !userId.equals(askAnswer.getUsercode())) {
            sendreply_ll.setVisibility(View.GONE);
            spliteline.setVisibility(View.GONE);
        }
        // A fragment restored into publish_fl is reused as is. Only a newly created one receives
        // askAnswer as its argument.
        askAnswerDoctorFragment = (MyAskAnswerDetailFragment) fm.findFragmentById(R.id.publish_fl);
        if (askAnswerDoctorFragment == null) {
            askAnswerDoctorFragment = new MyAskAnswerDetailFragment();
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
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                DialogUtil.showConfirmDialog(MyAskAnswerDetailActivity.this, "提示信息", "确定要删除吗？",
                        new DialogUtil.OnDialogEvent<Void>() {
                            @Override
                            public void onPositiveButtonClick(Void t) {
                                // Position -1 marks that the deletion comes from no list row. The
                                // screen closes right after the request is started, without
                                // waiting for its result.
                                deleteAskAnswer(askAnswer, -1);
                                Util.hiddenSoftInput(MyAskAnswerDetailActivity.this);
                                finish();
                            }
                        });
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = reply_content_et.getText().toString();
                // Empty text sends nothing and leaves refReplyId unchanged.
                if (content == null || "".equals(content)) {
                } else {
                    sendReply(content);
                    // Clearing the field and resetting refReplyId to 0 makes the next message a
                    // top-level reply unless another reply is tapped first.
                    reply_content_et.setText(null);
                    refReplyId = 0;
                }
            }
        });
    }

    /**
     * 发送回复
     */
    private void sendReply(String content) {
        // Passes the current refReplyId: 0 for a top-level reply, or the id chosen in onItemClick.
        askAnswerSendReplyRequest = new CircleAskAnswerSendReplyRequest(this, askAnswer.getId(), content, refReplyId);
        askAnswerSendReplyRequest.execute();
    }

    public void notifyUI() {
        // Requires initView to have run, because askAnswerDoctorFragment is assigned there.
        askAnswerDoctorFragment.load();
    }

    @Override
    protected void onDestroy() {
        // Cancels the last reply request started from this screen before the activity goes away.
        if (askAnswerSendReplyRequest != null) {
            askAnswerSendReplyRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AskReplyNew.DataEntity.ListEntity listEntity) {
        refReplyId = listEntity.id;
        System.out.println("回复id:" + refReplyId);
        // An item with id 0 clears the field and hides the keyboard. Any other id turns the hint
        // into a reply prompt naming that user and opens the keyboard.
        if (refReplyId == 0L) {
            reply_content_et.setText(null);
            Util.hiddenSoftInput(MyAskAnswerDetailActivity.this);
        } else {
            reply_content_et.setHint("回复" + listEntity.username + "：");
            // Moves the cursor to the end of any text already typed.
            reply_content_et.setSelection(reply_content_et.length());
            Util.showSoftInput(MyAskAnswerDetailActivity.this);
        }

    }

    /**
     * 删除
     *
     * @param askAnswer
     * @param position  列表的位置，这里给-1
     */
    private void deleteAskAnswer(MyAskAnswer askAnswer, int position) {
        askDeleteRequest = new CircleAskDeleteRequest(this, askAnswer.getId(), position);
        askDeleteRequest.execute();
    }
}
