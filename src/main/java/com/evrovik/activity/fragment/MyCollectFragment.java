/*
 * Lists the articles the user has collected in a pull-to-refresh list, pages them from the server,
 * and lets a long-press remove one. loadMyCollects sends the shared pullType and index fields.
 * MyCollectModel events, handled on the main thread, replace the list for "down" and append to it
 * for "up". MyCollectDelModel events remove the row whose position the last long-press stored. The
 * Context comes from onAttach, which the lifecycle runs before onCreate builds the adapter with
 * it.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.MyCollectAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.MyCollect;
import com.evrovik.mode.CollectModel;
import com.evrovik.mode.MyCollectDelModel;
import com.evrovik.mode.MyCollectModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MyCollectDeleteRequestProvider;
import com.evrovik.request.provider.MyCollectRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.OnDialogListener;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyCollectFragment extends Fragment {
	/**
	 * Assigned in onAttach. onCreate and onCreateView both use it, so it must be set before either
	 * runs.
	 */
	private Context mContext;

	private PullToRefreshListView collects_lv;
	private MyCollectAdapter collectAdapter;

	private String pullType = "down";
	private int index = 0;
	private boolean isLoading = false;

	private Request collectRequest;

	private LoadingView loadingView;
	private Request collectDelRequest;
	/**
	 * Adapter index of the row last long-pressed. The delete-result handler removes this index, so
	 * the stored value decides which row disappears when the result arrives.
	 */
	private int currentDelPosition=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		// Writes the user id to standard output only; nothing else uses the printed value.
		System.out.println("我的ID：" + User.getUid() + "");
		collectAdapter = new MyCollectAdapter(mContext);

	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		collectAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frg_my_collect, container, false);
		collects_lv = (PullToRefreshListView) view.findViewById(R.id.collects_lv);

		// Only pull-down is enabled until the first result arrives. After that the handler enables
		// both directions.
		collects_lv.setMode(Mode.PULL_FROM_START);
		collects_lv.setAdapter(collectAdapter);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView emptyTipView = new TextView(mContext);
		emptyTipView.setText("还没有收藏任何文章，快去首页看看吧！");
		emptyTipView.setLayoutParams(lp);
		collects_lv.setEmptyView(emptyTipView);

		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		return view;
	}

	public void onEventMainThread(MyCollectDelModel collectModel) {
		if (collectModel.isSuccess) {
			// On success the toast shows the message carried in the event, not a fixed resource
			// string.
			DialogUtil.showToast(mContext, collectModel.msg);
			// Removes by the stored index, not by matching the deleted item's cmsid.
			collectAdapter.remove(currentDelPosition);
			collectAdapter.notifyDataSetChanged();
		} else
			DialogUtil.showToast(mContext, R.string.loading_more_error);
	}

	/**
	 * Every MyCollectModel event ends the current load. It clears isLoading and stops the refresh
	 * indicator before looking at the data.
	 */
	public void onEventMainThread(MyCollectModel collectModel) {
		loadingView.setVisibility(View.GONE);
		isLoading = false;
		collects_lv.setMode(Mode.BOTH);
		collects_lv.onRefreshComplete();

		if (pullType.equals("down")) {
			collectAdapter.setList(collectModel.collects);
		} else {
			// A null or empty pull-up page only shows the no-more toast and returns. It skips the
			// notify and the failure toast below.
			if (null == collectModel.collects
					|| collectModel.collects.size() <= 0) {
				DialogUtil.showToast(mContext, R.string.loading_no_more);
				return;
			} else
				collectAdapter.addAll(collectModel.collects);
		}

		collectAdapter.notifyDataSetChanged();

		// The failure toast comes after the list has already been updated from
		// collectModel.collects.
		if (!collectModel.isSuccess)
			DialogUtil.showToast(mContext, R.string.loading_more_error);

	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (null != collectRequest) {
			collectRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		collects_lv
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadMyCollects();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (!isLoading) {
							pullType = "up";
							// The offset is one past the current count: with 10 rows shown, the
							// request sends index 11.
							index = collectAdapter.getCount()
									+ 1;
							isLoading = true;
							loadMyCollects();
						}

					}
				});

		collects_lv.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The long-press position counts one row ahead of the adapter's items, so
						// subtracting one gives the adapter index. It is stored for the
						// delete-result handler.
						currentDelPosition=position-1;
						final MyCollect collect = collectAdapter.getItem(currentDelPosition);
						DialogUtil.showConfirmDialog(mContext, "提示信息",
								"确定要删除该收藏吗？",
								new OnDialogListener<Void>() {

									@Override
									public void onPositiveButtonClick(Void t) {
										deleteCollect(collect);
										// The CollectModel is posted only for items that have a
										// read count. It carries toDelete=0, type "article" and
										// the item's cmsid, and is posted right after the delete
										// request is sent, regardless of whether the deletion
										// succeeds.
										if(collect.getReadCount()!=null){
											CollectModel model = new CollectModel();
											model.toDelete=0;
											model.type = "article";
											model.cmsid = collect.getCmsid();
											EventBus.getDefault().post(model);
										}
									}

									@Override
									public void onNegativeButtonClick(Void t) {

									}

								});

						return true;
					}
				});

		// The initial load does not set isLoading.
		loadMyCollects();
	}

	private void deleteCollect(MyCollect collect){
		RequestProvider provider = new MyCollectDeleteRequestProvider(mContext);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The delete is identified only by the item's cmsid.
		params.put("cmsid", collect.getCmsid());
		collectDelRequest = provider.getRequest(params);
		collectDelRequest.execute();
	}

	// 加载我的收藏信息
	private void loadMyCollects() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);
		RequestProvider provider = new MyCollectRequestProvider(mContext);
		// Only the latest load request is kept, and onDestroy cancels it.
		collectRequest = provider.getRequest(params);
		collectRequest.execute();
	}
}
