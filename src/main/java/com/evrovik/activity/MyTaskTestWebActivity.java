/*
 * Shows a web-based test by passing the intent's "url" extra to a MyTaskTestWebFragment placed in
 * webtest_fl. init captures the URL and creates the fragment. initView sets the URL as the
 * fragment's argument and attaches it, but only when the container holds no fragment yet.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyTaskTestWebFragment;
import com.evrovik.widget.HeaderView;

public class MyTaskTestWebActivity extends BaseActivity {
    private HeaderView headerView;
    private FrameLayout webtest_fl;
    private MyTaskTestWebFragment webTestFragment;
    private FragmentManager fm;
    private String url;

    @Override
    protected int getActivityView() {
        return R.layout.activity_webtest;
    }

    @Override
    protected void init() {
        url = getIntent().getStringExtra("url");
        fm = getSupportFragmentManager();
        webTestFragment = new MyTaskTestWebFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        webtest_fl = (FrameLayout) findViewById(R.id.webtest_fl);
        // After recreation the restored fragment keeps its saved "url" argument, so the new
        // instance created in init is left unused.
        if (fm.findFragmentById(R.id.webtest_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            webTestFragment.setArguments(bundle);
            ft.add(R.id.webtest_fl,webTestFragment);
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
