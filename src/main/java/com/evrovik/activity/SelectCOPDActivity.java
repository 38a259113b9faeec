/*
 * Lets the user enter one vital sign, heart rate or blood oxygen, picked by the int extra "TYPE"
 * (6 or 7), and returns it to the caller. initView reads the extras, labels the screen and
 * prefills any stored value; initEvent wires the header back button, a text watcher and the submit
 * button. The watcher and the back button share the flag field, so after any edit the back button
 * goes through a confirmation dialog. Submit checks the range, puts the value in a result intent
 * with result code 0 and finishes.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class SelectCOPDActivity extends BaseActivity {
	public static final int RESULT_HOSPATIL = 1;
	private HeaderView headerView;
	private EditText et_selecthospital;
	private Button submit_btn;
	/**
	 * Set to true by the text watcher on any change and never cleared, so it stays true even if
	 * the text is edited back to its starting value.
	 */
	private boolean flag = false;
	@Override
	protected int getActivityView() {
		return R.layout.activity_record_selcopd;
	}

	@Override
	protected void init() {

	}

	private TextView unit_tv;
	private TextView name_tv;
	/**
	 * Besides choosing the labels, this picks the submit branch: 7 is blood oxygen and every other
	 * value, including a missing extra, goes to the heart-rate branch.
	 */
	private int Type ;
	/**
	 * Both start as the value passed in by the caller and are overwritten by a valid submit; if
	 * the field is empty on submit, the stored value is returned as it is.
	 */
	private int bloodoxygen;
	private int heartrate;
	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		et_selecthospital = (EditText) findViewById(R.id.et_selecthospital);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		unit_tv = (TextView) findViewById(R.id.unit_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);

		Intent intent = getIntent();
		Type = intent.getIntExtra("TYPE", 0);
		String str = intent.getStringExtra("str");

		// 6 心率     7 血氧
		if (Type==6) {
			headerView.setTitle(Util.UString.getString(R.string.heartRate));
			et_selecthospital.setHint(Util.UString.getString(R.string.edit_heartrate_hint));
			name_tv.setText(Util.UString.getString(R.string.heartRate));
			unit_tv.setText("bmp");
			heartrate = intent.getIntExtra("heartrate", 0);
			// Zero, the default when the extra is absent, leaves the field empty so the hint
			// shows; a heartrate of 72 prefills "72".
			if (heartrate>0){
				et_selecthospital.setText(heartrate+"");
			}
		}else if (Type==7){
			headerView.setTitle(Util.UString.getString(R.string.blood_oxygen));
			name_tv.setText(Util.UString.getString(R.string.blood_oxygen));
			unit_tv.setText("%");
			et_selecthospital.setHint(Util.UString.getString(R.string.edit_bloodoxygen_hint));
			bloodoxygen = intent.getIntExtra("bloodoxygen", 0);
			if (bloodoxygen>0){
				et_selecthospital.setText(bloodoxygen+"");
			}
		}


	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				// peekDecorView can return null before the window has a decor view, and the
				// keyboard step is then skipped.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Leaves at once only when nothing was typed; otherwise confirm() shows a dialog
				// whose positive button finishes.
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
				flag =true;
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String str = et_selecthospital.getText().toString();
				Intent intent = new Intent();
				if (Type==7)
				{
					// An empty field skips parsing, so the value from the launching intent, or 0
					// if it was absent, is returned; launched with bloodoxygen 95 and a cleared
					// field, submit returns 95.
					if (str!=null&&!str.isEmpty()) {
						bloodoxygen = Integer.parseInt(str);
						// Accepts 0 to 100 inclusive; 101 shows a toast and returns without
						// finishing, so the user stays on the screen to correct it.
						if (bloodoxygen > 100 ||bloodoxygen <0){
							Toast.makeText(SelectCOPDActivity.this,"请输入小于100的数字",Toast.LENGTH_SHORT).show();
							return;
						}
					}
					intent.putExtra("bloodoxygen",bloodoxygen);
				}else {
					if (str!=null&&!str.isEmpty()) {
						heartrate = Integer.parseInt(str);
						// Heart rate accepts 0 to 200 inclusive; out-of-range input shows a toast
						// and keeps the screen open.
						if (heartrate > 200 ||heartrate <0){
							Toast.makeText(SelectCOPDActivity.this,"请输入小于200的数字",Toast.LENGTH_SHORT).show();
							return;
						}
					}
					intent.putExtra("heartrate",heartrate);
				}

				// Result code 0 has the same value as Activity.RESULT_CANCELED; the entered value
				// travels only in the extras.
				setResult(0, intent);
				// 隐藏软键盘
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				finish();
			}
		});
	}
	private void changeHeaderRightBtn(){
	}


	/**
	 * Only a positive-button callback is supplied, and it finishes without setting a result, so
	 * the edit is discarded.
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
