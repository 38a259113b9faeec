/*
 * Shows MyDoctorDetialFragment for the MyDoctor passed in the item extra, under a header whose
 * left button closes the screen. init builds the fragment and stores the doctor under the argument
 * key myDoctor, which differs from the extra's name item. initView labels the right button and
 * adds the fragment, and getHeaderView exposes the header to other code.
 */
package com.evrovik.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyDoctorDetialFragment;
import com.evrovik.dao.MyDoctor;
import com.evrovik.widget.HeaderView;

/**
 * 我的医生详情页面(个人资料)
 */
public class MyDoctorDetialActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private MyDoctorDetialFragment myDoctorFragment;
    private Context mContext;

    @Override
    protected int getActivityView() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void init() {
        Bundle b = new Bundle();
        fm = getSupportFragmentManager();
        myDoctorFragment = new MyDoctorDetialFragment();
        // Null when the extra is absent; it is then passed to the fragment as a null argument.
        MyDoctor myDoctor = (MyDoctor) getIntent().getSerializableExtra("item");
        b.putSerializable("myDoctor", myDoctor);
        myDoctorFragment.setArguments(b);

    }

    @Override
    protected void initView() {
        // The fragment is added unless one was restored; it already has its arguments from init.
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Only the button's text is set here. initEvent overrides only the left-button callback.
        headerView.setRightButtonText("添加");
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
        // Null before initView has assigned the header.
        if (headerView != null) return headerView;
        return null;
    }
}
