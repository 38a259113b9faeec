/*
 * Lets the user pick one medicine from their medicine-cabinet list or type a name into a keyword
 * field, and keeps the chosen names in medicineNames. Loading starts when the view is created and
 * again on pull-down; results arrive as EventBus events on the main thread. Each response is
 * matched against medicineNames to pre-check rows, and its list replaces the adapter's. Row clicks
 * toggle a single selection and keep medicineNames in step. addClick opens a drug picker and
 * passes it the last ControlMedicineModel received.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.ChooseControlMedicineActivity;
import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.activity.MyControlDrugSelectActivity;
import com.evrovik.adapter.UseMedicineRemindAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.MedicineWarehouseModel;
import com.evrovik.request.MedicineWareHouseListReuest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.ControlMedicineRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyControlMedicineFragment extends Fragment implements
		ChooseControlMedicineActivity.OnAddClickListener {
	/**
	 * Request code that addClick passes to startActivityForResult.
	 */
	public static final int REQUEST_CODE = 1;
	private PullToRefreshListView listView;
	private UseMedicineRemindAdapter useMedicineAdapter;
	private Context mContext;
	private ProgressDialog progress;
	private Request loadRequest;
	private ControlMedicineModel controlMedicineModel;
	/**
	 * Last row the user clicked, or in the cabinet handler the last row matched against
	 * medicineNames.
	 */
	public Medicine item;
	public List<Medicine> medicines;
	public EditText keyword_et;
	private FrameLayout keyword_fl;
	/**
	 * Names of the selected medicines, seeded from the fragment arguments. Row clicks leave it
	 * with at most one name.
	 */
	public ArrayList<String> medicineNames;
	private ImageView iv_delete;
	/**
	 * Sent as the "medicinetype" parameter by loadMedicines.
	 */
	private String medicinetype = "1";
	private MedicineWareHouseListReuest medicineWareHouseListReuest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is already set here because onAttach runs before onCreate.
		useMedicineAdapter = new UseMedicineRemindAdapter(mContext);
		progress = ProgressDialog.createDialog(getActivity());
		// If the arguments lack this key the result is null. onCreateView replaces null with an
		// empty list.
		medicineNames = getArguments().getStringArrayList(
				EditPrescribedMedicationActivity.MEDICINE_NAMES);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.frg_usemedicine_remind,
				null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.lv_usemedicine);
		listView.setAdapter(useMedicineAdapter);
		keyword_et = (EditText) view.findViewById(R.id.keyword_et);
		keyword_fl = (FrameLayout) view.findViewById(R.id.keyword_fl);
		keyword_fl.setVisibility(View.VISIBLE);
		keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action is handled. A typed name equal to a row's trimmed name
				// shows a toast and returns early, so the keyboard is not hidden.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					final String medicineName = keyword_et.getText().toString();
					if (!TextUtils.isEmpty(medicineName)) {
						for (Medicine m : useMedicineAdapter.getList()) {
							if (m.getMedicinename().trim().equals(medicineName)) {
								DialogUtil.showToast(mContext,
										R.string.choose_medicine_same_alert);
								return false;
							}
						}
					}
					// Requires the host activity to be a ChooseControlMedicineActivity, or the
					// cast throws.
					Util.hiddenSoftInput((ChooseControlMedicineActivity) mContext);
				}
				return false;
			}
		});
		// Guarantees a non-null list before any load starts, so the click listener and event
		// handlers can call size(), clear() and remove() on it.
		if (medicineNames == null)
			medicineNames = new ArrayList<String>();
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword_et.setText("");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The code treats the list position as offset by one row, so position 1 maps to
				// adapter index 0.
				item = useMedicineAdapter.getItem(position - 1);
				// Checking an unchecked row first unchecks every row and empties medicineNames, so
				// only one row is ever checked. The keyword text is cleared because a row now
				// holds the choice. Clicking a checked row only unchecks it and removes its name.
				if (!item.isChecked) {
					medicineNames.clear();
					for (Medicine m : useMedicineAdapter.getList()) {
						m.setIsChecked(false);
					}
					String medicineName = item.getMedicinename();
					medicineNames.add(medicineName);
					item.isChecked = true;
					keyword_et.setText("");
				} else {
					String medicineName = item.getMedicinename();
					medicineNames.remove(medicineName);
					item.isChecked = false;
				}
				useMedicineAdapter.notifyDataSetChanged();
			}
		});
		// First load, made once the views and listeners exist.
		loadWareHouseMedicines();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadWareHouseMedicines();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}


	/**
	 * Handles a ControlMedicineModel response, keeping it for addClick. Each row whose name is in
	 * medicineNames is checked. For example, names ["A"] and rows ["A","B"] check row A. If no row
	 * matches but a name exists, the first name goes into the keyword field instead, so a typed
	 * name survives a reload.
	 */
	public void onEventMainThread(ControlMedicineModel controlMedicineModel) {
		if (!controlMedicineModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		} else {
			this.controlMedicineModel = controlMedicineModel;
			boolean isNeedCheck = false;
			if (controlMedicineModel.list != null
					&& controlMedicineModel.list.size() != 0
					&& medicineNames.size() != 0) {
				for (int i = 0; i < controlMedicineModel.list.size(); i++) {
					for (int j = 0; j < medicineNames.size(); j++) {
						if (controlMedicineModel.list.get(i).getMedicinename()
								.equals(medicineNames.get(j))) {
							controlMedicineModel.list.get(i).isChecked = true;
							isNeedCheck = true;
							break;
						}
					}
				}
			}
			if (!isNeedCheck && !medicineNames.isEmpty()) {
				keyword_et.setText(medicineNames.get(0));
			}
			useMedicineAdapter.setList(controlMedicineModel.list);
			useMedicineAdapter.notifyDataSetChanged();
		}
		// Runs on success and on failure, so the progress dialog never stays open.
		progress.dismiss();
	}
	
	/**
	 * Same matching as the ControlMedicineModel handler, for the cabinet list. It also ends the
	 * pull-to-refresh animation first, on both outcomes.
	 */
	public void onEventMainThread(MedicineWarehouseModel controlMedicineModel) {
		listView.onRefreshComplete();
		if (!controlMedicineModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		} else {
			boolean isNeedCheck = false;
			if (controlMedicineModel.list != null
					&& controlMedicineModel.list.size() != 0
					&& medicineNames.size() != 0) {
				for (int i = 0; i < controlMedicineModel.list.size(); i++) {
					for (int j = 0; j < medicineNames.size(); j++) {
						if (controlMedicineModel.list.get(i).getMedicinename()
								.equals(medicineNames.get(j))) {
							controlMedicineModel.list.get(i).isChecked = true;
							item = controlMedicineModel.list.get(i);
							isNeedCheck = true;
							break;
						}
					}
				}
			}
			if (!isNeedCheck && !medicineNames.isEmpty()) {
				keyword_et.setText(medicineNames.get(0));
			}
			useMedicineAdapter.setList(controlMedicineModel.list);
			useMedicineAdapter.notifyDataSetChanged();
		}
		progress.dismiss();
	}

	@Override
	public void addClick() {
		Intent intent = new Intent(getActivity(),
				MyControlDrugSelectActivity.class);
		// controlMedicineModel stays null until a ControlMedicineModel success event has arrived.
		intent.putExtra("acuteMedicineModel", controlMedicineModel);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so that onCreate and onCreateView can use it.
		mContext = activity;
		super.onAttach(activity);
	}

	@SuppressWarnings("unused")
	private void loadMedicines() {
		progress.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("medicinetype", medicinetype);
		params.put("usercode", User.getUid());
		RequestProvider provider = new ControlMedicineRequestProvider(
				mContext);
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}
	
	//加载药柜中的药品
	private void loadWareHouseMedicines(){
		// Each call replaces the field, so onDestroy can cancel only the most recent request.
		medicineWareHouseListReuest = new MedicineWareHouseListReuest(mContext);
		medicineWareHouseListReuest.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering events to handlers that touch views after
		// destruction.
		EventBus.getDefault().unregister(this);
		if (medicineWareHouseListReuest != null) {
			medicineWareHouseListReuest.cancel();
		}
	}
}
