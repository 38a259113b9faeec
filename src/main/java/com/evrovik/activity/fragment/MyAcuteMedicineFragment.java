/*
 * Shows the server-loaded acute medicines as a checkable list plus a free-text name field, and
 * hands the user's choice back to the calling activity. onCreate reads the hide flag and the
 * earlier saved "medicines1" records from the arguments and registers on EventBus. onViewCreated
 * calls loadMedicines, whose answer comes back as an AcuteMedicineModel in onEventMainThread; that
 * handler pre-checks entries whose codes match saved records and fills the adapter. The save
 * button turns checked items and any typed name into RecordMedicine objects, while the keyboard
 * send action returns one typed Medicine instead. Returning from the drug-selection screen opened
 * by addClick reloads the list.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MyAcuteDrugSelectActivity;
import com.evrovik.activity.MyAcuteMedicineActivity;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.RecordMedicine;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AcuteMedicineRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAcuteMedicineFragment extends Fragment implements MyAcuteMedicineActivity.OnAddClickListener{
    private ListView listView;
    private Context mContext;
    private UseMedicineAdapter useMedicineAdapter;
    private ProgressDialog progress;
    private Request loadRequest;
    private ArrayList<Medicine> useMedicines;
    private AcuteMedicineModel acuteMedicineModel;
    public List<Medicine> medicines;
    private FrameLayout keyword_fl;
    private EditText keyword_et;
    private Button save_btn;
    /**
     * When true the adapter gets the flag too and the save button is hidden, so the screen is
     * view-only.
     */
    private boolean isHide;
    /**
     * Records chosen on an earlier visit, or null; used both to pre-check list items and to carry
     * their times over on save.
     */
    private ArrayList<RecordMedicine> meda;
    private Medicine medicine;
    public static final int REQUEST_CODE = 0X1;//1
    private TextView attention_tv;
    /**
     * Sent as the "medicinetype" request parameter; nothing here changes it from "0".
     */
    private String medicinetype="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needs non-null arguments; a missing "isHide" key reads as false.
        isHide=getArguments().getBoolean("isHide");
        // mContext is already set because onAttach runs before onCreate.
        useMedicineAdapter = new UseMedicineAdapter(mContext,isHide);
        progress= ProgressDialog.createDialog(getActivity());
        useMedicines = new ArrayList<>();
        // Null when the caller passed no earlier records; every later use checks for null first.
        meda=(ArrayList<RecordMedicine>)getArguments().getSerializable("medicines1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.frg_usemedicine, null);
        listView = (ListView)view.findViewById(R.id.lv_usemedicine);
        keyword_et = (EditText)view.findViewById(R.id.keyword_et);
        keyword_fl = (FrameLayout)view.findViewById(R.id.keyword_fl);
        keyword_fl.setVisibility(View.VISIBLE);
        attention_tv = (TextView)view.findViewById(R.id.attention_tv);
        attention_tv.setVisibility(View.VISIBLE);
        save_btn = (Button)view.findViewById(R.id.save_btn);

        keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action ends the screen; returning false lets the editor still
                // do its default handling.
                if(actionId== EditorInfo.IME_ACTION_SEND){
                    medicine = new Medicine();
                    // A typed name is stored under the fixed code "10000", the same code the save
                    // path and the event handler use to spot a typed entry.
                    medicine.setMedicinecode("10000");
                    medicine.setMedicinename(keyword_et.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("medicine", medicine);
                    getActivity().setResult(REQUEST_CODE, intent);
                    Util.hiddenSoftInput((Activity) mContext);
                    getActivity().finish();
                }
                return false;
            }
        });



        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadMedicines();
        ((MyAcuteMedicineActivity)getActivity()).setOnAddClickListener(this);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the models from the last load, with isChecked set by the user or pre-set
                // in onEventMainThread.
                ArrayList<Medicine> medicines = (ArrayList<Medicine>)useMedicineAdapter.getList();
                ArrayList<RecordMedicine> recordMedicines=new ArrayList<>();
                for(Medicine s:medicines){
                    if(s.isChecked){
                        RecordMedicine recordMedicine=new RecordMedicine();
                        recordMedicine.setId(s.getId());
                        recordMedicine.setMedicinecode(s.getMedicinecode());
                        recordMedicine.setMedicinename(s.getMedicinename());
                        recordMedicines.add(recordMedicine);
                        // The inner loop keeps the time of the last saved record with the same
                        // code; with no match the time stays unset.
                        if(meda!=null){
                            for(RecordMedicine r:meda){
                                if(r.getMedicinecode().equals(s.getMedicinecode())){
                                    recordMedicine.setTime(r.getTime());
                                }
                            }
                        }
                    }
                }
                // Text is not trimmed, so input of only spaces still adds an entry.
                if(!TextUtils.isEmpty(keyword_et.getText().toString())){
                    RecordMedicine rm=new RecordMedicine();
                    rm.setMedicinecode("10000");
                    rm.setMedicinename(keyword_et.getText().toString());
                    if(meda!=null){
                        for(RecordMedicine r:meda){
                            if(r.getMedicinecode().equals("10000")){
                                rm.setTime(r.getTime());
                            }
                        }
                    }
                    recordMedicines.add(rm);
                }
                Intent i=new Intent();
                i.putExtra("medicines1", recordMedicines);
                // Result code 1 with the "medicines1" key, the same key onCreate reads, so the
                // caller can pass this list back next time.
                getActivity().setResult(1,i);
                getActivity().finish();
            }
        });
        if(isHide){
            save_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void addClick(){
        Intent intent=new Intent(getActivity(),MyAcuteDrugSelectActivity.class);
        // Stays null until the first load event has arrived.
        intent.putExtra("acuteMedicineModel",acuteMedicineModel);
        startActivityForResult(intent,REQUEST_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any return, whatever the request or result code.
        loadMedicines();

    }

    /**
     * EventBus delivers the result of the request started in loadMedicines here on the main
     * thread.
     */
    public void onEventMainThread(AcuteMedicineModel controlMedicineModel) {
        acuteMedicineModel=controlMedicineModel;
        listView.setAdapter(useMedicineAdapter);
        if(meda!=null){
            for(Medicine c:controlMedicineModel.list) {
                for(RecordMedicine m:meda) {
                    if (c.getMedicinecode().equals(m.getMedicinecode())) {
                        c.isChecked = true;
                    }
                    // Runs inside the loop over list items, so an empty server list means the
                    // typed name is never restored into the field.
                    if(m.getMedicinecode().equals("10000")){
                        keyword_et.setText(m.getMedicinename());
                    }
                }
            }
        }

        useMedicineAdapter.setList(controlMedicineModel.list);
        useMedicineAdapter.notifyDataSetChanged();
        // The list is still shown on failure, and the progress dialog is closed in both cases.
        if(!controlMedicineModel.isSuccess){
            DialogUtil.showToast(mContext,R.string.loading_more_error);
        }
        progress.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    private void loadMedicines() {
        // The dialog opened here is closed only by onEventMainThread.
        progress.show();
        HashMap<String,Object> params = new HashMap<>();
        params.put("medicinetype",medicinetype);
        params.put("usercode", User.getUid());
        System.out.println("User.getUid()"+User.getUid());

        RequestProvider provider = new AcuteMedicineRequestProvider(mContext);
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }


}
