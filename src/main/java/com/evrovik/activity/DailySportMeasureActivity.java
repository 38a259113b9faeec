/*
 * Shows the daily exercise measurement screen: a top fragment in top_container_fl and a two-page
 * ViewPager, with left and right fragments and an icon indicator. init builds the pager adapter
 * and its fragments before initView binds them to the views. The header's right button opens
 * DailySportReportActivity, and a final exit starts SportCalculateService.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elveria.widget.viewpagerindicator.IconPageIndicator;
import com.evrovik.R;
import com.evrovik.activity.fragment.DailySportMeasureLeftFragment;
import com.evrovik.activity.fragment.DailySportMeasureRightFragment;
import com.evrovik.activity.fragment.DailySportMeasureTopFragment;
import com.evrovik.adapter.FrgIconPagerAdapter;
import com.evrovik.auth.Auth;
import com.evrovik.service.SportCalculateService;
import com.evrovik.widget.HeaderView;

import java.util.ArrayList;

public class DailySportMeasureActivity extends BaseActivity {
		
	private FragmentManager fm;
	private FrgIconPagerAdapter frgPagerAdapter;
	
	private ViewPager chart_info_vp;
	private IconPageIndicator iconPageIndicator;
	
	/**
	 * Page order follows insertion order: index 0 is the left fragment and index 1 the right.
	 */
	private ArrayList<Fragment> frgs = new ArrayList<Fragment>();
	private HeaderView headerView;
	
	private DailySportMeasureTopFragment dailySportMeasureTopFragment;
	private Auth auth;
	
	@Override
	protected int getActivityView(){
		return R.layout.activity_daily_sportmeasure;
	}
	
	@Override
	protected void init(){
		
		auth = new Auth(this);
		
		fm = getSupportFragmentManager();
		dailySportMeasureTopFragment = new DailySportMeasureTopFragment();
		
		frgPagerAdapter = new FrgIconPagerAdapter(fm);
		DailySportMeasureLeftFragment leftFrg = new DailySportMeasureLeftFragment();
		DailySportMeasureRightFragment rightFrg = new DailySportMeasureRightFragment();
		
		frgs.add(leftFrg);
		frgs.add(rightFrg);
		
		// The adapter must hold its fragments before initView sets it on the pager.
		frgPagerAdapter.setFragments(frgs);
		
		
	}
	
	@Override
	protected void initView(){
		headerView = (HeaderView)findViewById(R.id.headerView);
		headerView.setRightButtonText("运动数据");
		
		chart_info_vp = (ViewPager)findViewById(R.id.chart_info_vp);
		iconPageIndicator = (IconPageIndicator)findViewById(R.id.pager_indicator);
		
		chart_info_vp.setAdapter(frgPagerAdapter);
		// Bound after setAdapter so the pager already holds both pages when the indicator reads
		// them.
		iconPageIndicator.setViewPager(chart_info_vp);
		chart_info_vp.setCurrentItem(0);
		
		if (fm.findFragmentById(R.id.top_container_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.top_container_fl, dailySportMeasureTopFragment);
			ft.commit();
		}
		
	}
	
	@Override
	protected void onPause() {
		// isFinishing limits this to a real exit, not a pause for another screen; setPackage makes
		// the action intent explicit to this app, which newer Android versions require for
		// starting a service.
		if (isFinishing()) {
			Intent i = new Intent(SportCalculateService.ACTION_SPORT_CALCULATE_SERVICE);
			i.setPackage(getPackageName());
			startService(i);
		}
		super.onPause();
	}
	
	
	@Override
	protected void initEvent(){
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent(){

			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				// The report opens only when auth.toUnLogined() returns false.
				if (!auth.toUnLogined()){
					Intent i = new Intent(DailySportMeasureActivity.this, DailySportReportActivity.class);
					startActivity(i);
				}
			}
			
		});
	}
	
	
}
