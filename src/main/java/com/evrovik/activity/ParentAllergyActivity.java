/*
 * Edits a free-text parent allergy history of at most 200 characters and hands it back to the
 * calling screen. The text arrives in the parentAllergy extra, and a watcher trims longer input
 * and shows how many characters remain. Confirm writes the text and an isWritten flag into the
 * launching intent, saves non-empty text in preferences and then returns.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

/**
 * <家长过敏史>
 */
public class ParentAllergyActivity extends BaseActivity {
    private HeaderView headerView;
    private EditText edit_parentAllergy_et;
    private EditText left_count_et;
    private Button btn;

    @Override
    protected int getActivityView() {
        return R.layout.activity_parentallergy;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        left_count_et = (EditText) findViewById(R.id.left_count_et);
        edit_parentAllergy_et = (EditText) findViewById(R.id.edit_parentAllergy_et);
        String pa = getIntent().getStringExtra("parentAllergy");
        // A missing extra leaves the field empty.
        if (pa != null) {
            edit_parentAllergy_et.setText(pa);
        }
        btn = (Button) findViewById(R.id.personal_confirm_bt);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                Util.hiddenSoftInput(ParentAllergyActivity.this);
                finish();
            }
        });
        // The LengthFilter blocks input past 200 characters, and the watcher uses the same limit
        // to trim text and update the remaining count, so the two numbers must change together.
        edit_parentAllergy_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        edit_parentAllergy_et.addTextChangedListener(new MaxLengthWatcher(200, edit_parentAllergy_et));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paAllergy = edit_parentAllergy_et.getText().toString();
                // The launching intent is reused as the result, so its original extras go back
                // too. When the field is empty, the old parentAllergy value is returned unchanged.
                Intent data = getIntent();
                if (!StringUtil.isNullOrEmpty(paAllergy)) {
                    data.putExtra("parentAllergy", paAllergy);
                    data.putExtra("isWritten",true);
                    PUtil.getInstance(ParentAllergyActivity.this).saveString("parentAllergy", paAllergy);
                } else {
                    data.putExtra("isWritten", false);

                }
                // Both branches return RESULT_CANCELED, so the caller must read isWritten from the
                // data, not the result code, to tell whether text was entered.
                setResult( RESULT_CANCELED, data );
                Util.hiddenSoftInput(ParentAllergyActivity.this);
                finish();
            }
        });
    }

    /**
     * Keeps an EditText at or under maxLen characters and writes the remaining count into
     * left_count_et.
     */
    class MaxLengthWatcher implements TextWatcher {
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                // setText fires this watcher again, but the new length equals maxLen, so the
                // nested call only updates the count.
                editText.setText(newStr);
                editable = editText.getText();
                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }
            // For example, with maxLen 200 and 150 characters typed, the counter shows 50 followed
            // by 字.
            int left_count = maxLen - len;
            left_count_et.setText(left_count + "字");

        }

    }
}
