/*
 * Shows the details of one published topic by handing the MyPublished object from the intent's
 * "publish" extra to a MyPublishedDetailFragment. init reads the extra, and initView puts it into
 * the fragment's arguments and adds the fragment, so init must run first.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyPublishedDetailFragment;
import com.evrovik.dao.MyPublished;
import com.evrovik.widget.HeaderView;

/**
 * 我发布的话题详情
 */
public class MyPublishedDetailActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private MyPublished publish;
    private MyPublishedDetailFragment publishedDetailFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_published_detail;
    }

    @Override
    protected void init() {
        publish = (MyPublished) getIntent().getSerializableExtra("publish");
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        Bundle b = new Bundle();
        b.putSerializable("publish",publish);
        publishedDetailFragment = new MyPublishedDetailFragment();
        publishedDetailFragment.setArguments(b);
        fm = getSupportFragmentManager();
        // After recreation the restored fragment already holds its own saved arguments, so the
        // newly built fragment is dropped rather than added a second time.
        if (fm.findFragmentById(R.id.published_detail_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.published_detail_fl,publishedDetailFragment);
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
    }
}
