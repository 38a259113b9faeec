/*
 * Lets the user pick drugs in MyControlDrugSelectFragment and save them in one request.
 * selectedDrugs and controlMedicineModel are public fields; this class itself only reads
 * selectedDrugs, when the user confirms. Confirming joins the selected medicine codes and sends
 * them in a DrugSaveRequest while a loading view is shown. The result comes back as a
 * DrugSaveModel event on EventBus, which hides the loader and either closes the screen or shows a
 * toast. EventBus registration happens in onCreate and is undone in onDestroy.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.MyControlDrugSelectFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.DrugClassify;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.DrugSaveModel;
import com.evrovik.request.DrugSaveRequest;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyControlDrugSelectActivity extends BaseActivity {
    private HeaderView headerView;
    private FragmentManager fm;
    public ArrayList<DrugClassify.Drug> selectedDrugs;// 已选中的药品
    private MyControlDrugSelectFragment myControlDrugSelectFragment;
    public ControlMedicineModel controlMedicineModel;
    private LoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEventMainThread receive the save result. The matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // Read from the extra named acuteMedicineModel; null if the launcher did not supply it.
        controlMedicineModel = (ControlMedicineModel) getIntent().getSerializableExtra("acuteMedicineModel");
        // Starts empty on every creation. Confirming with nothing selected sends an empty code
        // string.
        selectedDrugs = new ArrayList<DrugClassify.Drug>();
        fm = getSupportFragmentManager();
        myControlDrugSelectFragment = new MyControlDrugSelectFragment();

    }

    @Override
    protected int getActivityView() {
        return R.layout.activity_my_control_drug;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setRightButtonText("确定");
        EvroVikApplication app = (EvroVikApplication) getApplication();
        // The layout's default title is kept unless app.isCopd() returns true.
        if (app.isCopd()) {
            headerView.setTitle(R.string.copd_drug_choose);
        }
        if (fm.findFragmentById(R.id.publish_fl) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            // The tag ACUTE lets the fragment be found with findFragmentByTag.
            ft.add(R.id.publish_fl, myControlDrugSelectFragment, "ACUTE");
            ft.commit();
        }
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                // The back button also returns RESULT_OK, with an empty Intent that carries no
                // data.
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                StringBuffer sb = new StringBuffer();
                // Codes are joined with the separator !spec! and no trailing separator. For
                // example, codes A, B and C give A!spec!B!spec!C, and a single code A gives just
                // A.
                for (int i = 0; i < selectedDrugs.size(); i++) {
                    if (i != selectedDrugs.size() - 1)
                        sb.append(selectedDrugs.get(i).getMedicinecode()).append("!spec!");
                    else
                        sb.append(selectedDrugs.get(i).getMedicinecode());
                }
                //保存此处的慢病用药
                load(sb);
            }
        });

    }

    public void load(StringBuffer sb) {
        loadingView.setVisibility(View.VISIBLE);
        // Sends the current user's id, the literal "1" and the joined code string.
        DrugSaveRequest request = new DrugSaveRequest(this, User.getUid(), "1", sb.toString());
        request.execute();
    }

    /**
     * EventBus calls this on the main thread for each posted DrugSaveModel. The loader is hidden
     * in both outcomes, and on failure the screen stays open so the user can submit again.
     */
    public void onEventMainThread(DrugSaveModel saveModel) {
        loadingView.setVisibility(View.GONE);
        if (saveModel.isSuccess) {
            this.finish();
        } else {
            Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
