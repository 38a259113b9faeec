/*
 * Runs a daily disease record screen where the user enters morning and night peak expiratory flow
 * (PEF) readings, ticks symptoms, fills in a mood entry, records attacks and logs advised drug
 * doses. The header's save button checks the readings against a stored predicted PEF before it
 * submits them. Results come back through EventBus onEventMainThread handlers, one per model type,
 * registered in onCreate and dropped in onDestroy. Each load method only starts a request, and the
 * matching handler fills the views. onViewCreated wires the listeners and starts the first loads,
 * onResume refreshes the drug record and device list, and onActivityResult takes back the mood and
 * attack results.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveria.widget.NoScrollListView;
import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.ChooseControlMedicineActivity;
import com.evrovik.activity.CompileMoodActivity;
import com.evrovik.activity.ConnectLungEquipmentActivity;
import com.evrovik.activity.EditUserInfoActivity;
import com.evrovik.activity.OpenBluetoothActivity;
import com.evrovik.activity.RecordAttackActivity;
import com.evrovik.activity.RecordDiseaseActivity;
import com.evrovik.adapter.AdviceDrugRecordAdapter;
import com.evrovik.adapter.RecordUseMedicineAdapter;
import com.evrovik.auth.AuthOnCheckedChangeListener;
import com.evrovik.auth.AuthOnClickListener;
import com.evrovik.mode.AdviceDrug;
import com.evrovik.mode.AdviceDrugRecordModel;
import com.evrovik.mode.MonitorEquipmentData;
import com.evrovik.mode.MonitorEquipmentModel;
import com.evrovik.mode.PeakFlowData;
import com.evrovik.mode.RecordPefModel;
import com.evrovik.mode.RecordUseMedicine;
import com.evrovik.mode.SaveDrugSuccessModel;
import com.evrovik.mode.UnbindDeviceModel;
import com.evrovik.mode.UseMedicineStateModel;
import com.evrovik.request.AdviceDrugRecordRequest;
import com.evrovik.request.LoadRecordUseMedicineStateRequest;
import com.evrovik.request.MonitorEquipmentListReuest;
import com.evrovik.request.RecordPefRequest;
import com.evrovik.request.RecordSubmitPefRequest;
import com.evrovik.request.UnbindDeviceRequest;
import com.evrovik.request.provider.SaveAdviceDrugRecordRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RecordDiseaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for CompileMoodActivity; onActivityResult reads the "MODE" extra only for this
     * code.
     */
    public static final int MODE_REQUEST_CODE = 101;

    /**
     * Request code for RecordAttackActivity; a result with this code reloads the PEF record while
     * keeping the readings typed so far.
     */
    public static final int ATTACK_REQUEST_CODE =  102;

    private EditText pef_moning_et, pef_night_et;

    private TextView mode_tv, haveacute_tv;

    private LinearLayout haveacute_ll;

    private ImageView iv_disease_mark;

    private LinearLayout all;

    private RelativeLayout mode_rl;

    private NoScrollListView use_medicines_lv;

    private TextView no_use_medicine_tv;

    private Button submit_btn;

    /**
     * Night reading typed before RecordAttackActivity opened; the RecordPefModel handler puts it
     * back if the reload leaves the night field empty.
     */
    private  String pef_night;

    /**
     * Morning reading typed before RecordAttackActivity opened; it is restored the same way as
     * pef_night.
     */
    private  String pef_moning;

    /**
     * Mood text passed to and from CompileMoodActivity and sent by submit(); it counts as entered
     * data when it is not empty.
     */
    private String mode;

    /**
     * Set just before the post-attack reload so that the next RecordPefModel event skips the
     * symptom and mood fields, keeping the user's unsaved ticks; that handler clears it again.
     */
    private boolean isOnActivityResult = false;

    private TextView tv_add_advice_drug;

    /**
     * Set in onAttach, which runs before onCreate, so the adapters and PUtil built in onCreate get
     * a non-null context.
     */
    private Context mContext;

    /**
     * The advised drug whose dose save is pending; the SaveDrugSuccessModel handler marks this
     * item as used, so it must be set before the save request runs.
     */
    public AdviceDrug adviceDrug;

    /** This page's save action on the header's right button; RecordDiseaseActivity puts it back when the page shows again. */
    public View.OnClickListener save;

    private RecordUseMedicineAdapter useMedicineAdapter;

    private LoadRecordUseMedicineStateRequest loadRecordUseMedicineStateRequest;

    private RecordPefRequest recordPefRequest;

    private RecordSubmitPefRequest recordSubmitPefRequest;

    private AdviceDrugRecordAdapter adviceDrugRecordAdapter;

    private AdviceDrugRecordRequest adviceDrugRecordRequest;

    private MonitorEquipmentListReuest monitorEquipmentListReuest;

    private UnbindDeviceRequest unbindDeviceRequest;

    // the first symptom box (feel good) excludes all the others
    private int[] cbResids = {R.id.feelgood_cb,R.id.chuanxi_cb,R.id.kesou_cb,R.id.shouxian_cb,R.id.biexing_cb,
            R.id.xiongmen_cb,R.id.qiduan_cb, R.id.other_cb};

    /**
     * Filled in onCreateView in the same order as cbResids, so index 0 is always the box that
     * excludes the rest.
     */
    private CheckBox[] cbs = new CheckBox[8];

    private TextView tv_lungFunction;

    /**
     * Starts as an empty object so isBind() and getDevicecode() can be called before any device
     * list arrives; the MonitorEquipmentModel handler replaces it.
     */
    private MonitorEquipmentData monitorEquipmentData = new MonitorEquipmentData();

    private ImageView iv_lungBound;

    public PUtil pUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any request is started, or results posted during startup
        // would be missed; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        useMedicineAdapter = new RecordUseMedicineAdapter(mContext);
        adviceDrugRecordAdapter = new AdviceDrugRecordAdapter(mContext);
        pUtil = PUtil.getInstance(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_record_disease_new, container, false);
        pef_moning_et = (EditText) view.findViewById(R.id.pef_moning_et);
        pef_night_et = (EditText) view.findViewById(R.id.pef_night_et);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        // The PEF fields hide their caret until tapped; the click listeners set in onViewCreated
        // turn it back on.
        pef_moning_et.setCursorVisible(false);
        pef_night_et.setCursorVisible(false);

        all = (LinearLayout) view.findViewById(R.id.all);
        haveacute_ll = (LinearLayout) view.findViewById(R.id.haveacute_ll);
        haveacute_tv = (TextView) view.findViewById(R.id.haveacute_tv);
        mode_tv = (TextView) view.findViewById(R.id.mode_tv);
        mode_rl = (RelativeLayout) view.findViewById(R.id.mode_rl);
        // Eight boxes, matching the eight ids in cbResids and the size of cbs.
        for (int i=0;i<8;i++){
            cbs[i]= (CheckBox)view.findViewById(cbResids[i]);
        }
        iv_disease_mark = (ImageView)view.findViewById(R.id.iv_disease_mark);



        use_medicines_lv = (NoScrollListView) view.findViewById(R.id.use_medicines_lv);

        // The list shows advised drug records; the empty-state text stays hidden until a handler
        // finds no records.
        use_medicines_lv.setAdapter(adviceDrugRecordAdapter);
        no_use_medicine_tv = (TextView) view.findViewById(R.id.no_use_medicine_tv);
        no_use_medicine_tv.setVisibility(View.GONE);
        tv_add_advice_drug = (TextView) view.findViewById(R.id.tv_add_advice_drug);

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(getActivity());
            }
        });
        haveacute_ll.setOnClickListener(this);
        mode_rl.setOnClickListener(this);
        iv_disease_mark.setOnClickListener(this);
        tv_add_advice_drug.setOnClickListener(this);
        iv_lungBound = (ImageView) view.findViewById(R.id.iv_lungBound);
        iv_lungBound.setOnClickListener(this);
        // The bind icon and lung-function entry stay hidden until the MonitorEquipmentModel
        // handler gets a successful device list.
        iv_lungBound.setVisibility(View.GONE);
        tv_lungFunction = (TextView) view.findViewById(R.id.tv_lung_function);
        tv_lungFunction.setVisibility(View.GONE);
        tv_lungFunction.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A mood result with no data intent leaves both mode and the label as they were.
        if (requestCode == MODE_REQUEST_CODE){
            if (data != null){
                mode = data.getStringExtra("MODE");
                mode_tv.setText("已填写");
            }
        }else if (requestCode == ATTACK_REQUEST_CODE){
            isOnActivityResult = true;
            // Snapshot the typed readings before load() so the reload cannot lose them if the
            // server has none.
            pef_moning = pef_moning_et.getText().toString();
            pef_night = pef_night_et.getText().toString();
            load();
        }
    }

    public void loadDrugRecord(){
        adviceDrugRecordRequest = new AdviceDrugRecordRequest(mContext);
        adviceDrugRecordRequest.execute();
    }

    /**
     * Turns each state/medicine pair into a RecordUseMedicine row for useMedicineAdapter; an empty
     * or null list shows the no-medicine text instead.
     */
    public void onEventMainThread(UseMedicineStateModel uss){
        if (uss.sms != null && uss.sms.size() > 0){
            no_use_medicine_tv.setVisibility(View.GONE);
            ArrayList<RecordUseMedicine> ass = new ArrayList<RecordUseMedicine>();

            for (LoadRecordUseMedicineStateRequest.StateAndUseMedicine ms:uss.sms){
                RecordUseMedicine uma = new RecordUseMedicine();
                uma.time = ms.useMedicineState.getUsetime();
                uma.medicineName = ms.useMedicineSet.getMedicineName();
                uma.state = ms.useMedicineState.getState();
                uma.useMedicineSet = ms.useMedicineSet;
                uma.useMedicineState = ms.useMedicineState;
                ass.add(uma);
            }
            useMedicineAdapter.setList(ass);
            useMedicineAdapter.notifyDataSetChanged();
        }else {
            no_use_medicine_tv.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(RecordPefModel pefModel){
        // A stored reading of 0 means none was saved, so the field is left blank instead of
        // showing "0".
        pef_moning_et.setText(pefModel.morning == 0 ? "" : pefModel.morning + "");
        pef_night_et.setText(pefModel.night == 0 ? "" : pefModel.night + "");

        // The server value wins; the snapshot taken in onActivityResult fills a field only when
        // the server gave 0. For example, morning saved as 0 and 320 typed before the attack
        // screen gives 320.
        if (TextUtils.isEmpty(pef_moning_et.getText()) && !TextUtils.isEmpty(pef_moning)){
            pef_moning_et.setText(pef_moning);
        }

        if (TextUtils.isEmpty(pef_night_et.getText()) && !TextUtils.isEmpty(pef_night)){
            pef_night_et.setText(pef_night);
        }

        // setText leaves the caret at the start, so it is moved to the end for further typing.
        CursorInLast(pef_moning_et);
        CursorInLast(pef_night_et);

        // An attack count of 0 uses the no-attack drawable and a "none" label; otherwise the count
        // itself is shown.
        if (pefModel.attacktime == 0){
            haveacute_tv.setBackgroundResource(R.drawable.acute_nohave);
            haveacute_tv.setText("无");
        }else {
            haveacute_tv.setBackgroundResource(R.drawable.acute_have);
            haveacute_tv.setText(String.valueOf(pefModel.attacktime));
        }

        // Symptom ticks and mood come from the server only on a normal load, not on the reload
        // after the attack screen.
        if (!isOnActivityResult){
            for (int i=0;i<8;i++){
                // Labels may be split over lines in the layout, so newlines are removed before
                // matching against the saved symptom names.
                String txt = cbs[i].getText().toString().replaceAll("\n","");
                if (hasData(pefModel.symptomrecords,txt)){
                    cbs[i].setChecked(true);
                }
            }
            mode =  pefModel.mood;
            if (TextUtils.isEmpty(pefModel.mood)){
                mode_tv.setText("未填写");
            }else {
                mode_tv.setText("已填写");
            }
        }
        isOnActivityResult = false;
    }

    /**
     * Puts a reading from the peak flow meter into one field by the hour of day: from 13:00 on
     * (hour above 12) it goes to night, up to 12:59 to morning. A reading of 0 is ignored.
     */
    public void onEventMainThread(PeakFlowData data ){
        if (data.pef != 0){
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12){
                pef_night_et.setText(data.pef == 0 ? "" : data.pef + "");
            }else {
                pef_moning_et.setText(data.pef == 0 ? "" : data.pef + "");
            }
        }
    }

    public void onEventMainThread(AdviceDrugRecordModel model){
        // A failed or non-zero-code response changes nothing on screen.
        if (model.isSuccess && model.code == 0){
            if (model.adviceDrugs.size() > 0){
                no_use_medicine_tv.setVisibility(View.GONE);
                adviceDrugRecordAdapter.setList(model.adviceDrugs);
                adviceDrugRecordAdapter.notifyDataSetChanged();
            }else {
                no_use_medicine_tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success the pending adviceDrug is marked used with current state 1 and the list is
     * redrawn; any other outcome shows the save-failed toast.
     */
    public void onEventMainThread(SaveDrugSuccessModel model){
        if (model.isSuccess){
            if (model.code == 0){
                adviceDrug.setHaveused(true);
                adviceDrug.setCurrentState(1);
                adviceDrugRecordAdapter.notifyDataSetChanged();
            }else {
                DialogUtil.showToast(mContext, R.string.save_fail);
            }
        }else {
            DialogUtil.showToast(mContext, R.string.save_fail);
        }
    }

    /**
     * The server message is shown whether or not unbinding worked; on success the device list is
     * reloaded so the bind icon is updated.
     */
    public void onEventMainThread (UnbindDeviceModel model){
        if (!TextUtils.isEmpty(model.msg)){
            DialogUtil.showToast(mContext, model.msg);
        }
        if (model.isSuccess){
            loadMonitorEquipmentList();
        }
    }

    public void onEventMainThread(MonitorEquipmentModel model){
        if (model.isSuccess){
            // Takes the first device that is not a cough device. If none is found, the previous
            // monitorEquipmentData is kept, and at first that is the empty default.
            for (MonitorEquipmentData data : model.list){
                if (!data.isDeviceCough()){
                    monitorEquipmentData = data;
                    break;
                }
            }
            if (monitorEquipmentData.isBind()){
                iv_lungBound.setImageResource(R.drawable.icon_lung_bound);
            }else {
                iv_lungBound.setImageResource(R.drawable.icon_lung_no_bound);
            }
            tv_lungFunction.setVisibility(View.VISIBLE);
            iv_lungBound.setVisibility(View.VISIBLE);
        }else {
            // On failure a server message is shown if there is one, else the generic error string.
            if (TextUtils.isEmpty(model.msg)){
                DialogUtil.showToast(mContext, R.string.error);
            }else {
                DialogUtil.showToast(mContext, model.msg);
            }
        }
    }

    /**
     * Linear search that ignores newlines in the saved names, so a name saved with or without a
     * line break still matches its checkbox.
     */
    private boolean hasData(List<String> symptomrecords,String txt){
        for (String s:symptomrecords){
            if (s.replaceAll("\n","").equals(txt)){
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the caret after the last character of the field's current text.
     */
    public void CursorInLast(EditText editText){
        Editable editable = editText.getText();
        Selection.setSelection(editable,editable.length());
    }


    @Override
    public void onResume() {
        // Reloads on every return to the page, so doses logged on other screens and device changes
        // show up here.
        super.onResume();
        loadDrugRecord();
        loadMonitorEquipmentList();
    }

    @Override
    public void onDestroy() {
        // Unregister first so no handler touches views while the requests are cancelled.
        EventBus.getDefault().unregister(this);
        if (loadRecordUseMedicineStateRequest != null){
            loadRecordUseMedicineStateRequest.cancel(true);
        }

        if (recordSubmitPefRequest != null){
            recordSubmitPefRequest.cancel();
        }
        if (recordPefRequest != null){
            recordPefRequest.cancel();
        }
        if (adviceDrugRecordRequest != null){
            adviceDrugRecordRequest.onCancel();
        }
        if(monitorEquipmentListReuest != null){
            monitorEquipmentListReuest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is an inner class of the adapter, so it needs the adapter instance as its
        // enclosing object.
        adviceDrugRecordAdapter.setOnItemBtnClickListener(Objects.requireNonNull(adviceDrugRecordAdapter).new OnItemBtnClickListener() {
            @Override
            public void onButtonClick(AdviceDrug item, int position, String time,int count) {
                // Remember the item before the save starts; the SaveDrugSuccessModel handler
                // updates it when the result arrives.
                adviceDrug = item;
                // The request body carries the drug name, the time and dose chosen in the row, and
                // the advice id and medicine code.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("medicinename", item.getMedicinename());
                params.put("actualtime", time);
                params.put("actualdosage", count);
                params.put("drugadviceid",item.getDrugadviceid());
                params.put("medicinecode",item.getMedicinecode());
                SaveAdviceDrugRecordRequest saveAdviceDrugRecordRequest = new SaveAdviceDrugRecordRequest(mContext, params);
                saveAdviceDrugRecordRequest.execute();
            }
        });

        // One shared listener keeps "feel good" exclusive. Ticking it unticks all others, and
        // ticking any other unticks it. The setChecked(false) calls re-enter this listener with
        // isChecked false, which does nothing, so there is no loop.
        AuthOnCheckedChangeListener onCheckedChangeListener = new AuthOnCheckedChangeListener(mContext) {
            @Override
            public void onCheckedButtonChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                if (isChecked){
                    if (id == cbResids[0]){
                        for (CheckBox cb:cbs){
                            if (cb.getId() != cbResids[0]){
                                cb.setChecked(false);
                            }
                        }
                    }else {
                        cbs[0].setChecked(false);
                    }
                }
            }
        };

        for (CheckBox cb:cbs){
            cb.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        submit_btn.setOnClickListener(new AuthOnClickListener(mContext) {
            @Override
            public void onButtonClick(View v) {
            }
        });

        pef_moning_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pef_moning_et.setCursorVisible(true);
            }
        });

        pef_night_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pef_night_et.setCursorVisible(true);
            }
        });

        ((RecordDiseaseActivity)getActivity()).getHeaderView().getRightBtnTv().setOnClickListener(save = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard first, if the window's decor view exists.
                View decorView = getActivity().getWindow().peekDecorView();
                if (decorView != null){
                    InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                // Predicted PEF stored as an int, default 0. With 0 both thresholds are 0, so no
                // positive reading counts as low and no low-PEF warning is built.
                double pef = PUtil.getInstance(mContext).getInt("pef", 0);
                // A missing HASFULLINFO flag counts as complete profile info; only an explicit
                // false sends the user to EditUserInfoActivity and skips saving.
                if(!pUtil.getBoolean("HASFULLINFO", true)){
                    Toast.makeText(mContext, "请先完善个人信息", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, EditUserInfoActivity.class);
                    startActivity(intent);
                }else {
                    // Thresholds at 60% and 80% of the predicted value; for a predicted 500 they
                    // are 300 and 400. Only the 60% one is used below.
                    double pef60 = pef * 0.6;
                    double pef80 = pef * 0.8;
                    String moning = pef_moning_et.getText().toString();
                    String night = pef_night_et.getText().toString();
                    // The entries are parsed with Integer.parseInt, so they must be whole-number
                    // text; a reading of 0 is refused with a toast before any check.
                    if (!TextUtils.isEmpty(moning) && Integer.parseInt(moning) == 0){
                        ToastUtil.showToast(mContext, "输入的PEF值不正确");
                        return;
                    }
                    if (!TextUtils.isEmpty(night) && Integer.parseInt(night) == 0){
                        ToastUtil.showToast(mContext, "输入的PEF值不正确");
                        return;
                    }
                    String str = "";
                    double moningPef = 0, nightpef = 0;
                    String title = "就医提醒";
                    if (!TextUtils.isEmpty(moning)){
                        moningPef = Double.parseDouble(moning);
                    }
                    if (!TextUtils.isEmpty(night)){
                        nightpef = Double.parseDouble(night);
                    }
                    // Single-reading branch, used when at least one field is empty. Each present
                    // reading under 60% sets the warning. With predicted 500, a morning reading of
                    // 250 and an empty night give a morning warning, and confirming it in the
                    // dialog still submits. With both fields empty the warning stays empty and
                    // submit() runs at once.
                    if (Util.UString.isEmptyOrNull(moning) || moning.equals("0") || Util.UString.isEmptyOrNull(night) || night.equals("0")) {
                        if (moningPef != 0) {
                            if (moningPef < pef60) {
                                str = "PEF数值早上"+(int)moningPef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }
                        }
                        if (nightpef != 0) {
                            if (nightpef < pef60) {
                                str = "\n" + "PEF数值晚上"+(int)nightpef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }
                        }
                        if (!TextUtils.isEmpty(str)) {
                            showDialog("咨询建议", str);
                            return;
                        }else {
                            submit();
                            return;
                        }
                    }else {
                        // Both readings present. Either reading under 60% of predicted gives a
                        // low-PEF warning, with one combined message when both are low.
                        if (moningPef < pef60 && nightpef < pef60){
                            str = "PEF数值早上"+(int)moningPef+"L/min，晚上"+(int)nightpef+"L/min均小于预计值的60%，建议立即寻求医疗救护。";
                        }else {
                            if (moningPef < pef60){
                                str = "PEF数值早上"+(int)moningPef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }
                            if (nightpef < pef60){
                                str = "PEF数值晚上"+(int)nightpef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }
                        }
                        // day/night variability above 20%
                        if (Math.abs((moningPef - nightpef)*2/(moningPef+nightpef)) > 0.2){
                            if (moningPef < pef60 && nightpef < pef60){
                                str = "昼夜PEF变异率超过20%，并且PEF数值早上"+(int)moningPef+"L/min，晚上"+(int)nightpef+"L/min均小于预计值的60%，建议立即寻求医疗救护。";
                            }else if (moningPef < pef60){
                                str = "昼夜PEF变异率超过20%，并且PEF数值早上"+(int)moningPef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }else if (nightpef <pef60){
                                str = "昼夜PEF变异率超过20%，并且PEF数值晚上"+(int)nightpef+"L/min小于预计值的60%,建议立即寻求医疗救护。";
                            }else {
                                // Both readings are at or above 60% but vary by more than 20%. For
                                // example, 450 and 360 give 90*2/810, about 0.22. The title then
                                // softens to consult advice, and str is empty here, so the advice
                                // text stands alone.
                                str += "昼夜PEF变异率超过20%，建议咨询医生";
                                title = "咨询建议";
                            }

                        }
                        // No warning saves at once; otherwise the dialog lets the user confirm the
                        // save or cancel it.
                        if (TextUtils.isEmpty(str)){
                            submit();
                        }else {
                            showDialog(title, str);
                        }
                        return;
                    }
                }
            }
        });

        // First load of the drug list and of today's saved PEF, attack and symptom record once the
        // views and listeners exist.
        loadDrugRecord();
        load();
    }


    /**
     * Shows a warning with the given title. Confirming still saves through submit(); cancelling
     * leaves everything unsaved.
     */
    public void showDialog(String title, String content){
        DialogUtil.showAlertDialog(mContext, title, content, new DialogUtil.OnDialogListener<Void>() {
            @Override
            public void onPositiveButtonClick(Void aVoid) {
                submit();
            }

            @Override
            public void onNegativeButtonClick(Void aVoid) {
            }
        });
    }



    public void submit(){
        View decorView = getActivity().getWindow().peekDecorView();
        if (decorView != null){
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        // Joins the ticked symptom labels, newlines removed, with ";" and then drops the last
        // separator. Ticking two boxes "A" and "B" gives "A;B".
        String symptomtext = "";
        for (int i=0;i<8;i++){
            if (cbs[i].isChecked()){
                symptomtext += cbs[i].getText().toString().replaceAll("\n","") + ";";
            }
        }

        if (symptomtext.length() > 0) {
            symptomtext = symptomtext.substring(0, symptomtext.length() - 1);
        }

        String moning = pef_moning_et.getText().toString();
        String night = pef_night_et.getText().toString();
        // Sends only if a symptom, a reading or the mood is present; an empty form gets a "nothing
        // entered" toast and no request.
        if (TextUtils.isEmpty(symptomtext) && TextUtils.isEmpty(moning) && TextUtils.isEmpty(night)
                && TextUtils.isEmpty(mode)){
            ToastUtil.showToast(mContext, "您还没有录入任何信息");
        }else {
            recordSubmitPefRequest = new RecordSubmitPefRequest(mContext, moning,night,mode,symptomtext);
            recordSubmitPefRequest.execute();
        }

    }

    private void load(){
        recordPefRequest = new RecordPefRequest(mContext);
        recordPefRequest.execute();
    }

    private void loadMonitorEquipmentList(){
        // Called from onResume and again after a successful unbind; the MonitorEquipmentModel
        // handler applies the result.
        monitorEquipmentListReuest = new MonitorEquipmentListReuest(mContext, null, "1");
        monitorEquipmentListReuest.execute();
    }

    /**
     * Unbinds the device held in monitorEquipmentData; the UnbindDeviceModel handler reports the
     * result and reloads the list.
     */
    public void unBind(){
        unbindDeviceRequest = new UnbindDeviceRequest(mContext, monitorEquipmentData.getDevicecode());
        unbindDeviceRequest.execute();
    }


    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()){
            case R.id.mode_rl:
                i = new Intent(mContext, CompileMoodActivity.class);
                // The current mood goes to the editor so it opens with the saved text; the result
                // comes back under MODE_REQUEST_CODE.
                i.putExtra("MODE", mode);
                startActivityForResult(i, MODE_REQUEST_CODE);
                break;
            case R.id.iv_disease_mark:
                DialogUtil.showAlertDialog(mContext, "提示", "请在用药前测试。尽可能使用同样的峰流速仪测量", new DialogUtil.OnDialogListener<Void>() {
                    @Override
                    public void onPositiveButtonClick(Void aVoid) {
                    }

                    @Override
                    public void onNegativeButtonClick(Void aVoid) {
                    }
                });
                break;
            case R.id.tv_lung_function:
                if (monitorEquipmentData == null){
                    monitorEquipmentData = new MonitorEquipmentData();
                }
                // The chosen device is stored in the application before the Bluetooth screens
                // open. A device without Bluetooth stops with a toast, a disabled adapter leads to
                // the enable screen, and an enabled one goes straight to connecting.
                EvroVikApplication.setMonitorEquipmentData(monitorEquipmentData);
                BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
                if(blueAdapter == null){
                    DialogUtil.showToast(mContext, R.string.toast_no_bluetooth);
                    return;
                }
                if(!blueAdapter.isEnabled()){
                    i = new Intent(mContext, OpenBluetoothActivity.class);
                }else{
                    i = new Intent(mContext, ConnectLungEquipmentActivity.class);
                }
                if(i != null) {
                    startActivity(i);
                }
                break;

            case R.id.iv_lungBound:
                // The unbind prompt appears only for a bound device; tapping the icon when nothing
                // is bound does nothing.
                if (monitorEquipmentData.isBind()){
                    DialogUtil.showTextDialog(mContext, mContext.getString(R.string.title_remind), mContext.getString(R.string.lung_unbound),
                            false, new DialogUtil.OnDialogListener<Void>() {
                        @Override
                        public void onPositiveButtonClick(Void aVoid) {
                            unBind();
                        }

                        @Override
                        public void onNegativeButtonClick(Void aVoid) {
                        }
                    });
                }
                break;

            case R.id.haveacute_ll:
                // Opened for a result so that, on return, onActivityResult reloads the attack
                // count under ATTACK_REQUEST_CODE.
                Intent intent = new Intent(mContext, RecordAttackActivity.class);
                startActivityForResult(intent,ATTACK_REQUEST_CODE);
                break;

            case R.id.tv_add_advice_drug:
                Intent intent1 = new Intent(mContext, ChooseControlMedicineActivity.class);
                // The "isAdd" extra opens the medicine chooser in add mode; the new drug shows
                // here through the reload in onResume.
                intent1.putExtra("isAdd",true);
                startActivity(intent1);
                break;
        }
    }
}
