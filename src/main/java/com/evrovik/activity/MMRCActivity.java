/*
 * Runs a five-option questionnaire where tapping an option records its index as the score and
 * leaves the screen at once. init reads the score, CAT score, entry type and an earlier score list
 * from the intent. initView labels the boxes and restores a prior choice. commit forwards either
 * to a result screen or, with a nonzero entry type, to a follow-up screen.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.evrovik.R;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class MMRCActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup radioGroup;
    private String[] tips;
    public static String MMRC_SCORE = "mmrc_socre";

    HeaderView headerView;
    ArrayList<CheckBox> radioButtonList = new ArrayList<CheckBox>();
    /**
     * The five constants are the indexes 0 to 4 of the boxes in radioButtonList, so the score
     * doubles as a list index.
     */
    private final byte SCORE_ONE = 0;
    private final byte SCORE_TWO = 1;
    private final byte SCORE_THREE = 2;
    private final byte SCORE_FOUR = 3;
    private final byte SCORE_FIVE = 4;
    /**
     * Static, so a choice survives across instances of this screen; -1 means no choice and is
     * restored only by backToActivity.
     */
    private static int score = -1;
    private int enterType = 0;
    private int catScore = -1;
    private ArrayList<Integer> arrayList;

    @Override
    protected void init() {
        tips = getResources().getStringArray(R.array.mmrc_test_tipItems);
        Intent t = getIntent();
        if (t.hasExtra(CatTestActivity.SCORE)) {
            catScore = t.getIntExtra(CatTestActivity.SCORE, 0);
        }
        if (t.hasExtra(MMRC_SCORE)) {
            // Overwrites the static score only when the extra is present; otherwise the value left
            // from an earlier visit stays.
            score = t.getIntExtra(MMRC_SCORE, 0);
        }
        if (t.hasExtra(CatTestActivity.ENTER_MMRC)) {
            enterType = t.getIntExtra(CatTestActivity.ENTER_MMRC, 0);
        }
        if (t.hasExtra(CatTestActivity.BEFORE_SCOR_LIST)) {
            arrayList = t.getIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST);
        }
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        CheckBox radioButton = (CheckBox) findViewById(R.id.radioButonFrist);
        radioButtonList.add(radioButton);
        CheckBox radioButton1 = (CheckBox) findViewById(R.id.radioButonSecond);
        radioButtonList.add(radioButton1);
        CheckBox radioButton2 = (CheckBox) findViewById(R.id.radioButonThird);
        radioButtonList.add(radioButton2);
        CheckBox radioButton3 = (CheckBox) findViewById(R.id.radioButonFourth);
        radioButtonList.add(radioButton3);
        CheckBox radioButton4 = (CheckBox) findViewById(R.id.radioButonFifth);
        radioButtonList.add(radioButton4);
        // Each label comes from tips at the same index, so the string array needs at least five
        // entries.
        for (int i = 0; i < radioButtonList.size(); i++) {
            CheckBox rb = radioButtonList.get(i);
            rb.setText(tips[i]);
            rb.setOnClickListener(this);
        }
        // A score of 0 to 4 checks the box at that index; -1 leaves all boxes unchecked.
        if (score >= 0) {
            radioButtonList.get(score).setChecked(true);
        }
        radioGroup = (RadioGroup) findViewById(R.id.mmrcRadioGroup);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                backToActivity();
            }
        });
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_mmrc;
    }

    private void commit() {
        Intent t = null;
        // Entry type 0 goes to the result screen with the score and question type 5. Any other
        // type goes to the follow-up screen, carrying the score, the CAT score, the entry type and
        // the earlier score list.
        if (enterType == 0) {
            t = new Intent(MMRCActivity.this, RecordDetectionFinishActivity.class);
            t.putExtra(CatTestActivity.SCORE, score);
            t.putExtra(CatTestActivity.QUESTION_TYPE,5);
        } else {
            t = new Intent(MMRCActivity.this, AfterDiastolicFev1Activity.class);
            t.putExtra(MMRC_SCORE, score);
            t.putExtra(CatTestActivity.SCORE, catScore);
            t.putExtra(CatTestActivity.ENTER_MMRC, enterType);
            t.putIntegerArrayListExtra(CatTestActivity.BEFORE_SCOR_LIST, arrayList);
        }
        if (t != null) {
            startActivity(t);
        }
        finish();
    }

    private void backToActivity() {
        Intent i = null;
        // Only a nonzero entry type reopens CatTestActivity at its last page with the CAT score.
        // The score is reset after finish, so the next visit starts unchecked.
        if (enterType != 0) {
            i = new Intent(this, CatTestActivity.class);
            i.putExtra(CatTestActivity.PAGE, CatTestActivity.MAXPAGE);
            i.putExtra(CatTestActivity.SCORE, catScore);
        }
        if (i != null) {
            startActivity(i);
        }
        finish();
        score = -1;
        overridePendingTransition(R.anim.activityenterleft, R.anim.activityexitright);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioButonFrist:
                score = SCORE_ONE;
                changeButtonStatus();
                break;
            case R.id.radioButonSecond:
                score = SCORE_TWO;
                changeButtonStatus();
                break;
            case R.id.radioButonThird:
                score = SCORE_THREE;
                changeButtonStatus();
                break;
            case R.id.radioButonFourth:
                score = SCORE_FOUR;
                changeButtonStatus();
                break;
            case R.id.radioButonFifth:
                score = SCORE_FIVE;
                changeButtonStatus();
                break;
        }

    }

    private void changeButtonStatus() {
        // Checks only the box whose index equals score and then commits. Tapping the fourth box
        // sets score to 3, checks index 3, and with entry type 0 starts the result screen with
        // score 3.
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (i == score) {
                radioButtonList.get(i).setChecked(true);
            } else {
                radioButtonList.get(i).setChecked(false);
            }
        }
        commit();
    }
}
