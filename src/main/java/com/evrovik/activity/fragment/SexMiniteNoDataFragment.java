/*
 * Inflates the empty-state layout and wires its Go button straight to the hosting activity. No
 * state is kept.
 */
package com.evrovik.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.R;
import com.evrovik.activity.fragment.i.ISixMiniteGoButtonClickListener;

/**
 * 六分钟步行: shown while there is no walk test yet; explains the test, and its Go button hands
 * over to the host, which must implement ISixMiniteGoButtonClickListener.
 */
public class SexMiniteNoDataFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_sex_minite_nodata, container, false);
		// mContext is cast to ISixMiniteGoButtonClickListener only when the button is tapped, so a
		// host that lacks the interface fails at that moment rather than at creation.
		view.findViewById(R.id.go_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ISixMiniteGoButtonClickListener) mContext).onGoButtonClickListener();
			}
		});
		return view;
	}
}
