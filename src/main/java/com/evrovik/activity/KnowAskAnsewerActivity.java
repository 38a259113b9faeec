/*
 * Hosts the ask-and-answer screen by placing a KnowAskAnswerFragment into the publish_fl container
 * of the circle-publish layout. The header title is set from a string resource, and the left
 * button closes the screen. initView relies on the FragmentManager and fragment created in init.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.KnowAskAnswerFragment;
import com.evrovik.widget.HeaderView;

/**
 * 知道
 */
public class KnowAskAnsewerActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private KnowAskAnswerFragment konwAnskAnswerFragment;

    @Override
    protected void init() {
        fm = getSupportFragmentManager();
        konwAnskAnswerFragment = new KnowAskAnswerFragment();
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_circle_publish;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        // The fragment is attached only when the container is empty, so a fragment restored after
        // recreation is not added twice.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, konwAnskAnswerFragment);
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                KnowAskAnsewerActivity.this.finish();
            }
        });
        // The title is set from a string resource while events are wired, after initView has found
        // the header.
        headerView.setTitle(R.string.str_common_ask_answer);
    }
}
