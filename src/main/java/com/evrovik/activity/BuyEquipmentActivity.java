/*
 * Hosts BuyEquipmentFragment in rl_container and closes on the header's left button. The fragment
 * receives, as its "url" argument, the getTobuyurl value of the MonitorEquipmentData held by the
 * application.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.BuyEquipmentFragment;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.widget.HeaderView;

public class BuyEquipmentActivity extends BaseActivity {

	private HeaderView headerView;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private Bundle bundle;
	private BuyEquipmentFragment buyEquipmentFragment;
	
	private MonitorEquipmentData monitorEquipmentData;
	
	@Override
	protected int getActivityView() {
		return R.layout.activity_buy_equipment;
	}

	@Override
	protected void init() {
		super.init();
		// Falls back to a newly constructed MonitorEquipmentData when the application holds none,
		// so getTobuyurl can still be called in initView.
		if(EvroVikApplication.getMonitorEquipmentData() != null){
			monitorEquipmentData = EvroVikApplication.getMonitorEquipmentData();
		}else{
			monitorEquipmentData = new MonitorEquipmentData();
		}
	}
	
	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		buyEquipmentFragment = new BuyEquipmentFragment();
		bundle = new Bundle();
		bundle.putString("url", monitorEquipmentData.getTobuyurl());
		buyEquipmentFragment.setArguments(bundle);
		fm = getSupportFragmentManager();
		// The fragment is added only to an empty container. After recreation, the restored
		// fragment stays, and the newly built one with its bundle is dropped.
		if (fm.findFragmentById(R.id.rl_container) == null) {
			ft = fm.beginTransaction();
			ft.add(R.id.rl_container, buyEquipmentFragment);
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
	}
	
}
