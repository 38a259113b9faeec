/*
 * Hosts the bottom tab bar and one header that every tab shares. selectTab swaps fragments in
 * main_content and records currentIndex, then changeHeader reshapes the header for that tab. The
 * header's buttons branch on currentIndex, so what they do changes with the tab. The circle tab's
 * page lives in circlePage and is updated from both sides: the header's top tabs and the
 * fragment's changeIcon. Unread-count events arrive through EventBus, which initEvent registers
 * and onDestroy unregisters.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evrovik.R;
import com.evrovik.activity.fragment.MainCircleFragment;
import com.evrovik.activity.fragment.MainHomeFragment;
import com.evrovik.activity.fragment.MainIndexFragment_new;
import com.evrovik.activity.fragment.MainMeFragment;
import com.evrovik.activity.fragment.MainRecordFragment;
import com.evrovik.activity.fragment.i.IChangeMainHeaderIcon;
import com.evrovik.activity.i.ChangMainHeaderImpl;
import com.evrovik.auth.Auth;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.mode.MessageNumberModel;
import com.evrovik.mode.MsgEmptyModel;
import com.evrovik.mode.MsgNotEmptyModel;
import com.evrovik.util.PUtil;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.TabBarView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: five tabs (0 home, 1 index/weather, 2 record, 3 circle, 4 me) under one shared header.
 * A tab's fragment is created on its first selection and only hidden afterwards. Every selection
 * reconfigures the header and posts a ChangeViewModel with the tab's index.
 */
public class MainActivity extends BaseActivity implements IChangeMainHeaderIcon {

	/**
	 * Screens of the register flow; LoginRequest finishes them all once the user is logged in.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * The field is static so fragments can reach it through getHeaderView; each MainActivity that
	 * runs initView overwrites it.
	 */
	private static HeaderView headerView;
	private ChangMainHeaderImpl headerImpl;
	/**
	 * Indexed by tab number. An entry stays null until that tab is first selected, then keeps its
	 * fragment for the activity's life.
	 */
	private Fragment[] tabs = new Fragment[5];
	/**
	 * -1 means no tab is shown yet, so the first selectTab(0) has nothing to hide.
	 */
	private int currentIndex = -1;
	// Page of the circle tab: 0 posts, 1 questions.
	private int circlePage;
	// The index tab's title (the city), kept while another tab owns the header.
	private String indexTitle;
	private View guideView;
	/**
	 * Set by the me tab. While it is null the left button does nothing.
	 */
	private OnLeftButtonClickListener onLeftButtonClickListener;

	/**
	 * The header of the MainActivity created last.
	 */
	public static HeaderView getHeaderView() {
		return headerView;
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_main;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerImpl = new ChangMainHeaderImpl(headerView);
		guideView = findViewById(R.id.guide_main_me);
		TabBarView tabBar = (TabBarView) findViewById(R.id.main_tab_rg);
		tabBar.setOnTabSelectedListener(new TabBarView.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int index) {
				selectTab(index);
			}
		});
		// Called after the listener is set, so the home tab is built and shown at start.
		selectTab(0);
	}

	@Override
	protected void initEvent() {
		EventBus.getDefault().register(this);
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View view) {
				// The left button acts only on the me tab; clicks on other tabs are dropped.
				if (currentIndex == 4 && onLeftButtonClickListener != null) {
					onLeftButtonClickListener.onClick();
				}
			}

			@Override
			public void onRightButtonClick(View view) {
				if (currentIndex == 2) {
					startActivity(new Intent(MainActivity.this, RecordMoreActivity.class));
				} else if (currentIndex == 3) {
					((MainCircleFragment) tabs[3]).toPublishActivity(circlePage);
				} else if (currentIndex == 4 && !new Auth(MainActivity.this).toUnLogined()) {
					startActivity(new Intent(MainActivity.this, MyMsgActivity.class));
				}
			}

			@Override
			public void onTabSelected(int position) {
				// The header's top tabs choose the circle page. The choice is stored even before
				// the circle fragment exists, so changeHeader(3) and the publish button use it
				// later.
				circlePage = position;
				headerImpl.changeCicleRightIcon(position);
				if (tabs[3] != null) {
					((MainCircleFragment) tabs[3]).setCurrentPager(position);
				}
			}
		});
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state may have changed on another screen; the me tab's header depends on it.
		if (currentIndex == 4) {
			changeHeader(4);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Unread counts (main_me_noreadcounts_url): the me tab marks new answers and doctor advice.
	 */
	public void onEventMainThread(MessageNumberModel m) {
		// Zero across all three counters means nothing is unread, and an empty marker is posted
		// instead of counts. For example, 0 + 0 + 0 posts MsgEmptyModel, while 0 + 2 + 0 posts a
		// MsgNotEmptyModel with advice_new_num 2, copied from advicecounts.
		if (m.data.ask_new_num + m.data.advicecounts + m.data.msg_new_num == 0) {
			EventBus.getDefault().post(new MsgEmptyModel());
			return;
		}
		MsgNotEmptyModel n = new MsgNotEmptyModel();
		n.msg_new_num = m.data.msg_new_num;
		n.ask_new_num = m.data.ask_new_num;
		n.advice_new_num = m.data.advicecounts;
		EventBus.getDefault().post(n);
	}

	private void selectTab(int index) {
		// A negative index or a reselected current tab returns at once, so fragments are never
		// added twice and no repeated ChangeViewModel is posted.
		if (index < 0 || index == currentIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The old tab is hidden, not removed, so it keeps its views and state.
		if (currentIndex >= 0) {
			ft.hide(tabs[currentIndex]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			// Each fragment is tagged with its index, for example main_tab3 for the circle tab.
			ft.add(R.id.main_content, tabs[index], "main_tab" + index);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		// This must run before currentIndex changes. When leaving the index tab, its current title
		// is saved so changeHeader(1) can restore it later.
		if (currentIndex == 1) {
			indexTitle = headerView.getTitle();
		}
		currentIndex = index;
		changeHeader(index);
		// Posted only on a real tab change, after the header is updated, and it carries the new
		// tab's index.
		ChangeViewModel model = new ChangeViewModel();
		model.selectedIndex = index;
		EventBus.getDefault().post(model);
	}

	private Fragment createTab(int index) {
		switch (index) {
			case 0:
				return new MainHomeFragment();
			case 1:
				return new MainIndexFragment_new();
			case 2:
				return new MainRecordFragment();
			case 3:
				return new MainCircleFragment();
			default:
				return new MainMeFragment();
		}
	}

	private void changeHeader(int index) {
		switch (index) {
			case 0:
				headerImpl.setMainHomeHeader();
				break;
			case 1:
				headerImpl.setMainIndexHeader();
				if (indexTitle != null) {
					headerView.setTitle(indexTitle);
				}
				break;
			case 2:
				headerImpl.setMainRecordHeader();
				// The right button opens the full list of record tools.
				headerView.setRightButtonVisiable(true);
				break;
			case 3:
				headerImpl.setMainCircleHeader(circlePage);
				headerView.selectedTopTab(circlePage);
				break;
			default:
				if (new Auth(this).isLogined()) {
					headerImpl.setMainMeHeader();
				} else {
					headerImpl.setMainUnLoginHeader();
					// Guests get a header with no left button, so the me tab's left-button
					// listener cannot be reached.
					headerView.setLeftButtonVisible(false);
				}
		}
	}

	/**
	 * The circle tab's pager moved to page icon (0 posts, 1 questions).
	 */
	@Override
	public void changeIcon(int icon) {
		// Stored in circlePage so the header and the publish button follow the pager.
		circlePage = icon;
		headerImpl.changeCicleRightIcon(icon);
		headerView.selectedTopTab(icon);
	}

	/**
	 * Shows the me tab's guide over the screen the first time only; a tap closes it.
	 */
	public void loadGuide(Context context) {
		PUtil p = PUtil.getInstance(context);
		// The flag is saved before the guide appears, so the guide shows at most once even if the
		// app closes while it is up.
		if (!p.getBoolean("isMainMeGuideShown", false)) {
			p.saveBoolean("isMainMeGuideShown", true);
			guideView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the header's left button while the me tab is shown.
	 */
	public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
		onLeftButtonClickListener = listener;
	}

	/**
	 * An inner class so that callers can write {@code activity.new OnLeftButtonClickListener()}.
	 */
	public abstract class OnLeftButtonClickListener {
		public abstract void onClick();
	}
}
