/*
 * Shows a row of seven radio tabs above a frame (container_fl) and puts one child fragment in that
 * frame for the chosen tab. onCreate takes the child fragment manager, and onViewCreated and
 * onClick use it after that. onViewCreated shows the first tab's fragment. Each click on a tab
 * replaces the frame's content with a newly created fragment for that tab. A checked-change
 * listener disables the checked button, so the tab already showing cannot be tapped again.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovik.R;

public class HealthLogFragment extends Fragment implements
		View.OnClickListener {

	private Context mContext;
	private View view;
	private FragmentManager fm;
	private HealthFileFragment healthFileFragment;
	private HealthFileFragment1 healthFileFragment1;
	private HealthFileFragment2 healthFileFragment2;
	private HealthFileFragment3 healthFileFragment3;
	private HealthFileFragment4 healthFileFragment4;
	private HealthFileFragment5 healthFileFragment5;
	private HealthFileFragment6 healthFileFragment6;
	private FrameLayout container_fl;
	private RadioGroup log_rg;
	private RadioButton log_rb0, log_rb1, log_rb2, log_rb3, log_rb4, log_rb5,
			log_rb6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The child manager ties the tab fragments to this fragment's lifecycle; onViewCreated and
		// onClick both need it to be set here first.
		fm = getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Because the root is null, the layout is inflated without a parent, so the LayoutParams
		// of its root element are not applied.
		view = inflater.inflate(R.layout.frg_asthma_health_log, null);
		container_fl = (FrameLayout) view.findViewById(R.id.container_fl);
		log_rg = (RadioGroup) view.findViewById(R.id.log_rg);

		log_rb0 = (RadioButton) view.findViewById(R.id.log_rb0);
		log_rb1 = (RadioButton) view.findViewById(R.id.log_rb1);
		log_rb2 = (RadioButton) view.findViewById(R.id.log_rb2);
		log_rb3 = (RadioButton) view.findViewById(R.id.log_rb3);
		log_rb4 = (RadioButton) view.findViewById(R.id.log_rb4);
		log_rb5 = (RadioButton) view.findViewById(R.id.log_rb5);
		log_rb6 = (RadioButton) view.findViewById(R.id.log_rb6);
		log_rb0.setOnClickListener(this);
		log_rb1.setOnClickListener(this);
		log_rb2.setOnClickListener(this);
		log_rb3.setOnClickListener(this);
		log_rb4.setOnClickListener(this);
		log_rb5.setOnClickListener(this);
		log_rb6.setOnClickListener(this);
		// The currently checked tab is disabled so it cannot be clicked again
		log_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				// Every child is enabled again first, so only the newly checked button ends up
				// disabled; moving from tab 2 to tab 5 enables tab 2 again and disables tab 5.
				for (int i = 0; i < group.getChildCount(); i++) {
					log_rg.getChildAt(i).setEnabled(true);
				}
				view.findViewById(checkedId).setEnabled(false);
				
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This null check is on an instance field, so the default tab's fragment is committed only
		// the first time a view is made for this instance; a later view re-creation leaves
		// whatever the child manager already holds.
		if (healthFileFragment == null) {
			healthFileFragment = new HealthFileFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container_fl, healthFileFragment);
			ft.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap creates a new fragment instance, and replace removes whatever container_fl
		// held, so state in a previous tab's fragment is not kept; each field holds only the
		// latest instance for its tab.
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.log_rb0:
			healthFileFragment = new HealthFileFragment();
			ft.replace(R.id.container_fl, healthFileFragment);
			ft.commit();
			break;
		case R.id.log_rb1:
			healthFileFragment1 = new HealthFileFragment1();
			ft.replace(R.id.container_fl, healthFileFragment1);
			ft.commit();
			break;
		case R.id.log_rb2:
			healthFileFragment2 = new HealthFileFragment2();
			ft.replace(R.id.container_fl, healthFileFragment2);
			ft.commit();
			break;
		case R.id.log_rb3:
			healthFileFragment3 = new HealthFileFragment3();
			ft.replace(R.id.container_fl, healthFileFragment3);
			ft.commit();
			break;
		case R.id.log_rb4:
			healthFileFragment4 = new HealthFileFragment4();
			ft.replace(R.id.container_fl, healthFileFragment4);
			ft.commit();
			break;
		case R.id.log_rb5:
			healthFileFragment5 = new HealthFileFragment5();
			ft.replace(R.id.container_fl, healthFileFragment5);
			ft.commit();
			break;
		case R.id.log_rb6:
			healthFileFragment6 = new HealthFileFragment6();
			ft.replace(R.id.container_fl, healthFileFragment6);
			ft.commit();
			break;

		// For an id outside the seven tabs, the transaction that was begun is left uncommitted.
		default:
			break;
		}
	}

}
