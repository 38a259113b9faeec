/*
 * Hosts the RegistFinishFragment that follows a successful code check and hands it the loginName
 * extra that RegistActivity puts in the intent. The activity appends itself to
 * MainActivity.activityList in init, and the header's left button finishes it.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.RegistFinishFragment;
import com.evrovik.widget.HeaderView;

public class RegistFinishActivity extends BaseActivity {

    private HeaderView headerView;
    private FragmentManager fm;
    private RegistFinishFragment registPerfectFragment;
    private String loginName;

    @Override
    protected int getActivityView() {
        return R.layout.activity_regist_finish;
    }

    @Override
    protected void init() {
        MainActivity.activityList.add(this);
        Intent i = getIntent();
        // This is null when the extra is absent; init must run before initView, which copies the
        // value into the fragment's arguments.
        loginName = i.getStringExtra("loginName");

    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        fm = getSupportFragmentManager();
        Bundle b = new Bundle();
        b.putString("loginName",loginName);
        // A fragment with arguments is built on every call but added only when the container is
        // empty, so after recreation the existing fragment stays and this new one is dropped.
        registPerfectFragment = new RegistFinishFragment();
        registPerfectFragment.setArguments(b);
        if (fm.findFragmentById(R.id.regist_perfect_frg) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.regist_perfect_frg, registPerfectFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                RegistFinishActivity.this.finish();
            }

        });
    }


}
