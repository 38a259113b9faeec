/*
 * Shows MyCollectFragment in the my_collect_fl container under a header bar whose left button
 * closes the screen. init prepares the fragment manager and the fragment that initView then needs,
 * so init has to run first.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyCollectFragment;
import com.evrovik.widget.HeaderView;

public class MyCollectActivity extends BaseActivity {
    private HeaderView headerView;
    private MyCollectFragment collectFragment;
    private FragmentManager fm;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        collectFragment = new MyCollectFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Adding is skipped when a fragment is already attached after recreation, which would
        // otherwise put two copies in the container.
        if (fm.findFragmentById(R.id.my_collect_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.my_collect_fl, collectFragment);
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
