/*
 * Shows a header and puts MainGoodCommentFragment into the container_detail_fl container; the
 * header's left button finishes the activity.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MainGoodCommentFragment;
import com.evrovik.widget.HeaderView;

public class MainGoodCommentActivity extends BaseActivity {

    //标题栏
    private HeaderView headerView;
    private FragmentManager fm;
    //好评fragment
    private MainGoodCommentFragment detailFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_main_good_comment;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);


        // A new fragment is created each time, but it is added only when the container is empty;
        // after recreation the restored fragment is kept and this instance is not added.
        detailFragment = new MainGoodCommentFragment();
        fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.container_detail_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container_detail_fl, detailFragment);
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
