/*
 * Edits a free-text note and returns it to the caller through setResult. The text goes under
 * "useafter", with RESULT_HAVE_CODE if it is non-empty and RESULT_EMPTY_CODE if it is empty. A
 * "state" extra prefills the field. Back and submit both hide the keyboard before finishing, but
 * only submit sets a result.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;

/**
 * 用药后
 * 
 */
public class UseMedicineAfterActivity extends BaseActivity {

    /**
     * These are passed as result codes in place of RESULT_OK, so the caller compares resultCode
     * against 1 and 2.
     */
    public static final int RESULT_EMPTY_CODE = 1;
    public static final int RESULT_HAVE_CODE = 2;
    private String state;
    private HeaderView headerView;

    private EditText editText;
    private Button button;

    @Override
    protected int getActivityView() {
        return R.layout.activity_usemedicine_after;
    }
    
    @Override
    protected void init() {
        
        state = getIntent().getStringExtra("state");
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("用药后");
        editText = (EditText) findViewById(R.id.et_useafter);
        if (!TextUtils.isEmpty(state)) {
            editText.setText(state);// 设置EditText的显示和编辑位置
            // Places the cursor after the last character (for a 5-character state, at position 5),
            // so typing continues the existing text.
            Selection.setSelection(editText.getText(), state.length());
        }
        button = (Button) findViewById(R.id.submit_btn);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                // 隐藏键盘
                closeInput();
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeInput();
                Intent intent = new Intent();
                // Starts at the empty code and switches only for non-empty text. The text is put
                // in the intent either way, so an empty result still carries "" under "useafter".
                int code = RESULT_EMPTY_CODE;
                String content = editText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    code = RESULT_HAVE_CODE;
                }
                intent.putExtra("useafter", content);
                setResult(code, intent);
                finish();
            }
        });
    }
    
    /**
     * 关闭输入法
     */
    private void closeInput() {
        // 获取InputMethodManager，隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard from the window of the view that has focus, but only when the
        // InputMethodManager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
