/*
 * Takes the TaskVideo passed as the intent extra "item" and gives it to a TaskVideoDeatilFragment
 * as the argument "taskVideo". That fragment is shown in publish_fl. The arguments are set in
 * init, before initView adds the fragment. The screen uses the same activity_seedoctor layout as
 * TaskVideoActivity.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.TaskVideoDeatilFragment;
import com.evrovik.dao.TaskVideo;
import com.evrovik.widget.HeaderView;

/**
 * 任务视频详情页面
 *
 */
public class TaskVideoDeatilActivity extends BaseActivity {

    private Context mContext;

    private FragmentManager fm;
    private TaskVideoDeatilFragment taskVideoDeatilFragment;
    private HeaderView headerView;

    @Override
    protected int getActivityView() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void init() {

        Bundle bundle = new Bundle();

        fm = getSupportFragmentManager();
        taskVideoDeatilFragment = new TaskVideoDeatilFragment();

        Intent intent = getIntent();

        // If the "item" extra is absent, taskVideo is null and null is stored. The keys differ, so
        // the fragment's arguments must be read under "taskVideo", not "item".
        TaskVideo taskVideo= (TaskVideo) intent.getSerializableExtra("item");

        bundle.putSerializable("taskVideo", taskVideo);

        taskVideoDeatilFragment.setArguments(bundle);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Adding only to an empty publish_fl keeps a restored fragment from being duplicated.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl,taskVideoDeatilFragment);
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
