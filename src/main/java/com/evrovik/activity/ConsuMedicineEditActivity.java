/*
 * Hosts the editor for one reminder item and swaps between a medicine-taking fragment and a
 * follow-up-visit fragment in the container_fl frame. init reads the item passed as the
 * "adapterConsuMedicine" extra. initView builds both fragments from one shared argument Bundle and
 * adds the one that matches the item's viewType. changeFrg later detaches one fragment and
 * attaches or adds the other. currentSelectFrg holds the type on screen, 1 for medicine and 2 for
 * visit, which are the same values as the type dialog's menu ids.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.fragment.ConsulationFragment;
import com.evrovik.activity.fragment.UseMedicineFragment;
import com.evrovik.adapter.ConsuMedicineAdapter;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;
import java.util.List;

public class ConsuMedicineEditActivity extends BaseActivity {
	
	private HeaderView headerView;
	private RelativeLayout select_type_rl;
	private TextView alert_type_tv;
	
	private FragmentManager fm;
	private UseMedicineFragment useMedicineFragment;
	private ConsulationFragment consulationFragment;
	
	private ConsuMedicineAdapter.AdapterConsuMedicine adapterConsuMedicine;
	/**
	 * Starts at 2 so that a new reminder, opened with no item, counts as showing the visit
	 * fragment that initView adds in that case.
	 */
	private int currentSelectFrg = 2;

	@Override
	protected int getActivityView() {
		return R.layout.activity_consumedicine_add;
	}

	@Override
	protected void init() {
		
		// Null when the activity is opened without an item; initView treats null as a new
		// reminder, so init must run before initView.
		adapterConsuMedicine = (ConsuMedicineAdapter.AdapterConsuMedicine)getIntent().getSerializableExtra("adapterConsuMedicine");
		
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		
		fm = getSupportFragmentManager();
		
		// One Bundle is shared by both fragments; it stays empty when no item is passed, so
		// neither fragment gets preset data.
		Bundle b = new Bundle();
		
		if (adapterConsuMedicine != null){
			b.putSerializable("consultaionSet", adapterConsuMedicine.consultaionSet);
			b.putSerializable("useMedicineSet", adapterConsuMedicine.useMedicineSet);
		}
 		
		useMedicineFragment = new UseMedicineFragment();
		useMedicineFragment.setArguments(b);
		
		consulationFragment = new ConsulationFragment();
		consulationFragment.setArguments(b);
		
		FragmentTransaction ft = fm.beginTransaction();
		
		if (adapterConsuMedicine != null){
			if (adapterConsuMedicine.viewType == ConsuMedicineAdapter.TYPE_USED_MEDICINCE){
				ft.add(R.id.container_fl, useMedicineFragment, "useMedcine");
				currentSelectFrg = 1;
			}
			else{
				ft.add(R.id.container_fl, consulationFragment, "consulation");
				currentSelectFrg = 2;
			}
		}
		else{
			ft.add(R.id.container_fl, consulationFragment, "consulation");
		}
		
		// After recreation the framework has already restored a fragment into container_fl, so
		// this transaction is left uncommitted and the new instances are not shown.
		if (fm.findFragmentById(R.id.container_fl) == null) {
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
	
	private void showSelectTypeDialog(){
		
		List<DialogUtil.Menu> ms = new ArrayList<DialogUtil.Menu>();
		DialogUtil.Menu m1 = new DialogUtil.Menu(1, "服药");
		DialogUtil.Menu m2 = new DialogUtil.Menu(2, "复诊");
		ms.add(m1);
		ms.add(m2);
		
		// Each menu's id is the value changeFrg compares with currentSelectFrg.
		DialogUtil.showSingleChoiceDialog(this, "选择提醒类型", ms, new DialogUtil.OnDialogEvent<DialogUtil.Menu>(){
			@Override
			public void onPositiveButtonClick(DialogUtil.Menu t) {
				alert_type_tv.setText(t.name);
				alert_type_tv.setTag(t.id);
				changeFrg(t);
			}
		});
		
		
	}
	
	private void changeFrg(DialogUtil.Menu t){
		// Picking the type already shown does nothing. For example, choosing id 1 while
		// currentSelectFrg is 2 detaches the visit fragment, attaches or adds the medicine one,
		// then records 1.
		if (t.id != currentSelectFrg){
			FragmentTransaction ft = fm.beginTransaction();
			if (t.id == 1){
				Fragment frg2 = fm.findFragmentByTag("consulation");
				if (frg2 != null){
					// Detaching keeps the fragment registered in the manager, so a later switch
					// back can reattach it with its state instead of creating it again.
					ft.detach(frg2);
				}
					
				Fragment frg = fm.findFragmentByTag("useMedcine");
				if (frg != null){
					ft.attach(frg);
				}
				else{
					ft.add(R.id.container_fl, useMedicineFragment,"use_medcine");
				}
				
			}
			else if (t.id == 2){
				Fragment frg2 = fm.findFragmentByTag("useMedcine");
				if (frg2 != null){
					ft.detach(frg2);
				}
					
				Fragment frg = fm.findFragmentByTag("consulation");
				if (frg != null){
					ft.attach(frg);
				}
				else{
					ft.add(R.id.container_fl, consulationFragment,"consulation");
				}
			}
			ft.commit();
			currentSelectFrg = t.id;
		}
		
	}

	
}
