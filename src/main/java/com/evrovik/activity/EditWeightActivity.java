/*
 * Edits the weight value: the current weight from the "weight" intent extra is shown with the
 * cursor at its end, and the confirm button posts an EditWeight over EventBus unless the field is
 * empty. Every exit hides the soft keyboard before finishing.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.EditWeight;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

public class EditWeightActivity extends BaseActivity{
	private HeaderView headerView;
	private Button btn;
	private EditText mWeight;
	private String preWeight;
	private EditWeight editWeight;

	@Override
	protected int getActivityView() {
		return R.layout.activity_editweight;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		mWeight = (EditText) findViewById(R.id.edit_weight_et);
		btn = (Button)findViewById(R.id.personal_confirm_bt);
		Intent i = getIntent();
		preWeight =  i.getStringExtra("weight");
		mWeight.setText(preWeight);
		// Places the cursor after the prefilled text so typing appends to it.
		mWeight.setSelection(preWeight.length());

	}


	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditWeightActivity.this);
				finish();
				
			}
		});

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fresh object per tap; changed is set only when the trimmed input differs from
				// the original, e.g. original "60" and input " 60 " count as unchanged.
				editWeight = new EditWeight();
				String weight = mWeight.getText().toString().trim();
				if(!preWeight.equals(weight)){
					editWeight.setChanged(true);
				}
				editWeight.setmWeight(weight);
				// An empty input closes the screen without posting anything, so subscribers
				// receive no event.
				if(TextUtils.isEmpty(weight)){
					Util.hiddenSoftInput(EditWeightActivity.this);
					finish();
					return;
				}
				EventBus.getDefault().post(editWeight);
				Util.hiddenSoftInput(EditWeightActivity.this);
				finish();

			}
		});
	}

	
}
