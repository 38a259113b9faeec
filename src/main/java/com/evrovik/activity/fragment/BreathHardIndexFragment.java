/*
 * Lists circle question-and-answer posts in a pull-to-refresh list, with keyword search, paging, a
 * detail screen and deletion of the user's own posts. Every load goes through loadAskAnswers,
 * which builds request parameters from the shared fields index, pullType and keyword. Results
 * arrive asynchronously as AskAnswerModel events on the main thread. The handler reads pullType at
 * arrival time to decide whether to replace or append. isLoading lets only one pull-triggered load
 * start until a result event clears it. EventBus registration in onCreate and unregistration in
 * onDestroy bound event delivery to the fragment's life.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.adapter.CircleAskAnswerAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.AskAnswer;
import com.evrovik.mode.AskAnswerModel;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.request.CircleAskDeleteRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.AskAnswerRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 首页病友圈
 */
public class BreathHardIndexFragment extends Fragment {
	
	/**
	 * This is assigned in onAttach, which runs before onCreate, so the adapter created there gets
	 * the activity context.
	 */
	private Context mContext;
	private String iUserId;
	/**
	 * "down" makes the next result replace the list and "up" makes it append.
	 */
	private String pullType = "down";
	/**
	 * This is the offset sent with each load: 0 for a fresh list, or the adapter's current count
	 * for the next page.
	 */
	private int index = 0;
	private Request loadRequest;
	private CircleAskDeleteRequest askDeleteRequest;
    private PullToRefreshListView circle_askanswer_lv;
    private CircleAskAnswerAdapter circleAskAnswerAdapter;
    private EditText keyword_et;
    private TextView anwer_count;
    private String keyword;
    private LoadingView loadingView;
    private FrameLayout keyword_fl;
    public static AskAnswer askAnswer;
    
 // 标识是否处于正在加载的状态，避免同时加载多次
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        circleAskAnswerAdapter = new CircleAskAnswerAdapter(mContext);
        // The fragment registers before the first load is scheduled, so the first AskAnswerModel
        // result can't be missed.
        EventBus.getDefault().register(this);
        iUserId = User.getUid();
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_circle_askanswer, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        circle_askanswer_lv = (PullToRefreshListView) view.findViewById(R.id.circle_askanswer_lv);
        // Only pull-from-start is allowed until the first result arrives, when the mode becomes
        // BOTH and pulling up for more is enabled.
        circle_askanswer_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        circle_askanswer_lv.setAdapter(circleAskAnswerAdapter);
        keyword_et = (EditText)view.findViewById(R.id.keyword_et);
        anwer_count = (TextView) view.findViewById(R.id.anwer_count);
        keyword_fl = (FrameLayout) view.findViewById(R.id.keyword_fl);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        keyword_fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword_et.requestFocus();
				 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.showSoftInput(keyword_et, 0);
			}
		});
        // Any change of scroll state hides the soft keyboard.
        circle_askanswer_lv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideKeyBoard();
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
        circle_askanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyBoard();
				// 只有在非正在加载的非情况下才能加载
				if (!isLoading) {
					pullType = "down";
					index = 0;
					// A pull-down rereads the search box, so refreshing keeps the current filter.
					keyword = keyword_et.getText().toString();
					isLoading = true;
					loadAskAnswers();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyBoard();
				// 只有在非正在加载的非情况下才能加载
				if (!isLoading) {
					pullType = "up";
					// With 20 posts shown, index becomes 20 and the request asks for the posts
					// after them.
					index = circleAskAnswerAdapter.getCount() ;
					isLoading = true;
					loadAskAnswers();
				}
			}
		});
        circle_askanswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyBoard();
					// Click positions are one ahead of adapter positions, so position 1 maps to
					// the first post.
					AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position-1);
					// The chosen post is handed over both through a static field of
					// CircleAskAnswerFragment and as an intent extra.
					CircleAskAnswerFragment.askAnswer = askAnswer;
					Intent i = new Intent();
					i.putExtra("askAnswer", askAnswer);
					i.putExtra("position", position-1);
					i.setClass(mContext, CircleAskAnswerDetailActivity.class);
					startActivity(i);
			}
		});
        circle_askanswer_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// With no logged-in user the long press returns false and isn't consumed.
				if(iUserId==null){
					return false;
				}
				final AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position-1);
				String code = askAnswer.getUsercode();
				// Only posts whose usercode equals the current user's id offer deletion. Long
				// presses on other posts are still consumed without any action.
				if(iUserId.equals(code)){
					DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
						@Override
						public void onPositiveButtonClick(Void t) {
							deleteAskAnswer(askAnswer,position-1);
						}
					});
				}
				return true;
			}
		});
        keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			 @Override
			 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 boolean handled = false;
				 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					 InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        if (imm.isActive()) {
				               imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
				        } 
					 keyword = keyword_et.getText().toString();
					 if(TextUtils.isEmpty(keyword))
						 keyword = "";
					 // A search restarts at the first page and replaces the list with the filtered
					 // results.
					 index = 0;
					 pullType = "down";
					 loadAskAnswers();
					 handled = true;
				 }
				 return handled;
			 }
		 });
        // A delay of 0 defers the first load until after onViewCreated and the current main-thread
        // work finish.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAskAnswers();
			}
        },0);
    }

    /**
     * When this event carries selectedIndex 3, the list reloads from the first page. keyword is
     * set to null, so the load goes out without the text still shown in the search box.
     */
    public void onEventMainThread(ChangeViewModel model) {
    	if (model.selectedIndex == 3) {
    		index = 0;
    		pullType = "down";
    		keyword=null;
    		loadAskAnswers();
		}
    }
    
    public void onEventMainThread(AskAnswerModel askAnswerModel) {
    	// Refresh events aren't load results. A non-negative position removes that row locally,
    	// and a negative one puts the list into its refreshing state.
    	if(askAnswerModel.isRefresh){
    		if(askAnswerModel.position>=0){
    			circleAskAnswerAdapter.remove(askAnswerModel.position);
    			circleAskAnswerAdapter.notifyDataSetChanged();
    		}else {
    			circle_askanswer_lv.setRefreshing();
    		}
    	}else{
    		// isLoading is cleared first, so later pulls can start again even when this result
    		// returns early.
    		isLoading = false;
    		loadingView.setVisibility(View.GONE);
    		circle_askanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
    		circle_askanswer_lv.onRefreshComplete();
    		// A pull-down result replaces the whole list with the returned data.
    		if(pullType.equals("down")){
    			circleAskAnswerAdapter.setList(askAnswerModel.data.askAnswers);
    		}else{
    			//上拉可能出现的情况：1,核心出错:!success,数据为空 2、得到任何数据
    			if(askAnswerModel.data.askAnswers==null||askAnswerModel.data.askAnswers.size()<=0){
    				DialogUtil.showToast(mContext, R.string.loading_no_more);
    				return;
    			}
    			circleAskAnswerAdapter.addAll(askAnswerModel.data.askAnswers);
    		}
    		circleAskAnswerAdapter.notifyDataSetChanged();
    		// Whatever data came back is shown first, and the failure toast follows.
    		if (!askAnswerModel.isSuccess) {
    			DialogUtil.showToast(mContext, R.string.loading_more_error);
    		}
    	}
    }

    @Override
    public void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	// Only the latest load is cancelled, because loadRequest holds just the most recent
    	// request.
    	if (loadRequest != null) {
            loadRequest.cancel();
        }
        super.onDestroy();
    }
    
    private void loadAskAnswers(){
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("index", index);
    	params.put("pullType", pullType);
    	params.put("keywords", keyword);
    	// usercode is always sent as null here, and keywords is null for the first load and after
    	// a tab reset.
    	params.put("usercode", null);
        RequestProvider provider = new AskAnswerRequestProvider(mContext); //利用Request实现类获取这个Request
        loadRequest = provider.getRequest(params);
        loadRequest.execute();
    }
    
    private void deleteAskAnswer(AskAnswer askAnswer,int position){
    	askDeleteRequest = new CircleAskDeleteRequest(mContext, askAnswer.getId(),position);
    	askDeleteRequest.execute();
    }
    
    
    //隐藏键盘
    public void hideKeyBoard() { 
    	  // peekDecorView returns null when the window's decor view doesn't exist yet, and then
    	  // nothing is hidden.
    	  View view = getActivity().getWindow().peekDecorView();
    	  if (view != null) {
    		   InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
    		   inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    	  }
    }
}
