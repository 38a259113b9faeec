/*
 * Edits a short mood text, prefilled from the "MODE" extra, and returns it under the same "MODE"
 * key with result code 102. Both a length filter and a text watcher cap the text at textNum
 * characters, and the watcher keeps the remaining-count field in step as the user types. The
 * submit button refuses empty text with a toast, otherwise sets the result and closes; the
 * header's left button closes without a result.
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
import com.evrovik.request.FeedbackRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

/**
 * <p>
 * 编辑心情
 * 
 */
public class CompileMoodActivity extends BaseActivity {
	public static final int MODE_RESULT_CODE = 102;
	private HeaderView headerView;
	/** 内容 */
	private EditText content_et;
	private Button submit_btn;
	private EditText left_count_et; 
	/**
	 * One limit shared by the input filter, the watcher and the counter text.
	 */
	private int textNum = 140;
	private String mode;
	private FeedbackRequest feedbackRequest;
	@Override
	protected int getActivityView() {
		return R.layout.activity_compilemode;
	}

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		mode = intent.getStringExtra("MODE");
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		content_et = (EditText) findViewById(R.id.content_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		left_count_et = (EditText) findViewById(R.id.left_count_et);
		content_et.setText(mode);
		if(mode != null) {
			// Counter shows what is left of the limit, e.g. a 20-character prefill gives 140 − 20
			// = "120字".
			left_count_et.setText((textNum - mode.length())+ "字");
		} else {
			left_count_et.setText(textNum + "字");
		}
	}

	@Override
	protected void initEvent() {
		/** 头部事件 */
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				// 关闭键盘
				closeInput();
				finish();
			}

		});
		// The filter stops input past 140 characters; the watcher below truncates anything that
		// still gets through and refreshes the counter.
		content_et.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(textNum) });  
		content_et.addTextChangedListener(new MaxLengthWatcher(textNum, content_et));
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeInput();
				String content = content_et.getText().toString();
				// Null or empty text keeps the screen open with a toast instead of returning an
				// empty mood.
				if (Util.UString.isEmptyOrNull(content)) {
					DialogUtil.showToast(CompileMoodActivity.this, "请填写心情");
				} else {
					Intent intent = new Intent();
					intent.putExtra("MODE", content);
					// Callers tell this result apart by MODE_RESULT_CODE (102).
					setResult(MODE_RESULT_CODE, intent);
					finish();
				}
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		// feedbackRequest is assigned only in submit(), so a request that was never started is
		// skipped here.
		if (feedbackRequest != null) {
			feedbackRequest.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 提交评论
	 */
	private void submit() {

		closeInput();
		String content = content_et.getText().toString();
		feedbackRequest = new FeedbackRequest(this, FeedbackRequest.TYPE_DISEASE, FeedbackRequest.SUGGEST, content);
		feedbackRequest.execute();
	}

	
	/**
	 * Trims the watched EditText to maxLen and writes the remaining count to left_count_et on
	 * every change.
	 */
	class MaxLengthWatcher implements TextWatcher {

	    private int maxLen = 0;
	    private EditText editText = null;

	    public MaxLengthWatcher(int maxLen, EditText editText) {
	        this.maxLen = maxLen;
	        this.editText = editText;
	    }

	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {

	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	        Editable editable = editText.getText();
	        int len = editable.length();

	        // Over the limit, keeps the first maxLen characters and puts the cursor back where it
	        // was, clamped to the new end; e.g. maxLen 140, 145 characters, cursor at 145 gives
	        // 140 characters with the cursor at 140.
	        if (len > maxLen) {
	            int selEndIndex = Selection.getSelectionEnd(editable);
	            String str = editable.toString();
	            // 截取新字符串
	            String newStr = str.substring(0, maxLen);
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
	        // Remaining count uses the length measured before any truncation, e.g. 30 characters
	        // typed gives 140 − 30 = "110字".
	        int left_count = maxLen - len;
	        left_count_et.setText(left_count + "字");
	        
	    }

	    @Override
	    public void afterTextChanged(Editable s) {

	    }

	}
	/** 关闭键盘 */
	private void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened
			// explicitly stays up.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
		}
	}
}
