/*
 * Shows a description page for one of three assessments, chosen by the byte extra VIEW_TYPE with
 * CAT as default, and lets the user expand extra text and start the matching test. initView picks
 * the header, title, content and expandable text for the type, then converts them to full-width
 * characters. onClick toggles the extra text and opens CatTestActivity, MMRCActivity or
 * ComprehensiveAssessmentActivity. An unknown type keeps the layout's texts, and the start button
 * then does nothing.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

/**
 * 通用的描述性的信息显示展开
 * 包括CAT的说明
 * COPD综合评估说明
 * MMRC的说明
 */
public class MoreDescribeActivity extends BaseActivity implements View.OnClickListener{
    //启动的类型
    public static final String VIEW_TYPE = "enter";
    //CAT类型说明
    public static final byte CAT = 0;
    //MMRC类型说明
    public static final byte MMRC = 1;
    //COPD的类型说明
    public static final byte COPD = 2;
    //根据头传过来的判断启动的类型
    private byte enterType = CAT;

    //头部控制
    private HeaderView headerView;
    //头部title
    private TextView topBarTitleTextView;
    //同时显示一个标题
    private TextView tipTitleTextView;
    //测试说明文字
    private TextView tipContentTextView;
    //更多说明
    private TextView tipExpandTextView;
    private final int EXPAND = 0;
    //开始测试按钮
    private ImageButton startImageButton;
    //展开或合拢按钮
    private ImageButton downImageButton;

    private int expandWidth;

    //控制更多说明的显示，隐藏
    private boolean isExpand =  false;

    private boolean isGetWidth =  true;

    @Override
    protected int getActivityView() {
        return R.layout.activity_cat_describe;
    }

    @Override
    protected void init() {
        //确定启动类型
        enterType = getIntent().getByteExtra(VIEW_TYPE,CAT);
        super.init();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        topBarTitleTextView = headerView.getHeaderTitleTv();
        tipTitleTextView = (TextView) findViewById(R.id.titleTv);
        tipContentTextView = (TextView) findViewById(R.id.contentTextView);
        tipExpandTextView = (TextView) findViewById(R.id.expandTextView);
        downImageButton = (ImageButton) findViewById(R.id.downImageButton);
        startImageButton = (ImageButton) findViewById(R.id.startTestImageButton);


        //根据不同的类型显示不同的配置
        switch (enterType){
            case CAT:
                //top标题
                topBarTitleTextView.setText(R.string.copd_cat_test);
                //答案标题
                tipTitleTextView.setText(R.string.cat_answerTitle);
                //继续说明
                tipExpandTextView.setText(R.string.cat_answerContentExpand);
                //答案内容
                tipContentTextView.setText(R.string.cat_answerContent);
                break;
            // MMRC sets no expandable text, and its toggle is hidden, so whatever the layout holds
            // there stays closed.
            case MMRC:
                //答案标题
                tipTitleTextView.setText(R.string.mmrc_answerTitle);
                //top标题
                topBarTitleTextView.setText(R.string.more_improveDifficultBreath);
                //答案内容
                tipContentTextView.setText(R.string.mmrc_answerContent);
                //隐藏文本展开按钮
                downImageButton.setVisibility(View.INVISIBLE);
                break;
            case COPD:
                //答案标题
                tipTitleTextView.setText(R.string.copd_answerTitle);
                //top标题
                topBarTitleTextView.setText(R.string.copd_comprehensive_assessment);
                //继续说明
                tipExpandTextView.setText(R.string.copd_answerExpand);
                //答案内容
                tipContentTextView.setText(R.string.copd_answerContent);
                break;
            default:
                break;
        }
        /**
         * 处理半角到全角的转化
         */
        //继续答案
        convertTextView(tipExpandTextView);
        //答案内容
        convertTextView(tipContentTextView);
        //答案标题
        convertTextView(tipTitleTextView);
    }

    /**
     * 转化文本的
     *
     * @param textView
     */
    private void convertTextView(TextView textView){
        // Rewrites the view's current text through Util.UString.halfWidthToFullWidth. Passing
        // setText the plain String drops any styling spans the original text had. It also runs on
        // the expandable view for MMRC, where that view keeps its layout text.
        if (textView.getText() != null){
            String textString = textView.getText().toString();
            String tempString = Util.UString.halfWidthToFullWidth(textString);
            textView.setText(tempString);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

            @Override
            public void onLeftButtonClick(View v) {
                MoreDescribeActivity.this.finish();
            }
        });
        downImageButton.setOnClickListener(this);
        startImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //展开按钮
            case R.id.downImageButton:
                //判断展开状态
                isExpand = !isExpand;
                // isExpand starts false, so the first tap shows the extra text and turns the arrow
                // 180 degrees. The next tap hides the text with GONE and turns the arrow back.
                if (isExpand){
                    downImageButton.setRotation(180);
                    tipExpandTextView.setVisibility(View.VISIBLE);
                }else {
                    downImageButton.setRotation(0);
                    tipExpandTextView.setVisibility(View.GONE);
                }
                break;
            //开始测试按钮
            case R.id.startTestImageButton:
                Intent t = null;
                //根据当前的类型跳转对应的页面
                switch (enterType){
                    case CAT:
                        t = new Intent(this,CatTestActivity.class);
                        break;
                    case MMRC:
                        t = new Intent(this,MMRCActivity.class);
                        break;
                    case COPD:
                        t = new Intent(this,ComprehensiveAssessmentActivity.class);
                        break;
                    default:
                }
                // With an unrecognised type no intent is built, so nothing starts.
                if (t != null){
                    startActivity(t);
                }
                break;
        }
    }
}
