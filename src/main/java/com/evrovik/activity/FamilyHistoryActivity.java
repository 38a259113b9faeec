/*
 * Collects family history for asthma and allergies and returns it as one HistoryFamilyModel over
 * EventBus. Parent and grandparent asthma are toggled in place as "0"/"1" strings with a matching
 * check icon, while the allergy entries are edited on separate screens started for a result.
 * Returned allergy text and written flags are stored in onActivityResult and shown as filled or
 * unfilled labels in onResume; the confirm button posts all six values and closes.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.HistoryFamilyModel;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

public class FamilyHistoryActivity extends BaseActivity implements OnClickListener{
	
	private HeaderView headerView;
	
	private RelativeLayout parentAsthma_rl, grandpaAsthma_rl;
	private RelativeLayout parentAllergy_rl, grandpaAllergy_rl;
	
	private Button btn;
	
	private TextView parentAllergy_isWritten_tv, graparentAllergy_isWritten_tv;
	private ImageView parent_isChecked_iv, grandpa_isChecked_iv;
	
	private String parentAllergy, grandpaAllergy;
	private boolean parentIsWritten, grandpaIsWritten;
	/**
	 * Request codes that tell onActivityResult which allergy screen answered.
	 */
	private final int PARENT_REQCODE = 1, GRANDPARENT_REQCODE = 2;
	/**
	 * Asthma flags as strings: "1" checked, "0" unchecked, with "0" also the default when no extra
	 * is given.
	 */
	private String parentIsChecked = "0" , grandpaIsChecked= "0";
	
	@Override
	protected int getActivityView() {
		return R.layout.familyhistory_activity;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		
		parentAsthma_rl = (RelativeLayout) findViewById(R.id.parentAsthma_rl);
		grandpaAsthma_rl = (RelativeLayout) findViewById(R.id.grandpaAsthma_rl);
		parentAllergy_rl = (RelativeLayout) findViewById(R.id.parentAllergy_rl);
		grandpaAllergy_rl = (RelativeLayout) findViewById(R.id.grandpaAllergy_rl);
		
		parentAllergy_isWritten_tv = (TextView) findViewById(R.id.parentAllergy_isWritten_tv);
		graparentAllergy_isWritten_tv = (TextView) findViewById(R.id.graparentAllergy_isWritten_tv);
		
		parent_isChecked_iv =  (ImageView) findViewById(R.id.parent_isChecked_iv);
		grandpa_isChecked_iv =  (ImageView) findViewById(R.id.grandpa_isChecked_iv);
		
		btn = (Button)findViewById(R.id.personal_confirm_bt);
	}


	@Override
	protected void initEvent() {
		// Initial values come from intent extras; missing written flags default to false and
		// missing allergy text stays null.
		Intent i = getIntent();
		parentIsWritten = i.getBooleanExtra("parentIsWritten", false);
		parentAllergy = i.getStringExtra("parentAllergy");
		grandpaIsWritten = i.getBooleanExtra("grandpaIsWritten", false);
		grandpaAllergy = i.getStringExtra("grandpaAllergy");
		// A null or empty asthma extra keeps the "0" default.
		if(!StringUtil.isNullOrEmpty(i.getStringExtra("parentAsthma"))){
			parentIsChecked = i.getStringExtra("parentAsthma");
		}
		if(!StringUtil.isNullOrEmpty(i.getStringExtra("grandpaAsthma"))){
			grandpaIsChecked = i.getStringExtra("grandpaAsthma");
		}
		// Sets the icon to match: "1" shows the checked icon, "0" or empty is reset to "0" with
		// the unchecked icon, and any other value is kept with no icon set here.
		if(!"0".equals(parentIsChecked)&&!"".equals(parentIsChecked)){
			if("1".equals(parentIsChecked)){
				parent_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
			}
		}else {
			parentIsChecked = "0";
			parent_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
		}
		
		if(!"0".equals(grandpaIsChecked)&&!"".equals(grandpaIsChecked)){
			if("1".equals(grandpaIsChecked)){
				grandpa_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
			}
		}else {
			grandpaIsChecked = "0";
			grandpa_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
		}
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
		parentAsthma_rl.setOnClickListener(this);
		grandpaAsthma_rl.setOnClickListener(this);
		parentAllergy_rl.setOnClickListener(this);
		grandpaAllergy_rl.setOnClickListener(this);
		btn.setOnClickListener(this);
	}


	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		Class<? extends Activity> cls = null;
		switch (v.getId()) {
		case R.id.personal_confirm_bt:
			confirmFamilyHistory();
			break;
		case R.id.parentAsthma_rl:
			// Tapping the row flips between "1" and "0" and swaps the icon; a value other than
			// these two is left unchanged.
			if("1".equals(parentIsChecked)){
				parent_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
				parentIsChecked = "0";
			}else if("0".equals(parentIsChecked)){
				parent_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
				parentIsChecked = "1";
			}
			break;
		case R.id.grandpaAsthma_rl:
			if("1".equals(grandpaIsChecked)){
				grandpa_isChecked_iv.setBackgroundResource(R.drawable.not_check_yellow);
				grandpaIsChecked = "0";
			}else if("0".equals(grandpaIsChecked)){
				grandpa_isChecked_iv.setBackgroundResource(R.drawable.default_check_yellow);
				grandpaIsChecked = "1";
			}
			break;
		case R.id.parentAllergy_rl:
			cls = ParentAllergyActivity.class;
			if(cls!=null){
			i.setClass(FamilyHistoryActivity.this, cls);
			i.putExtra("parentAllergy", parentAllergy);
			// Passes the current text to the sub-screen; its reply arrives in onActivityResult
			// under PARENT_REQCODE.
			startActivityForResult(i, PARENT_REQCODE);
			}
			break;
		case R.id.grandpaAllergy_rl:
			cls = GrandpaAllergyActivity.class;
			i.setClass(FamilyHistoryActivity.this, cls);
			i.putExtra("grandpaAllergy", grandpaAllergy);
			startActivityForResult(i, GRANDPARENT_REQCODE);
			break;
		}
		
		
		
	}
	
	/**
	 * Copies the allergy text, written flags and asthma flags into one model, posts it for
	 * subscribers and closes the screen.
	 */
	public void confirmFamilyHistory() {
		HistoryFamilyModel familyModel = new HistoryFamilyModel();
		familyModel.setParentAllergy(parentAllergy);
		familyModel.setParentIsWritten(parentIsWritten);
		familyModel.setGrandpaAllergy(grandpaAllergy);
		familyModel.setGrandpaIsWritten(grandpaIsWritten);
		familyModel.setParentAsthma(parentIsChecked);
		familyModel.setGrandpaAsthma(grandpaIsChecked);
		EventBus.getDefault().post(familyModel);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume because it runs after onActivityResult when a sub-screen returns, so
		// the labels show the freshly returned flags.
		if(parentIsWritten){
			parentAllergy_isWritten_tv.setText("已填写");
		}else {
			parentAllergy_isWritten_tv.setText("未填写");
		}
		if(grandpaIsWritten){
			graparentAllergy_isWritten_tv.setText("已填写");
		}else {
			graparentAllergy_isWritten_tv.setText("未填写");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data, as when a sub-screen closes without setting one, leaves the
		// earlier text and flag in place; with data, a missing isWritten reads as false.
		if(data != null){
			if(requestCode == PARENT_REQCODE ){
				parentAllergy = data.getStringExtra("parentAllergy");
				parentIsWritten = data.getBooleanExtra("isWritten", false);
			}else if(requestCode == GRANDPARENT_REQCODE ){
				grandpaAllergy = data.getStringExtra("grandpaAllergy");
				grandpaIsWritten = data.getBooleanExtra("isWritten", false);
			}
		}
	}
	
}
