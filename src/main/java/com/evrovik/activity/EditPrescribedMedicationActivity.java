/*
 * Screen for adding or editing one prescribed-medication entry. init reads the intent extras and
 * starts the unit-list request, plus the detail request when editing. It then creates an empty
 * PrscribeMedicationData and fills it from any Medicine passed in. Results and edits arrive on the
 * main thread through the EventBus onEventMainThread overloads, which merge into medicationData
 * and call changeDetailView to redraw every field from it. Save and delete send requests whose
 * result models close the screen after a short delay; onDestroy unregisters from the bus and
 * cancels outstanding requests.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.Medicine;
import com.evrovik.mode.PrescribedMedicationDeletModel;
import com.evrovik.mode.PrescribedMedicationDetaiModel;
import com.evrovik.mode.PrescribedMedicationSaveModel;
import com.evrovik.mode.PrescribedMedicationUnitModel;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.mode.SaveSuccessModel;
import com.evrovik.request.PrescribedMedicationDeletReuest;
import com.evrovik.request.PrescribedMedicationDetailReuest;
import com.evrovik.request.PrescribedMedicationSavelReuest;
import com.evrovik.request.PrescribedMedicationUnitListReuest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.TimeUtil;
import com.evrovik.util.Util;
import com.evrovik.view.SelectDosageDialog;
import com.evrovik.view.SelectDrugTimeDialog;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class EditPrescribedMedicationActivity extends BaseActivity implements View.OnClickListener {


	public static String MEDICINE_NAMES = "names";
	public static String MEDICINE_CODE = "code";
	public static String NEW_ADD = "new_add";
	public static String HAND_ADD = "hand_add";
	public static String MEDICINE = "medicine";
	public static String DEFAULT_TIME = "";
	public static String DEFAULT_DOSAGE = "1";
	private RelativeLayout rl_time;
	private TextView tv_medicineName;
	private TextView tv_each_dosage;
	private TextView tv_each_dosageUnit;
	private CheckBox cb_remindMe;
	private HeaderView headerView;
	private TextView tv_medicineTime;
	private Button btn_delete;
	private boolean isCheck;
	private ArrayList<String> medicineNames = new ArrayList<String>();
	private RelativeLayout rl_remindMe;
	private boolean isNewAdd;
	private String prescribedcode;
	private PrescribedMedicationDetailReuest detailReuest;
	private PrescribedMedicationUnitListReuest unitListReuest;
	private PrescribedMedicationSavelReuest saveReuest;
	private PrscribeMedicationData medicationData;
	private PrescribedMedicationUnitModel medicationUnitModel;
	/**
	 * Static, so it is shared by every instance; init resets it to false, and changeDetailView
	 * overwrites it from medicationData on each redraw.
	 */
	public static boolean isAsNeed;
	private PrescribedMedicationDeletReuest deletReuest;
	public static boolean isHandAdd;
	/**
	 * Orders "HH:mm" strings by the numbers TimeUtil.date2TimeStamp returns for them. If either
	 * result is not numeric, both stay 0 and the pair compares equal, so Collections.sort, being
	 * stable, keeps their original order.
	 */
	public static final Comparator<String> timeComparator = new Comparator<String>() {
		public int compare(String lhs, String rhs) {
			String leftTimeString = TimeUtil.date2TimeStamp(lhs,
					"HH:mm");
			String rightTimeString = TimeUtil.date2TimeStamp(rhs,
					"HH:mm");
			int leftTime = 0;
			int rightTime = 0;
			if (Util.UString.isNumeric0(leftTimeString)
					&& Util.UString.isNumeric0(rightTimeString)) {
				leftTime = Integer.parseInt(leftTimeString);
				rightTime = Integer.parseInt(rightTimeString);
			}

			return leftTime > rightTime ? 1 : leftTime < rightTime ? -1 : 0;
		}
	};

	protected void initView() {
		tv_medicineName = (TextView) findViewById(R.id.tv_medicine_name);
		tv_each_dosage = (TextView) findViewById(R.id.tv_each_dosage);
		tv_each_dosageUnit = (TextView) findViewById(R.id.tv_each_dosage_unit);
		cb_remindMe = (CheckBox) findViewById(R.id.cb_remindMe);
		headerView = (HeaderView) findViewById(R.id.headerView);
		tv_medicineTime = (TextView) findViewById(R.id.tv_medicineTime);
		btn_delete = (Button) findViewById(R.id.btn_delet);

		// This dereferences medicationData, so initView relies on init having created it already.
		// A null or empty notitime is normalised to DEFAULT_TIME before the first redraw.
		if (TextUtils.isEmpty(medicationData.getNotitime())) {
			medicationData.setNotitime(DEFAULT_TIME);
		}
		rl_remindMe = (RelativeLayout) findViewById(R.id.rl_remindMe);
		rl_time = (RelativeLayout) findViewById(R.id.rl_medicineTime);
		changeDetailView();
	};

	protected void initEvent() {
		findViewById(R.id.rl_medicinename).setOnClickListener(this);
		findViewById(R.id.rl_each_dosage).setOnClickListener(this);
		findViewById(R.id.rl_medicineTime).setOnClickListener(this);
		cb_remindMe.setOnClickListener(this);
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onRightButtonClick(View v) {
				save();
			}

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		btn_delete.setOnClickListener(this);
	};

	@Override
	protected void init() {
		isAsNeed = false;
		EventBus.getDefault().register(this);
		// NEW_ADD defaults to true, so a missing extra means a new entry: no detail request, and
		// the delete button stays hidden. HAND_ADD defaults to false, meaning a platform medicine.
		medicineNames = getIntent().getStringArrayListExtra(MEDICINE_NAMES);
		isNewAdd = getIntent().getBooleanExtra(NEW_ADD, true);
		prescribedcode = getIntent().getStringExtra(MEDICINE_CODE);
		isHandAdd = getIntent().getBooleanExtra(HAND_ADD, false);
		Medicine medicine = null;
		if (getIntent().hasExtra(MEDICINE)) {
			medicine = (Medicine) getIntent().getSerializableExtra(MEDICINE);
		}
		// The detail response later replaces medicationData wholesale (see the
		// PrescribedMedicationDetaiModel handler).
		if (!isNewAdd) {
			loadDetail();
		}
		loadUnit();
		medicationData = new PrscribeMedicationData();
		changeMedicine(medicine);
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_edit_prescribed_medication;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_medicinename:
			Intent t = new Intent(this, ChooseControlMedicineActivity.class);
			// medicineNames is null when the extra was absent. Before opening the chooser, it is
			// reset to hold only the current medicine name.
			if (medicineNames == null) {
				medicineNames = new ArrayList<String>();
			}
			medicineNames.clear();
			medicineNames.add(medicationData.getMedicinename());
			t.putStringArrayListExtra(MEDICINE_NAMES, medicineNames);
			startActivity(t);
			break;
		case R.id.rl_each_dosage:
			// The dosage dialog opens only after a successful unit-list response has stored
			// medicationUnitModel; before that, taps do nothing.
			if (medicationUnitModel != null) {
				new SelectDosageDialog(this, medicationUnitModel.list,
						medicationData).show();
			}

			break;
		case R.id.rl_medicineTime:
			new SelectDrugTimeDialog(this, medicationData.getNotitime()).show();
			break;
		case R.id.cb_remindMe:
			// isCheck is what save sends as "noti". Any later changeDetailView call resets it from
			// medicationData.isNotify().
			isCheck = !isCheck;
			cb_remindMe.setChecked(isCheck);
			break;
		case R.id.btn_delet:
			DialogUtil.showTextDialog(this,
					this.getString(R.string.title_remind),
					this.getString(R.string.confirm_content_delet_prescribed_medication), false,
					new DialogUtil.OnDialogListener<Void>() {

						@Override
						public void onPositiveButtonClick(Void data) {
							loadDelet();
						}

						@Override
						public void onNegativeButtonClick(Void data) {

						}
					});
			break;

		}
	}

	/**
	 * A null medicine leaves medicationData untouched; otherwise the name, unit name, unit code
	 * and medicine code are all replaced.
	 */
	private void changeMedicine(Medicine medicine) {
		if (null != medicine) {
			medicationData.setMedicinename(medicine.getMedicinename());
			medicationData.setDrugunitname(medicine.getDrugunitname());
			medicationData.setDrugunitcode(medicine.getDrugunitcode());
			medicationData.setMedicinecode(medicine.getMedicinecode());
		}
	}

	/**
	 * 选中平台药品
	 * 
	 * @param medicine
	 */
	public void onEventMainThread(Medicine medicine) {
		// A Medicine posted on the bus overwrites the four medicine fields and redraws the screen.
		changeMedicine(medicine);
		changeDetailView();
	};

	public void onEventMainThread(PrescribedMedicationUnitModel unit) {
		// On success, the model is kept so the dosage dialog can list its units. When no unit name
		// is chosen yet, the unit label shows the placeholder. A non-empty list also supplies a
		// default unit code from its first entry if none is set. On failure, only a non-empty msg
		// is shown.
		if (unit.isSuccess) {
			medicationUnitModel = unit;
			if (unit.list.isEmpty()) {
				if (TextUtils.isEmpty(medicationData.getDrugunitname())) {
					tv_each_dosageUnit.setText(R.string.please_choose);
				}
			} else {
				if (TextUtils.isEmpty(medicationData.getDrugunitname())) {
					tv_each_dosageUnit
							.setText(R.string.please_choose);
					tv_each_dosage.setText("");
				}

				if (TextUtils.isEmpty(medicationData.getDrugunitcode())) {

					medicationData.setDrugunitcode(unit.list.get(0)
							.getDrugunitcode());
				}

			}
			changeDetailView();
		} else {
			if (!TextUtils.isEmpty(unit.msg)) {
				DialogUtil.showToast(this, unit.msg);
			}
		
		}
	};

	/**
	 * Merges incoming edits field by field, and only non-empty values overwrite. notitime is the
	 * exception: any non-null value, even an empty one, replaces the stored times, so times can be
	 * cleared. A non-empty time also turns notify on.
	 */
	public void onEventMainThread(PrscribeMedicationData medicationDataInput) {
		if (medicationData == null) {
			medicationData = medicationDataInput;
		} else {
			if (!TextUtils.isEmpty(medicationDataInput.getDrugunitname())) {
				medicationData
						.setDrugunitname(medicationDataInput.getDrugunitname());
			}
			if (!TextUtils.isEmpty(medicationDataInput.getDosage())) {
				medicationData.setDosage(medicationDataInput.getDosage());
			}
			if (!(medicationDataInput.getNotitime() == null)) {
				medicationData.setNotitime(medicationDataInput.getNotitime());
				if (!TextUtils.isEmpty(medicationData.getNotitime())) {
					medicationData.setNotify(true);
				}
			}
			
			if(!TextUtils.isEmpty(medicationDataInput.getDrugunitcode())){
				medicationData.setDrugunitcode(medicationDataInput.getDrugunitcode());
			}
			if(!TextUtils.isEmpty(medicationDataInput.getAsneed())){
				medicationData.setAsneed(medicationDataInput.getAsneed());
			}
		}
	
		changeDetailView();
	}

	public void onEventMainThread(PrescribedMedicationDetaiModel detailModel) {
		// Success replaces the whole object. This discards fields copied from an intent Medicine
		// and any edits merged before the response arrived.
		if (detailModel.isSuccess) {
			medicationData = detailModel.prscribeMedicationData;
			changeDetailView();
		} else {
			if (!TextUtils.isEmpty(detailModel.msg)) {
				DialogUtil.showToast(this, detailModel.msg);
			}
		}
	};

	public void onEventMainThread(PrescribedMedicationSaveModel saveModel) {
		// The message toast shows whether or not the save succeeded. On success, a
		// SaveSuccessModel is posted on the bus and finish runs 600 ms later, so the screen stays
		// up briefly while the toast shows.
		if (!TextUtils.isEmpty(saveModel.msg)) {
			DialogUtil.showToast(this, saveModel.msg);
		}
		if (saveModel.isSuccess) {
			SaveSuccessModel saveSuccessModel = new SaveSuccessModel();
			saveSuccessModel.saveSuccess = true;
			EventBus.getDefault().post(saveSuccessModel);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 600);

		}
	};

	public void onEventMainThread(PrescribedMedicationDeletModel deletModel) {
		// Same flow as a save result, except that no SaveSuccessModel is posted.
		if (!TextUtils.isEmpty(deletModel.msg)) {
			DialogUtil.showToast(this, deletModel.msg);
		}
		if (deletModel.isSuccess) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 600);

		}
	}

	/**
	 * 修改界面
	 */
	private void changeDetailView() {
	
		// Every view is rewritten from medicationData, so this is safe to call after any merge; a
		// null medicationData leaves the views as they are.
		if (null != medicationData) {
			if (!TextUtils.isEmpty(medicationData.getMedicinename())) {
				tv_medicineName.setText(medicationData.getMedicinename());
			}
			if (TextUtils.isEmpty(medicationData.getDrugunitname())) {
				tv_each_dosageUnit
						.setText(R.string.please_choose);
				tv_each_dosage.setText("");
			}

			String timeString = medicationData.getNotitime();
			if (!TextUtils.isEmpty(timeString)) {
				// Times are stored as one comma-separated string. They are sorted with
				// timeComparator and joined with two spaces, e.g. "20:00,08:00" would display as
				// "08:00  20:00" if the timestamps order that way. Arrays.asList is backed by
				// timeArray, so sorting the list reorders the array too.
				String[] timeArray = timeString.split(",");
				List<String> timeList = Arrays.asList(timeArray);
				Collections.sort(timeList, timeComparator);
				if (null != timeArray) {
					StringBuffer timeSb = new StringBuffer();

					for (int i = 0; i < timeList.size(); i++) {
						timeSb.append(timeList.get(i));
						
						
						if (i < timeList.size() - 1) {
							timeSb.append("  ");
						}

					}
					if (!TextUtils.isEmpty(timeSb.toString())) {
						tv_medicineTime.setText(timeSb.toString());
					}
				}

			} else {
				tv_medicineTime.setText("");
			}

			if (!TextUtils.isEmpty(medicationData.getDosage())) {
				tv_each_dosage.setText(medicationData.getDosage());
			}
			
			// The static flag is refreshed here, and save reads it. In as-needed mode the dosage
			// text becomes the as_require string, and changeAsNeed hides the time, reminder and
			// unit rows; otherwise the unit name is shown in parentheses.
			isAsNeed=medicationData.isAsNeed();
			if(isAsNeed){
				tv_each_dosage.setText(R.string.as_require);
			}else if (!TextUtils.isEmpty(medicationData.getDrugunitname())) {
				tv_each_dosageUnit
						.setText(getString(R.string.parentheses,medicationData.getDrugunitname()));
			}
			changeAsNeed(isAsNeed);
			if (!TextUtils.isEmpty(medicationData.getMedicinename())) {
				tv_medicineName.setText(medicationData.getMedicinename());
			}
			// Delete is offered only when editing an existing entry.
			if (isNewAdd) {
				btn_delete.setVisibility(View.GONE);
			} else {
				btn_delete.setVisibility(View.VISIBLE);
			}
			isCheck = medicationData.isNotify();
			cb_remindMe.setChecked(isCheck);
		}
	}

	/**
	 * 是否按需
	 * 
	 * @param isAsNeed
	 */
	private void changeAsNeed(boolean isAsNeed) {
		// The parameter shadows the static isAsNeed field; the caller passes the freshly read
		// value.
		if (isAsNeed) {
			rl_time.setVisibility(View.GONE);
			rl_remindMe.setVisibility(View.GONE);
			tv_each_dosageUnit.setVisibility(View.GONE);
		} else {
			rl_time.setVisibility(View.VISIBLE);
			rl_remindMe.setVisibility(View.VISIBLE);
			tv_each_dosageUnit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering first stops events from reaching a destroyed activity. Each request field
		// is null unless its action ran: detail only when editing, save and delete only after the
		// user triggers them.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (detailReuest != null) {
			detailReuest.cancel();
		}
		if (unitListReuest != null) {
			unitListReuest.cancel();
		}
		if (saveReuest != null) {
			saveReuest.cancel();
		}
		if (deletReuest != null) {
			deletReuest.cancel();
		}

	}

	private void loadDetail() {
		detailReuest = new PrescribedMedicationDetailReuest(this,
				prescribedcode);
		detailReuest.execute();
	}

	private void loadUnit() {
		unitListReuest = new PrescribedMedicationUnitListReuest(this);
		unitListReuest.execute();
	}

	private void save() {
		// A missing prescribedcode is sent as "0" for a new entry. Hand-added medicines send
		// medicinecode "0" plus their typed name; platform medicines send only their code.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String time = medicationData.getNotitime();
		String dosage = medicationData.getDosage();
		String medicinename = medicationData.getMedicinename();
		if (TextUtils.isEmpty(prescribedcode)) {
			params.put("prescribedcode", "0");
		} else {
			params.put("prescribedcode", prescribedcode);
		}
		
		if (!isHandAdd) {
			params.put("medicinecode", medicationData.getMedicinecode());
		} else {
			params.put("medicinecode", "0");
			params.put("medicinename", medicationData.getMedicinename());
		}

		// As-needed entries skip validation and send no time, dosage, unit or reminder. Otherwise
		// name, dosage and time are required in that order, and save stops with one toast at the
		// first missing value.
		if (isAsNeed) {
			params.put("asneed", "1");
		} else {
			params.put("asneed", "0");
			if (StringUtil.isNullOrEmpty(medicinename)) {
				DialogUtil.showToast(EditPrescribedMedicationActivity.this, R.string.toast_no_medicine_name);
				return;
			}
			if (StringUtil.isNullOrEmpty(dosage)) {
				DialogUtil.showToast(EditPrescribedMedicationActivity.this, R.string.toast_no_count);
				return;
			}
			if (StringUtil.isNullOrEmpty(time)) {
				DialogUtil.showToast(EditPrescribedMedicationActivity.this, R.string.toast_no_time);
				return;
			}
			params.put("notitime", medicationData.getNotitime());
			params.put("dosage", medicationData.getDosage());
			params.put("drugunitcode", medicationData.getDrugunitcode());
			// The reminder flag comes from isCheck (the checkbox state), not from medicationData.
			params.put("noti", isCheck ? "1" : "0");

		}
		saveReuest = new PrescribedMedicationSavelReuest(this, params);
		saveReuest.execute();
	}

	private void loadDelet() {
		// Deletes by prescribedcode, which comes only from the MEDICINE_CODE extra.
		deletReuest = new PrescribedMedicationDeletReuest(this, prescribedcode);
		deletReuest.execute();
	}

}
