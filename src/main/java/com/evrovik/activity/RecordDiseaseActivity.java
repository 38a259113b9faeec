/*
 * Hosts two disease-registration fragments in a pager that cannot be swiped. The page shown first
 * depends on User.isCopd(). After that, header tabs switch pages and move the header's right
 * button onto the selected page's save listener. The header left button asks the COPD page to
 * confirm, or on the other page closes the screen, and hides the keyboard in both cases.
 */
package com.evrovik.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.activity.fragment.RecordCOPDDiseaseFragment;
import com.evrovik.activity.fragment.RecordDiseaseFragment;
import com.evrovik.adapter.FragmentViewPagerAdapter;
import com.evrovik.auth.User;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.MainScrollViewPager;

import java.util.ArrayList;

/**
 * 疾病登记界面
 */
public class RecordDiseaseActivity extends BaseActivity {
	private FragmentManager fm;
	private HeaderView headerView;
	/**
	 * Index 0 is the general page and index 1 the COPD page. The casts in onLeftButtonClick and
	 * changeHeaderRightBtn rely on this order.
	 */
	private ArrayList<Fragment> frgs = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private MainScrollViewPager mainViewpager;
	private EvroVikApplication evroVikApplication;
	/**
	 * Updated only in onTabSelected; it selects which page's save listener is bound.
	 */
	private int currPosition; // 当前选中的页面

	@Override
	protected int getActivityView() {
		return R.layout.activity_record_disease;
	}

	@Override
	protected void init() {
		evroVikApplication = (EvroVikApplication) getApplication();
		fm = getSupportFragmentManager();
		RecordDiseaseFragment diseaseFragment = new RecordDiseaseFragment();
		RecordCOPDDiseaseFragment diseaseCOPDFragment = new RecordCOPDDiseaseFragment();
		frgs.add(0, diseaseFragment);
		frgs.add(1, diseaseCOPDFragment);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		mainViewpager = (MainScrollViewPager) findViewById(R.id.mainViewpager);
		// With swiping off, pages change only through setCurrentItem calls.
		mainViewpager.setCanScroll(false);

		fragmentPagerAdapter = new FragmentViewPagerAdapter(fm, mainViewpager, frgs);
		mainViewpager.setAdapter(fragmentPagerAdapter);
		if (User.isCopd()) {
			mainViewpager.setCurrentItem(1);
		} else {
			mainViewpager.setCurrentItem(0);
		}
	}

	@Override
	protected void initEvent() {
		// The title is the current date as formatted by Util.refFormatNowDate.
		headerView.setTitle(Util.refFormatNowDate());
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onTabSelected(int index) {
				currPosition = index;
				mainViewpager.setCurrentItem(index);
				changeHeaderRightBtn();
			}

			@Override
			public void onLeftButtonClick(View v) {
				// On the COPD page, leaving goes through that fragment's confirm instead of
				// finishing here.
				if (mainViewpager.getCurrentItem() == 1) {
					((RecordCOPDDiseaseFragment) frgs.get(1)).confirm();
				} else {
					finish();
				}
				hideKeyBoard();
			}

			@Override
			public void onRightButtonClick(View v) {
			}
		});

	}

	private void changeHeaderRightBtn() {
		// Each page sets the save button when its view is made, so a page shown again takes it back.
		View.OnClickListener save = currPosition == 0 ? ((RecordDiseaseFragment) frgs.get(0)).save
				: ((RecordCOPDDiseaseFragment) frgs.get(1)).save;
		// When the page has no save listener yet, the right button keeps whatever listener it
		// already had.
		if (save != null) {
			headerView.getRightBtnTv().setOnClickListener(save);
		}
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

}
