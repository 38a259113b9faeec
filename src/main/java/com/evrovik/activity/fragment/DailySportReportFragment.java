/*
 * Shows a step report: a daily average, a total, and a bar view with one entry per day. Once the
 * view exists, a DailyReportRequest is sent, and its DailyReportModel arrives on the main thread
 * through EventBus. The handler sorts the days by date and builds two parallel arrays, weekday
 * labels and step counts, which it hands to DailyStepReportView.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.DailyReportModel;
import com.evrovik.mode.DailyReportModel.DailyStep;
import com.evrovik.request.DailyReportRequest;
import com.evrovik.util.Util;
import com.evrovik.widget.LoadingView;
import com.evrovik.widget.step.DailyStepReportView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailySportReportFragment extends Fragment {
	private DailyReportRequest dailyReportRequest;
	private TextView day_average_tv, total_step_tv;
	private LoadingView loadingView;
	private Context mContext;
	private DailyStepReportView step_report_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy so report events only reach a live fragment.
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
		View view = inflater.inflate(R.layout.frg_daily_sport_report,
				container, false);
		day_average_tv = (TextView) view.findViewById(R.id.day_average_tv);
		total_step_tv = (TextView) view.findViewById(R.id.total_step_tv);
		step_report_view = (DailyStepReportView) view
				.findViewById(R.id.step_report_view);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (dailyReportRequest != null) {
			// Cancelling the pending request on teardown avoids a result for a destroyed fragment.
			dailyReportRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		load();
	}

	public void onEventMainThread(DailyReportModel model) {
		loadingView.setVisibility(View.GONE);
		day_average_tv.setText(model.averageSteps + "");
		total_step_tv.setText(model.totalSteps + "");

		// Sorting changes the model's list in place, so the labels and counts below come out in
		// ascending date order.
		Collections.sort(model.steps, new DateComparator());
		int i = 0;
		List<String> dates = new ArrayList<String>();
		// Sized to the list so that steps[i] lines up with the i-th entry in dates.
		int[] steps = new int[model.steps.size()];
		for (DailyStep ds : model.steps) {
			dates.add(Util.getWeekOfDate(ds.date));
			steps[i] = ds.stepCount;
			i++;
		}
		step_report_view.setWeekd(dates.toArray(new String[dates.size()]));
		step_report_view.setProgress(steps);
	}

	private void load() {
		dailyReportRequest = new DailyReportRequest(mContext);
		dailyReportRequest.execute();
	}

	/**
	 * Orders DailyStep entries by the natural compareTo of their date field, earliest first.
	 */
	class DateComparator implements Comparator<DailyStep> {

		@Override
		public int compare(DailyStep arg0, DailyStep arg1) {
			DailyStep ds1 = arg0;
			DailyStep ds2 = arg1;
			int flag = ds1.date.compareTo(ds2.date);
			return flag;
		}
	}
}
