/*
 * Lets the user pick a dose amount and a dose unit on two wheels in a bottom sheet, or mark the
 * dose "as required", and broadcasts the result as a new PrscribeMedicationData on the default
 * EventBus. The constructors fill the dosage and unit lists, checkIndex preselects entries
 * matching the passed record, and init builds the wheels and handlers. Wheel listeners keep
 * dosageIndex and unitIndex current, and the confirm handler reads them into the posted object.
 * Both outcomes also write the static EditPrescribedMedicationActivity.isAsNeed flag, which the
 * activity shares with this dialog.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.elveria.widget.spinnerwheel.AbstractWheel;
import com.elveria.widget.spinnerwheel.OnWheelChangedListener;
import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.activity.EditPrescribedMedicationActivity;
import com.evrovik.mode.PrscribeMedicationData;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectDosageDialog extends Dialog implements View.OnClickListener {

    private HeaderView headerView;

    private WheelVerticalView wheelVerticalView_chooseDosage;
    private WheelVerticalView wheelVerticalView_chooseDosageUnit;
    private ArrayWheelAdapter chooseDosageAdapter;
    private ArrayWheelAdapter chooseDosageUnitAdapter;

    private ArrayList<String> chooseDosageList = new ArrayList<String>();
    private ArrayList<String> chooseDosageUnits = new ArrayList<String>();
    private int unitIndex = 0;
    private int dosageIndex = 0;

    private EditText passwordEditText;

    private Context mContext;
    private PrscribeMedicationData prscribeMedicationData;
    List<PrscribeMedicationData> prscribeMedicationDataList;


    /**
     * Fills units from the dosages_unit string array and dosages from the dosages integer array,
     * turned into text so they match the wheel adapter and getDosage comparisons.
     */
    public SelectDosageDialog(Context context) {
        super(context, R.style.actionSheetdialog);
        mContext = context;
        String[] chooseUnit = context.getResources().getStringArray(R.array.dosages_unit);
        for (int i = 0; i < chooseUnit.length; i++) {
            chooseDosageUnits.add(chooseUnit[i]);
        }

        int[] chooseDosages = context.getResources().getIntArray(R.array.dosages);
        for (int i = 0; i < chooseDosages.length; i++) {
            chooseDosageList.add(String.valueOf(chooseDosages[i]));
        }
        init();
    }

    /**
     * Unit entries come from the record list when isHandAdd is set or the passed record has no
     * unit name. Otherwise the record's own unit is the only one, so the wheel shows just that
     * unit.
     */
    public SelectDosageDialog(Context context, List<PrscribeMedicationData> prscribeMedicationDataList, PrscribeMedicationData prscribeMedicationData) {
        super(context, R.style.actionSheetdialog);
        this.prscribeMedicationData = prscribeMedicationData;
        mContext = context;

        this.prscribeMedicationDataList = prscribeMedicationDataList;
        int[] chooseDosages = context.getResources().getIntArray(R.array.dosages);
        for (int i = 0; i < chooseDosages.length; i++) {
            chooseDosageList.add(String.valueOf(chooseDosages[i]));
        }
        if (EditPrescribedMedicationActivity.isHandAdd) {//手动添加时
            for (PrscribeMedicationData data : prscribeMedicationDataList) {
                chooseDosageUnits.add(data.getDrugunitname());
            }
        } else {
            if (!TextUtils.isEmpty(prscribeMedicationData.getDrugunitname())) {
                chooseDosageUnits.add(prscribeMedicationData.getDrugunitname());
            } else {
                for (PrscribeMedicationData data : prscribeMedicationDataList) {
                    chooseDosageUnits.add(data.getDrugunitname());
                }
            }
        }

        // Resource units are appended only when no records exist, so with records present each
        // unit position matches the record at the same list position, which the confirm handler
        // relies on for unit codes.
        if (prscribeMedicationDataList == null || prscribeMedicationDataList.isEmpty()) {
            String[] chooseUnit = context.getResources().getStringArray(R.array.dosages_unit);
            for (int i = 0; i < chooseUnit.length; i++) {
                chooseDosageUnits.add(chooseUnit[i]);
            }
        }
        checkIndex(prscribeMedicationData);
        init();
    }


    /**
     * Leaves an index at 0 when no entry equals the record's dosage or unit name; for a null
     * record both stay 0.
     */
    private void checkIndex(PrscribeMedicationData data) {
        if (data == null)
            return;
        for (int i = 0; i < chooseDosageList.size(); i++) {
            if (chooseDosageList.get(i).equals(data.getDosage())) {
                dosageIndex = i;
                break;
            }
        }
        for (int i = 0; i < chooseDosageUnits.size(); i++) {
            if (chooseDosageUnits.get(i).equals(data.getDrugunitname())) {
                unitIndex = i;
                break;
            }
        }
    }

    private void init() {
        setContentView(R.layout.dialog_choose_dosage);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.animation_style;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        params.format = PixelFormat.TRANSPARENT;

        wheelVerticalView_chooseDosage = (WheelVerticalView) findViewById(R.id.wv_selectdosage);
        chooseDosageAdapter = new ArrayWheelAdapter<>(mContext, chooseDosageList.toArray());
        chooseDosageAdapter.setTextColor(mContext.getResources().getColor(R.color.common_light_black_color));
        wheelVerticalView_chooseDosage.setViewAdapter(chooseDosageAdapter);

        wheelVerticalView_chooseDosageUnit = (WheelVerticalView) findViewById(R.id.wv_selectdosageunit);
        // The unit wheel shows as many rows as there are units, so a short list like two units
        // needs no scrolling.
        wheelVerticalView_chooseDosageUnit.setVisibleItems(chooseDosageUnits.size());
        chooseDosageUnitAdapter = new ArrayWheelAdapter<>(mContext, chooseDosageUnits.toArray());
        chooseDosageUnitAdapter.setTextColor(mContext.getResources().getColor(R.color.common_light_black_color));
        wheelVerticalView_chooseDosageUnit.setViewAdapter(chooseDosageUnitAdapter);

        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View view) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // Builds a fresh object instead of editing the passed record, so subscribers
                // receive only the fields chosen here.
                dismiss();
                PrscribeMedicationData data = new PrscribeMedicationData();
                data.setDosage(chooseDosageList.get(dosageIndex));
                // Unit name and code are set only for hand-added items or when the original record
                // had no unit. Otherwise the record's fixed unit stays in place and is not resent.
                // The code is read from the record at unitIndex, which matches because units were
                // built in record order.
                if (EditPrescribedMedicationActivity.isHandAdd) {
                    data.setDrugunitname(chooseDosageUnits.get(unitIndex));
                    if (!prscribeMedicationDataList.isEmpty()) {
                        data.setDrugunitcode(prscribeMedicationDataList.get(unitIndex).getDrugunitcode());
                    }
                } else {
                    if (TextUtils.isEmpty(prscribeMedicationData.getDrugunitname())) {
                        data.setDrugunitname(chooseDosageUnits.get(unitIndex));
                        if (!prscribeMedicationDataList.isEmpty()) {
                            data.setDrugunitcode(prscribeMedicationDataList.get(unitIndex).getDrugunitcode());
                        }
                    }
                }
                // isAsNeed设置false,取消按需
                EditPrescribedMedicationActivity.isAsNeed = false;
                // "0" here and "1" in onClick tell subscribers whether the dose is fixed or as
                // required.
                data.setAsneed("0");
                EventBus.getDefault().post(data);
            }
        });

        wheelVerticalView_chooseDosageUnit.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                unitIndex = newValue % chooseDosageList.size();
                if (unitIndex > chooseDosageUnits.size()) {
                    unitIndex = chooseDosageUnits.size() - 1;
                }
            }
        });

        wheelVerticalView_chooseDosage.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The wheel position is used directly as the index into chooseDosageList when
                // confirming.
                dosageIndex = newValue;
            }
        });

        findViewById(R.id.tv_asRequire).setOnClickListener(this);

        // Applies the indices found by checkIndex so the wheels open on the record's current
        // dosage and unit.
        wheelVerticalView_chooseDosageUnit.setCurrentItem(unitIndex);
        wheelVerticalView_chooseDosage.setCurrentItem(dosageIndex);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Posts an object with only the as-needed flag and the localized "as required" text as
            // dosage, with no unit, and sets the shared flag so the activity knows the dose is on
            // demand.
            case R.id.tv_asRequire:
                dismiss();
                EditPrescribedMedicationActivity.isAsNeed = true;
                PrscribeMedicationData data = new PrscribeMedicationData();
                data.setAsneed("1");
                data.setDosage(mContext.getString(R.string.as_require));
                EventBus.getDefault().post(data);
                break;
            default:
                break;
        }
    }
}
