/*
 * Entry screen for two questionnaires that also shows the user's most recent test result.
 * initEvent sends a CatTextInfoRequest, and its CatTestModel reply arrives through EventBus in
 * onEventMainThread, which fills or hides the result block. Each of the two buttons opens
 * RecordDetectionExamActivity with a raw question file and question number 1, then finishes this
 * screen. Registration happens in getActivityView and is undone in onDestroy.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.CatTestModel;
import com.evrovik.request.CatTextInfoRequest;
import com.evrovik.widget.HeaderView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordDetectionActivity extends BaseActivity {

    private LinearLayout cact_iv;
    private LinearLayout act_iv;

    private HeaderView headerView;

    private LinearLayout ll_text_info;
    private TextView tv_test_text;
    private ImageView iv_no_test;
    /**
     * Display format for the last test date; strToLongTime parses the server's string with its own
     * pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);


    @Override
    protected int getActivityView() {
        // Registration is tied to getActivityView rather than init, so it happens each time the
        // layout id is requested; onDestroy undoes it.
        EventBus.getDefault().register(this);
        return R.layout.activity_record_detection;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        act_iv = (LinearLayout) findViewById(R.id.act_iv);
        cact_iv = (LinearLayout) findViewById(R.id.cact_iv);
        ll_text_info = (LinearLayout) findViewById(R.id.ll_text_info);
        iv_no_test = (ImageView) findViewById(R.id.iv_no_test);
        tv_test_text = (TextView) findViewById(R.id.tv_test_text);
    }

    @Override
    protected void initEvent() {

        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                RecordDetectionActivity.this.finish();
            }
        });

        cact_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The raw resource selects which question file the exam uses, and question
                // numbering starts at 1.
                i.putExtra("fileResid", R.raw.act);
                i.putExtra("nextQuestionNo", 1);
                i.setClass(RecordDetectionActivity.this, RecordDetectionExamActivity.class);
                RecordDetectionActivity.this.startActivity(i);
                // Finishing removes this screen from the back stack, and overridePendingTransition
                // applies the slide-in-from-right animation to this switch.
                RecordDetectionActivity.this.finish();
                RecordDetectionActivity.this.overridePendingTransition(R.anim.activityenterright, R.anim.activityexitleft);


            }
        });
        act_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("fileResid", R.raw.act_child);
                i.putExtra("nextQuestionNo", 1);
                // Only this button sets "entername"; the other path leaves it out.
                i.putExtra("entername", 1);
                i.setClass(RecordDetectionActivity.this, RecordDetectionExamActivity.class);
                RecordDetectionActivity.this.startActivity(i);
                RecordDetectionActivity.this.finish();
                RecordDetectionActivity.this.overridePendingTransition(R.anim.activityenterright, R.anim.activityexitleft);
            }
        });
        // The result comes back asynchronously in onEventMainThread, so the text block keeps its
        // layout defaults until then.
        CatTextInfoRequest catTextInfoRequest = new CatTextInfoRequest(this);
        catTextInfoRequest.execute();
    }

    /**
     * There are three outcomes: a failed request hides the block and toasts msg; a successful
     * reply with code 0 shows the block; a successful reply with any other code also hides it and
     * toasts msg.
     */
    public void onEventMainThread(CatTestModel catTestModel) {
        if (!catTestModel.isSuccess) {
            ll_text_info.setVisibility(View.GONE);
            ToastUtil.showToast(this, catTestModel.msg);
        } else {
            ll_text_info.setVisibility(View.VISIBLE);
            if (catTestModel.code == 0) {
                // A missing info object or an empty test date both count as never tested, which
                // also keeps null and empty strings away from strToLongTime.
                if (catTestModel.catTestInfo == null || TextUtils.isEmpty(catTestModel.catTestInfo.getTestdate())) {
                    iv_no_test.setVisibility(View.VISIBLE);
                    tv_test_text.setText("你还未测试过");
                } else {
                    // The test date is parsed from "yyyy-MM-dd HH:mm:ss" and reformatted as
                    // year年month月day日; the tags make the date and result bold and split them over
                    // two lines, with the score in parentheses followed by 分.
                    String str = "你最近一次测试时间：<b>"
                            + sdf.format(new Date(strToLongTime(catTestModel.catTestInfo.getTestdate())))
                            + "</b><br>测试结果：<b>" + catTestModel.catTestInfo.getResulttitle()
                            + "(" + catTestModel.catTestInfo.getScore() + "分)</b>";

                    iv_no_test.setVisibility(View.GONE);
                    tv_test_text.setText(Html.fromHtml(str));
                }
            } else {
                ll_text_info.setVisibility(View.GONE);
                ToastUtil.showToast(this, catTestModel.msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string, read in the device's default time zone, to epoch
     * milliseconds; a string that fails to parse yields 0, so the screen shows the epoch instant
     * rather than an error.
     */
    public Long strToLongTime(String strTime) {
        long millionSeconds = 0L;
        try {
            // This local format shadows the display field and uses the server's input pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            millionSeconds = sdf.parse(strTime).getTime();

        } catch (ParseException e) {
        }
        return millionSeconds;
    }

}
