/*
 * Final summary dialog for a MyTaskActivity run, which the context must be. It reports total,
 * right and wrong counts, and its button submits the collected results and closes the activity.
 * The submission packs myTaskTestResults into a JSON array string alongside taskDetailId and
 * startDate and hands the map to CommitTaskRequest.
 */
package com.evrovik.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evrovik.R;
import com.evrovik.activity.MyTaskActivity;
import com.evrovik.request.CommitTaskRequest;

import java.util.HashMap;

public class MyTaskResultDialog extends Dialog {
    private Context context;
    private TextView right_wrong_tv;
    private TextView content_tv;
    private Button submit_bt;
    public MyTaskResultDialog(Context context) {
        super(context, R.style.CustomTransparentDialog);
        init(context);
    }

    public MyTaskResultDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.widget_my_record_result_dialog_view);
        right_wrong_tv = (TextView) findViewById(R.id.right_wrong_tv);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // Right answers are the question count minus wrongNum: 10 questions with wrongNum 3 read
        // as 10 total, 7 right and 3 wrong.
        right_wrong_tv.setText("共" + ((MyTaskActivity)context).myTaskTests.size() + "题，答对"
                + (((MyTaskActivity)context).myTaskTests.size() - ((MyTaskActivity)context).wrongNum)
                + "题，答错" + ((MyTaskActivity)context).wrongNum + "题");
        content_tv.setText("继续努力！");
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.addAll(((MyTaskActivity)context).myTaskTestResults);
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("taskdetailid", ((MyTaskActivity) context).taskDetailId);
                hashMap.put("startDate", ((MyTaskActivity) context).startDate);
                // The whole result list is sent as one JSON string under the key result.
                hashMap.put("result", jsonArray.toJSONString());
                CommitTaskRequest request = new CommitTaskRequest(context, hashMap);
                request.execute();
                // The dialog is dismissed before the activity finishes, so its window is removed
                // while the activity still exists.
                dismiss();
                ((MyTaskActivity)context).finish();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
