/*
 * Shows the user's see-doctor records in a pull-to-refresh list and lets them open an add screen
 * from the header. Each load builds a request from the shared pullType and index fields, and the
 * outcome comes back as a SeeDoctorRecordModel event handled on the main thread. "down" with index
 * 0 reloads from the start and replaces the adapter contents. "up" with index equal to the
 * adapter's row count appends the next page. Loads are started from onViewCreated, onResume,
 * onActivityResult and the two pull gestures, and isLoading keeps a pull from starting a second
 * request while one is pending.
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
import android.widget.ListView;
import android.widget.Toast;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.AddSeeDoctorRecordActivity;
import com.evrovik.activity.SeeDoctorRecordActivity;
import com.evrovik.adapter.SeeDoctorRecordAdapter;
import com.evrovik.mode.SeeDoctorRecordModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.SeeDoctorRecordRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class SeeDoctorRecordFragment extends Fragment {
	private Context mContext;

	private PullToRefreshListView rightMedicines_lv;

	private SeeDoctorRecordAdapter seeDoctorRecordAdapter;

	private LoadingView loadingView;

	private Request seeDoctorRequest;

	/**
	 * Read both when the request is built and when its result arrives, so it must not change
	 * between the two except through a new load.
	 */
	private String pullType = "down";

	/**
	 * Offset sent with the request: 0 for a reload, or the adapter's row count for the next page
	 * (20 rows shown means the next request asks from 20).
	 */
	private int index = 0;

	/**
	 * Last result received; only its null check is used, to decide whether the add screen gets a
	 * count.
	 */
	private SeeDoctorRecordModel model;

	/**
	 * Set by the pull handlers and cleared by every result, success or failure.
	 */
	private boolean isLoading = false;

	/**
	 * False only after a user pull, so an empty page shows the "no more" toast only when the user
	 * asked for more.
	 */
	private boolean isOnActivityResult = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		// mContext is already set here because onAttach runs before onCreate.
		seeDoctorRecordAdapter = new SeeDoctorRecordAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.frg_seedoctor_record, container, false);

		loadingView = (LoadingView) mainView.findViewById(R.id.loadingView);
		rightMedicines_lv = (PullToRefreshListView) mainView
				.findViewById(R.id.articles_lv);
		// Only pull-down is offered until the first result arrives; the result handler then
		// enables both directions.
		rightMedicines_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rightMedicines_lv.setAdapter(seeDoctorRecordAdapter);

		((SeeDoctorRecordActivity) getActivity()).getHeaderView()
				.setTitle(R.string.str_seedoctor_title);

		return mainView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the add screen reloads from the start, since requestCode and resultCode
		// are not checked.
		pullType = "down";
		index = 0;
		loadRightMedicine();
	}

	public void onEventMainThread(SeeDoctorRecordModel seeDoctorRecordModel) {
		this.model = seeDoctorRecordModel;
		loadingView.setVisibility(View.GONE);
		isLoading = false;
		rightMedicines_lv.setMode(PullToRefreshBase.Mode.BOTH);
		rightMedicines_lv.onRefreshComplete();

		// A failed result still goes on to the list handling below, after the error toast.
		if (!seeDoctorRecordModel.isSuccess)
			DialogUtil.showToast(mContext, R.string.loading_more_error);

		if (pullType.equals("down")) {
			if (seeDoctorRecordModel.isSuccess
					&& seeDoctorRecordModel.data.count == 0) {
				Toast.makeText(mContext, "您还没有添加任何数据,点击右上角添加,去添加吧", Toast.LENGTH_SHORT)
						.show();

			}

			// A reload replaces the whole list and resets the running total to the server's count.
			seeDoctorRecordAdapter.setList(seeDoctorRecordModel.data.seeDoctorRecords);
			count = seeDoctorRecordModel.data.count;
		} else {
			// A non-empty page is appended and its count added to the total, e.g. 20 + 10 gives
			// 30.
			if (seeDoctorRecordModel.data.seeDoctorRecords != null
					&& seeDoctorRecordModel.data.seeDoctorRecords.size() > 0) {

				seeDoctorRecordAdapter.addAll(seeDoctorRecordModel.data.seeDoctorRecords);
				count += seeDoctorRecordModel.data.count;
			} else {
				// An empty page returns early without notifying the adapter, so the rows already
				// shown stay as they are.
				if (!isOnActivityResult) {
					DialogUtil.showToast(mContext, R.string.loading_no_more);
					isOnActivityResult = true;
				}

				return;// 没有更多的记录了
			}
		}

		seeDoctorRecordAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
 
	/**
	 * Running total of records, passed to the add screen as the "count" extra.
	 */
	private int count;

	@Override
	public void onResume() {
		super.onResume();
		pullType = "down";
		index = 0;
		loadRightMedicine();
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops results from reaching this fragment's views after destruction.
		EventBus.getDefault().unregister(this);
		if (seeDoctorRequest != null)
			seeDoctorRequest.cancel();

		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		((SeeDoctorRecordActivity) getActivity()).getHeaderView()
				.getRightBtnTv().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext,
								AddSeeDoctorRecordActivity.class);
						// Before any result has arrived, the extra is left out entirely rather
						// than sent as 0.
						if (model != null) {
							intent.putExtra("count", count);
						}

						// Keeps the "no more" toast quiet for the reload that follows the add
						// screen.
						isOnActivityResult = true;

						startActivityForResult(intent, 1);
					}
				});

		rightMedicines_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isOnActivityResult = false;
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadRightMedicine();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isOnActivityResult = false;
						if (!isLoading) {
							pullType = "up";
							// The next page starts right after the rows already in the adapter.
							index = seeDoctorRecordAdapter.getCount();
							isLoading = true;
							loadRightMedicine();
						}
					}
				});

		loadRightMedicine();
	}

	private void loadCarouse() {

	}

	/**
	 * Builds a fresh request on every call, and only the latest is kept so onDestroy can cancel
	 * it. Nothing is returned here; the data arrives later through onEventMainThread.
	 */
	public void loadRightMedicine() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pullType", pullType);
		params.put("index", index);
		RequestProvider provider = new SeeDoctorRecordRequestProvider(mContext);
		seeDoctorRequest = provider.getRequest(params);
		seeDoctorRequest.execute();
	}

}
