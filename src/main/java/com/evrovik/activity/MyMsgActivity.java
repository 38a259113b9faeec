/*
 * Shows MyMsgFragment in the my_msg_fl container under a header bar whose left button closes the
 * screen. init creates the fragment manager and the fragment that initView then adds, so init has
 * to run before initView.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyMsgFragment;
import com.evrovik.widget.HeaderView;

public class MyMsgActivity extends BaseActivity {
    private HeaderView headerView;
    private MyMsgFragment myMsgFragment;
    private FragmentManager fm;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        myMsgFragment = new MyMsgFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The container check keeps a fragment restored after recreation and avoids adding a
        // second copy.
        if (fm.findFragmentById(R.id.my_msg_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.my_msg_fl, myMsgFragment);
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
