/*
 * Queries six-minute test history between two dates and shows the results in a pull-to-refresh
 * list. The date fields default to the last seven days, and tapping either one opens a date
 * dialog. The search button stores the dates and loads the first page. Pulls then reload or append
 * pages using the shared pullType and index, in the same way as the other paged lists. Results
 * arrive as SixMiniteModel events, which replace or extend the adapter and switch the list mode
 * and the empty-state text by row count.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshBase;
import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.adapter.SixDetectionAdapter;
import com.evrovik.mode.SixMiniteModel;
import com.evrovik.request.SixMiniteRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SexMiniteHistoryFragment extends Fragment implements
		View.OnClickListener {

	private Context mContext;

	private TextView starttime_tv;

	private TextView endtime_tv;

	private Button search_btn;

	private SixMiniteRequest sixMiniteRequest;

	private PullToRefreshListView detection_history_lv;

	private LoadingView loadingView;

	private SixDetectionAdapter sixDetectionAdapter;

	/**
	 * "down" replaces the list with the result and "up" appends to it; the result handler reads it
	 * to tell the two apart.
	 */
	private String pullType = "down";

	/**
	 * Offset of the first row requested: 0 for a reload, or the adapter's row count for the next
	 * page.
	 */
	private int index = 0;

	/**
	 * Set by the pull handlers and cleared by every result, so overlapping pulls are ignored.
	 */
	private boolean isLoading = false;

	private String endDate;

	/**
	 * Both dates are set only by search(), so pulls before the first search pass nulls and
	 * loadHistorys returns early.
	 */
	private String startDate;

	private TextView nodata_tv;

	/**
	 * Same pattern as the default dates, so picked and default values have one text format.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		sixDetectionAdapter = new SixDetectionAdapter(mContext);
	}

	@Override
	public void onAttach(Activity activity) {
		this.mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.frg_sex_minite_history,
				container, false);

		search_btn = (Button) mainView.findViewById(R.id.search_btn);
		starttime_tv = (TextView) mainView.findViewById(R.id.starttime_tv);
		endtime_tv = (TextView) mainView.findViewById(R.id.endtime_tv);

		nodata_tv = (TextView) mainView.findViewById(R.id.nodata_tv);
		// The empty-state text stays visible until a result with rows arrives.
		nodata_tv.setVisibility(View.VISIBLE);

		detection_history_lv = (PullToRefreshListView) mainView
				.findViewById(R.id.detection_history_lv);
		// Pulls stay off until the first non-empty result switches the list to both directions.
		detection_history_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		detection_history_lv.setAdapter(sixDetectionAdapter);
		
		loadingView = (LoadingView) mainView.findViewById(R.id.loadingView);
		// Hidden until search() shows it; the result handler hides it again.
		loadingView.setVisibility(View.GONE);

		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		search_btn.setOnClickListener(this);
		starttime_tv.setOnClickListener(this);
		endtime_tv.setOnClickListener(this);
		
		SimpleDateFormat g = new SimpleDateFormat("yyyy-MM-dd");

		// 默认查询最近一周
		String str = g.format(new Date(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L));
		starttime_tv.setText(str);
		String str1 = g.format(new Date(System.currentTimeMillis()));
		endtime_tv.setText(str1);

		detection_history_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "down";
							index = 0;
							isLoading = true;
							loadHistorys(startDate, endDate);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							pullType = "up";
							// The next page starts right after the rows already in the adapter.
							index = sixDetectionAdapter.getCount();
							isLoading = true;
							loadHistorys(startDate, endDate);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.search_btn) {
			search();

		} else if (id == R.id.starttime_tv) {
			showSelectDateDialog(starttime_tv);
		} else if (id == R.id.endtime_tv) {
			showSelectDateDialog(endtime_tv);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (sixMiniteRequest != null)
			sixMiniteRequest.cancel();
		super.onDestroy();
	}

	public void onEventMainThread(SixMiniteModel model) {
		isLoading = false;
		loadingView.setVisibility(View.GONE);
		detection_history_lv.onRefreshComplete();

		if (pullType.equals("down")) {
			// A reload replaces the list; an empty appended page leaves the rows as they are.
			sixDetectionAdapter.setList(model.sixDetections);
		} else {
			if (model.sixDetections.size() > 0)
				sixDetectionAdapter.addAll(model.sixDetections);
		}

		// Row count decides the mode, e.g. a search returning 0 rows turns pulls off and shows the
		// empty text.
		if (sixDetectionAdapter.getCount() > 0) {
			detection_history_lv.setMode(PullToRefreshBase.Mode.BOTH);
			nodata_tv.setVisibility(View.GONE);
		} else {
			detection_history_lv.setMode(PullToRefreshBase.Mode.DISABLED);
			nodata_tv.setVisibility(View.VISIBLE);
		}
		sixDetectionAdapter.notifyDataSetChanged();
	}

	public void showSelectDateDialog(final TextView view) {
		// The view's tag holds the Calendar last picked for it; it is null until the first pick
		// and is handed to the dialog as the starting value.
		Calendar cal = (Calendar) view.getTag();
		DialogUtil.showDateDialog(mContext, cal,
				new DialogUtil.OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						// Keeping the chosen Calendar in the tag lets the next dialog open at that
						// date.
						view.setTag(cal);
						view.setText(sdf.format(cal.getTime()));
					}
				});
	}

	private void search() {

		startDate = starttime_tv.getText().toString();
		endDate = endtime_tv.getText().toString();

		// Shows a toast and loads nothing if either field is empty.
		if (Util.UString.isEmptyOrNull(startDate)
				|| Util.UString.isEmptyOrNull(endDate)) {
			DialogUtil.showToast(mContext, "请选择时间");
			return;
		}

		loadingView.setVisibility(View.VISIBLE);
		// A new search always starts from the first page and replaces the list.
		index = 0;
		pullType = "down";
		loadHistorys(startDate, endDate);

	}

	private void loadHistorys(String startDate, String endDate) {
		if (Util.UString.isEmptyOrNull(startDate)
				|| Util.UString.isEmptyOrNull(endDate)) {
			// Ends the refresh animation so a pull made before any search does not keep spinning.
			detection_history_lv.onRefreshComplete();
			return;
		}

		// A new request on each call; the field keeps only the latest, which is the one onDestroy
		// cancels.
		sixMiniteRequest = new SixMiniteRequest(mContext, index, pullType,
				startDate, endDate);
		sixMiniteRequest.execute();

	}

}
