/*
 * Grades COPD into groups A to D from an FEV1 level, an mMRC score and a CAT score passed in the
 * starting Intent, plus an exacerbation frequency the user picks from three rows. init reads the
 * scores and registers with EventBus, and choosing a row sets frequency and isChoose. The commit
 * button shows a dialog with the grade, and that dialog's confirm button sends the score, title
 * and description through a RecordDetectionRequest. The reply arrives as a RequestSuccessModel on
 * the main thread, and code 0 closes the dialog and opens RecordMoreActivity.
 */
package com.evrovik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.request.RecordDetectionRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * COPD等级，由RecordDetectionRequest提交评分结果，
 * 使用EventBus接收请求结果
 *
 */
public class AcuteSharpenActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * 急性加重页面，确定按钮，保存COPD加重请求对象,保存评分http请求
     */
    private RecordDetectionRequest recordDetectionRequest;

    /**
     * 传递的变量
     */
    public final String FEV1_LEVEL = "level";
    /**
     * Missing extras default to 0, which counts as neither higher risk nor more symptoms.
     */
    private int level;
    private int mmrcScore;
    private int catScore;

    /**
     * 加重程度
     */
    public final int LEVEL_A = 0;
    public final int LEVEL_B = 1;
    public final int LEVEL_C = 2;
    public final int LEVEL_D = 3;

    private boolean symptomsMore;
    private boolean dangerMore;

    /**
     * 从0开始，值越大频率越高
     */
    private int frequency;
    /**
     * 是否选择了项
     */
    private boolean isChoose;

    private HeaderView headerView;
    private RelativeLayout rl_acute_never, rl_acute_once, rl_acute_twice;
    private ImageView iv_acute_never, iv_acute_once, iv_acute_twice;

    /**
     * 返回按钮
     */
    private Button before_bt;
    /**
     * 确认按钮
     */
    private Button commit_bt;

    /**
     * 弹出对话框
     */
    private AlertDialog dialog;

    /**
     * COPD分级
     */
    private String level_str;

    @Override
    protected int getActivityView() {
        return R.layout.activity_acute_sharpen;
    }

    @Override
    protected void init() {
        // Must happen before any reply can arrive, since onEventMainThread only receives events
        // while registered; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        level = intent.getIntExtra(FEV1_LEVEL, 0);
        // The extra keys are the constants defined in MMRCActivity and CatTestActivity.
        mmrcScore = intent.getIntExtra(MMRCActivity.MMRC_SCORE, 0);
        catScore = intent.getIntExtra(CatTestActivity.SCORE, 0);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        rl_acute_never = (RelativeLayout) findViewById(R.id.rl_acute_never);
        rl_acute_once = (RelativeLayout) findViewById(R.id.rl_acute_once);
        rl_acute_twice = (RelativeLayout) findViewById(R.id.rl_acute_twice);

        iv_acute_never = (ImageView) findViewById(R.id.iv_acute_never);
        iv_acute_once = (ImageView) findViewById(R.id.iv_acute_once);
        iv_acute_twice = (ImageView) findViewById(R.id.iv_acute_twice);

        before_bt = (Button) findViewById(R.id.before_bt);
        commit_bt = (Button) findViewById(R.id.commit_bt);
    }

    @Override
    protected void initEvent() {
        // 头部布局按钮单击事件
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });

        // 选项单击事件
        rl_acute_never.setOnClickListener(this);
        rl_acute_once.setOnClickListener(this);
        rl_acute_twice.setOnClickListener(this);

        // 下方按钮单击事件
        before_bt.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_acute_never:
                chooseNever();
                break;
            case R.id.rl_acute_once:
                chooseOnce();
                break;
            case R.id.rl_acute_twice:
                choosetwice();
                break;
            case R.id.before_bt:
                finish();
                break;
            case R.id.commit_bt:
                // isChoose stays false until a row is picked, so committing first only shows a
                // toast; frequency alone cannot show this, because 0 is also a valid choice.
                if (isChoose) {
                    level_str = getStrResult();
                    showDialog();
                } else {
                    DialogUtil.showToast(this, getResources().getString(R.string.copd_choose));
                }
                break;
        }

    }

    /**
     * 我从来没去过门诊和急救
     */
    public void chooseNever() {
        // Exactly one row gets the check background and the other two are reset, so changing the
        // choice leaves no stale mark.
        iv_acute_never
                .setBackgroundResource(R.drawable.acute_sharpen_check);
        iv_acute_once
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        iv_acute_twice
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        // Frequencies 0, 1 and 2 stand for never, once, and twice or more; only 2 raises risk in
        // isDangerMore.
        frequency = 0;
        isChoose = true;
    }

    /**
     * 过去一年中有1次去过门诊或急救
     */
    public void chooseOnce() {
        iv_acute_never
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        iv_acute_once
                .setBackgroundResource(R.drawable.acute_sharpen_check);
        iv_acute_twice
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        frequency = 1;
        isChoose = true;
    }

    /**
     * 过去一年中有2次或2次以上去过门诊或急救
     */
    public void choosetwice() {
        iv_acute_never
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        iv_acute_once
                .setBackgroundResource(R.drawable.acute_sharpen_normal);
        iv_acute_twice
                .setBackgroundResource(R.drawable.acute_sharpen_check);
        frequency = 2;
        isChoose = true;
    }

    /**
     *
     * 症状是否更多,CAT评分大于等于10 ,mMRC评分大于等于2
     *
     * @return boolean true代表症状更多，false代表少
     */
    public boolean isSymptomsMore() {
        // Either threshold is enough; for example, CAT 9 with mMRC 2 still counts as more
        // symptoms.
        if (catScore >= 10 || mmrcScore >= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * 加重的风险更高，1年2次及以上， 或 FEV1分级大于等于3
     *
     * @return boolean true代表风险更高，false代表低
     */
    public boolean isDangerMore() {
        // LEVEL_D is 3, so an FEV1 level of 3 or higher raises risk even when frequency is 0 or 1.
        if (frequency >= 2 || level >= LEVEL_D) {
            return true;
        } else
            return false;
    }


    public String getStrResult() {
        String resulttittle;
        // Risk selects C or D over A or B, and symptoms selects the later letter of each pair; for
        // example, CAT 12, mMRC 1, frequency 1 and level 2 give more symptoms but lower risk, so
        // the result is B级.
        if (!isDangerMore() && !isSymptomsMore()) {
            resulttittle = "A级";
        } else if (!isDangerMore() && isSymptomsMore()) {
            resulttittle = "B级";
        } else if (isDangerMore() && !isSymptomsMore()) {
            resulttittle = "C级";
        } else {
            resulttittle = "D级";
        }

        return resulttittle;
    }

    public int getIntResult() {
        int score;
        // Uses the same decision table as getStrResult, with 0 to 3 for A to D; the two must stay
        // in step, because both are sent together in one request.
        if (!isDangerMore() && !isSymptomsMore()) {
            score = 0;
        } else if (!isDangerMore() && isSymptomsMore()) {
            score = 1;
        } else if (isDangerMore() && !isSymptomsMore()) {
            score = 2;
        } else {
            score = 3;
        }
        return score;
    }

    public String getResultdesc() {
        int score = getIntResult();
        // Picks the description string in the same 0 to 3 order as the grades.
        if(0 == score){
            return getResources().getString(R.string.copd_level_desc_a);
        }
        else if(1 == score){
            return getResources().getString(R.string.copd_level_desc_b);
        }
        else if(2 == score){
            return getResources().getString(R.string.copd_level_desc_c);
        }
        else if(3 == score){
            return getResources().getString(R.string.copd_level_desc_d);
        }
        return null;

    }

    /**
     * 如果当前对象的code=0,代表请求成功，销毁对话框，转跳到下一个页面，否则还停留在本界面
     *
     * @param msg RequestSuccessModel a RequestSuccessModel
     */
    public void onEventMainThread(RequestSuccessModel msg) {
        // EventBus dispatches by event type, so any RequestSuccessModel posted while this activity
        // is registered arrives here; a non-zero code leaves the dialog open and the user stays on
        // this screen.
        if (msg.code == 0) {
            dialog.dismiss();
            Intent intent = new Intent(this, com.evrovik.activity.RecordMoreActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // A new dialog is made on each commit, and the field always points to the latest one,
        // which the success handler dismisses.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The custom layout must contain confirm_btn and level_tv; level_tv shows the grade
        // computed when commit was pressed.
        window.setContentView(R.layout.dialog_copd_level);

        Button confirm_btn = (Button) window.findViewById(R.id.confirm_btn);
        TextView level_tv = (TextView) window.findViewById(R.id.level_tv);
        level_tv.setText(level_str);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Score, title and description are recomputed from the current fields at the
                // moment of the tap.
                int score = getIntResult();
                String resulttittle = getStrResult();
                String resultdesc = getResultdesc();

                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("score", score);
                params.put("resulttitle", resulttittle);
                params.put("resultdesc", resultdesc);
                params.put("checktype", RecordDetectionRequest.CHECK_COMPREHESIVE);

                recordDetectionRequest = new RecordDetectionRequest(AcuteSharpenActivity.this,
                        params);
                // Each confirm tap creates and executes a new request, and its result comes back
                // through onEventMainThread.
                recordDetectionRequest.execute();

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that no further events reach this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
