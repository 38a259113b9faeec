/*
 * Hosts two child pages in a swipeable pager: page 0 is CircleFoundFragment and page 1 is
 * CircleAskAnswerFragment, in the order they are added to frgs. Both are built once in onCreate
 * and handed to FragmentViewPagerAdapter through the child fragment manager. Page selections are
 * passed to the host activity so it can change its header icon. The host can switch pages with
 * setCurrentPager or open a publish screen with toPublishActivity.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveria.widget.LazyViewPager;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerPublishActivity;
import com.evrovik.activity.CirclePublishActivity;
import com.evrovik.activity.fragment.i.IChangeMainHeaderIcon;
import com.evrovik.adapter.FragmentViewPagerAdapter;
import com.evrovik.auth.Auth;
import com.evrovik.widget.MainScrollViewPager;

import java.util.ArrayList;

public class MainCircleFragment extends BaseFragment {

	private MainScrollViewPager circleViewpager;	
	private FragmentManager fm;
	private Context mContext;
	private ArrayList<Fragment> frgs = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	CircleFoundFragment circleFoundFragment;
	CircleAskAnswerFragment circleAskAnswerFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child fragment manager, not the activity's, owns the pages, so their lifecycle is
		// tied to this fragment.
		fm = getChildFragmentManager();
		circleFoundFragment = new CircleFoundFragment();
		circleAskAnswerFragment = new CircleAskAnswerFragment();
		// List order fixes the page indices that onActivityResult and toPublishActivity rely on.
		frgs.add(circleFoundFragment);
		frgs.add(circleAskAnswerFragment);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_main_circle, container, false);
		circleViewpager = (MainScrollViewPager) view
				.findViewById(R.id.circle_viewpager);
		fragmentPagerAdapter = new FragmentViewPagerAdapter(fm,
				circleViewpager, frgs);
		circleViewpager.setAdapter(fragmentPagerAdapter);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host activity must implement IChangeMainHeaderIcon; otherwise the cast throws a
		// ClassCastException on the first page change.
		circleViewpager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				((IChangeMainHeaderIcon)mContext).changeIcon(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	public void setCurrentPager(int position){
		// Before onCreateView has run, the pager is null and the call does nothing.
		if(circleViewpager != null){
			circleViewpager.setCurrentItem(position);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 101 (a question's detail, opened from page 1) reloads circleAskAnswerFragment.
		// Other codes, and other pages, are ignored here.
		if(fragmentPagerAdapter.getCurrentPageIndex() == 1){
			if (requestCode==CircleAskAnswerFragment.DETAIL_REQUEST_CODE) {
				circleAskAnswerFragment.getResultData();
			}
		}
	}

	/**
	 * 传0为发布热点，非0为发布问答
	 * */
	public void toPublishActivity(int position){
		// Neither publish screen opens when toUnLogined returns true. For example, position 0
		// opens CirclePublishActivity, and 1 or any other value opens
		// CircleAskAnswerPublishActivity.
		Auth auth=new Auth(mContext);
		if(!auth.toUnLogined()){
			if(position == 0){
				Intent i=new Intent(mContext,CirclePublishActivity.class);
				startActivity(i);
			}else{
				Intent i=new Intent(mContext,CircleAskAnswerPublishActivity.class);
				startActivity(i);
			}
		}
	}
}
