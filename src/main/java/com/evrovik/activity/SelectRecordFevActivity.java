/*
 * Edits two lung-function values, FEV1 as a decimal and FEV1/FVC as an integer percentage, and
 * returns them to the caller. init copies the original values from the launching intent into the
 * fev1 and fvc fields, initView prefills the two inputs from them, and initEvent attaches the
 * listeners. Each input is checked when it loses focus and again on submit, using isNum to test
 * parsing and check for the two-decimal rule. The back button compares the typed values with the
 * intent's originals to decide whether to ask before leaving. Submit returns both values, or -1
 * for an empty input, with result code RESULT_HOSPATIL.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectRecordFevActivity extends BaseActivity {
	public static final int RESULT_HOSPATIL = 1;
	private HeaderView headerView;
	private EditText et_fev, et_fev1;
	private Button submit_btn;
	private Context mContext;
	private boolean flag = false;
	/**
	 * Kept so the back button can reread the original fev1 and fvc extras after the inputs have
	 * been edited.
	 */
	private Intent intent;
	@Override
	protected int getActivityView() {
		return R.layout.activity_record_selectrev;
	}

	@Override
	protected void init() {
		mContext = this;
		intent = getIntent();
		// fev1 is read as a double and fvc as an int; a missing extra gives 0, which initView
		// treats as no value.
		fev1 = intent.getDoubleExtra("fev1", 0);
		fvc = intent.getIntExtra("fvc", 0);

	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		et_fev1 = (EditText) findViewById(R.id.et_fev1);
		et_fev = (EditText) findViewById(R.id.et_fvc);
		headerView.setTitle("肺功能");
		submit_btn = (Button) findViewById(R.id.submit_btn);
		// A stored 0 leaves the input empty so its hint shows; a fev1 of 2.5 prefills "2.5".
		if (fev1!=0){
			et_fev1.setText(fev1+"");
		}
		if (fvc!=0){
			et_fev.setText(fvc+"");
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
				// flag is recomputed here from the current text rather than from a watcher. Text
				// that isNum rejects counts as 0, so clearing an input whose original was 0 counts
				// as unchanged.
				String str2 = et_fev.getText().toString();
				String str = et_fev1.getText().toString();
				int fvc = 0;
				double fev1 = 0d;
				if (isNum(str2)){
					 fvc = Integer.parseInt(str2);
				}
				if (isNum(str)){
					 fev1 = Double.parseDouble(str);
				}
				double originalFev1 = intent.getDoubleExtra("fev1", 0);
				int originalFvc = intent.getIntExtra("fvc", 0);
				// Compares parsed numbers, not strings: with an original of 2.5, typing "2.50"
				// parses to 2.5 and finishes with no dialog.
				if (originalFev1==fev1&&originalFvc==fvc){
					flag = false;
				}else {
					flag = true;
				}
				if (flag){
					confirm();
				}else {
					finish();
				}
			}
		});
		// On losing focus this only shows a toast; it neither stores FEV1 nor keeps the focus in
		// the input.
		et_fev1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str2 = et_fev.getText().toString();
					String str = et_fev1.getText().toString();
					if (str != null && !str.isEmpty()) {
						if (isNum(str)){
							// Decimal input must pass check, at most two fraction digits, and lie
							// between 1 and 10 inclusive; "3.456" fails check and "0.8" is below
							// 1.
							if (str.contains(".")){
								double fev = Double.parseDouble(str);
								if (!check(str)){
									Toast.makeText(mContext,"FEV1 最多两位小数",Toast.LENGTH_SHORT).show();
									return;
								}else {
									if (fev>10 || fev<1){
										Toast.makeText(mContext,"FEV1 请输入0-10之间的数字",Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}else {
								// Whole-number input must be a single digit from 1 to 9, so "7"
								// passes and "0" is rejected.
								if (str.length()>1||Integer.parseInt(str)<1){
									Toast.makeText(mContext,"FEV1 请输入0-10之间的数字",Toast.LENGTH_SHORT).show();
									return;
								}
								double fev = Integer.parseInt(str);
							}

						}else {
							Toast.makeText(mContext,"请输入正确的fev1",Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
		});
		et_fev.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str = et_fev.getText().toString();
					if (str != null && !str.isEmpty()) {
						// Accepts 0 to 100 inclusive, and only then copies the value into the fvc
						// field.
						if (Integer.parseInt(str) > 100 || Integer.parseInt(str) < 0) {
							Toast.makeText(mContext, "FEV1/FVC 请输入小于100的数字", Toast.LENGTH_SHORT).show();
						} else {
							fvc = Integer.parseInt(str);
						}
					}
				}
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str2 = et_fev.getText().toString();
				String str = et_fev1.getText().toString();
				double fvc;
				double fev1;
				//标识该fvc和fvc1是否被编辑过
				int isCompile = 1;
				Intent intent = new Intent();
				// Sent as 1 on every submit, including when both inputs are empty.
				intent.putExtra("isCompile",isCompile);
				// The same FEV1 rules run again here because submit can be pressed while the input
				// still has focus, before any focus-loss check has run.
				if (str != null&&!str.isEmpty()) {
					if (isNum(str)){
						if (str.contains(".")){
							fev1 = Double.parseDouble(str);
							if (!check(str)){
								Toast.makeText(mContext,"FEV1 最多两位小数",Toast.LENGTH_SHORT).show();
								return;
							}
							if (fev1>10 || fev1<1){
								Toast.makeText(mContext,"FEV1 请输入0-10之间的数字",Toast.LENGTH_SHORT).show();
								return;
							}
						}else {
							if (str.length()>1||Integer.parseInt(str)<1){
								Toast.makeText(mContext,"FEV1 请输入0-10之间的数字",Toast.LENGTH_SHORT).show();
								return;
							}
							fev1 = Integer.parseInt(str);
						}
						// A valid FEV1 goes in as a double extra, while the empty case below puts
						// the int -1.
						intent.putExtra("fev1", fev1);
					}else {
						Toast.makeText(mContext,"请输入正确的fev1",Toast.LENGTH_SHORT).show();
						return;
					}
				}else {
					intent.putExtra("fev1",-1);
				}
				if (str2 != null&&!str2.isEmpty()) {
					if (Integer.parseInt(str2)>100||Integer.parseInt(str2)<0){
						Toast.makeText(mContext,"FEV1/FVC 请输入小于100的数字",Toast.LENGTH_SHORT).show();
						return;
					}
					// fvc is declared double here, so the percentage goes in as a double extra; an
					// empty input sends the int -1.
					fvc = Integer.parseInt(str2);
					intent.putExtra("fvc", fvc);
				}else {
					intent.putExtra("fvc",-1);
				}

				// RESULT_HOSPATIL is 1; leaving by the back button finishes without setting any
				// result.
				setResult(RESULT_HOSPATIL, intent);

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

	private void getDate() {
	}

	private int fev1IsCompile = -1;
	private int fvcIsCompile = -1;
	private double fev1 ;
	private int fvc ;
	/**
	 * Matches a non-negative number that has a one- or two-digit fraction and an integer part of 0
	 * or up to 16 digits with no leading zero: "2.35" and "0.5" match, while "2.355", "02.5" and
	 * "3" do not. A null string throws inside the try and yields false.
	 */
	public static boolean check(String str) {
		boolean flag = false;
		try {
			String regex = "^([1-9]\\d{0,15}|0)(\\.\\d{1,2})$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(str);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	private void changeHeaderRightBtn() {

	}
    /**
     * Uses the BigDecimal constructor as a parse test, so signed and exponent forms such as "-3"
     * or "1e2" count as numbers; null or text that will not parse returns false.
     */
    public boolean isNum(String str){
        try {
            BigDecimal num = new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
	/**
	 * Only a positive-button callback is given, and it finishes without setting a result, so both
	 * edits are discarded.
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
