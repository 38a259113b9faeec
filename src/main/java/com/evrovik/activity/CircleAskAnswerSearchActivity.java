/*
 * Hosts the Q&A search fragment under the tag "ADD" and closes when the header's back button is
 * pressed. finish is overridden so that the soft keyboard is hidden on every way out, whether
 * through the header or any other call to finish.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovik.R;
import com.evrovik.activity.fragment.CircleAskAnswerSearchFragment;
import com.evrovik.util.Util;
import com.evrovik.widget.HeaderView;

public class CircleAskAnswerSearchActivity extends BaseActivity {

	private FragmentManager fm;
	private CircleAskAnswerSearchFragment circleAskAnswerSearchFragment;
	private HeaderView headerView;
	private FrameLayout my_search_fl;

	@Override
	protected int getActivityView() {

		return R.layout.activity_circleaskanswersearch;
	}

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		circleAskAnswerSearchFragment = new CircleAskAnswerSearchFragment();
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		// Checking the container first keeps a restored fragment after recreation instead of
		// adding a second one on top.
		if (fm.findFragmentById(R.id.my_search_fl) == null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.my_search_fl, circleAskAnswerSearchFragment, "ADD");
			ft.commit();
		}
	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

			@Override
			public void onLeftButtonClick(View v) {
				CircleAskAnswerSearchActivity.this.finish();
			}
		});
	}

	@Override
	public void finish() {
		// Hiding the keyboard in finish rather than in the click handler covers every path that
		// ends the activity through finish.
		Util.hiddenSoftInput(this);
		super.finish();
	}

}
