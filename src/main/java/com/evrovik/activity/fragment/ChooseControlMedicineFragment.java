/*
 * Shows drug classes with their drugs in an expandable list for choosing control medication. The
 * chosen drugs are kept in the host activity's selectedDrugs list. onViewCreated sets the
 * listeners and starts a DrugSelectRequest, whose result arrives as a DrugModel event on the main
 * thread. The event handler marks drugs already present in the activity's controlMedicineModel as
 * checked and adds them to selectedDrugs. Only then does it give the classes to the adapter. Child
 * clicks toggle a drug's isChecked flag and its membership in selectedDrugs together. The casts
 * require the host to be ChooseControlMedicineActivity1.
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
import com.evrovik.activity.ChooseControlMedicineActivity1;
import com.evrovik.adapter.MyAcuteDrugSelectAdapter;
import com.evrovik.dao.DrugClassify;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.DrugModel;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.request.CircleDoctorsRequest;
import com.evrovik.request.DrugSelectRequest;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

/**
 * 选择控制药物
 */
public class ChooseControlMedicineFragment extends Fragment {
	private Context mContext;
	private CircleDoctorsRequest doctorsRequest;
	private CircleDoctorPositionalRequest doctorPositionalRequest;
	private int currentGroupPosition;
	private MyAcuteDrugSelectAdapter myAcuteDrugAdapter;
	private ExpandableListView doctor_list_ev;
	private LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is already set here because onAttach runs before onCreate.
		myAcuteDrugAdapter = new MyAcuteDrugSelectAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_control_medicine_choose, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		doctor_list_ev = (ExpandableListView) view.findViewById(R.id.doctor_list_ev);
		doctor_list_ev.setAdapter(myAcuteDrugAdapter);
		// A null group indicator removes the default expand/collapse arrow from the group rows.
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
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				DrugClassify dc = (DrugClassify) myAcuteDrugAdapter.getGroup(groupPosition);
				DrugClassify.Drug d = dc.getList().get(childPosition);
				// The flag and the list entry change together: the first click checks and adds the
				// drug, and the next click unchecks and removes it.
				if (!d.isChecked) {
					d.isChecked = true;
					((ChooseControlMedicineActivity1) getActivity()).selectedDrugs.add(d);
				} else {
					d.isChecked = false;
					((ChooseControlMedicineActivity1)getActivity()).selectedDrugs.remove(d);
				}
				myAcuteDrugAdapter.notifyDataSetChanged();
				// Returning false leaves the child click unconsumed by this listener.
				return false;
			}
		});
		load();
	}

	/**
	 * Each drug's int code is compared with every preselected code parsed from its string form.
	 * For example, preselected "12" checks drug 12. A code that isn't a number makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void onEventMainThread(DrugModel foundModel) {
		loadingView.setVisibility(View.GONE);
		ControlMedicineModel selectedControlMedicineModel = ((ChooseControlMedicineActivity1)getActivity()).controlMedicineModel;
		// Pre-checking happens only when the activity holds a non-empty preselected list.
		// Otherwise the drugs reach the adapter unchanged.
		if (selectedControlMedicineModel != null && selectedControlMedicineModel.list != null && selectedControlMedicineModel.list.size() != 0) {
			if (foundModel.drugClassifyList != null && foundModel.drugClassifyList.size() != 0) {
				for (int i = 0; i < foundModel.drugClassifyList.size(); i++) {
					for (int j = 0; j < foundModel.drugClassifyList.get(i).getList().size(); j++) {
						for (int k = 0; k < selectedControlMedicineModel.list.size(); k++) {
							if (foundModel.drugClassifyList.get(i).getList().get(j).getMedicinecode() == Integer.parseInt(selectedControlMedicineModel.list.get(k).getMedicinecode())) {
								foundModel.drugClassifyList.get(i).getList().get(j).isChecked = true;
								((ChooseControlMedicineActivity1) getActivity()).selectedDrugs.add(foundModel.drugClassifyList.get(i).getList().get(j));
							}
						}
					}
				}
			}
		}
		// The adapter receives the class list in every case, even when it is null or empty.
		myAcuteDrugAdapter.setDrugClassifyList(foundModel.drugClassifyList);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Both requests are cancelled only when they were assigned.
		if (doctorPositionalRequest != null) {
			doctorPositionalRequest.cancel();
		}
		if (doctorsRequest != null)
			doctorsRequest.cancel();
		super.onDestroy();
	}

	private void load() {
		// The result of this request comes back as the DrugModel event handled above, and no
		// reference to it is kept.
		DrugSelectRequest request = new DrugSelectRequest(getActivity(), "1");
		request.execute();
	}
}
