/*
 * Shows the health file as seven tabs in a RadioGroup, each swapping its own fragment into
 * publish_fl. init must run before initView, because initView reads the fragment manager and the
 * first fragment that init creates. The checked tab is disabled so it cannot be clicked again.
 * Tapping the header title opens a popup with two entries; each starts the month or week record
 * activity and closes this screen.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.HealthFileFragment;
import com.evrovik.activity.fragment.HealthFileFragment1;
import com.evrovik.activity.fragment.HealthFileFragment2;
import com.evrovik.activity.fragment.HealthFileFragment3;
import com.evrovik.activity.fragment.HealthFileFragment4;
import com.evrovik.activity.fragment.HealthFileFragment5;
import com.evrovik.activity.fragment.HealthFileFragment6;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.MainScrollViewPager;
import com.evrovik.widget.TabBarView;

import java.util.ArrayList;

public class HealthFileActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView headerView;
    private LoadingView loadingView;
    public TabBarView mainTabBarView;
    private MainScrollViewPager mainViewpager;
    private HealthFileFragment healthFileFragment0;
    private HealthFileFragment1 healthFileFragment1;
    private HealthFileFragment2 healthFileFragment2;
    private HealthFileFragment3 healthFileFragment3;
    private HealthFileFragment4 healthFileFragment4;
    private HealthFileFragment5 healthFileFragment5;
    private HealthFileFragment6 healthFileFragment6;


    /**
     * Passed to the first fragment under "type"; nothing here changes it from 0.
     */
    public int LOG_TYPE = 0;
    private RadioGroup log_rg;
    private RadioButton log_rb0,log_rb1,log_rb2,log_rb3,log_rb4,log_rb5,log_rb6;
    /**
     * The fragment shown at start and again for log_rb0; healthFileFragment0 is a separate
     * instance that no tab uses.
     */
    private HealthFileFragment healthFileFragment;
    private FragmentManager fm;
    private final int DEFAULT_SELECT_TAB = 0;
    private ArrayList<Fragment> frgs = new ArrayList<Fragment>();
    private int currPosition;

    @Override
    protected int getActivityView() {
        return R.layout.activity_healthfile;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        log_rg = (RadioGroup) findViewById(R.id.log_rg);
        log_rb0 = (RadioButton) findViewById(R.id.log_rb0);
        log_rb1 = (RadioButton) findViewById(R.id.log_rb1);
        log_rb2 = (RadioButton) findViewById(R.id.log_rb2);
        log_rb3 = (RadioButton) findViewById(R.id.log_rb3);
        log_rb4 = (RadioButton) findViewById(R.id.log_rb4);
        log_rb5 = (RadioButton) findViewById(R.id.log_rb5);
        log_rb6 = (RadioButton) findViewById(R.id.log_rb6);

        //给header加下拉按钮
        Drawable rightDrawable = getResources().getDrawable(R.drawable.pull_down_arrow);
        // Sets the arrow's bounds to left and top of 5 px and to right and bottom of its minimum
        // size plus dip2px(5), because setCompoundDrawables draws nothing without bounds.
        rightDrawable.setBounds(5, 5, rightDrawable.getMinimumWidth() + EvroVikApplication.dip2px(5), rightDrawable.getMinimumHeight() + EvroVikApplication.dip2px(5));
        // The arrow sits to the right of the title, which opens the record-type popup when tapped.
        headerView.getHeaderTitleTv().setCompoundDrawables(null, null, rightDrawable, null);
        Bundle bundle = new Bundle();
        bundle.putInt("type", LOG_TYPE);
        // Would throw a NullPointerException if initView ran before init, since both
        // healthFileFragment and fm are created there.
        healthFileFragment.setArguments(bundle);
        // Adds the first fragment only when nothing is in the container yet, so a restored
        // fragment is not covered by a second one.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, healthFileFragment);
            ft.commit();
        }
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        healthFileFragment = new HealthFileFragment();


        healthFileFragment0 = new HealthFileFragment();
        healthFileFragment1 = new HealthFileFragment1();
        healthFileFragment2 = new HealthFileFragment2();
        healthFileFragment3 = new HealthFileFragment3();
        healthFileFragment4 = new HealthFileFragment4();
        healthFileFragment5 = new HealthFileFragment5();
        healthFileFragment6 = new HealthFileFragment6();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });
        headerView.getHeaderTitleTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });

        log_rb0.setOnClickListener(this);
        log_rb1.setOnClickListener(this);
        log_rb2.setOnClickListener(this);
        log_rb3.setOnClickListener(this);
        log_rb4.setOnClickListener(this);
        log_rb5.setOnClickListener(this);
        log_rb6.setOnClickListener(this);
        log_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Re-enables every tab and then disables the newly checked one, so only the
                // current tab ignores clicks and its fragment is not replaced with itself.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    log_rg.getChildAt(j).setEnabled(true);
                }
                findViewById(checkedId).setEnabled(false);


            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each tab click replaces whatever is in publish_fl with that tab's own fragment instance;
        // an unknown id leaves the transaction uncommitted, so nothing changes.
        FragmentTransaction ft = fm.beginTransaction();
        switch (view.getId()) {
            case R.id.log_rb0:
                ft.replace(R.id.publish_fl, healthFileFragment);
                ft.commit();
                break;
            case R.id.log_rb1:
                ft.replace(R.id.publish_fl, healthFileFragment1);
                ft.commit();
                break;
            case R.id.log_rb2:
                ft.replace(R.id.publish_fl, healthFileFragment2);
                ft.commit();
                break;
            case R.id.log_rb3:
                ft.replace(R.id.publish_fl, healthFileFragment3);
                ft.commit();
                break;
            case R.id.log_rb4:
                ft.replace(R.id.publish_fl, healthFileFragment4);
                ft.commit();
                break;
            case R.id.log_rb5:
                ft.replace(R.id.publish_fl, healthFileFragment5);
                ft.commit();
                break;
            case R.id.log_rb6:
                ft.replace(R.id.publish_fl, healthFileFragment6);
                ft.commit();
                break;
            default:
                break;
        }
    }
    /**
     * Builds a new popup on every title tap, placed below the title, with links to the month and
     * week record screens.
     */
    private void showPopupWindow(View anchorView) {
        //处理popWindow 显示内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_window_health_record, null);

        //创建popWindow
        final PopupWindow mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_day = (TextView) contentView.findViewById(R.id.tv_day);
        TextView tv_month = (TextView) contentView.findViewById(R.id.tv_month);

        // The entry labelled "月" opens HealthMonthRecordActivity, and finish() means this screen
        // is replaced rather than kept underneath.
        tv_day.setText("月");
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthFileActivity.this, HealthMonthRecordActivity.class);
                startActivity(intent);
                finish();

            }

        });

        // The entry labelled "周" opens HealthWeekRecordActivity and closes this screen the same
        // way.
        tv_month.setText("周");
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthFileActivity.this, HealthWeekRecordActivity.class);
                startActivity(intent);
                finish();

            }
        });
        mPopWindow.setTouchable(true);

        // Returning false passes every touch on to the popup's own handling; returning true would
        // stop a tap outside from dismissing it.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        //给整个PopupWindow设置空背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Drops the popup below the title, shifted left by 10 dp.
        mPopWindow.showAsDropDown(anchorView,-EvroVikApplication.dip2px(10),0);
    }
}
