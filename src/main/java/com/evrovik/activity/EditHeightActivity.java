/*
 * Edits the height text passed in the intent and reports it back by posting an EditHeight event on
 * EventBus when confirmed. The confirm handler sets the change flags by comparing against the
 * original text and posts only non-empty input. It then hides the keyboard and finishes either
 * way.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.EditHeight;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

/**
 * 编辑身高
 * 
 */
public class EditHeightActivity extends BaseActivity {

	private HeaderView headerView;
	private EditText mHeight;
	private EditHeight editHeight;
	private Button btn;
	private String height;

	@Override
	protected int getActivityView() {
		return R.layout.activity_editheight;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		mHeight = (EditText) findViewById(R.id.edit_height_et);
		btn = (Button) findViewById(R.id.personal_confirm_bt);
		height = getIntent().getStringExtra("height");
		mHeight.setText(height);
		// Moves the cursor to the end; the height extra must be non-null.
		mHeight.setSelection(height.length());
	}

	@Override
	protected void initEvent() {

		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				Util.hiddenSoftInput(EditHeightActivity.this);
				EditHeightActivity.this.finish();
			}
		});

		editHeight = new EditHeight();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String newHeight = mHeight.getText().toString().trim();
				// Unchanged input only sets isChange to 0 and leaves changed as it was. A
				// different value sets isChange to 1 and changed to true; for example, original
				// 170 and entered 172 give 1/true.
				if (height.equals(newHeight)) {
					editHeight.setIsChange(0);
				} else {
					editHeight.setIsChange(1);
					editHeight.setChanged(true);
				}
				editHeight.setmHeight(newHeight);
				// Empty input is dropped without a message, but the screen still closes.
				if (!TextUtils.isEmpty(newHeight)) {
					EventBus.getDefault().post(editHeight);
				}
				Util.hiddenSoftInput(EditHeightActivity.this);
				EditHeightActivity.this.finish();
			}
		});
	}

}
