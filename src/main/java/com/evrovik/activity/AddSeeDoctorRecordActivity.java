/*
 * Hosts an AddSeeDoctorRecordFragment in the publish_fl container, handing it the integer "count"
 * extra from the starting Intent (0 when absent) as a fragment argument.
 */
package com.evrovik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.fragment.AddSeeDoctorRecordFragment;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class AddSeeDoctorRecordActivity extends BaseActivity {

    private PullToRefreshListView articles_lv;
    private FragmentManager fm;
    private HeaderView headerView;
    private Context mContext;
    private AddSeeDoctorRecordFragment addSeeDoctorRecordFragment;

    @Override
    protected int getActivityView() {
        return R.layout.activity_seedoctor;
    }

    @Override
    protected void init() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        fm = getSupportFragmentManager();
        addSeeDoctorRecordFragment = new AddSeeDoctorRecordFragment();
        Intent intent = getIntent();
        Bundle b = new Bundle();
        int count = intent.getIntExtra("count", 0);
        b.putInt("count", count);
        addSeeDoctorRecordFragment.setArguments(b);
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.getRightBtnTv().setText("");
        // Depends on init having set fm and built the fragment. When the activity is re-created,
        // the FragmentManager may already hold a restored fragment, so the new instance is added
        // only when the container is empty, which avoids a second copy.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl, addSeeDoctorRecordFragment);
            ft.commit();
        }
    }

    /**
     * Having at least this one onEvent method lets register succeed, because EventBus 2 rejects
     * subscribers without any; it also receives every String posted while registered.
     */
    public void onEventMainThread(String string){

    }
    @Override
    protected void initEvent() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down so no further String events reach it.
        EventBus.getDefault().unregister(this); 
        super.onDestroy();
    }

    /**
     * Returns null until initView has run.
     */
    public HeaderView getHeaderView() {
        return headerView;
    }


}
