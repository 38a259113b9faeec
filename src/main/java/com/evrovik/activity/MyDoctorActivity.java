/*
 * Shows MyDoctorFragment in the publish_fl container under a header bar whose left button closes
 * the screen. init prepares the fragment manager and the fragment that initView then uses, so init
 * has to run first. getHeaderView exposes the header to other code.
 */
package com.evrovik.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyDoctorFragment;
import com.evrovik.widget.HeaderView;

/**
 * 我的医生（个人中心）
 */
public class MyDoctorActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private MyDoctorFragment myDoctorFragment;
    private Context mContext;

    @Override
    protected int getActivityView() {
        return R.layout.activity_mydoctor;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        myDoctorFragment = new MyDoctorFragment();

    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation is not doubled.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, myDoctorFragment);
            ft.commit();
        }
    }


    public void onEventMainThread(String url) {

    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public HeaderView getHeaderView() {
        // Returns the header found in initView, or null if initView has not run yet.
        if (headerView != null) return headerView;
        return null;
    }
}
