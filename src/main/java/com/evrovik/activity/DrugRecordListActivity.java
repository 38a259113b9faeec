/*
 * Shows a paged, pull-to-refresh list of drug records. Each load sends DrugRecordListRequest with
 * an index offset, and a result is handled when a DrugRecordModel is posted on EventBus to
 * onEventMainThread. pullType and index record whether that result replaces the list or is
 * appended. isLoading blocks a second pull while one is outstanding. The activity registers with
 * EventBus in init and unregisters in onDestroy, where it also cancels the last request.
 */
package com.evrovik.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elveria.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.DrugRecordAdapter;
import com.evrovik.mode.DrugRecordModel;
import com.evrovik.request.DrugRecordListRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class DrugRecordListActivity extends BaseActivity {
	private HeaderView headerView;
	private PullToRefreshListView lv_drug_record;
	private DrugRecordAdapter adapter;
	private DrugRecordListRequest drugRecordListRequest;
	/**
	 * "down" means the next result replaces the list; "up" means it is appended.
	 */
	private String pullType = "down";
	/**
	 * Offset sent as the index parameter: 0 for a refresh, the number of rows already shown for a
	 * load-more.
	 */
	private int index = 0;
	private boolean isLoading = false;
	private Button btn_back;

	@Override
	protected int getActivityView() {
		return R.layout.activity_drug_record_list;
	}

	@Override
	protected void init() {
		super.init();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {
		headerView = (HeaderView)findViewById(R.id.headerView);
		lv_drug_record = (PullToRefreshListView)findViewById(R.id.lv_drug_record);
		btn_back = (Button)findViewById(R.id.btn_back);
		adapter = new DrugRecordAdapter(this);
		// Starts with pull-down only; pull-up is enabled once a successful result arrives.
		lv_drug_record.setMode(Mode.PULL_FROM_START);
		lv_drug_record.setAdapter(adapter);
		// The first load uses the default pullType "down" and index 0.
		loadDrugRecord();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				DrugRecordListActivity.this.finish();
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrugRecordListActivity.this.finish();
			}
		});
		
		lv_drug_record.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading) {
					pullType = "down";
					index = 0;
					isLoading = true;
					loadDrugRecord();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isLoading) {
					pullType = "up";
					// Example: with 10 rows shown, the next request asks from index 10.
					index = adapter.getCount();
					isLoading = true;
					loadDrugRecord();
				}
			}
		});
	}
	
	public void onEventMainThread(DrugRecordModel model) {
		if(model.isSuccess) {
			isLoading = false;
			// Enables both directions, then falls back to pull-down only when a refresh returns
			// fewer than 10 rows, treating a short first page as the end of the data.
			lv_drug_record.setMode(Mode.BOTH);
			lv_drug_record.onRefreshComplete();
			
			if(pullType.equals("down")) {
				if(model.drugRecords.size() < 10) {
					lv_drug_record.setMode(Mode.PULL_FROM_START);
				}
				adapter.setList(model.drugRecords);
			} else {
				// An empty load-more page shows a no-more toast and returns before
				// notifyDataSetChanged; the mode stays BOTH.
				if(model.drugRecords == null || model.drugRecords.size() <= 0) {
					DialogUtil.showToast(this, R.string.loading_no_more);
					return;
				}
				adapter.addAll(model.drugRecords);
			}
			adapter.notifyDataSetChanged();
		} else {
			// A failed load clears isLoading and stops the spinner, but leaves the current list
			// and mode unchanged.
			isLoading = false;
			lv_drug_record.onRefreshComplete();
			DialogUtil.showToast(this, R.string.toast_load_fail);
		}
	}
	
	private void loadDrugRecord() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("index", index);
		drugRecordListRequest = new DrugRecordListRequest(this,params);
		drugRecordListRequest.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cancels the most recently created request, if any.
		if(drugRecordListRequest != null) {
			drugRecordListRequest.onCancel();
		}
	}
}
