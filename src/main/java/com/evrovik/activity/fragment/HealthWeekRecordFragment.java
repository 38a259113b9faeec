/*
 * Shows a seven-day health record as three charts: a grid of symptom checks, a grid of controller
 * and reliever medicine use, and a line chart of morning and night peak values with 80% and 60%
 * reference lines. onCreateView builds the charts over arrays the fragment owns; loadMedicines
 * sends a request for the week ending on startData, and the reply arrives on the main thread
 * through EventBus as a HealthRecordModel. onEventMainThread then fills those arrays in place and
 * invalidates the charts. The left and right buttons shift the window by a week and reload, which
 * needs onAttach, onCreate and onCreateView to have run first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;
import com.evrovik.adapter.UseMedicineAdapter;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.service.HealthRecord;
import com.evrovik.mode.AcuteMedicineModel;
import com.evrovik.mode.HealthRecordModel;
import com.evrovik.request.Request;
import com.evrovik.request.provider.HealthRecordProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.view.HealthWeekRecordLineChart;
import com.evrovik.view.RecordChart;
import com.evrovik.widget.HealthRecordIllustrationDialog;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HealthWeekRecordFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	
	public static final int REQUEST_CODE = 1;
	
	private String medicinetype = "0";
	private RelativeLayout right;
	private Calendar calendar;
	/**
	 * Start of the displayed window in epoch milliseconds, which is the oldest of the seven days;
	 * every date shown or sent is derived from it.
	 */
	private Long time;
	private RelativeLayout left;
	private TextView tv_data;
	private SimpleDateFormat dateFormat;
	private AcuteMedicineModel controlMedicineModel;
	private Request loadRequest;

	private ProgressDialog progress;
	/** 存储最近七天的数据 */
	private boolean[][] arr;
	/**
	 * Two rows by seven day columns: row 0 is controller medicine use and row 1 is reliever
	 * medicine use, in the order of the chart's row labels.
	 */
	private boolean[][] arr_drug;
	/**
	 * Per-day value for the line chart; a null from the server is stored as 0.
	 */
	private double[] aberrancelevel;
	private ImageView iv_question_mark;

	private UseMedicineAdapter useMedicineAdapter;

	private HealthWeekRecordLineChart healthWeekRecordLineChart;
	private RecordChart recordChart;
	private RecordChart recordChart_drug;
	private LinearLayout ll_health_week_record;
	private LinearLayout ll_health_week_record_drug;
	private LinearLayout ll_health_week_record_peak;
	/**
	 * Last day of the window as yyyy-MM-dd, which is sent as the "startDate" request parameter.
	 */
	private String startData;
	/**
	 * Largest morning and night readings, recomputed by getMax on each reply.
	 */
	private int morning_max;
	private int night_max;
	private int[] mornig;
	/**
	 * Calendar month of each day column, stored 1-based (January is 1).
	 */
	private int[] months;
	private int[] night;
	/**
	 * Reference lines at 80% and 60% of each day's standard value, computed with integer division
	 * in onEventMainThread.
	 */
	private int[] pef_80;
	private int[] pef_60;
	private String[] date_week;
	public List<Medicine> medicines;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		calendar = Calendar.getInstance();
		// 一周的起始时间：当前时间往前推六天（毫秒）
		time = System.currentTimeMillis()-518400000;

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// 传递的数据
		startData = dateFormat.format(new Date(time +518400000)); 
		progress = ProgressDialog.createDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses mContext, which onAttach sets before this runs.
		View view = View.inflate(mContext, R.layout.frg_health_week_record,
				null);
		left = (RelativeLayout) view.findViewById(R.id.left);
		right = (RelativeLayout) view.findViewById(R.id.right);
		iv_question_mark = (ImageView) view.findViewById(R.id.iv_question_mark);
		tv_data = (TextView) view.findViewById(R.id.tv_data);
		tv_data.setText(dateFormat.format(new Date(time)) + "～"
				+ dateFormat.format(new Date(time+518400000)));
		// One label per column, day of month plus "日"; a window starting on the 28th of a 30-day
		// month gives 28日, 29日, 30日, 1日, 2日, 3日, 4日.
		date_week = new String[7];
		int day;
		for (int i = 0; i < 7; i++) {
			calendar.setTime(new Date(time+i * 24 * 60 * 60 * 1000));
			day = calendar.get(Calendar.DATE);
			date_week[i] = day + "日";
		}

		ll_health_week_record = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record);
		ll_health_week_record_drug = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record_drug);
		ll_health_week_record_peak = (LinearLayout) view
				.findViewById(R.id.ll_health_week_record_peak);
		

		recordChart = new RecordChart(getActivity());
		int  textSize = (int) getResources().getDimension(R.dimen.base10dp);
		recordChart.setTextSize((int) getResources().getDimension(
				R.dimen.base10dp));
		recordChart.setBitmapResource(R.drawable.check_health_record);
		// Eight symptom rows by seven day columns; row order must match the data labels below,
		// because onEventMainThread writes each symptom flag to a fixed row.
		arr = new boolean[8][7];
		String[] data = { "感觉\r\n良好",
						  "喘息", 
						  "胸闷", 
						  "咳嗽", 
						  "气短", 
						  "活动\r\n受限", 
						  "夜间\r\n憋醒",
						  "其他\r\n症状" };
		recordChart.setArr(arr);
		recordChart.setData(data);
		recordChart.setDate_week(date_week);
		int height = (int) getResources().getDimension(R.dimen.base270dp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		// Inserted at index 0 so the chart comes before any children the layout already holds.
		ll_health_week_record.addView(recordChart, 0, params);

		recordChart_drug = new RecordChart(getActivity());
		recordChart_drug.setTextSize(textSize);
		recordChart_drug.setBitmapResource(R.drawable.check_health_record);
		arr_drug = new boolean[2][7];
		String[] data_drug = { "控制\r\n用药", "缓解\r\n用药" };
		recordChart_drug.setArr(arr_drug);
		recordChart_drug.setData(data_drug);
		recordChart_drug.setDate_week(date_week);
		int height_mid = (int) getResources().getDimension(R.dimen.base80dp);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height_mid);
		ll_health_week_record_drug.addView(recordChart_drug, 0, params1);

		healthWeekRecordLineChart = new HealthWeekRecordLineChart(getActivity());
		healthWeekRecordLineChart.setTextSize(textSize);
		// All per-day arrays have length 7, one slot per column, and start at zero until the first
		// reply fills them.
		months = new int[7];
		mornig = new int[7];
		night = new int[7];
		pef_80 = new int[7];
		pef_60 = new int[7];
		aberrancelevel = new double[7];
		// Initial axis labels, used until a reply with a nonzero peak replaces them.
		String[] data_peak = { "999", "850", "700", "550", "400", "250", "100" };
		int rad = EvroVikApplication.dip2px(2);
		healthWeekRecordLineChart.setData(data_peak);
		healthWeekRecordLineChart.setDate_week(date_week);
		healthWeekRecordLineChart.setMorning_data(mornig);
		healthWeekRecordLineChart.setNight_data(night);
		healthWeekRecordLineChart.setPef_60(pef_60);
		healthWeekRecordLineChart.setPef_80(pef_80);
		healthWeekRecordLineChart.setAberrant(aberrancelevel);
		healthWeekRecordLineChart.setRad(rad);
		healthWeekRecordLineChart.setTextSize(mContext.getResources()
				.getDimensionPixelSize(R.dimen.base14dp));
		healthWeekRecordLineChart.setMonths(months);
		height = (int) getResources().getDimension(R.dimen.base236dp);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_peak.addView(healthWeekRecordLineChart, 0, params2);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Starts the first load; this relies on progress having been created in onCreate.
		loadMedicines();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_question_mark.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 时间偏移
		case R.id.left:
			// Moves the window back by 604,800,000 ms, which is seven days; the whole product
			// stays within int range.
			time = time - (3600 * 24 * 7 * 1000);
			startData = dateFormat.format(new Date(time + 518400000));
			loadMedicines();
			tv_data.setText(dateFormat.format(new Date(time)) + "～"
					+ dateFormat.format(new Date(time+518400000)));
			
			break;
		case R.id.right:
			time = time + (3600 * 24 * 7 * 1000);
			// Recomputes the window's last day before loadMedicines reads it.
			startData = dateFormat.format(new Date(time + 518400000));
			tv_data.setText(dateFormat.format(new Date(time)) + "～"
					+ dateFormat.format(new Date(time+518400000)));
			loadMedicines();
			break;
		case R.id.iv_question_mark:
			HealthRecordIllustrationDialog healthRecordIllustrationDialog = new HealthRecordIllustrationDialog(
					mContext);
			healthRecordIllustrationDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request and result codes are.
		loadMedicines();
	}

	public void onEventMainThread(HealthRecordModel healthRecordModel) {

		// Dismissed before any check so the spinner also closes on failure or on an ignored reply.
		progress.dismiss();

		if (!healthRecordModel.isSuccess) {
			DialogUtil.showToast(mContext, R.string.loading_more_error);
			return;
		}
		// A reply with more than seven records is dropped, and no chart is redrawn.
		if (healthRecordModel.askAnswers.size() > 7) {
			return;
		} else {
			// Rebuilds the day labels and months for the current window, since paging has changed
			// time since the last draw.
			for (int i = 0; i < 7; i++) {
				calendar.setTime(new Date(time+i * 24 * 60 * 60 * 1000));
				int day = calendar.get(Calendar.DATE);
				int month = calendar.get(Calendar.MONTH);
				months[i]=month+1;
				date_week[i] = day + "日";
			}

			for (int i = 0; i < 7; i++) {

				// Record i is written to column 6 - i, so the first record lands in the rightmost
				// column (the newest day); a flag of exactly 1 counts as checked, and any other
				// value clears the cell.
				if (healthRecordModel.askAnswers.get(i).getStatewell() == 1) {
					arr[0][6 - i] = true;
				} else {
					arr[0][6 - i] = false;
				}

				if (healthRecordModel.askAnswers.get(i).getGasp() == 1) {
					arr[1][6 - i] = true;
				} else {
					arr[1][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getChestdistress() == 1) {
					arr[2][6 - i] = true;
				} else {
					arr[2][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getCough() == 1) {
					arr[3][6 - i] = true;
				} else {
					arr[3][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getBreathedicfficult() == 1) {
					arr[4][6 - i] = true;
				} else {
					arr[4][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getLimitation() == 1) {
					arr[5][6 - i] = true;
				} else {
					arr[5][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getNightwake() == 1) {
					arr[6][6 - i] = true;
				} else {
					arr[6][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getOther() == 1) {
					arr[7][6 - i] = true;
				} else {
					arr[7][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getControlmedicine() == 1) {
					arr_drug[0][6 - i] = true;
				} else {
					arr_drug[0][6 - i] = false;
				}
				if (healthRecordModel.askAnswers.get(i).getAcutemedicine() == 1) {
					arr_drug[1][6 - i] = true;
				} else {
					arr_drug[1][6 - i] = false;
				}

			}

			// The grids are redrawn from the arrays that were just filled, without calling the
			// setters again.
			recordChart.invalidate();
			recordChart_drug.invalidate();

			List<HealthRecord> list = healthRecordModel.askAnswers;
			// Walks the list from its end so that column 0 gets the last record, which matches the
			// reversed column order of the grids.
			for (int i = 0; i < list.size(); i++) {
				mornig[i] = list.get(list.size() - i - 1).getMorning();
				night[i] = list.get(list.size() - i - 1).getNight();
				aberrancelevel[i] = list.get(list.size() - i - 1)
						.getAberrancelevel() == null ? 0d
						: list.get(list.size() - i - 1).getAberrancelevel();
				// Divides before multiplying, so a standard of 455 gives 455 / 10 × 8 = 360 and
				// 455 / 10 × 6 = 270.
				pef_80[i] = list.get(list.size() - i - 1).getPefstandard() / 10 * 8;
				pef_60[i] = list.get(list.size() - i - 1).getPefstandard() / 10 * 6;
			}
			// When every reading is 0, the axis keeps its earlier labels.
			int max_peak=getMax();
			if (max_peak != 0) {
				// Gives 50% headroom: a peak of 400 becomes 600, with labels 600, 500, 400, 300,
				// 200, 100, 0.
				max_peak = max_peak * 3 / 2;
				String[] data_peak = { max_peak + "", max_peak / 6 * 5 + "",
						max_peak / 6 * 4 + "", max_peak / 6 * 3 + "",
						max_peak / 6 * 2 + "", max_peak / 6 * 1 + "", "0" };
				// The axis runs from 0 to max_peak, matching the labels built above.
				healthWeekRecordLineChart.setBaseCount(0);
				healthWeekRecordLineChart.setTotalCount(max_peak);
				healthWeekRecordLineChart.setData(data_peak);
			}

			healthWeekRecordLineChart.invalidate();

			return;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so that onCreate, onCreateView and loadMedicines have a context.
		mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * Shows the spinner and sends the week's request; the result is handled by onEventMainThread
	 * and not returned here.
	 */
	private void loadMedicines() {
		progress.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("startDate", startData);
		// Both the record type and the user come from fixed sources, so only startData changes
		// between calls.
		params.put("healthrecordtype", 0);
		params.put("usercode", User.getUid());
		System.out.println("User.getUid()" + User.getUid());
		RequestProvider provider = new HealthRecordProvider(mContext);
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops replies that arrive after destruction from reaching dismissed views.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Finds the largest morning and the largest night value and returns whichever is bigger; for
	 * morning {300, 420} and night {380, 410} it returns 420.
	 */
	public int getMax() {

		if(mornig.length>0 && night.length>0){
			morning_max = mornig[0];
			for (int i = 0; i < mornig.length; i++) {
				if (morning_max < mornig[i]) {
					morning_max = mornig[i];
				}
			}
			night_max = night[0];
			for (int i = 0; i < night.length; i++) {
				if (night_max < night[i]) {
					night_max = night[i];
				}
			}
		}
		
		// With both arrays at their fixed length of 7 the fields are always refreshed first; equal
		// maxima return night_max, which is the same value.
		return morning_max > night_max ? morning_max : night_max;
	}
	
}
