/*
 * Hosts SexMiniteDetectionFragment in container_fl under a header. The left button closes the
 * screen, and the right button opens SexMiniteHistoryActivity depending on Auth. init creates the
 * FragmentManager, Auth and both fragments, and initView and initEvent use them, so init must run
 * first.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.SexMiniteDetectionFragment;
import com.evrovik.activity.fragment.SexMiniteNoDataFragment;
import com.evrovik.activity.fragment.i.ISixMiniteGoButtonClickListener;
import com.evrovik.auth.Auth;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

import java.util.Calendar;

public class SexMiniteDetectionActivity extends BaseActivity implements ISixMiniteGoButtonClickListener{

    private FragmentManager fm;
    private SexMiniteDetectionFragment sexMiniteDetectionFragment;
    private SexMiniteNoDataFragment sexMiniteNoDataFragment;

    private Auth auth;
    private HeaderView headerView;
    
    @Override
    protected int getActivityView() {
        return R.layout.activity_sex_minite_detection;
    }

    @Override
    protected void init() {
        auth = new Auth(this);
        fm = getSupportFragmentManager();
        sexMiniteDetectionFragment = new SexMiniteDetectionFragment();
        sexMiniteNoDataFragment = new SexMiniteNoDataFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The fragment is added only while the container is empty. When the activity is recreated,
        // the manager restores the old fragment and no second copy is stacked on top of it.
        if (fm.findFragmentById(R.id.container_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Calendar cal = Calendar.getInstance();
            Util.DATE_ONLY_FORMAT.format(cal.getTime());
            PUtil.getInstance(this).getString("sixMiniteDetectionDate", "");
            ft.add(R.id.container_fl, sexMiniteDetectionFragment);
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
                // When toUnLogined returns true, nothing further happens here. The history screen
                // opens only when it returns false.
                if(!auth.toUnLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(SexMiniteDetectionActivity.this, SexMiniteHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    
    
    @Override
    public void onGoButtonClickListener() {
    }

}
