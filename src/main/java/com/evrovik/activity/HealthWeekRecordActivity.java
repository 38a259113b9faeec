/*
 * Shows the weekly health record screen. It hosts a HealthWeekRecordFragment in the health_week_fl
 * container and adds a down arrow to the header title. Tapping the title opens a popup whose
 * entries replace this screen with the daily screen (HealthFileActivity) or the monthly screen
 * (HealthMonthRecordActivity). initView depends on the FragmentManager and fragment prepared in
 * init, and initEvent depends on the header found in initView.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.HealthWeekRecordFragment;
import com.evrovik.widget.HeaderView;

public class HealthWeekRecordActivity extends BaseActivity {
    private HeaderView headerView;

    /**
     * Rebound to the views of the newest popup each time showPopupWindow runs. They are only valid
     * while that popup exists.
     */
    private TextView tv_day;
    private TextView tv_month;
    private HealthWeekRecordFragment healthWeekRecordFragment;

    private FragmentManager fm;


    @Override
    protected int getActivityView() {
        return R.layout.activity_health_week_record;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        // A new instance is made on every creation, but it is added only if no fragment was
        // restored into the container.
        healthWeekRecordFragment = new HealthWeekRecordFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Drawable drawable = getResources().getDrawable(R.drawable.pull_down_arrow);
        // Bounds are required for setCompoundDrawables to show the arrow. The box is offset 5px
        // and enlarged by 5dp on each axis, so an arrow with a 24px minimum and dip2px(5) equal to
        // 10 spans 5..34 on each axis.
        drawable.setBounds(5, 5, drawable.getMinimumWidth() + EvroVikApplication.dip2px(5), drawable.getMinimumHeight() + EvroVikApplication.dip2px(5));
        // No title text is set here, so the header keeps whatever its layout or widget supplies,
        // and the arrow sits to its right.
        headerView.getHeaderTitleTv().setCompoundDrawables(null, null, drawable, null);

        // Skipping the add when the container already holds a fragment avoids a duplicate after
        // the system restores state.
        if (fm.findFragmentById(R.id.health_week_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.health_week_fl, healthWeekRecordFragment);
            ft.commit();
        }
    }


    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                HealthWeekRecordActivity.this.finish();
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
    }

    private void showPopupWindow(View view) {
        //PopupWindow浮动下拉框布局
        View contentview = LayoutInflater.from(this).inflate(R.layout.pop_window_health_record, null);
        PopupWindow pw = new PopupWindow(contentview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Unlike the month screen, tv_month keeps its layout text, since its handler leads to the
        // month view.
        tv_day = (TextView) contentview.findViewById(R.id.tv_day);
        tv_month = (TextView) contentview.findViewById(R.id.tv_month);
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(HealthWeekRecordActivity.this, HealthFileActivity.class);
                startActivity(intent);
                // Finishing after starting the target means switching between the record views
                // replaces this screen rather than stacking screens.
                finish();
            }
        });

        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthWeekRecordActivity.this, HealthMonthRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });


        pw.setTouchable(true);
        // The interceptor returns false, so touches are left to the popup's default handling.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Setting any background drawable enables outside-touch dismissal on older PopupWindow
        // implementations.
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Positioned under the tapped title and moved left by 30dp in pixels.
        pw.showAsDropDown(view, -EvroVikApplication.dip2px(30), 0);
    }
}
