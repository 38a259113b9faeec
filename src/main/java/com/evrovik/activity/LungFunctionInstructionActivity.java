/*
 * Shows instructions for a lung-function monitor in a fragment given a URL, with a header back
 * button and a close button. init reads the entry type and picks the monitor data. initView passes
 * that data's URL to the fragment. onClick uses the entry type to decide whether closing also
 * opens the equipment-connection screen.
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
import com.evrovik.widget.HeaderView;

public class LungFunctionInstructionActivity extends BaseActivity implements View.OnClickListener {

    public static final String ENTER = "enter";
    public static final int ENTRT_RECORD = 1;

    private FragmentManager fm;
    private Button btn_buy_monitor, btn_close;
    private MonitorEquipmentData monitorEquipmentData;
    private InstructionFragment instructionFragment;

    private HeaderView headerView;

    private int enterType = 0;

    @Override
    protected int getActivityView() {
        return R.layout.activity_lung_instruction;
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra gives 0, which onClick treats as the plain entry that closes without
        // opening another screen.
        enterType = getIntent().getIntExtra(ENTER, 0);
        // Falls back to an empty MonitorEquipmentData so initView can call getHtmlurl without a
        // null check.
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
        btn_buy_monitor.setVisibility(View.GONE);
        btn_close = (Button) findViewById(R.id.btn_close);

        instructionFragment = new InstructionFragment();

        // The fragment receives the URL under the "url" argument key before it is attached.
        Bundle bundle = new Bundle();
        bundle.putString("url", monitorEquipmentData.getHtmlurl());

        instructionFragment.setArguments(bundle);

        fm = getSupportFragmentManager();
        // Adding only when the container is empty keeps a fragment restored on recreation from
        // being duplicated.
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
                finish();
            }
        });

        btn_buy_monitor.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_buy_monitor:
                intent = new Intent(this, BuyEquipmentActivity.class);
                break;
            case R.id.btn_close:
                // With any nonzero entry type, such as ENTRT_RECORD, the connection screen is
                // started after finish(); the intent is launched below the switch.
                if (enterType != 0) {
                    intent = new Intent(this, ConnectLungEquipmentActivity.class);
                }
                finish();
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
