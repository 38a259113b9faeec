/*
 * Lists the medicines the user has received. initEvent starts a request built by
 * MyTakeMedicineRequestProvider, and the result comes back as a MyTakeMedicineModel on the
 * EventBus, where it replaces the adapter's rows. The adapter is created in init before initView
 * attaches it to the ListView. onDestroy unregisters from the bus and cancels the request before
 * the superclass teardown.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.adapter.MyTakeMedicineAdapter;
import com.evrovik.mode.MyTakeMedicineModel;
import com.evrovik.request.MyTakeMedicineRequestProvider;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 我领取过的药品
 */
public class MyTakeMedicineActivity extends BaseActivity {
    private HeaderView headerView;
    private ListView take_medicine_lv;
    private MyTakeMedicineAdapter takeMedicineAdapter;
    private Request takeRequest;

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_take_medicine;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        takeMedicineAdapter = new MyTakeMedicineAdapter(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(takeRequest!=null)
            takeRequest.cancel();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        take_medicine_lv = (ListView) findViewById(R.id.take_medicine_lv);
        take_medicine_lv.setAdapter(takeMedicineAdapter);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
        loadMyTakeMedicines();
    }

    /**
     * Called on the main thread for each MyTakeMedicineModel posted; no success flag is checked,
     * so whatever list arrives replaces the current rows before the ListView is told to redraw.
     */
    public void onEventMainThread(MyTakeMedicineModel model){
        takeMedicineAdapter.setList(model.takeMedicines);
        takeMedicineAdapter.notifyDataSetChanged();
    }

    private void loadMyTakeMedicines(){
        // The request is built from an empty parameter map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        RequestProvider provider = new MyTakeMedicineRequestProvider(this);
        takeRequest  = provider.getRequest(params);
        takeRequest.execute();
    }
}
