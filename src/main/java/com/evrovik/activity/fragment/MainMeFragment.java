/*
 * Shows the "me" tab as one of two child fragments, chosen by login state. Both children are
 * created once in onCreate. On each onResume, Auth.isLogined() decides which of them replaces the
 * content of main_me_frg through the child FragmentManager. A LoginRefreshModel event reporting a
 * login also swaps in the logged-in child, and activity results are forwarded to both children.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.mode.LoginRefreshModel;
import com.evrovik.util.MainMePreference;

import de.greenrobot.event.EventBus;

public class MainMeFragment extends BaseFragment {
	private Context mContext;
	
	// 我登陆了的界面
	private MainMeLoginedFragment meLoginedFragment;
	// 设置 未登陆的 界面
	private MainUnloginFragment meUnloginedFragment;
	public FragmentManager fm;
	
	private MainMePreference mainMePreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive LoginRefreshModel events; it is paired with
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		mainMePreference=new MainMePreference(mContext);
		fm = getChildFragmentManager();
		meLoginedFragment = new MainMeLoginedFragment();
		meUnloginedFragment = new MainUnloginFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.frg_main_me, container, false);
		return view;
	}
	
	@Override
	public void onResume() {

		FragmentTransaction ft = fm.beginTransaction();
		if (mainMePreference.getPasswordSwitch()) {
			// 保存过密码
		}
		Auth auth = new Auth(mContext);
		if(auth.isLogined()) {
			// replace swaps out whichever child is in the container, so only one of the two is
			// shown, found by its tag.
			ft.replace(R.id.main_me_frg, meLoginedFragment, "main_me_logined_frg");
		} else {
			ft.replace(R.id.main_me_frg, meUnloginedFragment, "main_me_unlogined_frg");
		}
		ft.commit();		
		super.onResume();
	}
	
	
	public void onEventMainThread(LoginRefreshModel refreshModel) {
		// Only a refresh that reports a login is handled here; any other state waits for the next
		// onResume to be shown.
		if(refreshModel.isRefresh && refreshModel.isLogined) {
		FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_me_frg, meLoginedFragment, "main_me_logined_frg");
			ft.commit();
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both children receive every result, whichever one is currently shown.
		meLoginedFragment.onActivityResult(requestCode, resultCode, data);
		meUnloginedFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
