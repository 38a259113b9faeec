/*
 * Shows the second step of the password reset: a FindPwdResetFragment that gets the "loginName"
 * extra from the launching intent, under a header whose back button closes the screen.
 */
package com.evrovik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.FindPwdResetFragment;
import com.evrovik.widget.HeaderView;

public class FindPwdResetActivity extends BaseActivity {
	private HeaderView headerView;
	private FindPwdResetFragment findPwdResetFragment;
	private FragmentManager fm;
	private String loginName;

	@Override
	protected int getActivityView() {
		return R.layout.activity_pwd_reset;
	}

	@Override
	protected void init() {
		// Read as-is; if the caller omitted the extra, the fragment receives null under
		// "loginName".
		loginName = getIntent().getStringExtra("loginName");

	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		Bundle b = new Bundle();
		b.putString("loginName", loginName);
		findPwdResetFragment = new FindPwdResetFragment();
		findPwdResetFragment.setArguments(b);
		fm = getSupportFragmentManager();
		// A fragment with arguments is built every time, but it is added only when the container
		// is empty, so after recreation the restored fragment stays and the new instance is
		// dropped.
		if (fm.findFragmentById(R.id.find_pwd_frg) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.find_pwd_frg, findPwdResetFragment);
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});

	}
}
