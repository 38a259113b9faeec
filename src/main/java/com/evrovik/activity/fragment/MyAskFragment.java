/*
 * Shows the current user's own questions in a pull-to-refresh list, pages them from the server,
 * and lets the user open an entry or delete one. Every load goes through loadAskAnswers, which
 * builds its request from the shared index, pullType, keyword and user id fields. Results come
 * back as MyAskModel events handled on the main thread: with pullType "down" they replace the
 * adapter's list, and with "up" they are appended. The isLoading flag stops pull gestures from
 * starting a second load while one is outstanding, and the result handler clears it. A
 * MyAskDeleteModel event restarts loading from the first page.
 */
package com.evrovik.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.MyAskAnswerDetailActivity;
import com.evrovik.adapter.MyAskAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.mode.MyAskDeleteModel;
import com.evrovik.mode.MyAskModel;
import com.evrovik.request.CircleAskDeleteRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AskAnswerRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyAskFragment extends BaseFragment {

	private PullToRefreshListView circle_askanswer_lv;
	private MyAskAdapter circleAskAnswerAdapter;
	private Request loadRequest;

	/**
	 * Static, so it is shared by every instance and outlives this fragment. The item click stores
	 * the tapped entry here as well as passing it in the intent.
	 */
	public static MyAskAnswer askAnswer;
	/**
	 * "down" means the next result replaces the list, and "up" means it is appended. The result
	 * handler reads this field when the response arrives, so it must be set before loadAskAnswers
	 * is called.
	 */
	private String pullType = "down";
	/**
	 * Sent as the "index" parameter. It is 0 for a fresh load and the adapter's current count for
	 * a pull-up, so with 20 questions shown the next request sends 20.
	 */
	private int index = 0;
	private boolean isLoading = false;
	private String keyword;

	private LoadingView loadingView;
	/**
	 * Read once in onCreate. It serves as the "usercode" request parameter and decides which
	 * entries a long-press may delete; when it is null, long-press deletion is disabled.
	 */
	private String iUserId;

	private EditText keyword_et;

	private CircleAskDeleteRequest askDeleteRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circleAskAnswerAdapter = new MyAskAdapter(mContext);
		// Stays registered until onDestroy, so both onEventMainThread handlers receive events for
		// the fragment's whole lifetime.
		EventBus.getDefault().register(this);
		iUserId = User.getUid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_my_ask, container, false);

		loadingView=(LoadingView)view.findViewById(R.id.loadingView);

		circle_askanswer_lv = (PullToRefreshListView) view
				.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down is enabled at first. The first handled result switches the list to
		// Mode.BOTH, so pull-up paging is offered only once data has arrived.
		circle_askanswer_lv.setMode(Mode.PULL_FROM_START);
		circle_askanswer_lv.setAdapter(circleAskAnswerAdapter);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView emptyTipView = new TextView(mContext);
		emptyTipView.setText("还没有提问，快去提问吧！");
		emptyTipView.setLayoutParams(lp);
		circle_askanswer_lv.setEmptyView(emptyTipView);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		circle_askanswer_lv
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadAskAnswers();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "up";
							// The next page starts right after the rows already shown.
							index = circleAskAnswerAdapter.getCount();
							isLoading = true;
							loadAskAnswers();
						}
					}
				});

		circle_askanswer_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The click position counts one row ahead of the adapter's items, so
						// position-1 is the adapter index. The long-press handler applies the same
						// shift.
						MyAskAnswer askAnswer = circleAskAnswerAdapter.getItem(position-1);
						MyAskFragment.askAnswer=askAnswer;
						Intent i = new Intent();
						i.putExtra("askAnswer", askAnswer);
						i.setClass(mContext,
								MyAskAnswerDetailActivity.class);
						startActivity(i);
					}
				});

		circle_askanswer_lv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {

						if (iUserId == null) {
							// Returning false leaves the long-press unconsumed when no user id is
							// known.
							return false;
						}

						final MyAskAnswer askAnswer = circleAskAnswerAdapter.getItem(position-1);
						String code = askAnswer.getUsercode();
						// 只能删除自己的提问
						if (iUserId.equals(code)) {
							DialogUtil.showConfirmDialog(mContext, "提示信息",
									"确定要删除吗？",
									new OnDialogEvent<Void>() {

										@Override
										public void onPositiveButtonClick(
												Void t) {
											// Passes the adapter index, not the raw list position,
											// to the delete request.
											deleteAskAnswer(askAnswer, position-1);
										}
									});
						}

						return true;
					}
				});

		keyword = null;
		// The initial load does not set isLoading, so a pull gesture made before the first result
		// arrives can start a second request.
		loadAskAnswers();
	}

	/**
	 * Resets to a fresh first-page load with no keyword. pullType "down" makes the result replace
	 * the whole list.
	 */
	public void onEventMainThread(MyAskDeleteModel askAnswerModel) {
		keyword=null;
		index=0;
		pullType="down";
		loadAskAnswers();
	}

	public void onEventMainThread(MyAskModel askAnswerModel) {

		// Events with isRefresh set are ignored completely, so they reset neither isLoading nor
		// the refresh indicator.
		if (!askAnswerModel.isRefresh) {
			isLoading = false;
			loadingView.setVisibility(View.GONE);
			circle_askanswer_lv.setMode(Mode.BOTH);
			circle_askanswer_lv.onRefreshComplete();

			if (pullType.equals("down")) {
				circleAskAnswerAdapter
						.setList(askAnswerModel.data.myAskAnswers);
			} else {
				// A null or empty pull-up page only shows the no-more toast and returns. It skips
				// the notify below and the failure toast.
				if (null == askAnswerModel.data.myAskAnswers
						|| askAnswerModel.data.myAskAnswers.size() <= 0) {
					DialogUtil.showToast(mContext, R.string.loading_no_more);
					return;
				} else
					circleAskAnswerAdapter.addAll(askAnswerModel.data.myAskAnswers);
			}

			circleAskAnswerAdapter.notifyDataSetChanged();

			// Success is checked only after the list has been updated from data.myAskAnswers.
			if (!askAnswerModel.isSuccess)
				DialogUtil.showToast(mContext, R.string.loading_more_error);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the current rows when the fragment returns to the foreground, without reloading
		// from the server.
		circleAskAnswerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (null != loadRequest) {
			loadRequest.cancel();
		}
		super.onDestroy();
	}

	// 获取我的提问
	private void loadAskAnswers() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("index", index);
		params.put("pullType", pullType);
		params.put("keywords", keyword);
		params.put("usercode", iUserId);
		RequestProvider provider = new AskAnswerRequestProvider(mContext);
		// Only the latest load request is kept, and onDestroy cancels it.
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}

	private void deleteAskAnswer(MyAskAnswer askAnswer, int position) {
		// The request receives both the entry id and its adapter position.
		askDeleteRequest = new CircleAskDeleteRequest(mContext,
				askAnswer.getId(), position);
		askDeleteRequest.execute();
	}
}
