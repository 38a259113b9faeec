/*
 * Hosts a RecordAttackFragment1 in the container_fl frame and sends the header's left-button tap
 * to that fragment's confirm() rather than finishing the activity. initView adds a new fragment
 * only when the fragment manager has nothing in the container yet, so a restored fragment is
 * reused instead of stacked.
 */
package com.evrovik.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.RecordAttackFragment1;
import com.evrovik.widget.HeaderView;

public class RecordAttackActivity extends BaseActivity {
    private HeaderView headerView;
    private Fragment fragment;

    private RecordAttackFragment1 recordAttackFragment;

    private FragmentManager fm;



    @Override
    protected void init() {
        // initView needs this manager, so init has to run first.
        fm = getSupportFragmentManager();
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_record_attack;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        fragment = fm.findFragmentById(R.id.container_fl);
        // When the activity is recreated, the fragment manager restores the existing fragment, and
        // adding another would put two in the container.
        if (fragment == null) {
            fragment = new RecordAttackFragment1();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container_fl, fragment);
            ft.commit();
        }

    }

    @Override
    protected void initEvent() {
        // The cast requires the fragment in container_fl to be a RecordAttackFragment1; any other
        // fragment type there would throw ClassCastException on the tap.
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                ((RecordAttackFragment1) fragment).confirm();
            }
        });

    }





}
