/*
 * Lists drug categories as expandable groups and lets the user tick drugs, keeping the host
 * MyAcuteDrugSelectActivity's selectedDrugs in step. onViewCreated sends a DrugSelectRequest, and
 * its DrugModel result arrives through EventBus in onEventMainThread. That handler marks drugs
 * already present in the activity's acuteMedicineModel as checked, hands the categories to the
 * adapter and expands every group. Child clicks then toggle each drug's isChecked flag and add or
 * remove it from selectedDrugs. The fragment casts getActivity() to MyAcuteDrugSelectActivity, so
 * it only works inside that activity.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.evrovik.R;
import com.evrovik.activity.MyAcuteDrugSelectActivity;
import com.evrovik.adapter.MyAcuteDrugSelectAdapter;
import com.evrovik.dao.DrugClassify;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.DrugModel;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.request.CircleDoctorsRequest;
import com.evrovik.request.DrugSelectRequest;
import com.evrovik.widget.LoadingView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyAcuteDrugSelectFragment extends Fragment {
	private Context mContext;
	private CircleDoctorsRequest doctorsRequest;
	private CircleDoctorPositionalRequest doctorPositionalRequest;
	/**
	 * Built in onCreate and attached to the list in onCreateView; the DrugModel handler fills it
	 * through setDrugClassifyList.
	 */
	private MyAcuteDrugSelectAdapter myAcuteDrugAdapter;
	private ExpandableListView doctor_list_ev;
	// 当前展开的group的位置
	private int currentGroupPosition;
	private LoadingView loadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// onAttach has already stored mContext, so the adapter never receives a null context here.
		myAcuteDrugAdapter = new MyAcuteDrugSelectAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_aksanswer_doctor,
				container, false);
		loadingView = (LoadingView)view.findViewById(R.id.loadingView);
		doctor_list_ev = (ExpandableListView) view
				.findViewById(R.id.doctor_list_ev);
		doctor_list_ev.setAdapter(myAcuteDrugAdapter);
		// Passing null removes the default expand arrow from group rows.
		doctor_list_ev.setGroupIndicator(null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		doctor_list_ev.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				currentGroupPosition = groupPosition;

			}
		});

		doctor_list_ev.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Each group is a DrugClassify, and childPosition indexes its drug list.
				DrugClassify dc = (DrugClassify)myAcuteDrugAdapter.getGroup(groupPosition);
				DrugClassify.Drug d = dc.getList().get(childPosition);
				// The flag and the activity's list change together: checking appends the drug, and
				// unchecking removes it using Drug's equality.
				if(!d.isChecked){
					d.isChecked = true;
					((MyAcuteDrugSelectActivity)getActivity()).selectedDrugs.add(d);
				}else{
					d.isChecked = false;
					((MyAcuteDrugSelectActivity)getActivity()).selectedDrugs.remove(d);
				}
				myAcuteDrugAdapter.notifyDataSetChanged();
				// Returning false leaves the click unconsumed, and the toggle above has already
				// happened.
				return false;
			}
		});
		load();
	}

	public void onEventMainThread(DrugModel foundModel) {
		// The loading view is hidden on both success and failure.
		loadingView.setVisibility(View.GONE);
		if (!foundModel.isSuccess) {
			ToastUtil.showToast(mContext,
					getResources().getString(R.string.bdp_update_request_net_error));
		} else {
			// The host activity's earlier selection, if any, decides which fetched drugs start out
			// checked.
			AcuteMedicineModel selectedAcuteMedicineModel =((MyAcuteDrugSelectActivity) getActivity()).acuteMedicineModel;
			ArrayList<DrugClassify> drugClassifyList = foundModel.drugClassifyList;
			if(selectedAcuteMedicineModel!=null){
				List<Medicine> selectedList = selectedAcuteMedicineModel.list;
				List<String> selectedMedicineCodes = null;
				// A null or empty earlier list leaves selectedMedicineCodes null, so the marking
				// loops are skipped.
				if(selectedList!=null&&selectedList.size()!=0){
					selectedMedicineCodes = new ArrayList<String>();
					for(Medicine medicine:selectedList){
						selectedMedicineCodes.add(medicine.getMedicinecode());
					}
				}
				if(selectedMedicineCodes!=null){
					for(int i=0;i<selectedMedicineCodes.size();i++){
						for(int j=0;j<drugClassifyList.size();j++){
							List<DrugClassify.Drug> list = drugClassifyList.get(j).getList();
							for(int k=0;k<list.size();k++){
								// Stored codes are strings and fetched codes are ints, so each
								// code is parsed; a non-numeric code throws NumberFormatException.
								// For example, a stored "12" checks every fetched drug with code
								// 12 in every group. Each match is inserted at index 0, so a drug
								// listed in two groups is added twice.
								int medicinecodeSelected = Integer.parseInt(selectedMedicineCodes.get(i));
								int medicinecodeFound = list.get(k).getMedicinecode();
								if(medicinecodeSelected==medicinecodeFound){
									DrugClassify.Drug drug = list.get(k);
									drug.isChecked = true;
									((MyAcuteDrugSelectActivity) getActivity()).selectedDrugs.add(0,drug);
								}
							}
						}
					}
				
				}	
			}
			// The adapter receives the list after marking, so checked drugs render ticked from the
			// first draw.
			myAcuteDrugAdapter.setDrugClassifyList(drugClassifyList);
			
			int groupCount = myAcuteDrugAdapter.getGroupCount();
			// All groups are expanded so every drug is visible without tapping a category.
			for (int i = 0; i < groupCount; i++) {
				doctor_list_ev.expandGroup(i);
			}

		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (doctorPositionalRequest != null) {
			doctorPositionalRequest.cancel();
		}
		if (doctorsRequest != null) {
			doctorsRequest.cancel();
		}
		super.onDestroy();
	}

	private void load() {
		// The request is built from the host activity, and its result reaches onEventMainThread as
		// a DrugModel.
		DrugSelectRequest request = new DrugSelectRequest(getActivity(),"0");
		request.execute();
	}
}
