/*
 * Hosts the screen for editing personal info: it takes the MainMeModel passed in the intent and
 * hands it as an argument to an EditUserInfoFragment placed in the userinfo_fl container. The
 * header view and the "from" extra are exposed as public members.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.evrovik.R;
import com.evrovik.activity.fragment.EditUserInfoFragment;
import com.evrovik.mode.MainMeModel;
import com.evrovik.widget.HeaderView;

/**
 *编辑个人信息
 */
public class EditUserInfoActivity extends BaseActivity{
	
	private MainMeModel mainMeModel;
	private FragmentManager fm;
	private EditUserInfoFragment editUserInfoFragment;
	private HeaderView headerView;
	public String from;
	
	
	@Override
	protected int getActivityView() {
		return R.layout.activity_edit_user_info;
	}

	@Override
	protected void init() {
		// Read here because initView builds the fragment arguments from this field, so it must
		// already be set when initView runs.
		mainMeModel = (MainMeModel) getIntent().getSerializableExtra("mainMeModel");
	}

	@Override
	protected void initView() {
		Intent i = getIntent();
		from = i.getStringExtra("from");
		fm = getSupportFragmentManager();
		Bundle b = new Bundle();			
		b.putSerializable("mainMeModel", mainMeModel);
		editUserInfoFragment = new EditUserInfoFragment();
		editUserInfoFragment.setArguments(b);
		headerView= (HeaderView)findViewById(R.id.headerView);
		// The fragment is added only when the container is empty, which avoids a second copy when
		// the system has already restored one, for example after a rotation.
		if (fm.findFragmentById(R.id.userinfo_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.userinfo_fl, editUserInfoFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		
	}

	public HeaderView getHeaderView(){
		return headerView;
	}

}
