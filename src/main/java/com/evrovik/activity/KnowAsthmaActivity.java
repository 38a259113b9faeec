/*
 * Shows one full-screen fragment under a header whose left button closes the screen. init creates
 * the fragment manager and the fragment, and initView finds the header. initEvent uses all three,
 * so it needs the other two hooks to have run first.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.KnowAsthmaFragment;
import com.evrovik.widget.HeaderView;

public class KnowAsthmaActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fm;
    private KnowAsthmaFragment knowAsthmaFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_know_asthma;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        knowAsthmaFragment = new KnowAsthmaFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });

        // Uses replace rather than add, so any fragment already in the container is swapped out
        // instead of stacked.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_container, knowAsthmaFragment).commit();
    }

}
