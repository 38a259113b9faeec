/*
 * Shows MyAskFragment inside the my_ask_fl container under a header bar. init creates the fragment
 * manager and the fragment that initView then uses, so init must run first. The left header button
 * hides the keyboard before closing, and the right one opens CircleAskAnswerPublishActivity on top
 * of this screen.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyAskFragment;
import com.evrovik.widget.HeaderView;

public class MyAskActivity extends BaseActivity {
    private HeaderView headerView;
    private MyAskFragment askFragment;
    private FragmentManager fm;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_ask;
    }

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        askFragment = new MyAskFragment();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // A fragment restored after recreation is kept, and the one created in init then stays
        // unused.
        if (fm.findFragmentById(R.id.my_ask_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.my_ask_fl, askFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                // Flag 0 hides the keyboard unconditionally, using the window token of the clicked
                // header view.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                final Intent i = new Intent(MyAskActivity.this, CircleAskAnswerPublishActivity.class);
                startActivity(i);
            }
        });
    }
}
