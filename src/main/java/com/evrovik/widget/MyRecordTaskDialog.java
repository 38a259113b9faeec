/*
 * Shows whether the answer to one task question was right, with optional explanation text. The
 * context must be a MyTaskActivity, since it is cast to one. A wrong answer increments the
 * activity's wrongNum when the dialog is built. The button either loads the next question by
 * replacing container_fl with a fresh MyTaskFragment or, once the activity's taskNum reaches the
 * size of myTaskTests, opens MyTaskResultDialog.
 */
package com.evrovik.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MyTaskActivity;
import com.evrovik.activity.fragment.MyTaskFragment;

public class MyRecordTaskDialog extends Dialog {
    private Context context;
    private TextView right_wrong_tv;
    private TextView content_tv;
    private Button submit_bt;
    private boolean isRight;
    private String content;
    private String rightSelect;

    public void setContent(String content) {
        this.content = content;
    }

    public MyRecordTaskDialog(Context context, boolean isRight, String rightSelect, String content) {
        super(context, R.style.CustomTransparentDialog);
        this.isRight = isRight;
        this.rightSelect = rightSelect;
        this.content = content;
        init(context);

    }
    /**
     * isRight stays false here, so init takes the wrong-answer branch and counts a wrong answer.
     */
    public MyRecordTaskDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.widget_my_record_dialog_view);
        right_wrong_tv = (TextView) findViewById(R.id.right_wrong_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // When no content is given, the content view keeps its text from the layout.
        if(!TextUtils.isEmpty(content)){
            content_tv.setText(content);
        }
        if(isRight) {
            right_wrong_tv.setText("恭喜您，答对了！");
        } else {
            right_wrong_tv.setText("正确答案：" + rightSelect);
            ((MyTaskActivity) context).wrongNum++;
        }
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // taskNum below the question count means questions remain. With 5 questions and
                // taskNum 5, the result dialog opens instead.
                if(((MyTaskActivity) context).taskNum < ((MyTaskActivity) context).myTaskTests.size()) {
                    ((MyTaskActivity) context).fm.beginTransaction().replace(R.id.container_fl, new MyTaskFragment()).commit();
                } else {
                    MyTaskResultDialog dialog = new MyTaskResultDialog(MyRecordTaskDialog.this.context);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
