/*
 * Form for requesting a new medicine: the user enters a name and a description, and the confirm
 * button validates both and sends them in a SubmitMedicineInfoRequest. Validation and submission
 * are chained. submitMedicineInfo builds the request only when checkParams returns true, and
 * checkParams also stores the trimmed texts in the fields the request reads.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.request.SubmitMedicineInfoRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

/**
 * 我的用药中新增药品
 */
public class NewControlMedicineDemandActivity extends BaseActivity {
    private HeaderView headerView;
    private EditText new_medicine_name_et,edit_medicine_note_et;
    private Button confirm_bt;
    private String usercode;//用户id
    private String medicineName;//新药名
    private String medicineNote;//新药描述
    private SubmitMedicineInfoRequest submitMedicineInfoRequest;

    @Override
    protected int getActivityView() {
        return R.layout.activity_newcontrolmedicinedemand;
    }

    @Override
    protected void initView() {
        usercode = User.getUid();
        headerView = (HeaderView) findViewById(R.id.headerView);
        new_medicine_name_et = (EditText) findViewById(R.id.new_medicine_name_et);
        edit_medicine_note_et = (EditText) findViewById(R.id.edit_medicine_note_et);
        confirm_bt = (Button) findViewById(R.id.confirm_bt);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

        });
        confirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitMedicineInfo();
            }
        });
    }

    /**
     * Checks the name first and then the description, and shows a toast only for the first missing
     * one. For example, a blank name and a blank description show just the name prompt. Both
     * values are trimmed before the check, so input made only of spaces is tested as an empty
     * string.
     */
    private boolean checkParams(){
        boolean flag = false;
        medicineName = new_medicine_name_et.getText().toString().trim();
        medicineNote = edit_medicine_note_et.getText().toString().trim();
        if(Util.UString.isEmptyOrNull(medicineName)){
            DialogUtil.showToast(this,"请输入药物名称");
        }else if(Util.UString.isEmptyOrNull(medicineNote)){
            DialogUtil.showToast(this,"请输入药物描述");
        }else{
            flag = true;
        }
        return flag;
    }

    private void submitMedicineInfo(){
        // Each tap with valid input starts a new request, and the field keeps only the latest one.
        if(checkParams()){
            submitMedicineInfoRequest = new SubmitMedicineInfoRequest(this,medicineName,medicineNote);
            submitMedicineInfoRequest.execute();
        }
    }
}
