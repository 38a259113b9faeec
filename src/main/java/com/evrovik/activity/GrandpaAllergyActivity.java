/*
 * Edits a free-text allergy note of up to 200 characters and returns it to the caller. Any
 * existing text arrives in the "grandpaAllergy" extra. MaxLengthWatcher enforces the limit and
 * keeps the remaining-character counter up to date. On confirm, the incoming intent is sent back
 * with "grandpaAllergy" and an "isWritten" flag, and non-empty text is also saved through PUtil.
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

public class GrandpaAllergyActivity extends BaseActivity {

    private HeaderView headerView;
    private EditText edit_grandpaAllergy_et;
    private EditText left_count_et;
    private Button btn;

    @Override
    protected int getActivityView() {
        return R.layout.activity_grandpaallergy;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        left_count_et = (EditText) findViewById(R.id.left_count_et);
        edit_grandpaAllergy_et = (EditText) findViewById(R.id.edit_grandpaAllergy_et);
        // Prefills the field with the text the caller passed in, so the user edits the earlier
        // entry rather than starting over.
        String grand = getIntent().getStringExtra("grandpaAllergy");
        if (grand != null){
            edit_grandpaAllergy_et.setText(grand);
        }
        btn= (Button) findViewById(R.id.personal_confirm_bt);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                Util.hiddenSoftInput(GrandpaAllergyActivity.this);
                finish();
            }
        });

        // The LengthFilter already stops typed or pasted input beyond 200 characters; the watcher
        // below repeats the cap and refreshes the counter on every change.
        edit_grandpaAllergy_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        edit_grandpaAllergy_et.addTextChangedListener(new MaxLengthWatcher(200, edit_grandpaAllergy_et));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  grandpaAllergy= edit_grandpaAllergy_et.getText().toString();

                // The incoming intent is reused as the result, so its original extras go back too;
                // when the field is empty, the old "grandpaAllergy" extra is still there and only
                // "isWritten" false tells the caller to ignore it.
                Intent data = getIntent();
                if (!StringUtil.isNullOrEmpty(grandpaAllergy)) {
                    data.putExtra("grandpaAllergy", grandpaAllergy);
                    data.putExtra("isWritten", true);
                    // Non-empty text is also stored through PUtil under the same "grandpaAllergy"
                    // key.
                    PUtil.getInstance(GrandpaAllergyActivity.this).saveString("grandpaAllergy", grandpaAllergy);
                } else
                    data.putExtra("isWritten",false);

                // The result code is always 0, so callers have to look at the "isWritten" extra
                // rather than the code.
                setResult(0, data);
                Util.hiddenSoftInput(GrandpaAllergyActivity.this);
                finish();
            }
        });
    }

    /**
     * edit输入框改变监听
     */
    class MaxLengthWatcher implements TextWatcher {

        /**
         * Character limit; 200 as constructed in initEvent.
         */
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int count, int after) {

        }

        public void afterTextChanged(Editable editable) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Reads the whole field from editText instead of using s, so the length always
            // reflects the current content.
            Editable editable = editText.getText();
            int len = editable.length();
            // Over the limit, the text is cut to its first maxLen characters and the cursor is
            // clamped to the new length; for example, 205 chars with the cursor at 205 become 200
            // chars with the cursor at 200. The setText call fires this watcher again, and that
            // second pass sees 200 chars and only updates the counter.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();

                //截取新字符串
                String newStr = str.substring(0, maxLen);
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

            // Remaining characters shown beside the field; for example, 150 chars with maxLen 200
            // shows "50字".
            int left_count = maxLen - len;
            left_count_et.setText(left_count + "字");

        }
    }
}
