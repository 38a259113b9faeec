/*
 * Shows drug categories in an expandable list, where tapping a drug toggles it into or out of the
 * host activity's selectedDrugs list. Once the view is created, the fragment sends a
 * DrugSelectRequest. The DrugModel result, received on the main thread, pre-checks drugs whose
 * codes appear in the activity's controlMedicineModel and adds them to selectedDrugs. It then
 * hands the categories to the adapter and expands every group. The host must be a
 * MyControlDrugSelectActivity, because both the click path and the result path cast getActivity()
 * to it.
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
import com.evrovik.activity.MyControlDrugSelectActivity;
import com.evrovik.adapter.MyAcuteDrugSelectAdapter;
import com.evrovik.dao.DrugClassify;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.DrugModel;
import com.evrovik.request.CircleDoctorPositionalRequest;
import com.evrovik.request.CircleDoctorsRequest;
import com.evrovik.request.DrugSelectRequest;
import com.evrovik.widget.LoadingView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyControlDrugSelectFragment extends Fragment {

	private MyAcuteDrugSelectAdapter myAcuteDrugAdapter;
	private ExpandableListView doctor_list_ev;
	private Context mContext;
	private CircleDoctorsRequest doctorsRequest;
	private CircleDoctorPositionalRequest doctorPositionalRequest;

	private LoadingView loadingView;

	private int currentGroupPosition;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_circle_aksanswer_doctor,
				container, false);

		loadingView = (LoadingView) view.findViewById(R.id.loadingView);

		doctor_list_ev = (ExpandableListView) view
				.findViewById(R.id.doctor_list_ev);
		doctor_list_ev.setAdapter(myAcuteDrugAdapter);
		// Passing null hides the expand or collapse arrow on group rows.
		doctor_list_ev.setGroupIndicator(null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		doctor_list_ev
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						currentGroupPosition = groupPosition;
					}
				});

		doctor_list_ev.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				DrugClassify dc = (DrugClassify) myAcuteDrugAdapter
						.getGroup(groupPosition);
				// The drug is read from the group's own list, so the isChecked flag is toggled on
				// the same Drug object held in the category data.
				DrugClassify.Drug d = dc.getList().get(
						childPosition);
				if (!d.isChecked) {
					d.isChecked = true;
					((MyControlDrugSelectActivity) getActivity()).selectedDrugs
							.add(d);
				} else {
					d.isChecked = false;
					((MyControlDrugSelectActivity) getActivity()).selectedDrugs
							.remove(d);
				}
				myAcuteDrugAdapter.notifyDataSetChanged();
				return false;
			}
		});

		load();
	}

	public void onEventMainThread(DrugModel foundModel) {
		loadingView.setVisibility(View.GONE);
		// On failure the list is left as it was, and only the network-error toast is shown.
		if (!foundModel.isSuccess)
			ToastUtil.showToast(
					mContext,
					getResources().getString(
							R.string.bdp_update_request_net_error));
		else {
			// The selected list comes from the host activity, so the cast fails unless the host is
			// a MyControlDrugSelectActivity.
			ControlMedicineModel selectedControlMedicineModel = ((MyControlDrugSelectActivity) getActivity()).controlMedicineModel;
			ArrayList<DrugClassify> drugClassifyList = foundModel.drugClassifyList;

			// 将已选中的药品标记为选中状态
			if (selectedControlMedicineModel != null) {
				List<Medicine> selectedList = selectedControlMedicineModel.list;
				List<String> selectedMedicineCodes = null;
				// A null or empty selection leaves selectedMedicineCodes null, which skips the
				// whole matching pass.
				if (selectedList != null && selectedList.size() != 0) {
					selectedMedicineCodes = new ArrayList<String>();
					for (Medicine medicine : selectedList) {
						selectedMedicineCodes.add(medicine.getMedicinecode());
					}
				}

				if (selectedMedicineCodes != null) {
					// Each selected code is compared with every drug in every category. A code
					// found in two categories therefore marks and adds both drugs: for codes
					// ["5"], with drug 5 in groups 0 and 2, two drugs are inserted.
					for (int i = 0; i < selectedMedicineCodes.size(); i++) {
						for (int j = 0; j < drugClassifyList.size(); j++) {
							List<DrugClassify.Drug> list = drugClassifyList.get(
									j).getList();
							for (int k = 0; k < list.size(); k++) {
								// A selected code that is not a decimal integer makes parseInt
								// throw NumberFormatException.
								int medicinecodeSelected = Integer
										.parseInt(selectedMedicineCodes.get(i));
								int medicinecodeFound = list.get(k)
										.getMedicinecode();
								if (medicinecodeSelected == medicinecodeFound) {
									DrugClassify.Drug drug = list.get(k);
									drug.isChecked = true;
									((MyControlDrugSelectActivity) getActivity()).selectedDrugs
											.add(0, drug);
								}
							}
						}
					}
				}

			}
			myAcuteDrugAdapter.setDrugClassifyList(drugClassifyList);
			int groupCount = myAcuteDrugAdapter.getGroupCount();
			// Expands every group so that all drugs, including the pre-checked ones, are visible
			// without a tap.
			for (int i = 0; i < groupCount; i++) {
				doctor_list_ev.expandGroup(i);
			}
		}
	}

	@Override
	public void onDestroy() {
		// After this, no more DrugModel events reach the fragment.
		EventBus.getDefault().unregister(this);
		if (null != doctorPositionalRequest) {
			doctorPositionalRequest.cancel();
		}
		if (null != doctorsRequest) {
			doctorsRequest.cancel();
		}
		super.onDestroy();
	}

	private void load() {
		// The request is held only in a local variable, so onDestroy does not cancel it.
		DrugSelectRequest request = new DrugSelectRequest(getActivity(), "1");
		request.execute();
	}
}
