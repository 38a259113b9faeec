/*
 * Shows one category of health-log entries in a pull-to-refresh list, fetching pages through
 * CopdHealthLogRequest and handling each CopdHealthLogModel event in onEventMainThread. Pulling
 * down resets the offset to 0 and replaces the adapter's list. Pulling up sends the current row
 * count as the offset and appends the rows it gets back. The isLoading flag blocks a second pull
 * until a result clears it, and the fragment is on the EventBus only between onCreateView and
 * onDestroyView.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.CopdHealthFileAdapter;
import com.evrovik.mode.CopdHealthLogModel;
import com.evrovik.request.CopdHealthLogRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CopdHealthLogDetailFragment extends Fragment{
	private Context mContext;
	private ProgressDialog progressDialog;
	private CopdHealthFileAdapter mAdapter;
	private PullToRefreshListView copd_log_list_lv;
	private String pullType = "down";		// 刷新方向：down 下拉刷新，up 上拉加载
	private int index = 0;					// 加载起始位置
	private boolean isLoading = false;		// 状态：加载开关，加载完毕前可以看到小圈圈，但不让其加载下一页
	private CopdHealthLogRequest copdHealthLogRequest;
	private CopdHealthLogModel healthFileModel;
	/**
	 * Set after the first automatic load, so a later onViewCreated on the same instance skips that
	 * load and the progress dialog.
	 */
	private boolean isExistence;
	private String type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type string from the arguments is sent unchanged as the request's type parameter, so
		// arguments must be set before the fragment is added.
		type = getArguments().getString("type","");
		// mContext is already set here because onAttach runs before onCreate.
		mAdapter = new CopdHealthFileAdapter(mContext,type);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		progressDialog = ProgressDialog.createDialog(mContext);
	}
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and unregistered in onDestroyView, so results reach this fragment only
		// while its list view exists.
		EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.frg_health_log_detail , null);
        copd_log_list_lv = (PullToRefreshListView) view.findViewById(R.id.copd_log_list_lv);
        copd_log_list_lv.setMode(Mode.PULL_FROM_START);
        // The later call wins: BOTH lets the user pull down to reload and pull up to load more.
        copd_log_list_lv.setMode(Mode.BOTH);
        copd_log_list_lv.setAdapter(mAdapter);
        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		copd_log_list_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "down";
					index = 0;
					isLoading = true;
					loadHealthFile();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading){
					pullType = "up";
					// The next page starts after the rows already shown; for example, 20 loaded
					// rows give index 20.
					index = mAdapter.getCount();
					isLoading = true;
					loadHealthFile();
				}
			}
		});
		if (!isExistence) {
			index = 0;
			loadHealthFile();
			progressDialog.show();
			// Flips false to true, so this block runs once per instance.
			isExistence = isExistence ? false : true;
		}
	}
	
	/**
	 * Each call builds a new request from the current type and index; nothing comes back from this
	 * method, and results are handled in onEventMainThread.
	 */
	public void loadHealthFile(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("index", index);
        copdHealthLogRequest = new CopdHealthLogRequest(mContext, params);
        copdHealthLogRequest.execute();
	}
	/**
	 * 接收健康日志加载结果并刷新列表
	 * @param healthFileModel
	 */
	public void onEventMainThread(CopdHealthLogModel healthFileModel) {
		this.healthFileModel = healthFileModel;
		progressDialog.dismiss();
		// Cleared before branching so that both success and failure allow the next pull.
		isLoading = false;
		copd_log_list_lv.onRefreshComplete();
		if (!this.healthFileModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
		} else {
			if (pullType.equals("down")) {
				if (this.healthFileModel.isSuccess && this.healthFileModel.list.size() == 0) {
					DialogUtil.showToast(mContext, R.string.loading_no_data);
				}
				mAdapter.setList(this.healthFileModel.list);
			} else { // 上拉加载时追加数据
				if (this.healthFileModel.list == null || this.healthFileModel.list.size() <= 0) { // 大于0时，说明还有数据
					DialogUtil.showToast(mContext, R.string.loading_no_more);
					// Returning here skips notifyDataSetChanged because the adapter was not
					// changed.
					return;
				}
				mAdapter.addAll(this.healthFileModel.list);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (copdHealthLogRequest != null) {
			// The latest request is cancelled along with the view, and isLoading is reset so a
			// recreated view can pull again.
			copdHealthLogRequest.onCancel();
		}
		isLoading = false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The dialog created in onAttach is released only when the fragment itself is destroyed,
		// not with its view.
		progressDialog.cancel();
	}
}
