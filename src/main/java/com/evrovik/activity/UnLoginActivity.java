/*
 * Shows MainUnloginFragment in container_detail_fl under a header whose left button closes the
 * screen. Here the fragment manager and the fragment are both created inside initView, not in
 * init.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MainUnloginFragment;
import com.evrovik.widget.HeaderView;

public class UnLoginActivity extends BaseActivity {

    private HeaderView headerView;
    
    private FragmentManager fm;
    private MainUnloginFragment unloginedFragment;
    
    @Override
    protected int getActivityView() {
        return R.layout.activity_unlogin;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        unloginedFragment = new MainUnloginFragment();
        
        fm = getSupportFragmentManager();
        // A new fragment is built on each initView call but added only when container_detail_fl is
        // empty. After recreation the restored fragment stays and the new one is never attached.
        if (fm.findFragmentById(R.id.container_detail_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container_detail_fl, unloginedFragment);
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
