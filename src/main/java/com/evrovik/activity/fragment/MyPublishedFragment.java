/*
 * Shows the signed-in user's own posts in a pull-to-refresh list and keeps that list in step with
 * EventBus events. Pull-down reloads from offset 0, and pull-up asks for more starting at the
 * current row count; the shared fields pullType, index and isLoading carry each request's state
 * until its result event arrives. A MyPublishedModel event with isRefresh false either replaces or
 * appends the list. A CircleFoundModel event with isRefresh true either patches one row in place
 * (like, unlike, delete, comment) or starts a full pull-down. The fragment registers with EventBus
 * in onCreate and unregisters in onDestroy, where it also cancels pending requests.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.MyPublishedAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.MyPublished;
import com.evrovik.dao.MyPublishedComment;
import com.evrovik.dao.MyPublishedPraise;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.MyPublishedModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.CircleFoundRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyPublishedFragment extends Fragment {
	private Context mContext;
	private PullToRefreshListView circle_found_lv;
	private LoadingView loadingView;
	private MyPublishedAdapter circleFoundAdapter;
	/**
	 * Either "down" (replace the list) or "up" (append to it); it is read when a result event is
	 * applied.
	 */
	private String pullType = "down";
	private Request circleFoundRequest;
	/**
	 * Offset sent with the request: 0 for pull-down, or the adapter's row count for pull-up.
	 */
	private int index = 0;
	/**
	 * Guards against starting a second pull while one is running; it is cleared only when a
	 * non-refresh MyPublishedModel event arrives.
	 */
	private boolean isLoading = false;
	private String iNickName, iUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is already set here because onAttach runs before onCreate.
		circleFoundAdapter = new MyPublishedAdapter(mContext);
		iNickName = User.getNickName();
		iUserId = User.getUid();
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_my_published, container,
				false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		circle_found_lv = (PullToRefreshListView) view
				.findViewById(R.id.circle_found_lv);
		// Only pull-down is allowed at first; pull-up is enabled once the first result has been
		// applied.
		circle_found_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		circle_found_lv.setAdapter(circleFoundAdapter);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		TextView emptyTipView = new TextView(mContext);
		emptyTipView.setText("还没有发表任何信息，快去发表吧！");
		emptyTipView.setLayoutParams(lp);
		// The list shows this hint text instead of rows while the adapter is empty.
		circle_found_lv.setEmptyView(emptyTipView);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		circle_found_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					pullType = "down";
					index = 0;
					isLoading = true;
					loadCirclefounds();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					pullType = "up";
					// Pull-up continues after the rows already shown; with 20 rows, the next page
					// is requested from index 20.
					index = circleFoundAdapter.getCount();
					isLoading = true;
					loadCirclefounds();
				}
			}
		});

		// The first load uses the initial values, so pullType is "down" and index is 0.
		loadCirclefounds();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(CircleFoundModel foundModel) {
		// 点赞、发布表扬信、发布评论类型，刷新指定的列表项
		if (foundModel.isRefresh) {
			// A positive type means only row `position` changes; any other value triggers
			// setRefreshing, which runs onPullDownToRefresh and reloads everything.
			if (foundModel.refreshPositionType > 0) {

				MyPublishedComment mpc = new MyPublishedComment();
				// Only the comment types 4 and 5 need the comment's fields; for types 1 to 3, mpc
				// stays empty and the receiving branches ignore it.
				if (foundModel.refreshPositionType == 4
						|| foundModel.refreshPositionType == 5) {
					mpc.setContent(foundModel.comment.getContent());
					
					mpc.setId(foundModel.comment.getId());
					mpc.setPublishId(foundModel.comment.getPublishId());
					mpc.setToUsername(foundModel.comment.getToUsername());
					mpc.setUserName(foundModel.comment.getUserName());
					mpc.setUserId(foundModel.comment.getUserId());
				}
				
				refreshWithPosition(foundModel.refreshPositionType,
						foundModel.position, mpc);
			} else {
				circle_found_lv.setRefreshing();
			}
		}
	}

	public void onEventMainThread(MyPublishedModel foundModel) {
		if (!foundModel.isRefresh) {
			isLoading = false;
			loadingView.setVisibility(View.GONE);

			// From now on both directions are enabled, so pull-up paging is available once data
			// has arrived.
			circle_found_lv.setMode(PullToRefreshBase.Mode.BOTH);
			circle_found_lv.onRefreshComplete();
			// A pull-down result replaces the whole list, even when it is empty.
			if (pullType.equals("down")) {
				circleFoundAdapter.setList(foundModel.founds);
			} else {
				// An empty pull-up page means nothing more is available; returning here skips the
				// notify and the error toast.
				if (foundModel.founds == null || foundModel.founds.size() <= 0) {
					DialogUtil.showToast(mContext, R.string.loading_no_more);
					return;
				}
				circleFoundAdapter.addAll(foundModel.founds);
			}
			circleFoundAdapter.notifyDataSetChanged();

			// The failure toast comes after the list has been updated, so whatever founds held is
			// still shown.
			if (!foundModel.isSuccess) {
				DialogUtil.showToast(mContext, R.string.loading_more_error);
			}
		}
	}

	// 按照指定的序号，修改对应的列表项
	private void refreshWithPosition(int refreshPositionType, int position,
			MyPublishedComment comment) {
		// If position no longer maps to an item, nothing is changed or redrawn.
		MyPublished cf = circleFoundAdapter.getItem(position);
		if (cf != null) {
			if (refreshPositionType == 1) { // 点赞
				List<MyPublishedPraise> cps = cf.getMyPublishedPraiseList();
				// A post with no likes yet gets a new list, so the first like can be added.
				if(cps==null){
					cps = new ArrayList<MyPublishedPraise>();
				}
				MyPublishedPraise cp = new MyPublishedPraise();
				// The like entry is built from the nickname and uid cached in onCreate.
				cp.setUserName(iNickName);
				cp.setUserId(iUserId);
				cps.add(cp);
				cf.setCirclePraiseList(cps);
			} else if (refreshPositionType == 2) { // 取消点赞

				List<MyPublishedPraise> cps = cf.getMyPublishedPraiseList();
				// Returns before notifyDataSetChanged, because there is nothing to remove.
				if (cps == null) {
					return;
				}
				for (Iterator<MyPublishedPraise> it = cps.iterator(); it.hasNext();) {
					MyPublishedPraise cp = it.next();
					// Only the first like from the current user is removed; any later duplicates
					// stay in the list.
					if (cp.getUserId().equals(iUserId)) {
						it.remove();
						break;
					}
				}
				cf.setCirclePraiseList(cps);
			} else if (refreshPositionType == 3) { // 删除
				circleFoundAdapter.remove(position);
			} else if (refreshPositionType == 4) { // 表扬 发评论
				// Types 4 and 5 differ only in the mode number passed on to the adapter, 1 or 2.
				circleFoundAdapter.updateComments(position, comment, 1);
			} else if (refreshPositionType == 5) { // 发评论
				circleFoundAdapter.updateComments(position, comment, 2);
			}
			circleFoundAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops the requests the adapter started as well as the last list request, so no result
		// arrives after the fragment is gone.
		circleFoundAdapter.cancelRequests();
		if (circleFoundRequest != null) {
			circleFoundRequest.cancel();
		}
		super.onDestroy();
	}

	private void loadCirclefounds() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);
		params.put("userCode", iUserId);
		RequestProvider provider = new CircleFoundRequestProvider(mContext);
		// Each load replaces the stored request, so onDestroy can cancel only the most recent one.
		circleFoundRequest = provider.getRequest(params);
		circleFoundRequest.execute();
	}

}
