/*
 * Lets the user pick drugs in ChooseControlMedicineFragment and saves them with DrugSaveRequest
 * when the right header button is pressed. The request's result comes back as a DrugSaveModel
 * event on the main thread. The activity is registered with EventBus for its whole life, from
 * onCreate to onDestroy.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.evrovik.R;
import com.evrovik.activity.fragment.ChooseControlMedicineFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.DrugClassify;
import com.evrovik.mode.ControlMedicineModel;
import com.evrovik.mode.DrugSaveModel;
import com.evrovik.request.DrugSaveRequest;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChooseControlMedicineActivity1 extends BaseActivity{
	 private HeaderView headerView;
	 private FragmentManager fm;
	 /**
	  * Read from the "acuteMedicineModel" extra and exposed publicly.
	  */
	 public ControlMedicineModel controlMedicineModel;
	 private ChooseControlMedicineFragment chooseControlMedicineFragment;
	 /**
	  * Public, so other code can fill it; it is read only when the right header button is pressed.
	  */
	 public ArrayList<DrugClassify.Drug> selectedDrugs;
	 private LoadingView loadingView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	@Override
	protected void init() {
		controlMedicineModel = (ControlMedicineModel) getIntent().getSerializableExtra("acuteMedicineModel");
		selectedDrugs = new ArrayList<>();
		fm = getSupportFragmentManager();
		chooseControlMedicineFragment = new ChooseControlMedicineFragment();
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_choosecontrolmedicine1;
	}

	@Override
	protected void initView() {
		loadingView = (LoadingView)findViewById(R.id.loadingView);
		headerView = (HeaderView)findViewById(R.id.headerView);
		headerView.setRightButtonText("确定");
		// Adds the fragment only when the container is empty, so a recreated activity does not get
		// a second one.
		if (fm.findFragmentById(R.id.publish_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.publish_fl, chooseControlMedicineFragment,"CONTROL");
		     ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

			@Override
			public void onLeftButtonClick(View v) {
				// Leaving through the left button always reports RESULT_OK with an empty intent.
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				// medicine codes joined with the "!spec!" separator
				StringBuffer sb = new StringBuffer();
				// Codes x, y and z produce "x!spec!y!spec!z"; an empty selection sends an empty
				// string.
				for (int i = 0; i < selectedDrugs.size(); i++) {
					if(i!=selectedDrugs.size()-1){
						sb.append(selectedDrugs.get(i).getMedicinecode()).append("!spec!");
					}else{
						sb.append(selectedDrugs.get(i).getMedicinecode());
					}
				}
				load(sb);
			}
			
		});
		
	}
	public void load(StringBuffer sb) {
		// The loading view stays visible until onEventMainThread hides it.
		loadingView.setVisibility(View.VISIBLE);
		DrugSaveRequest request = new DrugSaveRequest(this, User.getUid(), "1", sb.toString());
        request.execute();
	}
	
	/**
	 * EventBus delivers DrugSaveModel here on the main thread by this method's name. Success
	 * closes the screen, and failure keeps it open with a toast.
	 */
	public void onEventMainThread(DrugSaveModel saveModel){
		loadingView.setVisibility(View.GONE);
		if(saveModel.isSuccess){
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
