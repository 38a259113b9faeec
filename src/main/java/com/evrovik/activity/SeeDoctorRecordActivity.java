/*
 * Hosts SeeDoctorRecordFragment in the publish_fl slot and labels the header's right button with
 * the add text. The left header button closes the screen, and getHeaderView exposes the header to
 * other classes.
 */
package com.evrovik.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.SeeDoctorRecordFragment;
import com.evrovik.widget.HeaderView;

/**
 * @Description: 看医生记录
 */

public  class SeeDoctorRecordActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private Context mContext;

    private SeeDoctorRecordFragment seeDoctorRecordFragment;

    @Override
    protected int getActivityView() {

        return R.layout.activity_seedoctor;
    }


    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        // Created in init but added in initView only when publish_fl is empty, so after recreation
        // the existing fragment is kept.
        seeDoctorRecordFragment = new SeeDoctorRecordFragment();

    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Sets the right button's text to "添加" (add).
        headerView.getRightBtnTv().setText("添加");
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, seeDoctorRecordFragment);
            ft.commit();
        }
    }

    public void onEventMainThread(String url){

    }


    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                SeeDoctorRecordActivity.this.finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null until initView has assigned the header.
     */
    public HeaderView getHeaderView(){

        return headerView!=null?headerView:null;
    }


}
