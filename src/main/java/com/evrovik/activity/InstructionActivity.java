/*
 * Shows usage instructions for the monitor device in a hosted InstructionFragment, whose page URL
 * comes from the application-wide MonitorEquipmentData. Three buttons open the buy-equipment
 * screen, open prescription selection in add mode, or close the screen. The screen listens on the
 * EventBus while it exists and closes itself when a SaveSuccessModel reporting success is posted.
 * Registration happens in init and unregistration in onDestroy, and these two calls must stay
 * paired.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.InstructionFragment;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.SaveSuccessModel;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * 使用说明
 *
 * @Title: InstructionActivity.java
 */
public class InstructionActivity extends BaseActivity implements View.OnClickListener {
    private HeaderView headerView;
    private Button btn_buy_monitor;//购买检测仪
    private Button btn_add_doctor_medicine;//添加医生处方
    private Button btn_close;//关闭
    private InstructionFragment instructionFragment;
    private FragmentManager fm;
    /**
     * Either the shared application object or an empty one, so that reading getHtmlurl below never
     * hits a null holder.
     */
    private MonitorEquipmentData monitorEquipmentData;

    @Override
    protected int getActivityView() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void init() {
        // The super call is kept so that BaseActivity's own init behaviour still runs.
        super.init();
        // Must come before any SaveSuccessModel is posted, or that event is missed. It is balanced
        // by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (EvroVikApplication.getMonitorEquipmentData() != null) {
            monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
        } else {
            monitorEquipmentData = new MonitorEquipmentData();
        }
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        btn_buy_monitor = (Button) findViewById(R.id.btn_buy_monitor);
        btn_add_doctor_medicine = (Button) findViewById(R.id.btn_add_doctor_medicine);
        btn_close = (Button) findViewById(R.id.btn_close);
        instructionFragment = new InstructionFragment();
        Bundle bundle = new Bundle();
        // Passes the instruction page URL to the fragment under "url". With the empty fallback
        // object, this is whatever the new MonitorEquipmentData holds.
        bundle.putString("url", monitorEquipmentData.getHtmlurl());
        instructionFragment.setArguments(bundle);
        fm = getSupportFragmentManager();
        // The fragment is added only when rl_container is empty, so a fragment restored after
        // recreation is not duplicated.
        if (fm.findFragmentById(R.id.rl_container) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.rl_container, instructionFragment);
            ft.commit();
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                InstructionActivity.this.finish();
            }
        });
        btn_buy_monitor.setOnClickListener(this);
        btn_add_doctor_medicine.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    /**
     * Called by EventBus on the main thread for each posted SaveSuccessModel. A result with
     * saveSuccess false leaves the screen open.
     */
    public void onEventMainThread(SaveSuccessModel saveSuccessModel) {
        if (saveSuccessModel.saveSuccess) {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_monitor:
                Intent intent = new Intent(this, BuyEquipmentActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add_doctor_medicine:
                Intent intent1 = new Intent(this, ChooseControlMedicineActivity.class);
                // isAdd=true tells the prescription screen it was opened to add a new entry.
                intent1.putExtra("isAdd", true);
                startActivity(intent1);
                break;
            case R.id.btn_close:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity and from
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
