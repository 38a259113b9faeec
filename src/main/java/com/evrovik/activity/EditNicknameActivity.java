/*
 * Edits the nickname passed in the intent. On confirm it checks the name before posting an
 * EditNickname event on EventBus, hiding the keyboard and closing. Rejected input shows a toast
 * and leaves both the screen and the keyboard as they are.
 */
package com.evrovik.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.EditNickname;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 编辑昵称
 * 
 */
public class EditNicknameActivity extends BaseActivity {

	private EditText edit_nickname_et;
	private HeaderView headerView;
	private EditNickname editNickname;
	private String mNickname;
	private Button personal_confirm_bt;

	@Override
	protected int getActivityView() {
		return R.layout.activity_editnickname;
	}

	@Override
	protected void initView() {
		edit_nickname_et = (EditText) findViewById(R.id.edit_nickname_et);
		personal_confirm_bt = (Button) findViewById(R.id.personal_confirm_bt);
		headerView = (HeaderView) findViewById(R.id.headerView);
		mNickname = getIntent().getStringExtra("nickname");
		edit_nickname_et.setText(mNickname);
		// Moves the cursor to the end of the existing nickname; this needs the nickname extra.
		edit_nickname_et.setSelection(mNickname.length());
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditNicknameActivity.this);
				EditNicknameActivity.this.finish();
			}
		});

		editNickname = new EditNickname();

		personal_confirm_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String nickname = edit_nickname_et.getText().toString().trim();
				// Checks run in order: empty, then the one reserved name, then length. The first
				// failing rule decides which toast is shown.
				if (StringUtil.isNullOrEmpty(nickname)) {
					DialogUtil.showToast(EditNicknameActivity.this,
							R.string.str_input_nickname);
				} else if ("费医生".equals(nickname)) {
					DialogUtil.showToast(EditNicknameActivity.this,
							R.string.str_not_feiyisheng);
				} else if (StringUtil.length(nickname) > 16) {
					DialogUtil.showToast(EditNicknameActivity.this,
							R.string.str_nickname_too_long);
				} else {
					// Only a differing name marks the event as changed; the nickname itself is
					// posted either way.
					if (!mNickname.equals(nickname)) {
						editNickname.setChanged(true);
					}
					editNickname.setmNickname(nickname);
					EventBus.getDefault().post(editNickname);
					Util.hiddenSoftInput(EditNicknameActivity.this);
					EditNicknameActivity.this.finish();
				}
			}
		});

	}

}
