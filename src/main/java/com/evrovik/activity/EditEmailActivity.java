/*
 * Edits the email address passed in the intent. On confirm it validates the address with a regular
 * expression before posting an EditEmail event on EventBus and closing. Empty or invalid input
 * shows a toast and keeps the screen open. The soft keyboard is hidden on the back button, after a
 * failed check and before finishing.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.EditEmail;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

/**
 * 编辑邮箱
 * 
 */
public class EditEmailActivity extends BaseActivity {

	private HeaderView headerView;
	private EditText edit_email_et;
	private EditEmail editEmail;
	private String mEmail;
	private Button personal_confirm_bt;

	@Override
	protected int getActivityView() {
		return R.layout.activity_editemail;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		edit_email_et = (EditText) findViewById(R.id.edit_email_et);
		personal_confirm_bt = (Button) findViewById(R.id.personal_confirm_bt);
		mEmail = getIntent().getStringExtra("email");
		edit_email_et.setText(mEmail);
		// Places the cursor after the existing text; this needs the email extra to be present.
		edit_email_et.setSelection(mEmail.length());
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditEmailActivity.this);
				EditEmailActivity.this.finish();
			}
		});
		editEmail = new EditEmail();
		personal_confirm_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String email = edit_email_et.getText().toString().trim();
				String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
				if (!mEmail.equals(email)) {
					editEmail.setChanged(true);
				}
				// The changed flag and address are set on the event before validation, so a
				// rejected attempt can leave changed true on this instance for the next try.
				editEmail.setEmail(email);
				if (TextUtils.isEmpty(email) || !email.matches(regex)) {
					DialogUtil.showToast(EditEmailActivity.this, "请输入正确的邮箱");
					Util.hiddenSoftInput(EditEmailActivity.this);
				} else {
					EventBus.getDefault().post(editEmail);
					Util.hiddenSoftInput(EditEmailActivity.this);
					EditEmailActivity.this.finish();
				}
			}
		});
	}
}
