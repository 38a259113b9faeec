/*
 * Lists the prescribed medications that are marked as monitored. initEvent sends a
 * PrescribedMedicationListReuest, a PrescribedMedicationModel event on the main thread fills the
 * list, and onDestroy unregisters from EventBus and cancels the request.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.adapter.PrescribedMedicationAdapter;
import com.evrovik.mode.PrescribedMedicationModel;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.request.PrescribedMedicationListReuest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <已开药方>
 */
public class PrescribedMedicationListActivity extends BaseActivity {

    private HeaderView headerView;
    private PrescribedMedicationAdapter prescribedMedicationAdapter;
    private List<PrscribeMedicationData> list;
    private int type = 1;
    private ListView lv_medicine_list;
    private PrescribedMedicationListReuest prescribedMedicationListReuest;
    private String pullType;


    @Override
    protected int getActivityView() {
        return R.layout.activity_prescribed_medication_list;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        super.init();
        // type is fixed at 1 and passed unchanged to the adapter.
        prescribedMedicationAdapter = new PrescribedMedicationAdapter(this,type);
        list = new ArrayList<>();
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        lv_medicine_list = (ListView) findViewById(R.id.lv_medicine_list);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        loadMedicineList();
    }

    public void onEventMainThread(PrescribedMedicationModel model) {
        if (!model.isSuccess) {
            DialogUtil.showToast(this, model.msg);
            // A failed response toasts its msg, and when msg is empty it also toasts the generic
            // error text.
            if (TextUtils.isEmpty(model.msg)) {
                DialogUtil.showToast(this, R.string.error);
            }

        } else {
            // Only items with isMonitor true are kept. They are appended to list, so a second
            // response would add to the items from the first.
            for(int i =0 ; i < model.list.size() ; i ++){
                if(model.list.get(i).isMonitor()){
                    list.add(model.list.get(i));
                }
            }
            // The adapter is attached after the list is filled, which also refreshes the ListView.
            prescribedMedicationAdapter.setList(list);
            lv_medicine_list.setAdapter(prescribedMedicationAdapter);

        }
    }


    private void loadMedicineList() {
        // pullType is not assigned anywhere in this class, so the request receives null.
        prescribedMedicationListReuest = new PrescribedMedicationListReuest(this, pullType);
        prescribedMedicationListReuest.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a request still in flight when the screen closes.
        if (prescribedMedicationListReuest != null) {
            prescribedMedicationListReuest.cancel();
        }
    }
}
