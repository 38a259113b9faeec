/*
 * Copies the launching intent's taskId and startDate into a TaskVideoFragment's arguments and
 * shows that fragment in publish_fl. The fragment and its arguments are prepared in init and added
 * in initView, so init must run first. getHeaderView exposes the header to other code.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.TaskVideoFragment;
import com.evrovik.widget.HeaderView;

/**
 * 任务视频页面
 * 
 */
public class TaskVideoActivity extends BaseActivity {

    private Context mContext;

    private FragmentManager fm;
    private TaskVideoFragment taskVideoFragment;
    private HeaderView headerView;
    
    @Override
    protected int getActivityView() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void init() {
        
        Bundle bundle = new Bundle();
        
        fm = getSupportFragmentManager();
        taskVideoFragment = new TaskVideoFragment();
        
        Intent intent = getIntent();
        // A missing taskId extra becomes 0. A missing startDate is stored as null in the bundle.
        long taskId = intent.getLongExtra("taskId", 0);
        String stratDate = intent.getStringExtra("startDate");
        bundle.putLong("taskId", taskId);
        bundle.putString("startDate", stratDate);
        taskVideoFragment.setArguments(bundle);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Skipping the add when publish_fl already holds a fragment avoids a second copy after
        // recreation.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl,taskVideoFragment);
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
                finish();
            }
            
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Returns headerView, which is still null until initView has run.
     */
    public HeaderView getHeaderView() {
        if(headerView!=null){
            return headerView ;
        }
        return null;
    }

}
