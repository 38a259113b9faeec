/*
 * Shows SexMiniteHistoryFragment in container_fl under a header whose left button closes the
 * screen and whose right button does nothing. The fragment and manager are created in init and
 * used in initView, so init must run first.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.SexMiniteHistoryFragment;
import com.evrovik.widget.HeaderView;

public class SexMiniteHistoryActivity extends BaseActivity {

    private FragmentManager fm;
    private SexMiniteHistoryFragment sexMiniteHistoryFragment;
    private HeaderView headerView;

    @Override
    protected int getActivityView() {
        return R.layout.activity_sex_minite_history;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        sexMiniteHistoryFragment = new SexMiniteHistoryFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // Adding only to an empty container keeps a restored fragment from being duplicated after
        // recreation.
        if (fm.findFragmentById(R.id.container_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container_fl, sexMiniteHistoryFragment);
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

            }
        });
    }

}
