/*
 * Runs a keyword search over ask/answer entries and shows the matches in a pull-to-refresh list. A
 * search typed in the keyboard or a pull gesture sets the shared pullType, index and keyword
 * fields and calls loadAskAnswers, which sends a request tagged from=1. The results come back
 * asynchronously as an AskAnswerModel on the EventBus, and onEventMainThread either replaces or
 * extends the adapter's list, depending on the pullType that was set before the request. The
 * fragment registers with the bus in onCreate and unregisters in onDestroy, so results are only
 * received while it exists.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.activity.CircleAskAnswerSearchActivity;
import com.evrovik.adapter.CircleAskAnswerSearchAdapter;
import com.evrovik.dao.AskAnswer;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AskAnswerRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CircleAskAnswerSearchFragment extends Fragment{

	private Context mContext;
	private LoadingView loadingView;
	/**
	 * Chooses how a result is merged: "down" replaces the list and "up" appends to it.
	 */
	private String pullType = "down";
	/**
	 * Offset sent with the next request: 0 for a fresh load, or the number of items already loaded
	 * for paging.
	 */
	private int index = 0;
	/**
	 * Set before a pull-triggered load and cleared when a result event arrives, so repeated pulls
	 * during a load are ignored.
	 */
	private boolean isLoading = false;
	private PullToRefreshListView circle_askanswer_lv;
	private CircleAskAnswerSearchAdapter circleAskAnswerAdapter;
	private Request loadRequest;
	
	private EditText keyword_et;
	private FrameLayout keyword_fl;
	private RelativeLayout no_reply_rl;
	private TextView cancle_tv;
	
	/**
	 * Stays null until the first search action, so any earlier load sends no keyword.
	 */
	private String keyword;
	
	private int isall = 0;
	private int isreply = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// mContext is non-null here because onAttach runs before onCreate.
		circleAskAnswerAdapter = new CircleAskAnswerSearchAdapter(mContext);
	}
	
	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.frg_circle_askanswer_search, container, false);
		loadingView = (LoadingView)rootView.findViewById(R.id.loadingView);
		circle_askanswer_lv = (PullToRefreshListView)rootView.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down is allowed until the first result arrives; onEventMainThread then
		// switches the list to BOTH so paging becomes possible.
		circle_askanswer_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		circle_askanswer_lv.setAdapter(circleAskAnswerAdapter);
		
		keyword_et = (EditText)rootView.findViewById(R.id.keyword_et);
		keyword_fl = (FrameLayout)rootView.findViewById(R.id.keyword_fl);
		no_reply_rl = (RelativeLayout)rootView.findViewById(R.id.no_reply_rl);
		cancle_tv = (TextView)rootView.findViewById(R.id.cancle_tv);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		circle_askanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = "down";
				if(!isLoading){
					index = 0;
					isLoading = true;
					loadAskAnswers();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullType = "up";
				if(!isLoading){
					index = circleAskAnswerAdapter.getCount();
					isLoading = true;
					loadAskAnswers();
				}
			}
		});
		
		// Pull-down reloads from offset 0, while pull-up pages from the current adapter count. For
		// example, with 20 items shown, pull-up requests entries starting at index 20.
		circle_askanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "down";
					index = 0;
					isLoading = true;
					loadAskAnswers();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "up";
					index = circleAskAnswerAdapter.getCount();
					isLoading = true;
					loadAskAnswers();
				}
			}
		});
		
		circle_askanswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's click position is one higher than the adapter index, so a tap at
				// position 1 opens adapter item 0.
				AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position-1);
				// The selection is handed over twice: through this static field and as the
				// "askAnswer" intent extra.
				CircleAskAnswerFragment.askAnswer = askAnswer;
				Intent i = new Intent();
				i.putExtra("askAnswer", askAnswer);
				i.putExtra("position", position-1);
				i.setClass(mContext, CircleAskAnswerDetailActivity.class);
				startActivity(i);
			}
		});
		
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
				// The cast requires the host to be a CircleAskAnswerSearchActivity.
				Util.hiddenSoftInput((CircleAskAnswerSearchActivity)mContext);
			}
		});
		
		keyword_fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,CircleAskAnswerSearchActivity.class);
				// Focusing the edit text before showSoftInput gives the keyboard a focused target
				// to attach to.
				keyword_et.requestFocus();
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(keyword_et, 0);
			}
		});
		
		keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false for other
				// actions leaves them to default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            if(imm.isActive()){
		                imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
		            } 
					
					pullType = "down";
					keyword = keyword_et.getText().toString();
					index = 0;
					// The old results are cleared and the list is scrolled to the top before the
					// request, so stale matches never sit beside new ones. The loading view stays
					// visible until the result event hides it.
					circleAskAnswerAdapter.clear();
					circleAskAnswerAdapter.notifyDataSetChanged();
					circle_askanswer_lv.getRefreshableView().setSelection(0);
					loadAskAnswers();
					loadingView.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			}
		});
	}
	
	public void onEventMainThread(AskAnswerModel askAnswerModel){
		// Only events with a non-zero from are handled; loadAskAnswers sends from=1.
		if(askAnswerModel.from != 0){
			if(askAnswerModel.isRefresh){
				// A non-negative position removes that one entry locally. A negative position
				// calls setRefreshing, which runs the pull-down listener and reloads from offset
				// 0.
				if(askAnswerModel.position >= 0){
					circleAskAnswerAdapter.remove(askAnswerModel.position);
					circleAskAnswerAdapter.notifyDataSetChanged();
				}else{
					circle_askanswer_lv.setRefreshing();
				}
			}else{
				isLoading = false;
				no_reply_rl.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				circle_askanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
				circle_askanswer_lv.onRefreshComplete();
				if(pullType.equals("down")){
					if(askAnswerModel.data.askAnswers.size() > 0){
						circleAskAnswerAdapter.setList(askAnswerModel.data.askAnswers);
					}else{
						// An empty first page shows the no-reply panel instead of changing the
						// list.
						no_reply_rl.setVisibility(View.VISIBLE);
					}
				}else{
					if(askAnswerModel.data.askAnswers == null || askAnswerModel.data.askAnswers.size() <= 0){
						DialogUtil.showToast(mContext, R.string.loading_no_more);
						// Returning here skips the notify and the failure toast, so an empty page
						// only reports that there is nothing more.
						return;
					}
					circleAskAnswerAdapter.addAll(askAnswerModel.data.askAnswers);
				}
				circleAskAnswerAdapter.notifyDataSetChanged();
				// On failure the list is still updated with whatever data arrived, and the toast
				// is shown afterwards.
				if(!askAnswerModel.isSuccess){
					DialogUtil.showToast(mContext, R.string.loading_more_error);
				}
			}
		}
	}
	
	private void loadAskAnswers(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("index", index);
		params.put("pullType", pullType);
		params.put("keywords", keyword);
		params.put("usercode", null);
		// Tags the request so that the from != 0 check in onEventMainThread accepts its result.
		params.put("from", 1);
        RequestProvider provider = new AskAnswerRequestProvider(mContext);
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
