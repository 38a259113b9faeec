/*
 * Hosts MyControlMedicineFragment in publish_fl and turns the user's choice into a Medicine when
 * save is pressed. Save prefers a name typed into the fragment's keyword field over the fragment's
 * selected item. The Medicine then either opens EditPrescribedMedicationActivity as a new entry,
 * when the ADD extra is true, or is posted on EventBus. The right header button only forwards to a
 * listener registered through setOnAddClickListener.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.MyControlMedicineFragment;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.request.ControlMedicineNameRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

public class ChooseControlMedicineActivity extends BaseActivity {
	private HeaderView headerView;
	/**
	 * Null until setOnAddClickListener is called, and then the right header button does nothing.
	 */
	public OnAddClickListener onAddClickListener;
	private Button save_btn;
	private MyControlMedicineFragment myControlMedicineFragment;
	FragmentManager fm;
	public EvroVikApplication feeApp;
	private ControlMedicineNameRequest controlMedicineNameRequest;
	private String usercode = User.getUid();
	private boolean isAdd;
	public static final String ADD = "isAdd";
	@Override
	protected int getActivityView() {
		return R.layout.activity_choosecontrolmedicine;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		feeApp = (EvroVikApplication) getApplication();
		// When ADD is missing this defaults to false, so save posts the choice on EventBus.
		isAdd = getIntent().getBooleanExtra(ADD, false);
	}

	@Override
	protected void initView() {
		// Reuses a fragment already attached to the container; only a new one receives the
		// activity's extras as arguments.
		myControlMedicineFragment = (MyControlMedicineFragment) fm.findFragmentById(R.id.publish_fl);
		headerView = (HeaderView) findViewById(R.id.headerView);
		save_btn = (Button) findViewById(R.id.save_btn);
		headerView.setRightButtonVisiable(false);
		if (myControlMedicineFragment == null) {
			myControlMedicineFragment = new MyControlMedicineFragment();
			fm.beginTransaction().add(R.id.publish_fl, myControlMedicineFragment).commit();
			myControlMedicineFragment.setArguments(getIntent().getExtras());
		}
	}

	@Override
	protected void initEvent() {
		headerView.setTitleButtonEnable(true);

		headerView.getRightBtnTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onAddClickListener != null) {
					onAddClickListener.addClick();
				}
			}
		});

		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// a typed-in name takes precedence over a picked medicine
				boolean isHand = false;
				if (!TextUtils.isEmpty(myControlMedicineFragment.keyword_et.getText().toString())) {
					isHand = true;
					myControlMedicineFragment.item = new Medicine();
					myControlMedicineFragment.item.setMedicinename(myControlMedicineFragment.keyword_et.getText().toString());
				}
				
				// With nothing typed and nothing selected, a toast is shown and the screen stays
				// open.
				if (myControlMedicineFragment.item == null || TextUtils.isEmpty(myControlMedicineFragment.item.getMedicinename())) {
					DialogUtil.showToast(ChooseControlMedicineActivity.this, R.string.choose_medicine_empty_alert);
					return;
				}
				// The hand-entry flag is set both on this static field and as an extra.
				EditPrescribedMedicationActivity.isHandAdd = isHand;
				if (isAdd) {
					Intent intent = new Intent(ChooseControlMedicineActivity.this, EditPrescribedMedicationActivity.class);
					intent.putExtra(EditPrescribedMedicationActivity.NEW_ADD, true);
					intent.putExtra(EditPrescribedMedicationActivity.HAND_ADD, isHand);
					intent.putExtra(EditPrescribedMedicationActivity.MEDICINE, myControlMedicineFragment.item);
					startActivity(intent);
				} else {
					// Subscribers to Medicine events receive the chosen or typed item.
					EventBus.getDefault().post(myControlMedicineFragment.item);
				}
				finish();
			}
		});
	}

	public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
		this.onAddClickListener = onAddClickListener;
	}

	public interface OnAddClickListener {
		public void addClick();
	}

}
