/*
 * Lets the user pick a sex by tapping one of two labels and hands the choice back over EventBus.
 * The original value comes from the "sex" intent extra, and each tap compares the tapped label's
 * text with it, fills one shared EditSex object, posts it and closes the screen.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.EditSex;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

public class EditSexActivity extends BaseActivity{
	private HeaderView headerView;
	private Button btn;
	private TextView male,female;

	private String mSex;
	private EditSex editSex;

	@Override
	protected int getActivityView() {
		return R.layout.activity_editsex;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		male = (TextView) findViewById(R.id.edit_sexm_tv);
		female = (TextView) findViewById(R.id.edit_sexf_tv);
		btn = (Button)findViewById(R.id.personal_confirm_bt);
		Intent i = getIntent();

		mSex = i.getStringExtra("sex");
	}


	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				finish();
				
			}
		});
		// One EditSex is created per screen and reused by both labels, so a changed flag set to
		// true by one tap is not cleared by a later tap.
		editSex = new EditSex();
		male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String sex = male.getText().toString();
				
				// A tap on the label matching the original value reports ischange 0; any other
				// label reports 1 and also marks the object changed.
				if(mSex.equals(sex)){
					editSex.setIschange(0);
				}else{
					editSex.setIschange(1);
					editSex.setChanged(true);
				}
				editSex.setmSex(sex);
				// An empty label text is stored in the object but never posted, and the screen
				// stays open.
				if(!TextUtils.isEmpty(sex)){
					EventBus.getDefault().post(editSex);
					finish();
				}
			}
		});
		female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String sex = female.getText().toString();
				
				if(mSex.equals(sex)){
					editSex.setIschange(0);
				}else{
					editSex.setIschange(1);
					editSex.setChanged(true);
				}
				editSex.setmSex(sex);
				if(!TextUtils.isEmpty(sex)){
					EventBus.getDefault().post(editSex);
					finish();
				}
			}
		});
	}


	
}
