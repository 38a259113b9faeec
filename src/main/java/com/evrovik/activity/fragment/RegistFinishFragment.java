/*
 * Finishes sign-up for a login name passed in the fragment arguments, then logs in straight away.
 * Tapping the register button validates the nickname and passwords, MD5-hashes the password and
 * sends a registration request. A successful RegistModel with code 0 triggers a salt request for
 * the same account. A successful SaltModel with a non-empty salt then triggers login with the
 * hashed password plus that salt. Each step is started from the EventBus handler of the step
 * before, so the three requests always run in that order, and onDestroy cancels any that were
 * started.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evrovik.R;
import com.evrovik.mode.RegistModel;
import com.evrovik.mode.SaltModel;
import com.evrovik.request.GetSaltRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.IRequestProvider;
import com.evrovik.request.provider.LoginRequestProvider;
import com.evrovik.request.provider.RegistRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class RegistFinishFragment extends Fragment{
	private Context mContext;
	
	private EditText password_et;
	private EditText password_confirm_et;
	private Button regist_btn;
	private EditText nickname_et;
	
	/**
	 * The request fields are kept only so that onDestroy can cancel whichever requests have been
	 * started.
	 */
	private Request registRequest;
	private GetSaltRequest getSaltRequest;
	private Request loginRequest;
	
	private String loginName;
	/**
	 * Holds the MD5 hash after regist, and the hash plus salt1 after login; the login step relies
	 * on regist having set it first.
	 */
	private String password;
	private String salt1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The fragment must be created with an arguments Bundle carrying loginName. It is read
		// once here and reused for registration, the salt request and login.
		loginName=getArguments().getString("loginName");
	}
	
	@Override
	public void onAttach(Activity activity) {
		mContext=activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onDestroy() {
		if(registRequest!=null){
			registRequest.cancel();
		}
		if(getSaltRequest!=null){
			getSaltRequest.cancel();
		}
		if(loginRequest!=null){
			loginRequest.cancel();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frg_regist_finish, container, false);
		password_et=(EditText) view.findViewById(R.id.password_et);
		password_confirm_et=(EditText) view.findViewById(R.id.password_confirm_et);
		regist_btn=(Button)view.findViewById(R.id.regist_btn);
		nickname_et=(EditText)view.findViewById(R.id.nickname_et);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.regist_btn){
					regist();
				}
			}
		};
		regist_btn.setOnClickListener(onClickListener);
	}
	
	/**
	 * 检查注册的参数
	 */
	private boolean checkParams(String pwd,String confirmPwd,String nickname){
		boolean result = false;
		if(Util.UString.isEmptyOrNull(nickname)){
			DialogUtil.showToast(mContext, R.string.str_regist_nickname_null);
		}else if(Util.UString.isEmptyOrNull(pwd)){
			DialogUtil.showToast(mContext, R.string.str_regist_pwd_null);
		}else if(pwd.length()<6){
			DialogUtil.showToast(mContext, R.string.str_toast_pwd_mixlength);
		}else if(Util.UString.isEmptyOrNull(confirmPwd)){
			DialogUtil.showToast(mContext, R.string.str_regist_confirmpwd_null);
		}else if(confirmPwd.length()<6){
			DialogUtil.showToast(mContext, R.string.str_toast_pwd_mixlength);
		}else if(!pwd.equals(confirmPwd)){
			DialogUtil.showToast(mContext, R.string.str_regist_confirmpwd_error);
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * Only success with code 0 moves on to the salt step; any other outcome ends the chain here,
	 * with no action in this fragment.
	 */
	public void onEventMainThread(RegistModel model){
		if(model.isSuccess && model.code==0){
			getMySalt();
		}
		
	}
	
	/**
	 * A null or empty salt stops the chain before login.
	 */
	public void onEventMainThread(SaltModel model){
		if(model.isSuccess){
			salt1 = model.getSalt1();
			if(!StringUtil.isNullOrEmpty(salt1)){
				login();
			}
		}
	}
	
	/**
	 * 注册
	 */
	private void regist(){
		password = password_et.getText().toString();
		String passwordConfirm = password_confirm_et.getText().toString();
		String nickname=nickname_et.getText().toString();
		// The invite code is read from stored preferences and defaults to an empty string, which
		// is still sent as invitationcode.
		String inviteCode=PUtil.getInstance(mContext).getString("invitecode", "");
		if(checkParams(password, passwordConfirm, nickname)){
			try {
				// The hash replaces the plain password in the field, and login later builds its
				// password from this value.
				password = Util.md5(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("nickname", nickname);
			params.put("loginName", loginName);
			params.put("password", password);
			params.put("invitationcode", inviteCode);
			RequestProvider provider = new RegistRequestProvider(mContext);
			registRequest = provider.getRequest(params);
			registRequest.execute();
		}
	}
	
	/**
	 * 获取盐值
	 */
	private void getMySalt(){
		// When loginName is empty, a toast is shown and no salt request is made, so login never
		// runs.
		if (StringUtil.isNullOrEmpty(loginName)) {
			DialogUtil.showToast(mContext, R.string.str_login_username_null);
		}else{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("account", loginName);
			params.put("key", "YOUR_MOBILE_KEY");
			getSaltRequest = new GetSaltRequest(mContext, params);
			getSaltRequest.execute();
		}
	}
	
	/**
	 * 登陆
	 */
	private void login(){
		try {
			// Appends salt1 to the stored MD5 hash; the result is sent as the login password.
			password = password+salt1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		params.put("password", password);
		IRequestProvider requestProvider = new LoginRequestProvider(mContext);
		loginRequest = requestProvider.getRequest(params);
		loginRequest.execute();
	}

}
