/*
 * Hosts the health-log screen: a horizontal strip of twelve radio tabs and a collapsible panel of
 * twelve text shortcuts, each choosing one log category. Every choice builds a new
 * CopdHealthLogDetailFragment whose "type" argument is the category number as a string, "0" to
 * "11", and swaps it into container_fl through the child fragment manager. Panel shortcuts also
 * check the matching tab, scroll the strip and close the panel. The radio group listener disables
 * whichever tab is checked, so the current category cannot be tapped again. Category 0 is shown
 * first, from onViewCreated.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;

public class CopdHealthLogFragment extends Fragment implements OnClickListener {
	private FrameLayout container_fl;
	private ImageView more_iv;
	private RelativeLayout more_rl;
	/**
	 * Each field holds the most recent detail fragment created for its category; only fragment0 is
	 * read, to decide whether the first fragment has already been added.
	 */
	private Fragment fragment0, fragment1, fragment2, fragment3, fragment4, fragment5, fragment6, fragment7, fragment8, fragment9, fragment10, fragment11;
	private HorizontalScrollView tab_scroll;
	/**
	 * Tracks whether more_rl is shown; every change to it flips the value rather than assigning
	 * it.
	 */
	private boolean isMore;

	private RadioGroup log_rg;
	/**
	 * Tabs log_rb0 to log_rb11 map in onClick to the type strings "0" to "11" in the same order.
	 */
	private RadioButton log_rb0, log_rb1, log_rb2, log_rb3, log_rb4, log_rb5, log_rb6, log_rb7, log_rb8, log_rb9, log_rb10, log_rb11;
	/**
	 * Panel shortcuts, one for each tab in the same order; each one also checks its tab and closes
	 * the panel.
	 */
	private TextView more_all, more_symptom, more_oxygencure, more_mmrc, more_exercise, more_inhospital, more_attack, more_asthmatest, more_medicine, more_treatment, more_mood, more_exercisemonitor;
	private Context mContext;
	public static final String[] TITLE = { "全部", "症状", "氧疗", "呼吸指数", "运动量", "住院情况", "发作", "肺功能", "用药", "就诊记录", "心情"};
	private FragmentManager fm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child manager is used because detail fragments live inside this fragment's own
		// layout. It is created in onCreate so it exists before onViewCreated and onClick use it.
		fm = getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setChecked(RadioButton rb){
		rb.setChecked(true);
	}
	/**
	 * Returns the view's left position within its parent, including any translation, truncated to
	 * whole pixels for use as a scroll target.
	 */
	public int gettvX(TextView tv){
		float x = tv.getX();
		return (int) x;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_copd_health_log, null);
		container_fl = (FrameLayout) view.findViewById(R.id.container_fl);
		tab_scroll = (HorizontalScrollView) view.findViewById(R.id.tab_scroll);
		more_iv = (ImageView) view.findViewById(R.id.more_iv);
		more_rl = (RelativeLayout) view.findViewById(R.id.more_rl);

		more_all = (TextView) view.findViewById(R.id.more_all);
		more_symptom = (TextView) view.findViewById(R.id.more_symptom);
		more_oxygencure = (TextView) view.findViewById(R.id.more_oxygencure);
		more_mmrc = (TextView) view.findViewById(R.id.more_mmrc);
		more_exercise = (TextView) view.findViewById(R.id.more_exercise);
		more_inhospital = (TextView) view.findViewById(R.id.more_inhospital);
		more_attack = (TextView) view.findViewById(R.id.more_attack);
		more_asthmatest = (TextView) view.findViewById(R.id.more_asthmatest);
		more_medicine = (TextView) view.findViewById(R.id.more_medicine);
		more_treatment = (TextView) view.findViewById(R.id.more_treatment);
		more_mood = (TextView) view.findViewById(R.id.more_mood);
		more_exercisemonitor = (TextView) view.findViewById(R.id.more_exercisemonitor);

		// The toggle icon, all twelve panel shortcuts and, below, all twelve tabs share this
		// fragment as click listener; onClick tells them apart by view id.
		more_iv.setOnClickListener(this);
		more_all.setOnClickListener(this);
		more_symptom.setOnClickListener(this);
		more_oxygencure.setOnClickListener(this);
		more_mmrc.setOnClickListener(this);
		more_exercise.setOnClickListener(this);
		more_inhospital.setOnClickListener(this);
		more_attack.setOnClickListener(this);
		more_asthmatest.setOnClickListener(this);
		more_medicine.setOnClickListener(this);
		more_treatment.setOnClickListener(this);
		more_mood.setOnClickListener(this);
		more_exercisemonitor.setOnClickListener(this);

		log_rg = (RadioGroup) view.findViewById(R.id.log_rg);
		log_rb0 = (RadioButton) view.findViewById(R.id.log_rb0);
		log_rb1 = (RadioButton) view.findViewById(R.id.log_rb1);
		log_rb2 = (RadioButton) view.findViewById(R.id.log_rb2);
		log_rb3 = (RadioButton) view.findViewById(R.id.log_rb3);
		log_rb4 = (RadioButton) view.findViewById(R.id.log_rb4);
		log_rb5 = (RadioButton) view.findViewById(R.id.log_rb5);
		log_rb6 = (RadioButton) view.findViewById(R.id.log_rb6);
		log_rb7 = (RadioButton) view.findViewById(R.id.log_rb7);
		log_rb8 = (RadioButton) view.findViewById(R.id.log_rb8);
		log_rb9 = (RadioButton) view.findViewById(R.id.log_rb9);
		log_rb10 = (RadioButton) view.findViewById(R.id.log_rb10);
		log_rb11 = (RadioButton) view.findViewById(R.id.log_rb11);
		log_rb0.setOnClickListener(this);
		log_rb1.setOnClickListener(this);
		log_rb2.setOnClickListener(this);
		log_rb3.setOnClickListener(this);
		log_rb4.setOnClickListener(this);
		log_rb5.setOnClickListener(this);
		log_rb6.setOnClickListener(this);
		log_rb7.setOnClickListener(this);
		log_rb8.setOnClickListener(this);
		log_rb9.setOnClickListener(this);
		log_rb10.setOnClickListener(this);
		log_rb11.setOnClickListener(this);
		log_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every child is re-enabled first and then only the newly checked one is disabled,
				// so one tab is disabled at a time. A disabled tab gets no click, so tapping the
				// current category again starts no new transaction.
				for (int i = 0; i < group.getChildCount(); i++) {
					log_rg.getChildAt(i).setEnabled(true);
				}
				// view is the layout inflated above and captured by this listener; checkedId
				// belongs to a child of log_rg, so the lookup finds it there.
				view.findViewById(checkedId).setEnabled(false);
			}
		});
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Guarded by fragment0 so the default category is added once per instance; a later
		// onViewCreated leaves the child manager's current fragment in place.
		if (fragment0 == null ) {
			FragmentTransaction ft = fm.beginTransaction();
			fragment0 = new CopdHealthLogDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", "0");
			fragment0.setArguments(bundle);
			// Unlike the tab and panel clicks, this first transaction is put on the back stack.
			ft.replace(R.id.container_fl, fragment0).addToBackStack(null);
			ft.commit();
			
		}
	}

	@Override
	public void onClick(View v) {
		// flag is always true and serves only as the true branch of the isMore flips below.
		boolean flag = true;
		// A transaction and a bundle are started for every click, including more_iv, whose case
		// never commits its transaction.
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.log_rb0:		// 全部
			// Tab clicks always build a new fragment, so the category loads again from index 0
			// each time. The replace is not added to the back stack, so the previous detail
			// fragment is removed.
			fragment0 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "0");
			fragment0.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment0);
			ft.commit();
			break;
		case R.id.log_rb1:	// 症状
			fragment1 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "1");
			fragment1.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment1);
			ft.commit();
			break;
		case R.id.log_rb2:		// 氧疗
			fragment2 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "2");
			fragment2.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment2);
			ft.commit();
			break;
		case R.id.log_rb3:		// 呼吸指数
			fragment3 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "3");
			fragment3.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment3);
			ft.commit();
			break;
		case R.id.log_rb4:		// 运动量
			fragment4 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "4");
			fragment4.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment4);
			ft.commit();
			break;
		case R.id.log_rb5:		// 住院情况
			fragment5 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "5");
			fragment5.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment5);
			ft.commit();
			break;
		case R.id.log_rb6:		// 发作
			fragment6 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "6");
			fragment6.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment6);
			ft.commit();
			break;
		case R.id.log_rb7:		// 肺功能
			fragment7 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "7");
			fragment7.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment7);
			ft.commit();
			break;
		case R.id.log_rb8:		// 用药
			fragment8 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "8");
			fragment8.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment8);
			ft.commit();
			break;
		case R.id.log_rb9:		// 就诊记录
			fragment9 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "9");
			fragment9.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment9);
			ft.commit();
			break;
		case R.id.log_rb10:		// 心情
			fragment10 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "10");
			fragment10.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment10);
			ft.commit();
			break;

		case R.id.log_rb11:   //运动监测
			fragment11 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "11");
			fragment11.setArguments(bundle);
			ft.replace(R.id.container_fl, fragment11);
			ft.commit();
			break;
			
		// Shows the panel with the up icon when it is closed and hides it with the down icon when
		// it is open. The expression isMore ? false : flag flips the flag in both branches.
		case R.id.more_iv:
			if (!isMore) {
				more_rl.setVisibility(View.VISIBLE);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_click_up);
				more_iv.setImageDrawable(drawable);
				isMore = isMore ? false : flag;
			} else {
				more_rl.setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_click_down);
				more_iv.setImageDrawable(drawable);
				isMore = isMore ? false : flag;	
			}
			break;
		case R.id.more_all:
			// The scroll target is more_all's x inside its own parent, the panel, not a tab's
			// position; the first five shortcuts all use this same value.
			tab_scroll.smoothScrollTo(gettvX(more_all), 0);
			
			fragment0 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "0");
			fragment0.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment0);
			ft.commit();
			// Checking the tab updates the strip and fires the group listener, which disables this
			// tab. It does not call onClick, so no second transaction starts.
			log_rb0.setChecked(true);

			// While the panel is open isMore is true, so this flip leaves it false, which matches
			// hiding more_rl below.
			isMore = isMore ? false : flag;
			Drawable drawable = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_symptom:		// 症状
			tab_scroll.smoothScrollTo(gettvX(more_all), 0);
			
			fragment1 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "1");
			fragment1.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment1);
			ft.commit();
			log_rb1.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable1);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_oxygencure:
			tab_scroll.smoothScrollTo(gettvX(more_all), 0);
			
			fragment2 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "2");
			fragment2.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment2);
			ft.commit();
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable2);
			log_rb2.setChecked(true);
			isMore = isMore ? false : flag;
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_mmrc:	// 呼吸指数
			tab_scroll.smoothScrollTo(gettvX(more_all), 0);
			
			fragment3 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "3");
			fragment3.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment3);
			ft.commit();
			log_rb3.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable3 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable3);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_exercise:	// 运动量
			tab_scroll.smoothScrollTo(gettvX(more_all), 0);
			
			fragment4 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "4");
			fragment4.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment4);
			ft.commit();
			log_rb4.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable4 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable4);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_inhospital:		// 住院情况
			// From here on, the scroll targets are fixed pixel offsets: 600, 800 and 1000, then
			// 1200 for each of the last four shortcuts.
			tab_scroll.smoothScrollTo(600, 0);
			
			fragment5= new CopdHealthLogDetailFragment();
			bundle.putString("type", "5");
			fragment5.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment5);
			ft.commit();
			log_rb5.setChecked(true);
			isMore = isMore ? false : flag;
			Drawable drawable5 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable5);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_attack:		// 发作
			tab_scroll.smoothScrollTo(800, 0);
			
			fragment6 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "6");
			fragment6.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment6);
			ft.commit();
			Drawable drawable6 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable6);
			log_rb6.setChecked(true);
			isMore = isMore ? false : flag;
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_asthmatest:	// 肺功能
			tab_scroll.smoothScrollTo(1000, 0);
			
			fragment7 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "7");
			fragment7.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment7);
			ft.commit();
			log_rb7.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable7 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable7);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_medicine:		// 用药
			tab_scroll.smoothScrollTo(1200, 0);
			
			fragment8 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "8");
			fragment8.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment8);
			ft.commit();
			log_rb8.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable8 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable8);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_treatment:		// 就诊记录
			tab_scroll.smoothScrollTo(1200, 0);
			
			fragment9 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "9");
			fragment9.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment9);
			ft.commit();
			log_rb9.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable9 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable9);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_mood:		// 心情
			tab_scroll.smoothScrollTo(1200, 0);
			
			fragment10 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "10");
			fragment10.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment10);
			ft.commit();
			log_rb10.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable10 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable10);
			more_rl.setVisibility(View.GONE);
			break;
		case R.id.more_exercisemonitor:		// 运动监测
			tab_scroll.smoothScrollTo(1200, 0);
			
			fragment11 = new CopdHealthLogDetailFragment();
			bundle.putString("type", "11");
			fragment11.setArguments(bundle);
			
			ft.replace(R.id.container_fl, fragment11);
			ft.commit();
			log_rb11.setChecked(true);

			isMore = isMore ? false : flag;
			Drawable drawable11 = getResources().getDrawable(R.drawable.icon_click_down);
			more_iv.setImageDrawable(drawable11);
			// Hiding the panel last completes the same close sequence as the more_iv branch,
			// keeping the icon, the isMore flag and the panel's visibility in step.
			more_rl.setVisibility(View.GONE);
			break;
		
		}
	}
}
