/*
 * Hosts one COPD record-editing fragment, chosen by the integer "TYPE" extra, inside a pager that
 * cannot be swiped, and hands the fragment's edited values back to the caller. init picks the
 * fragment and copies the matching extras into its arguments. initView reads type, fm and frgs, so
 * it needs init to have run first; it sets the header title and confirm label for types 1, 2 and 5
 * and attaches the adapter. initEvent wires the header buttons, which either return a result or
 * defer to the fragment's own confirm().
 */
package com.evrovik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.AcuteBreakFragment;
import com.evrovik.activity.fragment.BreathHardIndexFragment;
import com.evrovik.activity.fragment.CopdTodySymptomFragment;
import com.evrovik.activity.fragment.EveryOxygenFragment;
import com.evrovik.activity.fragment.EverySportFragment;
import com.evrovik.adapter.FragmentViewPagerAdapter;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.MainScrollViewPager;

import java.util.ArrayList;

public class CompileCopdDiseaseActivity extends BaseActivity{
	
	/** 存放所有的Fragment对象 */
	private ArrayList<Fragment> frgs = new ArrayList<Fragment>();
	private HeaderView headerView;
	
	private FragmentManager fm;
	private Fragment fragment;
	private MainScrollViewPager mainViewpager;// 主体Viewpager
	private int currPosition;
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private int type;
	
	private EvroVikApplication evroVikApplication;
	@Override
	protected int getActivityView() {
		return R.layout.activity_record_disease;
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// Missing extra reads as 0; types 1, 2 and 5 also forward their extras to the fragment
		// under the same key names, while 3 and 4 forward none.
		type = intent.getIntExtra("TYPE", 0);
		evroVikApplication = (EvroVikApplication) getApplication();
		/** 根据类型初始化Fragment及其参数 */
		fm = getSupportFragmentManager();
		switch (type) {
		case 1:
			fragment = new EveryOxygenFragment();
			String oxygenTime = intent.getStringExtra("OXYGENTIME");
			bundle.putString("OXYGENTIME", oxygenTime);
			break;
		case 2:
			fragment = new EverySportFragment();
			int exerciseamount = intent.getIntExtra("EXERCISEAMOUNT", 0);
			int exerciseaim = intent.getIntExtra("EXERCISEAIM", 0);
			int exercisemost = intent.getIntExtra("EXERCISEMOST", 0);
			bundle.putInt("EXERCISEAMOUNT", exerciseamount);
			bundle.putInt("EXERCISEAIM", exerciseaim);
			bundle.putInt("EXERCISEMOST", exercisemost);
			break;
		case 3:
			fragment = new AcuteBreakFragment();
			break;
		case 4:
			fragment = new BreathHardIndexFragment();
			break;
		case 5:
			String symptom = intent.getStringExtra("SYMPTOM");
			bundle.putString("SYMPTOM", symptom);
			fragment = new CopdTodySymptomFragment();
			break;
		}
		// Types 3 and 4 still get a bundle here, just an empty one.
		fragment.setArguments(bundle);
		frgs.add(0, fragment);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setTitleVisible(true); // the diary's layout: its title, not the diary's tabs
		if(type == 5) {
			headerView.setTitle(Util.UString.getString(R.string.str_log_symptom));
			headerView.getRightBtnTv().setText(Util.UString.getString(R.string.str_setting_confirm));
		} else if(type == 1) {
			headerView.setTitle(Util.UString.getString(R.string.every_bloodoxygen));
			headerView.getRightBtnTv().setText(Util.UString.getString(R.string.str_setting_confirm));
		} else if(type == 2) {
			headerView.setTitle(Util.UString.getString(R.string.str_record_meiriyundongliang));
			headerView.getRightBtnTv().setText(Util.UString.getString(R.string.str_setting_confirm));
		}
		mainViewpager = (MainScrollViewPager) findViewById(R.id.mainViewpager);
		// Paging is switched off, so the page shown changes only through setCurrentItem calls such
		// as the one in onTabSelected.
		mainViewpager.setCanScroll(false);
		fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
		mainViewpager.setAdapter(fragmentPagerAdapter);

	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onTabSelected(int position) {
				// 去触发头部切换
				currPosition = position;
				mainViewpager.setCurrentItem(position);
				changeHeaderRightBtn();
			}
			@Override
			public void onRightButtonClick(View v) {
				CompileCopdDiseaseActivity.this.hideKeyBoard();
				// Each branch reads the fragment's current values into an intent under the same
				// keys used for input and sets result code 0, so the caller reads back what it
				// sent; types 3 and 4 set no result before finish.
				if(type == 5) {
					
					String str = ((CopdTodySymptomFragment)frgs.get(0)).getStrings();
					Intent intent = new Intent();
					intent.putExtra("SYMPTOM", str);
					setResult(0, intent);
					headerView.setTitle("症状");
				} else if(type == 1) {
					headerView.setTitle("每日氧疗");
					String str = ((EveryOxygenFragment)frgs.get(0)).getOxygenTime();
					Intent intent = new Intent();
					intent.putExtra("OXYGENTIME", str);
					setResult(0, intent);
				} else if(type == 2) {
					
					// The three getters are read from the same fragment instance, so the result
					// carries amount, aim and most together.
					int exerciseamount = ((EverySportFragment)frgs.get(0)).getExerciseamount();
					int exerciseaim = ((EverySportFragment)frgs.get(0)).getExerciseaim();
					int exercisemost = ((EverySportFragment)frgs.get(0)).getExercisemost();
					Intent intent = new Intent();
					intent.putExtra("EXERCISEAMOUNT", exerciseamount);
					intent.putExtra("EXERCISEAIM", exerciseaim);
					intent.putExtra("EXERCISEMOST", exercisemost);
					setResult(0, intent);
				}
				finish();
				
				
			}
			@Override
			public void onLeftButtonClick(View v) {
				CompileCopdDiseaseActivity.this.hideKeyBoard();
				
				
				// For types 1, 2 and 5 the left button delegates to the fragment's confirm() and
				// does not finish here; every other type just closes. The field fragment and
				// frgs.get(0) are the same object.
				if(type == 5) {
					
					((CopdTodySymptomFragment)fragment).confirm();
					
				} else if(type == 1) {
					
					((EveryOxygenFragment)fragment).confirm();
					
				} else if(type == 2) {
					
					((EverySportFragment)fragment).confirm();
					
				} else {
					
					finish();
				}
			}
			
			});
	}
	private void changeHeaderRightBtn() {
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Lets the hosted fragment reach the header owned by this activity.
	 */
	public HeaderView getHeaderView() {
		return headerView;
	}
}
