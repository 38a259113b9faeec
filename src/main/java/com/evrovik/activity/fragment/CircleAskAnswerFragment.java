/*
 * Shows a pull-to-refresh list of questions and answers, pages through it, opens items, and lets
 * users delete their own posts. Loads never return a value: loadAskAnswers builds a parameter map
 * and fires a request, and results arrive later as AskAnswerModel events on the main thread. The
 * fields index, pullType and keyword are shared state that each trigger sets just before calling
 * loadAskAnswers, and the result handler reads pullType to decide whether to replace or append
 * rows. isLoading is set by the pull listeners and cleared when a result arrives, so a second pull
 * is ignored while one is in flight.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.CircleAskAnswerDetailActivity;
import com.evrovik.activity.CircleAskAnswerSearchActivity;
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

public class CircleAskAnswerFragment extends BaseFragment{

	/**
	 * Set on each item click to the item being opened in the detail screen; it is static, so every
	 * instance and other classes share the same value.
	 */
	public static AskAnswer askAnswer;
	private PullToRefreshListView circle_askanswer_lv;
	private CircleAskAnswerAdapter circleAskAnswerAdapter;
	private LoadingView loadingView;
	private TextView keyword_et;
	private TextView anwer_count;
	private FrameLayout keyword_fl;
	private boolean isLoading = false;
	private Context mContext;
	private int index = 0;
	private String pullType = "down";
	private String iUserId;
	private String keyword;
	private Request loadRequest;
	public static final int DETAIL_REQUEST_CODE = 101;
	private CircleAskDeleteRequest askDeleteRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so mContext is already the host activity here.
		circleAskAnswerAdapter = new CircleAskAnswerAdapter(mContext);
		EventBus.getDefault().register(this);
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
		View view = inflater.inflate(R.layout.frg_circle_askanswer, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		circle_askanswer_lv = (PullToRefreshListView) view.findViewById(R.id.circle_askanswer_lv);
		// Only pull-down is allowed until the first result arrives; the result handler then
		// switches to BOTH so pull-up paging becomes available.
		circle_askanswer_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		circle_askanswer_lv.setAdapter(circleAskAnswerAdapter);
		keyword_et = (TextView) view.findViewById(R.id.keyword_et);
		anwer_count = (TextView) view.findViewById(R.id.anwer_count);
		keyword_fl = (FrameLayout) view.findViewById(R.id.keyword_fl);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		keyword_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(mContext,CircleAskAnswerSearchActivity.class);
				startActivity(i);
			}
		});
		keyword_fl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(mContext,CircleAskAnswerSearchActivity.class);
				startActivity(i);
			}
		});
		circle_askanswer_lv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				hideKeyBoard();
			}
			
			@Override
			public void  onScroll(AbsListView  absListView,  int  i,  int  i1,  int  i2) {
			}
		});
		circle_askanswer_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyBoard();
				if (!isLoading) {
					pullType = "down";
					index = 0;
					isLoading = true;
					loadAskAnswers();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				hideKeyBoard();
				if (!isLoading) {
					pullType = "up";
					// Pull-up asks for the next page starting after the rows already shown; with
					// 20 rows in the adapter, index becomes 20.
					index = circleAskAnswerAdapter.getCount();
					isLoading = true;
					loadAskAnswers();
				}
			}
		});
		
		circle_askanswer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyBoard();
				// The list reports positions one higher than the adapter index, so position - 1 is
				// used for both the lookup and the extra.
				AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position - 1);
				CircleAskAnswerFragment.askAnswer = askAnswer;
				Intent i = new Intent();
				i.putExtra("askAnswer",askAnswer);
				i.putExtra("position",position - 1);
				i.setClass(mContext, CircleAskAnswerDetailActivity.class);
				// The request is started from the parent fragment, so the detail result goes to
				// the parent rather than to this fragment.
				getParentFragment().startActivityForResult(i,DETAIL_REQUEST_CODE);
			}
		});

		circle_askanswer_lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// With no logged-in user, returning false leaves the long press unhandled.
				if(iUserId == null) {
					return false;
				}
				final AskAnswer askAnswer = circleAskAnswerAdapter.getItem(position - 1);
				String code = askAnswer.getUsercode();
				// Only the author's own post offers deletion; for anyone else the long press is
				// still consumed but does nothing.
				if(iUserId.equals(code)) {
					DialogUtil.showConfirmDialog(mContext, "提示信息", "确定要删除吗？", new DialogUtil.OnDialogEvent<Void>() {
						@Override
						public void onPositiveButtonClick(Void aVoid) {
							deleteAskAnswer(askAnswer,position - 1);
						}
					});
				}
				return true;
			}
		});

		keyword_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search from the keyboard restarts paging at the first page with the typed
				// keyword; an empty entry becomes "".
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm =  (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm.isActive()){
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
					keyword = keyword_et.getText().toString();
					if(TextUtils.isEmpty(keyword)) {
						keyword = "";
					}
					index = 0;
					pullType = "down";
					loadAskAnswers();
					return true;
				}
				return false;
			}
		});

		// Posting with zero delay runs the first load after the current setup pass has finished,
		// not inside onViewCreated.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAskAnswers();
			}
		},0);
	}
	
	public void onEventMainThread(ChangeViewModel model) {
		// Selecting tab index 3 clears any search keyword and reloads from the first page.
		if(model.selectedIndex == 3) {
			index = 0;
			pullType = "down";
			keyword = null;
			loadAskAnswers();
		}
	}
	
	public void onEventMainThread(AskAnswerModel askAnswerModel) {
		// This fragment's own loads send from 0; events tagged from 1 are left to other listeners.
		if(askAnswerModel.from == 1) {
			return;
		}

		// Refresh events change no paging state: a non-negative position removes that row, and
		// otherwise the list starts a pull-down refresh, which triggers a new load.
		if(askAnswerModel.isRefresh) {
			if(askAnswerModel.position >= 0) {
				circleAskAnswerAdapter.remove(askAnswerModel.position);
				circleAskAnswerAdapter.notifyDataSetChanged();
			} else {
				circle_askanswer_lv.setRefreshing();
			}
			return;
		}
		isLoading = false;
		loadingView.setVisibility(View.GONE);
		circle_askanswer_lv.setMode(PullToRefreshBase.Mode.BOTH);
		circle_askanswer_lv.onRefreshComplete();
		// A "down" result replaces the whole list; an "up" result is appended.
		if (pullType.equals("down")) {
			circleAskAnswerAdapter.setList(askAnswerModel.data.askAnswers);
		}else 
		{
			if (askAnswerModel.data.askAnswers != null && askAnswerModel.data.askAnswers.size() >0)
				circleAskAnswerAdapter.addAll(askAnswerModel.data.askAnswers);
			else {
				// An empty "up" page shows a toast and returns before notifyDataSetChanged and
				// before the failure toast.
				DialogUtil.showToast(mContext,R.string.loading_no_more);
				return;
			}
		}
		circleAskAnswerAdapter.notifyDataSetChanged();
		if (!askAnswerModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		}
	}
	
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (loadRequest != null)
			loadRequest.cancel();
		super.onDestroy();
	}

	/**
	 * index, pullType and keyword must be set before this is called; keyword may be null after a
	 * tab switch.
	 */
	private void loadAskAnswers() {
		HashMap<String,Object> params = new HashMap<>();
		params.put("index",index);
		params.put("pullType",pullType);
		params.put("keywords",keyword);
		params.put("usercode",null);
		params.put("from",0);
		RequestProvider provider = new AskAnswerRequestProvider(mContext);
		// Kept so onDestroy can cancel the most recent request.
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}
	
	/**删除问答 */
	private void deleteAskAnswer(AskAnswer askAnswer, int position) {
		askDeleteRequest = new CircleAskDeleteRequest(mContext,askAnswer.getId(),position);
		askDeleteRequest.execute();
	}

	public void hideKeyBoard() {
		// peekDecorView returns null if the window has no decor view yet, so there is then nothing
		// to hide.
		View decorView = getActivity().getWindow().peekDecorView();
		if (decorView != null) {
			InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	/**
	 * Reloads from the first page with the current keyword.
	 */
	public void getResultData() {
		pullType = "down";
		index = 0;
		loadAskAnswers();
	}
}
