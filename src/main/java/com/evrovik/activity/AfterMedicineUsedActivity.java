/*
 * Collects a free-text entry of at most 20 characters and keeps a remaining-character count beside
 * it. Submitting always sets result code 1, with the text under "state" and a flag under
 * "isWritten", and finishes. The header's back button closes the keyboard and finishes without
 * setting a result.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class AfterMedicineUsedActivity extends BaseActivity {
	private HeaderView headerView;
	private EditText after_medicine_used_et;
	private EditText left_count_et;
	private Button submit_btn;

	/**
	 * Records whether the submitted text was non-empty, and is sent back as the "isWritten" extra.
	 */
	private boolean isWritten = false;

	public static final int RESULT_AFTERMEDICINEUSED_CODE = 1;

	@Override
	protected int getActivityView() {
		return R.layout.activity_aftermedicineused;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		after_medicine_used_et = (EditText) findViewById(R.id.after_medicine_used_et);
		left_count_et = (EditText) findViewById(R.id.left_count_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				closeInput();
				finish();
			}
		});
		// The length filter stops typing past 20 characters. The watcher also trims anything
		// longer that still gets in and refreshes the count.
		after_medicine_used_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		after_medicine_used_et.addTextChangedListener(new MaxLengthWatcher(20, after_medicine_used_et));

		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitFeeling();
			}
		});

	}

	public void submitFeeling() {
		String feeling = after_medicine_used_et.getText().toString();
		Intent data = new Intent();
		// Both branches finish with the same result code. An empty entry is reported as an empty
		// "state" with isWritten false, so the caller tells the two cases apart by the flag.
		if (!Util.UString.isEmptyOrNull(feeling)) {
			isWritten = true;
			data.putExtra("state", feeling);
			data.putExtra("isWritten", isWritten);
			setResult(RESULT_AFTERMEDICINEUSED_CODE, data);
			finish();
		} else {
			isWritten = false;
			data.putExtra("state", "");
			data.putExtra("isWritten", isWritten);
			setResult(RESULT_AFTERMEDICINEUSED_CODE, data);
			finish();
		}
	}

	/**
	 * Toggles the soft keyboard, then hides it from the focused view's window if the input method
	 * is active, before the screen closes.
	 */
	private void closeInput() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Keeps an EditText within maxLen characters and writes the remaining allowance into
	 * left_count_et after every change.
	 */
	class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			Editable editable = editText.getText();
			int len = editable.length();

			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, maxLen);
				// Replacing the text fires this watcher again. That second pass sees a length
				// within the limit and only refreshes the count.
				editText.setText(newStr);
				editable = editText.getText();

				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}

			// Counts down from the limit. For example, 15 characters with maxLen 20 shows 5.
			int left_count = maxLen - len;
			left_count_et.setText("(可输入" + left_count + "字）");
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	}
}
