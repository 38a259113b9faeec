/*
 * Hosts the list of topics the user has published in a single MyPublishedFragment, and offers a
 * header button to publish a new one. The fragment is created in init but is only added when the
 * container is empty. A recreated activity therefore keeps the fragment that the FragmentManager
 * restored instead of stacking a second copy.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyPublishedFragment;
import com.evrovik.widget.HeaderView;

/**
 * 我发布的话题列表
 */
public class MyPublishedActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private MyPublishedFragment publishedFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_publish;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        publishedFragment =  new MyPublishedFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if (fm.findFragmentById(R.id.my_publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.my_publish_fl,publishedFragment);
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

            @Override
            public void onRightButtonClick(View v) {
                Intent i = new Intent(MyPublishedActivity.this, CirclePublishActivity.class);
                startActivity(i);
            }
        });
    }
}
