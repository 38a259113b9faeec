/*
 * Offers three fixed disease choices as text views. Tapping one posts an EditDiseaseName event on
 * EventBus carrying that view's text and closes the screen. The three click handlers are identical
 * apart from which view they read. All of them share one editDiseaseName instance created in
 * initEvent and compare against the diseasename extra read in initView.
 */
package com.evrovik.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.EditDiseaseName;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

/**
 * 编辑病种
 * 
 */
public class EditDiseaseNameActivity extends BaseActivity {

	private HeaderView headerView;
	private String mDiseasename;
	/**
	 * Shared by all three handlers; changed is only ever set to true here, never back to false.
	 */
	private EditDiseaseName editDiseaseName;
	private TextView copd;
	private TextView xiaochuanAndCOPD;
	private TextView xiaochuan;

	@Override
	protected int getActivityView() {
		return R.layout.activity_diseasename;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		xiaochuan = (TextView) findViewById(R.id.edit_disease_xiaochuan);
		copd = (TextView) findViewById(R.id.edit_disease_copd);
		xiaochuanAndCOPD = (TextView) findViewById(R.id.edit_disease_xiaochuanandcopd);
		mDiseasename = getIntent().getStringExtra("diseasename");
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				EditDiseaseNameActivity.this.finish();
			}
		});

		editDiseaseName = new EditDiseaseName();

		xiaochuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String diseaseName = xiaochuan.getText().toString();
				// Only a name different from the incoming one marks a change. Tapping the current
				// name still posts, with changed left at whatever value it already had.
				if (!mDiseasename.equals(diseaseName)) {
					editDiseaseName.setChanged(true);
				}
				editDiseaseName.setmDiseaseName(diseaseName);
				// If the view's text is empty, nothing is posted and the screen stays open.
				if (!TextUtils.isEmpty(diseaseName)) {
					EventBus.getDefault().post(editDiseaseName);
					EditDiseaseNameActivity.this.finish();
				}
			}
		});

		copd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same steps as the first handler, reading the copd view.
				String diseaseName = copd.getText().toString();
				if (!mDiseasename.equals(diseaseName)) {
					editDiseaseName.setChanged(true);
				}
				editDiseaseName.setmDiseaseName(diseaseName);
				if (!TextUtils.isEmpty(diseaseName)) {
					EventBus.getDefault().post(editDiseaseName);
					EditDiseaseNameActivity.this.finish();
				}
			}
		});

		xiaochuanAndCOPD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same steps again, for the combined option.
				String diseaseName = xiaochuanAndCOPD.getText().toString();
				if (!mDiseasename.equals(diseaseName)) {
					editDiseaseName.setChanged(true);
				}
				editDiseaseName.setmDiseaseName(diseaseName);
				if (!TextUtils.isEmpty(diseaseName)) {
					EventBus.getDefault().post(editDiseaseName);
					EditDiseaseNameActivity.this.finish();
				}
			}
		});

	}

}
