/*
 * Collects one free-text entry, a hospital, a doctor or a diagnosis, and returns it to the caller.
 * initView picks the title and hint from the int extra "Type" and prefills the input from the
 * string extra "str"; initEvent attaches the header back button, a text watcher and the submit
 * button. The watcher sets flag, which makes the back button ask for confirmation instead of
 * finishing at once. Submit returns the text under the extra "hostpitalname" for every type, with
 * result code RESULT_HOSPATIL.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

public class SelectRecordHospitalActivity extends BaseActivity {
	public static final int RESULT_HOSPATIL = 1;
	private HeaderView headerView;
	private EditText et_selecthospital;
	private Button submit_btn;
	private boolean flag = false;
	@Override
	protected int getActivityView() {
		return R.layout.activity_record_selecthospital;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		et_selecthospital = (EditText) findViewById(R.id.et_selecthospital);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		
		Intent intent = getIntent();
		// A missing or unknown Type (default 0) matches no branch and keeps the layout's own title
		// and hint.
		int Type = intent.getIntExtra("Type", 0);
		String str = intent.getStringExtra("str");
		//事物类型      1 填写医院     3 填写医生        2  诊断结果
		if (Type==1) {
			headerView.setTitle("填写医院");
			headerView.getHeaderTitleTv().setText("填写医院");
			et_selecthospital.setHint("填写医院");
		}else if (Type==3){
			headerView.setTitle("填写医生");
			headerView.getHeaderTitleTv().setText("填写医生");
			et_selecthospital.setHint("填写医生");
		}else if (Type==2){
			headerView.setTitle("填写诊断结果");
			headerView.getHeaderTitleTv().setText("填写诊断结果");
			et_selecthospital.setHint("请填写诊断结果");
		}
		// The prefill happens whatever Type is; an empty or null str leaves the hint visible.
		if (!TextUtils.isEmpty(str)) {
			et_selecthospital.setText(str);
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				if (flag){
					confirm();
				}else {
					finish();
				}
			}
		});
		et_selecthospital.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Any change sets flag, including typing and then deleting back to the original
				// text; nothing clears it.
				flag =true;
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = et_selecthospital.getText().toString();
				Intent intent = new Intent();
				// The text is returned even when empty, and under the same key for all three
				// types, so the caller tells them apart only by what it asked for.
				intent.putExtra("hostpitalname", str);
				setResult(RESULT_HOSPATIL, intent);
				
				// 隐藏软键盘
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				SelectRecordHospitalActivity.this.finish();
			}
		});
	}
	private void changeHeaderRightBtn(){
	}


	/**
	 * Only a positive-button callback is given, and it finishes without setting a result, so the
	 * typed text is discarded.
	 */
	public void confirm(){
		DialogUtil.showConfirmDialog(this, "提示信息", "修改尚未保存，确定退出？",
				new DialogUtil.OnDialogEvent<Void>() {

					@Override
					public void onPositiveButtonClick(Void t) {
						finish();
					}
				});
	}
}
