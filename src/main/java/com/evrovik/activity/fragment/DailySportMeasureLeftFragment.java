/*
 * Shows today's steps broken down by hour. An AsyncTask queries the stored SportMeasure rows for
 * the current date on ThreadUtils.DUAL_THREAD_EXECUTOR and sums them into 24 hourly buckets. It
 * then hands the array to DailyHourStepView on the main thread. The task starts once the view
 * exists and is cancelled in onDestroy.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovik.R;
import com.evrovik.dao.SportMeasure;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.dao.service.SportMeasureService;
import com.evrovik.util.ThreadUtils;
import com.evrovik.util.Util;
import com.evrovik.widget.step.DailyHourStepView;

import java.util.Calendar;
import java.util.List;

/**
 * 运动情况-左侧-每日计步
 */
public class DailySportMeasureLeftFragment extends Fragment {
    private Context mContext;
    private LoadDailySteps loadDailySteps;
    private DailyHourStepView hour_stepview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_daily_sport_measure_left, container, false);
        hour_stepview = (DailyHourStepView) view.findViewById(R.id.hour_stepview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDailySteps = new LoadDailySteps();
        loadDailySteps.executeOnExecutor(ThreadUtils.DUAL_THREAD_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        if (loadDailySteps != null) {
            // cancel(true) interrupts the query if it is still running, and a cancelled AsyncTask
            // skips onPostExecute, so the step view is not updated after the fragment is gone.
            loadDailySteps.cancel(true);
        }
        super.onDestroy();
    }

    class LoadDailySteps extends AsyncTask<Void, Void, int[]> {
        @Override
        protected void onPostExecute(int[] result) {
            hour_stepview.setHourStepNums(result);
            super.onPostExecute(result);
        }

        @Override
        protected int[] doInBackground(Void... params) {
            SportMeasureService sportMeasureService = DBHelper.getInstance().getDAOService(SportMeasureService.class);
            Calendar cal = Calendar.getInstance();
            // The lookup key is today's date formatted with Util.DATE_ONLY_FORMAT, so only rows
            // stored under that string are fetched.
            String date = Util.DATE_ONLY_FORMAT.format(cal.getTime());
            int[] hourStepNums = new int[24];
            List<SportMeasure> lists = sportMeasureService.getSportMeasures(date);
            // Index i holds hour i of the day; each bucket rescans the full list, so the work is
            // 24 passes over the rows.
            for (int i = 0; i < 24; i++) {
                int n = get(lists, i);
                hourStepNums[i] = n;
            }
            return hourStepNums;
        }

        /**
         * 获取小时的步数
         */
        private int get(List<SportMeasure> lists, int hour) {
            // Adds the steps from every row whose stephour equals the given hour; e.g. rows (hour
            // 9, 120 steps) and (hour 9, 80 steps) give 200 for hour 9. A null list yields 0 for
            // each hour.
            int totalSteps = 0;
            if (lists == null)
                return totalSteps;
            for (SportMeasure sm : lists) {
                if (hour == sm.getStephour().intValue()) {
                    totalSteps += sm.getSteps();
                }
            }
            return totalSteps;
        }
    }
}
