/*
 * Hosts the acute-drug selection fragment and submits the chosen drugs when the header's right
 * button, labelled 确定, is pressed. selectedDrugs is public and starts empty; this class only reads
 * it. On submit their medicine codes are joined into one string and sent with DrugSaveRequest. The
 * DrugSaveModel event then either closes the page or shows a toast.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyAcuteDrugSelectFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.DrugClassify;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.DrugSaveModel;
import com.evrovik.request.DrugSaveRequest;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 急性用药选择-添加
 */
public class MyAcuteDrugSelectActivity extends BaseActivity{

    private HeaderView headerView;
    private LoadingView loadingView;
    private MyAcuteDrugSelectFragment myAcuteDrugSelectFragment;

    public ArrayList<DrugClassify.Drug> selectedDrugs;
    private FragmentManager fm;
    public AcuteMedicineModel acuteMedicineModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so DrugSaveModel events reach this
        // activity for its whole life.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void init() {
        // Stays null when the extra is absent; this class only stores it.
        acuteMedicineModel = (AcuteMedicineModel) getIntent().getSerializableExtra("acuteMedicineModel");
        selectedDrugs = new ArrayList<DrugClassify.Drug>();
        fm = getSupportFragmentManager();
        myAcuteDrugSelectFragment = new MyAcuteDrugSelectFragment();
    }

    @Override
    protected int getActivityView() {
        return  R.layout.activity_my_acute_drug;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setRightButtonText("确定");

        // Adds the fragment only when the container is empty. A recreated activity whose fragment
        // manager restored it therefore does not get a second copy.
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.publish_fl,myAcuteDrugSelectFragment,"ACUTE");
            ft.commit();
        }

    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                // Leaving through the header returns RESULT_OK with an empty intent, without
                // saving anything.
                Intent i = new Intent();
                setResult(Activity.RESULT_OK, i);
                finish();
            }
            @Override
            public void onRightButtonClick(View v) {
                StringBuffer sb = new StringBuffer();
                // Joins codes with "!spec!" between them and none after the last: [A, B, C] gives
                // "A!spec!B!spec!C". No selection gives an empty string, which is still sent.
                for (int i = 0 ; i< selectedDrugs.size();i++){
                    if (i != selectedDrugs.size() -1){
                        sb.append(selectedDrugs.get(i).getMedicinecode()).append("!spec!");
                    }else{
                        sb.append(selectedDrugs.get(i).getMedicinecode());
                    }
                }
                load(sb);
            }
        });
    }

    public void load(StringBuffer sb){
        loadingView.setVisibility(View.VISIBLE);
        // Sends the current user's id, a fixed "0" and the joined codes.
        DrugSaveRequest request = new DrugSaveRequest(this, User.getUid(), "0", sb.toString());
        request.execute();
    }

    public void onEventMainThread(DrugSaveModel saveModel){
        loadingView.setVisibility(View.GONE);
        // Success closes the page. Failure keeps it open with the selection intact and shows a
        // network-error toast.
        if (saveModel.isSuccess){
            finish();
        }else{
            Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
