/*
 * Container screen for RightMedicationFragment that reuses the circle publish layout and its
 * publish_fl slot. The header's right button opens TaskVideoActivity and the left one closes the
 * screen, and the title is set in code after the listener is attached.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.RightMedicationFragment;
import com.evrovik.widget.HeaderView;

public class RightMedicationActivity  extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    private RightMedicationFragment circlePublishFragment;
    @Override
    protected void init() {
        fm=getSupportFragmentManager();
        // The fragment is created in init, before initView, but added only if publish_fl is empty,
        // so after recreation this fresh instance is discarded.
        circlePublishFragment = new RightMedicationFragment();
    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_circle_publish;
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, circlePublishFragment);
            ft.commit();
        }

    }

    @Override
    protected void initEvent() {
        // The right button is made visible here, which is what lets onRightButtonClick below be
        // reached.
        headerView.setRightButtonVisiable(true);
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onLeftButtonClick(View v) {
                RightMedicationActivity.this.finish();
            }
            @Override
            public void onRightButtonClick(View v) {
                Intent i = new Intent(RightMedicationActivity.this,TaskVideoActivity.class);
                startActivity(i);
            }
        });
        headerView.setTitle("正确用药");
    }
}
