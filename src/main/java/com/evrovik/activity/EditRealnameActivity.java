/*
 * Edits the user's real name. initView fills the field from the "realname" extra, which must be
 * present, and puts the cursor at its end. Confirm trims the input and rejects one reserved name
 * and anything longer than 16 as StringUtil.length counts it. It then posts an EditRealName on
 * EventBus carrying the new name and a changed flag, hides the keyboard and finishes.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.EditRealName;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

public class EditRealnameActivity extends BaseActivity {
	

	private HeaderView headerView;
	private EditText mRealname;
	private Button btn;
	private String realname;
	/**
	 * One instance per activity; its changed flag is only ever set to true here.
	 */
	private EditRealName editRealName = new EditRealName();

	@Override
	protected int getActivityView() {
		
		return R.layout.activity_editrealname;
	}

	@Override
	protected void initView() {
		headerView=(HeaderView) findViewById(R.id.headerView);
		mRealname = (EditText) findViewById(R.id.edit_realname_et);
		btn=(Button) findViewById(R.id.personal_confirm_bt);
		realname=getIntent().getStringExtra("realname");
		mRealname.setText(realname);
		mRealname.setSelection(realname.length());
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditRealnameActivity.this);
				EditRealnameActivity.this.finish();
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String realname = mRealname.getText().toString().trim();
				// The comparison runs on the trimmed text, so surrounding spaces do not get past
				// it.
				if ("费医生".equals(realname)) {
					DialogUtil.showToast(EditRealnameActivity.this, "姓名不可为费医生");
					return;
				}
				if (StringUtil.length(realname) > 16) {
					DialogUtil.showToast(EditRealnameActivity.this, "姓名请不要超过16个字符");
					return;
				}

				// changed is set only when the trimmed input differs from the original extra. For
				// example, original "Ann" and typed "Ann " trims to "Ann", so the flag stays
				// false, but the event is still posted.
				if (!EditRealnameActivity.this.realname.equals(realname)) {
					editRealName.setChanged(true);
				}
				editRealName.setmRealname(realname);
				EventBus.getDefault().post(editRealName);
				Util.hiddenSoftInput(EditRealnameActivity.this);
				finish();

			}
		});
		
	}


}
