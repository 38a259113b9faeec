/*
 * Reads a task and a start date from the launching intent and passes them as arguments to a
 * WebTestFragment placed in the webtest_fl container. A header above it shows the task's title,
 * and its left button closes the screen. initView uses the fragment manager and fragment that init
 * creates, so init must run first.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.WebTestFragment;
import com.evrovik.dao.MyTask;
import com.evrovik.widget.HeaderView;

public class WebTestActivity extends BaseActivity {

    private MyTask myTask ;
    private HeaderView headerView;
    private FrameLayout webtest_fl;
    private WebTestFragment webTestFragment;
    private FragmentManager fm;
    private String startDate;

    @Override
    protected int getActivityView() {
        return R.layout.activity_webtest;
    }

    @Override
    protected void init() {
        Intent intent=getIntent();
        // The task and start date are kept in fields so that initView can copy them into the
        // fragment's argument bundle.
        myTask=(MyTask) intent.getSerializableExtra("task");
        startDate=intent.getStringExtra("startDate");
        fm=getSupportFragmentManager();
        webTestFragment=new WebTestFragment();
    }

    @Override
    protected void initView() {
        headerView=(HeaderView)findViewById(R.id.headerView);
        webtest_fl=(FrameLayout)findViewById(R.id.webtest_fl);
        // When the container already holds a fragment, for example one the manager restored after
        // the activity was recreated, nothing is added. The fragment built in init then goes
        // unused, which keeps two fragments from stacking in the container.
        if (fm.findFragmentById(R.id.webtest_fl) == null) {
            FragmentTransaction ft=fm.beginTransaction();
            Bundle bundle=new Bundle();
            bundle.putSerializable("task",myTask);
            bundle.putString("startDate",startDate);
            webTestFragment.setArguments(bundle);
            ft.add(R.id.webtest_fl, webTestFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        // This needs the intent to carry a "task" extra, because getTitle is called on it with no
        // null check.
        headerView.setTitle(myTask.getTitle());

    }

}
