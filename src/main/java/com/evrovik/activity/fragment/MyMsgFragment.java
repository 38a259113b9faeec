/*
 * Shows the user's message list with pull-down to reload and pull-up to page, opening a message on
 * tap and confirming deletion on long press. Loads are started through a request provider, and
 * their results come back as MyMsgModel events on the main thread. pullType, index and isLoading
 * are the state shared between the pull handlers, loadMsgs and the event handler. A delete result
 * comes through the same event type, marked with isRefresh and the row to remove.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.MyMsgDetailActivity;
import com.evrovik.adapter.MyMsgAdapter;
import com.evrovik.dao.MyMessage;
import com.evrovik.mode.MyMsgModel;
import com.evrovik.request.MyMsgDeleteRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MyMsgRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyMsgFragment extends Fragment {

	private Context mContext;
	private PullToRefreshListView my_msg_lv;
	private MyMsgAdapter msgAdapter;
	private Request msgRequst;
	/**
	 * "down" makes the next result replace the list and "up" makes it append; the value is also
	 * sent as a request parameter.
	 */
	private String pullType = "down";
	/**
	 * Offset sent with the request: 0 on pull-down, or the adapter's current count on pull-up.
	 */
	private int index = 0;
	/**
	 * Blocks overlapping pulls; it is cleared only when a list result arrives in
	 * onEventMainThread.
	 */
	private boolean isLoading;
	private LoadingView loadingView;
	private MyMsgDeleteRequest msgDeleteRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is already set here because onAttach runs before onCreate.
		msgAdapter = new MyMsgAdapter(mContext);
		// Registration lasts until onDestroy; all load and delete results reach onEventMainThread
		// through it.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_my_msg, container, false);
		my_msg_lv = (PullToRefreshListView) view.findViewById(R.id.my_msg_lv);
		// Only pull-down works until the first result arrives, which switches the list to BOTH and
		// enables paging.
		my_msg_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		my_msg_lv.setAdapter(msgAdapter);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);

		TextView emptyTipView = new TextView(mContext);
		emptyTipView.setText("您还没有消息");
		emptyTipView.setLayoutParams(lp);
		my_msg_lv.setEmptyView(emptyTipView);

		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Pending list and delete requests are cancelled together with the unregister.
		EventBus.getDefault().unregister(this);
		if (msgRequst != null) {
			msgRequst.cancel();
		}
		if (msgDeleteRequest != null) {
			msgDeleteRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		my_msg_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> pullToRefreshBase) {
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadMsgs();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> pullToRefreshBase) {
						if (!isLoading) {
							pullType = "up";
							// With 20 messages shown, index 20 asks for the messages after them.
							index = msgAdapter.getCount();
							isLoading = true;
							loadMsgs();
						}
					}
				});

		my_msg_lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's positions run one ahead of the adapter's indexes, so position 1 reads
				// item 0.
				MyMessage msg = msgAdapter.getItem(position-1);
				Intent i = new Intent();
				i.setClass(mContext, MyMsgDetailActivity.class);
				i.putExtra("myMessage", msg);
				// Clearing the flag changes the adapter's own item; onResume redraws the list when
				// the user returns.
				if(msg.isNew()){				
					msg.setNew(false);
				}
				startActivity(i);
			}
		});
		
		my_msg_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MyMessage msg = msgAdapter.getItem(position-1);
				DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
					
					@Override
					public void onPositiveButtonClick(Void t) {
						// The adapter index is passed along and comes back in the delete event as
						// msgModel.position.
						deleteMsg(msg,position-1);
					}
				});
				return true;
			}
		});
		// The first load uses the defaults "down" and 0, so its result replaces the list.
		loadMsgs();
	}
	
	
	
	

	/**
	 * A model with isRefresh and position >= 0 removes that row, e.g. position 2 drops the third
	 * message; any other model is treated as a page of messages and ends the pull.
	 */
	public void onEventMainThread(MyMsgModel msgModel) {
		if(msgModel.isRefresh && msgModel.position>=0){
			msgAdapter.remove(msgModel.position);
			msgAdapter.notifyDataSetChanged();
		}else{
			isLoading = false;
			my_msg_lv.setMode(PullToRefreshBase.Mode.BOTH);
			my_msg_lv.onRefreshComplete();
			loadingView.setVisibility(View.GONE);
			if(pullType.equals("down")){
				msgAdapter.setList(msgModel.myMessages);
			}else{
				msgAdapter.addAll(msgModel.myMessages);

			}
			msgAdapter.notifyDataSetChanged();
		}
		
	
	}

	private void loadMsgs() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);

		// Each load builds a new request and replaces msgRequst, so onDestroy cancels only the
		// latest one.
		RequestProvider provider = new MyMsgRequestProvider(mContext);
		msgRequst = provider.getRequest(params);
		msgRequst.execute();
		
	}
	
	private void deleteMsg(MyMessage msg,int position){
		msgDeleteRequest = new MyMsgDeleteRequest(mContext, msg.getId(),position);
		msgDeleteRequest.execute();
	}
}
