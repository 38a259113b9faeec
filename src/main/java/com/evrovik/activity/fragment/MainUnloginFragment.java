/*
 * Offers guests two buttons, one opening the login screen and one opening registration, both
 * handled by one click handler.
 */
package com.evrovik.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.R;
import com.evrovik.activity.LoginActivity;
import com.evrovik.activity.RegistActivity;

/**
 * 未登录界面: shown to guests in place of a screen that needs an account, with buttons to log in
 * or to register.
 */
public class MainUnloginFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_unlogin, container, false);
		view.findViewById(R.id.login_btn).setOnClickListener(this);
		view.findViewById(R.id.regist_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any view other than login_btn opens registration, so only these two buttons may use this
		// listener.
		startActivity(new Intent(mContext, v.getId() == R.id.login_btn ? LoginActivity.class : RegistActivity.class));
	}
}
