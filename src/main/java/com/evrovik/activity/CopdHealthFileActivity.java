/*
 * Shows the health record screen with three tabs (week, month and log) and switches fragments in
 * fl_copd_healthfile. Each tab has a COPD fragment and a general fragment, and User.isCopd() is
 * checked again at every switch to choose between them. initEvent opens the week tab. onClick sets
 * the top bar background for the tapped tab and replaces the shown fragment.
 */
package com.evrovik.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.evrovik.R;
import com.evrovik.activity.fragment.CopdHealthLogFragment;
import com.evrovik.activity.fragment.CopdHealthMonthFragment;
import com.evrovik.activity.fragment.CopdHealthWeekFragment;
import com.evrovik.activity.fragment.HealthLogFragment;
import com.evrovik.activity.fragment.HealthMonthFragment;
import com.evrovik.activity.fragment.HealthWeekRecordFragment;
import com.evrovik.auth.User;

/**
 * 健康档案
 */
public class CopdHealthFileActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back_iv;
	private RadioButton topbar_left;
	private RadioButton topbar_mid;
	private RadioButton topbar_right;
	private LinearLayout ll_topbar;
	/**
	 * Assigned in init; initEvent and onClick both need it, so init must run before them.
	 */
	FragmentManager fm;

	/**
	 * All six fragments are created once along with the activity and reused; a tab switch re-adds
	 * the same instance rather than building a new one.
	 */
	Fragment copdHealthWeekFragment = new CopdHealthWeekFragment();
	Fragment copdHealthMonthFragment = new CopdHealthMonthFragment();
	Fragment copdHealthLogFragment = new CopdHealthLogFragment();

	Fragment healthWeekFragment = new HealthWeekRecordFragment();
	Fragment healthMonthFragment = new HealthMonthFragment();
	Fragment healthLogFragment = new HealthLogFragment();

	@Override
	protected int getActivityView() {
		return R.layout.activity_copd_health_file;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
	}

	@Override
	protected void initView() {
		ll_topbar = (LinearLayout) findViewById(R.id.ll_topbar);
		back_iv = (ImageView) findViewById(R.id.back_iv);
		topbar_left = (RadioButton) findViewById(R.id.topbar_left);
		topbar_mid = (RadioButton) findViewById(R.id.topbar_mid);
		topbar_right = (RadioButton) findViewById(R.id.topbar_right);

		back_iv.setOnClickListener(this);
		topbar_left.setOnClickListener(this);
		topbar_mid.setOnClickListener(this);
		topbar_right.setOnClickListener(this);
	}

	@Override
	protected void initEvent() {
		// Marks the week tab as checked to match the fragment added below.
		topbar_left.setChecked(true);
		if (User.isCopd()) {
			// Every replace is put on the back stack, so the system back key pops earlier
			// switches, this first one included.
			fm.beginTransaction()
					.replace(R.id.fl_copd_healthfile, copdHealthWeekFragment)
					.addToBackStack(null).commit();
		} else {
			fm.beginTransaction()
					.replace(R.id.fl_copd_healthfile, healthWeekFragment)
					.addToBackStack(null).commit();
		}
	}

	@Override
	public void onClick(View view) {
		// Tapping a tab replaces the fragment even when that tab is already shown, which adds
		// another back-stack entry each time.
		switch (view.getId()) {
		case R.id.back_iv:
			/**
			 * 关闭健康档案界面
			 */
			this.finish();
			break;
		case R.id.topbar_left:
			/**
			 * 切换到周记录界面
			 */
			ll_topbar.setBackgroundResource(R.drawable.copd_health_week_topbar_bg);
			if (User.isCopd()) {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile,
								copdHealthWeekFragment).addToBackStack(null)
						.commit();
			} else {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile, healthWeekFragment)
						.addToBackStack(null).commit();
			}
			break;
		case R.id.topbar_mid:
			/**
			 * 切换到月记录界面
			 */
			ll_topbar.setBackgroundResource(R.drawable.copd_health_month_topbar_bg);
			if (User.isCopd()) {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile,
								copdHealthMonthFragment).addToBackStack(null)
						.commit();
			} else {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile, healthMonthFragment)
						.addToBackStack(null).commit();
			}
			break;
		case R.id.topbar_right:
			/**
			 * 切换到健康日志界面
			 */
			ll_topbar.setBackgroundResource(R.drawable.copd_health_log_topbar_bg);
			if (User.isCopd()) {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile, copdHealthLogFragment)
						.addToBackStack(null).commit();
			} else {
				fm.beginTransaction()
						.replace(R.id.fl_copd_healthfile, healthLogFragment)
						.addToBackStack(null).commit();
			}
			break;
		default:
			break;
		}
	}
}
