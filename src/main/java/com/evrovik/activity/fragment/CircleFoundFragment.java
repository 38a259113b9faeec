/*
 * Shows a paged feed of circle "found" posts and keeps it in step with events from the EventBus.
 * Loads go through loadCirclefounds using the shared pullType and index fields; the answer arrives
 * as a CircleFoundModel that either replaces or appends to the adapter's list. The same event type
 * can instead carry a local edit for one row: adding or removing the current user's praise,
 * deleting the row, or updating its comments. A ChangeViewModel with selectedIndex 3 forces a
 * reload from the top, and a LoginModel replaces the name and id used for praise entries.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.CircleFoundAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.CircleComment;
import com.evrovik.dao.CircleFound;
import com.evrovik.dao.CirclePraise;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.mode.CircleFoundModel;
import com.evrovik.mode.LoginModel;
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

public class CircleFoundFragment extends BaseFragment{

	private Context mContext;
	private LoadingView loadingView;
	private String pullType = "down";
	private int index = 0;
	private boolean isLoading = false;
	private PullToRefreshListView circle_found_lv;
	private CircleFoundAdapter circleFoundAdapter;
	/**
	 * Kept so that onDestroy can cancel the most recent feed request.
	 */
	private Request circleFoundRequest;
	
	private String iNickName;
	private String iUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		circleFoundAdapter = new CircleFoundAdapter(mContext);
		// The identity used in locally added praises is read once here and then updated only by
		// LoginModel events.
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
		
		View rootView = inflater.inflate(R.layout.frg_circle_found, container, false);
		loadingView = (LoadingView)rootView.findViewById(R.id.loadingView);
		circle_found_lv = (PullToRefreshListView)rootView.findViewById(R.id.circle_found_lv);
		circle_found_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		circle_found_lv.setAdapter(circleFoundAdapter);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		circle_found_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "down";
					index = 0;
					isLoading = true;
					loadCirclefounds();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "up";
					index = circleFoundAdapter.getCount();
					isLoading = true;
					loadCirclefounds();
				}
			}
		});
		
		// Posting with a delay of 0 runs the first load on a later pass of the main loop, after
		// onViewCreated has returned.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadCirclefounds();
			}
		}, 0);
	}
	
	public void onEventMainThread(ChangeViewModel model){
		// Selecting view index 3 reloads the first page, and the reply then replaces the whole
		// list.
		if(model.selectedIndex == 3){
			pullType = "down";
			index = 0;
			loadCirclefounds();
		}
	}
	
	public void onEventMainThread(CircleFoundModel foundModel){
		if(foundModel.isRefresh){
			// A type above 0 edits one row, but only when the event has from == 1. A type of 0 or
			// less calls setRefreshing, which fires the pull-down listener instead.
			if(foundModel.refreshPositionType > 0){
				if(foundModel.from == 1)
					refreshWithPosition(foundModel.refreshPositionType,foundModel.position,foundModel.comment);
			}else{
				circle_found_lv.setRefreshing();
			}
		}else{
			isLoading = false;
			loadingView.setVisibility(View.GONE);
			circle_found_lv.setMode(PullToRefreshBase.Mode.BOTH);
			circle_found_lv.onRefreshComplete();
			if(pullType.equals("down")){
				// A pull-down reply always replaces the list, without checking whether it is
				// empty.
				circleFoundAdapter.setList(foundModel.founds);
			}else{
				if(foundModel.founds == null || foundModel.founds.size() <= 0){
					DialogUtil.showToast(mContext, R.string.loading_no_more);
					return;
				}
				circleFoundAdapter.addAll(foundModel.founds);
			}
			circleFoundAdapter.notifyDataSetChanged();
			if(!foundModel.isSuccess){
				DialogUtil.showToast(mContext, R.string.loading_more_error);
			}
		}
	}
	
	public void onEventMainThread(LoginModel model){
		this.iNickName = model.nickName;
		this.iUserId = model.userId;
	}
	
	private void refreshWithPosition(int refreshPositionType,int position,CircleComment comment){
		CircleFound cf = circleFoundAdapter.getItem(position);
		// An index the adapter cannot resolve to a post leaves the list untouched.
		if(cf != null){
			// Type 1 appends a praise for the current user, creating the list if the post has
			// none. Type 2 removes only the first praise whose id matches that user. Type 3
			// deletes the row. Types 4 and 5 pass comment modes 1 and 2 to updateComments. Any
			// other type only triggers a redraw.
			if(refreshPositionType == 1){
				List<CirclePraise> praises = cf.getCirclePraiseList();
				if(praises == null)
					praises = new ArrayList<CirclePraise>();
				CirclePraise cp = new CirclePraise();
				cp.setUserName(iNickName);
				cp.setUserId(iUserId);
				praises.add(cp);
				cf.setCirclePraiseList(praises);
			}else if(refreshPositionType == 2){
				List<CirclePraise> praises = cf.getCirclePraiseList();
				if(praises == null)
					return;
				for (Iterator<CirclePraise> it = praises.iterator(); it.hasNext();) {
					CirclePraise cp = it.next();
					if(cp.getUserId().equals(iUserId)){
						it.remove();
						break;
					}
				}
				cf.setCirclePraiseList(praises);
			}else if(refreshPositionType == 3){
				circleFoundAdapter.remove(position);
			}else if(refreshPositionType == 4){
				circleFoundAdapter.updateComments(position,comment,1);
			}else if(refreshPositionType == 5){
				circleFoundAdapter.updateComments(position,comment,2);
			}
			circleFoundAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregistering first stops events from reaching a fragment whose views are being torn
		// down. After that, the adapter's requests and the pending feed request are cancelled.
		EventBus.getDefault().unregister(this);
		circleFoundAdapter.cancelRequests();
		if(circleFoundRequest != null)
			circleFoundRequest.cancel();
		super.onDestroy();
	}
	
	private void loadCirclefounds() {
		// Only the merge mode and the offset are sent. For example, a pull-up with 15 rows shown
		// sends pullType "up" and index 15.
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("pullType", pullType);
		params.put("index", index);
		RequestProvider circleFoundRequestProvider = new CircleFoundRequestProvider(mContext);
		circleFoundRequest = circleFoundRequestProvider.getRequest(params);
		circleFoundRequest.execute();
	}
}
