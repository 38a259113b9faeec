/*
 * Shows the monthly health record screen. It hosts a HealthMonthFragment in the health_week_fl
 * container of the layout it shares with the week screen, and titles the header with the month
 * label plus a down arrow. A tap on that title opens a popup that replaces this screen with the
 * daily screen (HealthFileActivity) or the weekly one (HealthWeekRecordActivity). init must run
 * before initView, because initView uses the FragmentManager and fragment that init creates.
 */
package com.evrovik.activity;

import android.content.Context;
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
import com.evrovik.activity.fragment.HealthMonthFragment;
import com.evrovik.widget.HeaderView;

public class HealthMonthRecordActivity extends BaseActivity {
    private HeaderView headerView;

    /**
     * Created in init and attached in initView only when the container holds no fragment yet.
     */
    private HealthMonthFragment seeDoctorRecordFragment;

    private FragmentManager fm;
    private Context mContext;


    @Override
    protected int getActivityView() {
        return R.layout.activity_health_week_record;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        seeDoctorRecordFragment = new HealthMonthFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle("月");
        Drawable drawable = getResources().getDrawable(R.drawable.pull_down_arrow);
        // setCompoundDrawables draws nothing unless bounds are set. Here the box starts 5px in and
        // adds 5dp to each minimum size. For example, a 20x20 arrow with dip2px(5) giving 10 gets
        // bounds (5,5,30,30), so it draws 25px wide.
        drawable.setBounds(5, 5, drawable.getMinimumWidth() + EvroVikApplication.dip2px(5), drawable.getMinimumHeight()+EvroVikApplication.dip2px(5));
        headerView.getHeaderTitleTv().setCompoundDrawables(null, null, drawable, null);

        // After the activity is recreated, the FragmentManager restores the earlier fragment into
        // the container. Adding only when the container is empty keeps a second copy from stacking
        // on top, and in that case the instance from init goes unused.
        if (fm.findFragmentById(R.id.health_week_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.health_week_fl, seeDoctorRecordFragment);
            ft.commit();
        }
    }

    public void onEventMainThread(String from) {

    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                // The left header button simply closes the screen and returns to whatever is
                // beneath it.
                HealthMonthRecordActivity.this.finish();
            }

            @Override
            public void onRightButtonClick(View v) {
            }
        });

        // The title text itself is the trigger for the day/week switcher popup.
        headerView.getHeaderTitleTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupWindow(view);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the header found in initView, or null if initView has not run yet.
     */
    public HeaderView getHeaderView() {
        return (headerView != null) ? headerView : null;
    }


    /**
     * Builds a new popup on every title tap. Each entry starts another record screen and then
     * finishes this one, so this screen is not left beneath the one it opens.
     */
    private void showPopupWindow(View view) {
        //PopupWindow浮动下拉框布局
        View contentview = LayoutInflater.from(this).inflate(R.layout.pop_window_health_record, null);
        // The final true makes the popup focusable, so it receives key events such as back while
        // it is shown.
        PopupWindow pw = new PopupWindow(contentview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_day = (TextView) contentview.findViewById(R.id.tv_day);
        TextView tv_month = (TextView) contentview.findViewById(R.id.tv_month);
        tv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthMonthRecordActivity.this, HealthFileActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The shared popup layout's tv_month entry is relabelled with the week label, because this
        // screen already is the month view and that entry's handler opens the week screen.
        tv_month.setText("周");
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HealthMonthRecordActivity.this, HealthWeekRecordActivity.class);
                startActivity(intent);
                finish();
            }
        });


        pw.setTouchable(true);
        // Returning false consumes no touch, so every event passes on to the popup's normal
        // handling.
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // A non-null background drawable is what lets a PopupWindow close on an outside touch on
        // older Android versions.
        pw.setBackgroundDrawable(new BitmapDrawable());
        // Drops the popup below the title, shifted left by 30dp converted to pixels.
        pw.showAsDropDown(view, -EvroVikApplication.dip2px(30), 0);
    }
}
