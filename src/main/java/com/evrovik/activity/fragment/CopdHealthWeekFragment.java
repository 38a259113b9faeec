/*
 * Shows the current user's health record for one seven-day window as a set of charts: a symptom
 * grid, a medicine and attack grid, and line charts for exercise, oxygen therapy, Borg breathing
 * score, blood oxygen and heart rate. The window is held in time (its first day) and startData
 * (its last day, sent to the server); onCreate sets it to the seven days ending today, and the
 * left and right buttons move it by a week and reload. loadMedicines sends the request, and
 * onEventMainThread takes a HealthRecordModel posted on the EventBus and fills seven-slot arrays
 * that the chart views share by reference. Because initArray allocates fresh arrays, showData must
 * hand them to the charts again before they are invalidated. Events are dropped after onStop until
 * the next load sets isSelf again.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.evrovik.util.Util;
import com.evrovik.view.HealthWeekRecordLineChart;
import com.evrovik.view.HealthWeekRecordMMRCLineChart;
import com.evrovik.view.RecordChart;
import com.evrovik.widget.HealthRecordIllustrationDialog;
import com.evrovik.widget.ProgressDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 健康记录(CopdHealthWeekFragment)
 * </p>
 */
public class CopdHealthWeekFragment extends Fragment implements View.OnClickListener {
	public static final int REQUEST_CODE = 1;
	/**
	 * Per-day blood oxygen text in window order, index 0 being the oldest day; "0" when the record
	 * has no positive value.
	 */
	private String[] blood_oxgens;
	/**
	 * Per-day heart rate text, filled like blood_oxgens.
	 */
	private String[] heartRates;
	private AcuteMedicineModel controlMedicineModel;
	/** 标识当前请求 */
	private Request loadRequest;
	public List<Medicine> medicines;
	private ProgressDialog progress;
	private RelativeLayout left;
	private RelativeLayout right;
	private Context mContext;
	private ImageView iv_question_mark;
	private Calendar calendar;
	private LinearLayout ll_health_week_record;
	private LinearLayout ll_health_week_record_heartRate;
	private LinearLayout ll_health_week_record_drug;
	private LinearLayout ll_health_week_record_execrise;
	private LinearLayout ll_health_week_record_oxgencure;
	private LinearLayout ll_health_week_record_breath;
	private LinearLayout ll_health_week_record_bloodOxygen;
	/** 日期范围 */
	private TextView tv_data;
	private UseMedicineAdapter useMedicineAdapter;
	/**
	 * Exercise aim per day, index 0 being the window's first day; night holds the amount actually
	 * done.
	 */
	private int[] mornig;
	private int[] night;
	/**
	 * Month of each day, 1-based, because Calendar.MONTH counts from 0.
	 */
	private int[] months;
	/** 边界线 80状态 */
	private int[] pef_80;
	/** 边界线 60状态 */
	private int[] pef_60;
	/**
	 * Per-day aberrance level, 0.0 when the record carries null.
	 */
	private double[] aberrancelevel;
	/**
	 * First part of each day's "a/b" oxygen therapy string; oxgen_night holds the second part, and
	 * both stay 0 when that part fails the numeric check.
	 */
	private int[] oxgen_mornig;
	private int[] oxgen_night;
	/** 症状 选项 */
	String[] data = { "咳嗽", "咳痰", "呼吸\r\n困难", "其他" };
	/**
	 * Day-of-month labels such as "5日" for the seven columns, oldest first.
	 */
	private String[] date_week;
	private RecordChart recordChart_drug;
	private RecordChart recordChart;
	private HealthWeekRecordLineChart healthWeekRecordLineChart;
	private HealthWeekRecordLineChart healthWeekOxgenCureLineChart;
	private HealthWeekRecordMMRCLineChart healthWeekBreathLineChart;
	private HealthWeekRecordMMRCLineChart healthWeekBloodOxygenLineChart;
	private HealthWeekRecordMMRCLineChart healthWeekHeartRateLineChart;
	/** 查看数据 开始日期 */
	private String startData;
	/** 查看数据 开始时间 */
	private Long time;
	private SimpleDateFormat dateFormat;
	/** 请求数据时 表示数据是本身 */
	boolean isSelf = true;
	/**
	 * Borg test result string for each day, shown by the breathing chart.
	 */
	private String[] mmrc;
	/**
	 * Row 0 marks days on which the record reports medicine use of at least 1.
	 */
	private boolean[][] arr_drug;
	/**
	 * Attack text per day: the formatted attack-time string when the count is above 0, otherwise
	 * the "none" string.
	 */
	String[] attTimeArr;
	@SuppressWarnings("unused")
	private final String COLON = "：";
	/**
	 * One row per entry of data (cough, phlegm, breathing difficulty, other) and one column per
	 * day.
	 */
	private boolean[][] arr;
	/**
	 * 最大的运动量
	 */
	private int maxStep = 0;
	/**
	 * Exercise axis labels from top to bottom, built by findMaxStep.
	 */
	private String[] steps;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		calendar = Calendar.getInstance();
		// Start of the window: six days before now, so the seven days end today; the l suffixes
		// keep the product in long.
		time = System.currentTimeMillis() - 6 * 24 * 60l * 60l * 1000l;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The window's last day (today at first), which loadMedicines sends as startDate.
		startData = dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l));// 开始日期
		// Created once; loadMedicines shows it and every HealthRecordModel event dismisses it.
		progress = ProgressDialog.createDialog(getActivity());
	}
	/**
	 * Allocates new seven-slot arrays and fills the day labels; charts built earlier still hold
	 * the old arrays until showData passes these ones.
	 */
	private void initArray() {
		date_week = new String[7];
		months = new int[7];
		mornig = new int[7];
		oxgen_mornig = new int[7];
		oxgen_night = new int[7];
		mmrc = new String[7];
		blood_oxgens = new String[7];
		heartRates = new String[7];
		night = new int[7];
		pef_80 = new int[7];
		pef_60 = new int[7];
		aberrancelevel = new double[7];
		arr_drug = new boolean[2][7];
		attTimeArr = new String[7];
		arr = new boolean[4][7];
		for (int i = 0; i < 7; i++) {
			// Long arithmetic so that six days in milliseconds cannot overflow int.
			calendar.setTime(new Date(time.longValue() + i * 24l * 60l * 60l * 1000l));
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			date_week[i] = day + "日";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mContext is set in onAttach, which runs before this method.
		View view = View.inflate(mContext, R.layout.frg_copd_health_week, null);
		left = (RelativeLayout) view.findViewById(R.id.left);
		right = (RelativeLayout) view.findViewById(R.id.right);
		iv_question_mark = (ImageView) view.findViewById(R.id.iv_question_mark);
		tv_data = (TextView) view.findViewById(R.id.tv_data);
		tv_data.setText(dateFormat.format(new Date(time)) + "～" + dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l)));
		ll_health_week_record = (LinearLayout) view.findViewById(R.id.ll_health_week_record);
		ll_health_week_record_drug = (LinearLayout) view.findViewById(R.id.ll_health_week_record_drug);
		ll_health_week_record_execrise = (LinearLayout) view.findViewById(R.id.ll_health_week_record_peak);
		ll_health_week_record_oxgencure = (LinearLayout) view.findViewById(R.id.ll_health_week_record_oxygenTherapy);
		ll_health_week_record_breath = (LinearLayout) view.findViewById(R.id.ll_health_week_record_breathDiffcult);
		ll_health_week_record_bloodOxygen = (LinearLayout) view.findViewById(R.id.ll_health_week_record_blood_oxygen);
		ll_health_week_record_heartRate = (LinearLayout) view.findViewById(R.id.ll_health_week_record_heartRate);
		// Must run before the charts are built, because each chart is given references to these
		// arrays.
		initArray();
		recordChart = new RecordChart(getActivity());
		int textSize = (int) getResources().getDimension(R.dimen.base10dp);
		recordChart.setTextSize((int) getResources().getDimension(R.dimen.base10dp));
		recordChart.setBitmapResource(R.drawable.check_health_record);
		recordChart.setArr(arr);
		recordChart.setData(data);
		recordChart.setDate_week(date_week);
		int height = (int) getResources().getDimension(R.dimen.base135dp);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record.addView(recordChart, 0, params);
		recordChart_drug = new RecordChart(getActivity());
		recordChart_drug.setTextSize(textSize);
		recordChart_drug.setBitmapResource(R.drawable.check_health_record);
		// Replaced with a new array just before it is handed to the medicine grid.
		arr_drug = new boolean[2][7];
		String[] data_drug = { "服用\r\n用药", "发作\r\n次数" };
		recordChart_drug.setArr(arr_drug);
		recordChart_drug.setData(data_drug);
		recordChart_drug.setDate_week(date_week);
		recordChart_drug.setIsShowAttack(true);
		recordChart_drug.setAttackTimeString(attTimeArr);
		int height_mid = (int) getResources().getDimension(R.dimen.base80dp);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_mid);
		ll_health_week_record_drug.addView(recordChart_drug, 0, params1);
		// 运动数据
		healthWeekRecordLineChart = new HealthWeekRecordLineChart(getActivity());
		healthWeekRecordLineChart.setTextSize(textSize);
		// Default exercise axis, kept until findMaxStep sees an aim or amount above 0.
		String[] data_peak = { "999", "850", "700", "550", "400", "250", "100" };
		int rad = EvroVikApplication.dip2px(2);
		healthWeekRecordLineChart.setData(data_peak);
		healthWeekRecordLineChart.setDate_week(date_week);
		healthWeekRecordLineChart.setMorning_data(mornig); // 运动目标
		healthWeekRecordLineChart.setMorningColor(0xff80b62b);
		healthWeekRecordLineChart.setNight_data(night);// 运动实际
		healthWeekRecordLineChart.setNightColor(0xfff8951b);
		healthWeekRecordLineChart.setPef_60(pef_60);
		healthWeekRecordLineChart.setPef_80(pef_80);
		healthWeekRecordLineChart.setAberrant(aberrancelevel);
		healthWeekRecordLineChart.setRad(rad);
		healthWeekRecordLineChart.setMonths(months);
		healthWeekRecordLineChart.setLable_morning("目标：");
		healthWeekRecordLineChart.setLable_night("实际：");
		// Default exercise scale of 0 to 80000, also replaced by findMaxStep.
		healthWeekRecordLineChart.setTotalCount(80000);
		healthWeekRecordLineChart.setBaseCount(0);
		height = (int) getResources().getDimension(R.dimen.base236dp);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_execrise.addView(healthWeekRecordLineChart, 0, params2);
		// 吸氧数据
		healthWeekOxgenCureLineChart = new HealthWeekRecordLineChart(getActivity());
		healthWeekOxgenCureLineChart.setTextSize(textSize);
		String[] oxgen_peak = { "24", "22", "18", "14", "12", "8", "4", "0" };
		healthWeekOxgenCureLineChart.setData(oxgen_peak);
		healthWeekOxgenCureLineChart.setDate_week(date_week);
		healthWeekOxgenCureLineChart.setMorning_data(oxgen_mornig);
		healthWeekOxgenCureLineChart.setNight_data(oxgen_night);
		healthWeekOxgenCureLineChart.setMorningColor(0xff80b62b);
		healthWeekOxgenCureLineChart.setNightColor(0xfff8951b);
		healthWeekOxgenCureLineChart.setPef_60(pef_60);
		healthWeekOxgenCureLineChart.setPef_80(pef_80);
		// The morning series carries the first oxygen value labelled actual, the night series the
		// second labelled plan.
		healthWeekOxgenCureLineChart.setLable_morning("实际：");
		healthWeekOxgenCureLineChart.setLable_night("计划：");
		healthWeekOxgenCureLineChart.setAberrant(aberrancelevel);
		healthWeekOxgenCureLineChart.setRad(rad);
		healthWeekOxgenCureLineChart.setMonths(months);
		healthWeekOxgenCureLineChart.setTotalCount(24);
		healthWeekOxgenCureLineChart.setBaseCount(0);
		height = (int) getResources().getDimension(R.dimen.base275dp);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_oxgencure.addView(healthWeekOxgenCureLineChart, 0, params3);
		// 呼吸困难数据
		healthWeekBreathLineChart = new HealthWeekRecordMMRCLineChart(getActivity());
		healthWeekBreathLineChart.setTextSize(textSize);
		String[] breath_peak = { "10", "7～9", "5～6", "4", "3", "2", "1", "0.5", "0" };
		healthWeekBreathLineChart.setData(breath_peak);
		healthWeekBreathLineChart.setDate_week(date_week);
		healthWeekBreathLineChart.setMmrcDatas(mmrc);
		healthWeekBreathLineChart.setIsShowMMRC(true);
		healthWeekBreathLineChart.setPef_60(pef_60);
		healthWeekBreathLineChart.setPef_80(pef_80);
		healthWeekBreathLineChart.setAberrant(aberrancelevel);
		healthWeekBreathLineChart.setRad(rad);
		healthWeekBreathLineChart.setMonths(months);
		healthWeekBreathLineChart.setTotalCount(8);
		healthWeekBreathLineChart.setBaseCount(0);
		healthWeekBreathLineChart.setLable_morning(getString(R.string.borg_evaluation_content) + "：");
		height = (int) getResources().getDimension(R.dimen.base320dp);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_breath.addView(healthWeekBreathLineChart, 0, params4);
		// 血氧数据
		healthWeekBloodOxygenLineChart = new HealthWeekRecordMMRCLineChart(getActivity());
		healthWeekBloodOxygenLineChart.setTextSize(textSize);
		String[] bloodOxgen_peak = { "100", "80", "60", "40", "20", "0" };
		healthWeekBloodOxygenLineChart.setData(bloodOxgen_peak);
		healthWeekBloodOxygenLineChart.setDate_week(date_week);
		healthWeekBloodOxygenLineChart.setMmrcDatas(blood_oxgens);
		healthWeekBloodOxygenLineChart.setLable_morning(getString(R.string.blood_oxygen) + "：");
		healthWeekBloodOxygenLineChart.setAberrant(aberrancelevel);
		healthWeekBloodOxygenLineChart.setRad(rad);
		healthWeekBloodOxygenLineChart.setMonths(months);
		healthWeekBloodOxygenLineChart.setTotalCount(100);
		healthWeekBloodOxygenLineChart.setBaseCount(0);
		// Colours are ARGB ints with full alpha.
		healthWeekBloodOxygenLineChart.setColor(0xffac2e07);
		height = (int) getResources().getDimension(R.dimen.base275dp);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_bloodOxygen.addView(healthWeekBloodOxygenLineChart, 0, params5);
		// 心率
		healthWeekHeartRateLineChart = new HealthWeekRecordMMRCLineChart(getActivity());
		healthWeekHeartRateLineChart.setTextSize(textSize);
		String[] heartRate_peak = { "200", "160", "120", "80", "40", "0" };
		healthWeekHeartRateLineChart.setData(heartRate_peak);
		healthWeekHeartRateLineChart.setDate_week(date_week);
		healthWeekHeartRateLineChart.setMmrcDatas(heartRates);
		healthWeekHeartRateLineChart.setPef_60(pef_60);
		healthWeekHeartRateLineChart.setPef_80(pef_80);
		healthWeekHeartRateLineChart.setLable_morning(getString(R.string.heartRate) + "：");
		healthWeekHeartRateLineChart.setAberrant(aberrancelevel);
		healthWeekHeartRateLineChart.setRad(rad);
		healthWeekHeartRateLineChart.setColor(0xffebb205);
		healthWeekHeartRateLineChart.setMonths(months);
		healthWeekHeartRateLineChart.setTotalCount(200);
		healthWeekHeartRateLineChart.setBaseCount(0);
		height = (int) getResources().getDimension(R.dimen.base275dp);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		ll_health_week_record_heartRate.addView(healthWeekHeartRateLineChart, 0, params6);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// First load happens only once the views exist, because the event handler writes into
		// these charts.
		loadMedicines();
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		iv_question_mark.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Seven days in milliseconds is 604,800,000, which still fits in int.
			time = time - (1000 * 60 * 60 * 24 * 7);
			startData = dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l));// 开始日期
			loadMedicines();
			tv_data.setText(dateFormat.format(new Date(time)) + "～" + dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l)));
			break;
		case R.id.right:
			time = time + (1000 * 60 * 60 * 24 * 7);
			startData = dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l));// 开始日期
			tv_data.setText(dateFormat.format(new Date(time)) + "～" + dateFormat.format(new Date(time + 6 * 24 * 60l * 60l * 1000l)));
			loadMedicines();
			break;
		case R.id.iv_question_mark:
			// Opens the dialog that explains the record charts.
			HealthRecordIllustrationDialog dialog1 = new HealthRecordIllustrationDialog(mContext, R.style.CustomTransparentDialog, R.layout.widget_copd_health_record_illustration_view);
			dialog1.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the week for any request code and result.
		loadMedicines();
	}
	/**
	 * 查询运动状况目标最大值
	 */
	private void findMaxStep(HealthRecordModel healthRecordModel) {
		// Takes the larger of aim and amount across all records, keeping the highest in maxStep.
		for (HealthRecord record : healthRecordModel.askAnswers) {
			int aim = record.getExerciseaim();
			int current = record.getExerciseamount();
			int max = aim > current ? aim : current;
			if (maxStep < max) {
				maxStep = max;
			}
		}
		if (maxStep > 0) {
			String maxString = String.valueOf(maxStep);
			int maxBits = maxString.length();
			// Leading digit of the maximum.
			int maxFigure = Integer.parseInt(maxString.substring(0, 1));
			if (maxBits > 0) {
				// Rounds up to the next leading digit; for maxStep 3472, maxBits is 4 and
				// maxFigure 3, so limitStep is 4 × 10^3 = 4000.
				double limitStep = ((maxFigure + 1) * (Math.pow(10, maxBits - 1)));
				steps = new String[5];
				for (int i = 0; i < steps.length; i++) {
					// The cast applies before multiplying and labels are stored top-down: for
					// 4000, 4000/5 = 800 gives steps "4000", "3200", "2400", "1600", "800"; for
					// maxStep 7, limitStep 8 gives 1.6 cut to 1, so "5" down to "1".
					steps[steps.length - i - 1] = String.valueOf((int) (limitStep / steps.length) * (i + 1));
				}
				healthWeekRecordLineChart.setData(steps);
				// The base is the lowest label, so the axis runs from one step up to limitStep.
				healthWeekRecordLineChart.setBaseCount(Integer.parseInt(steps[steps.length - 1]));
				healthWeekRecordLineChart.setTotalCount((int) limitStep);
			}
		}
	}
	/**
	 * Called by EventBus on the main thread for each HealthRecordModel posted after onCreate
	 * registered this fragment.
	 */
	public void onEventMainThread(HealthRecordModel healthRecordModel) {
		// Dismissed before any check, so the dialog also closes for events that are then ignored.
		progress.dismiss();
		if (isSelf) {
			if (!healthRecordModel.isSuccess) {
				DialogUtil.showToast(mContext, R.string.loading_more_error);
			} else {
				// More than seven records are ignored; the loops below read indices 0 to 6, so the
				// list must hold exactly seven.
				if (healthRecordModel.askAnswers.size() > 7)
					return;
				// Fresh arrays keep the previous week's marks from carrying over.
				initArray();
				for (int i = 0; i < 7; i++) {
					calendar.setTime(new Date(time.longValue() + i * 24l * 60l * 60l * 1000l));
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					int month = calendar.get(Calendar.MONTH);
					months[i] = month + 1;
					date_week[i] = day + "日";
				}
				// 实际数据
				String symptomrecord;
				// 当天无发作，发作次数无数据
				String noneString = getString(R.string.none);
				// 发作时间
				String attackTimeIndex = getString(R.string.attack_time);
				for (int i = 0; i < 7; i++) {
					// The list is read newest first: record i goes to column 6 - i, so record 0 is
					// the window's last day.
					symptomrecord = healthRecordModel.askAnswers.get(i).getSymptomrecord();
					if (!TextUtils.isEmpty(symptomrecord)) {
						// Symptoms are "/"-separated names.
						String[] symptomrecordItems = symptomrecord.split("/");
						if (symptomrecordItems != null) {
							int count = 0;
							for (int j = 0; j < data.length; j++) {
								for (int k = 0; k < symptomrecordItems.length; k++) {
									String tempSymptom = symptomrecordItems[k];
									// Row labels contain a line break for display, so it is
									// removed before comparing.
									if (!TextUtils.isEmpty(tempSymptom) && tempSymptom.equals(data[j].replace("\r\n", ""))) {
										arr[j][6 - i] = true;
										count++;
									}
								}
							}
							// Any item that matched no label marks "other": "咳嗽/发烧" has two items
							// and one match, so cough and other are both set.
							if (count < symptomrecordItems.length) {
								arr[3][6 - i] = true;
							}
						}
					}
					// Any value of 1 or more counts as having taken medicine.
					if (healthRecordModel.askAnswers.get(i).getUsemedicine() >= 1)
						arr_drug[0][6 - i] = true;
					else
						arr_drug[0][6 - i] = false;
					int attackTime = healthRecordModel.askAnswers.get(i).getAttacktime();
					// The resource string is a format pattern that takes the attack count.
					attTimeArr[6 - i] = attackTime > 0 ? String.format(attackTimeIndex, attackTime) : noneString;
				}
				// 运动、吸氧、呼吸、血氧、心率数据
				List<HealthRecord> list = healthRecordModel.askAnswers;
				for (int i = 0; i < list.size(); i++) {
					// m walks the list backwards so column i gets record size - 1 - i, the same
					// order as the loop above.
					int m = list.size() - i - 1;
					if (i < mornig.length) {
						mornig[i] = list.get(m).getExerciseaim();
						night[i] = list.get(m).getExerciseamount();
						mmrc[i] = list.get(m).getBorgtestresult();
						String oxgenCure = list.get(m).getOxygencure();
						if (!TextUtils.isEmpty(oxgenCure)) {
							String[] oxgens = oxgenCure.split("/");
							// Reading oxgens[1] needs the string to contain a "/", as in "a/b".
							if (Util.UString.isNumeric0(oxgens[0]))
								oxgen_mornig[i] = Integer.parseInt(oxgens[0]);
							if (Util.UString.isNumeric0(oxgens[1]))
								oxgen_night[i] = Integer.parseInt(oxgens[1]);
						}
						int bloodOxygen = list.get(m).getBloodoxygen();
						blood_oxgens[i] = bloodOxygen > 0 ? String.valueOf(bloodOxygen) : "0";
						int currentHeartRate = list.get(m).getHeartrate();
						heartRates[i] = currentHeartRate > 0 ? String.valueOf(currentHeartRate) : "0";
						aberrancelevel[i] = list.get(m).getAberrancelevel() == null ? 0.0 : list.get(m).getAberrancelevel();
						// Integer division happens first: a standard of 455 gives 45 × 8 = 360 for
						// the 80% line and 45 × 6 = 270 for the 60% line.
						pef_80[i] = list.get(m).getPefstandard() / 10 * 8;
						pef_60[i] = list.get(m).getPefstandard() / 10 * 6;
					}
				}
				// showData passes the new arrays, findMaxStep then rescales the exercise chart,
				// and invalidate repaints all seven charts with both.
				showData();
				findMaxStep(healthRecordModel);
				recordChart.invalidate();
				recordChart_drug.invalidate();
				healthWeekRecordLineChart.invalidate();
				healthWeekBreathLineChart.invalidate();
				healthWeekOxgenCureLineChart.invalidate();
				healthWeekBloodOxygenLineChart.invalidate();
				healthWeekHeartRateLineChart.invalidate();
			}
		}
	}
	/**
	 * Gives each chart the arrays that initArray just allocated and resets the fixed scales of the
	 * oxygen, breathing and blood oxygen charts.
	 */
	private void showData() {
		recordChart.setArr(arr);
		recordChart.setData(data);
		recordChart.setDate_week(date_week);
		recordChart_drug.setArr(arr_drug);
		recordChart_drug.setDate_week(date_week);
		recordChart_drug.setIsShowAttack(true);
		recordChart_drug.setAttackTimeString(attTimeArr);
		healthWeekRecordLineChart.setDate_week(date_week);
		healthWeekRecordLineChart.setMorning_data(mornig);
		healthWeekRecordLineChart.setNight_data(night);
		healthWeekRecordLineChart.setPef_60(pef_60);
		healthWeekRecordLineChart.setPef_80(pef_80);
		healthWeekRecordLineChart.setAberrant(aberrancelevel);
		healthWeekRecordLineChart.setMonths(months);
		// 吸氧数据
		healthWeekOxgenCureLineChart.setDate_week(date_week);
		healthWeekOxgenCureLineChart.setMorning_data(oxgen_mornig);
		healthWeekOxgenCureLineChart.setNight_data(oxgen_night);
		healthWeekOxgenCureLineChart.setMorningColor(0xff80b62b);
		healthWeekOxgenCureLineChart.setNightColor(0xfff8951b);
		healthWeekOxgenCureLineChart.setPef_60(pef_60);
		healthWeekOxgenCureLineChart.setPef_80(pef_80);
		healthWeekOxgenCureLineChart.setAberrant(aberrancelevel);
		healthWeekOxgenCureLineChart.setMonths(months);
		healthWeekOxgenCureLineChart.setTotalCount(24);
		healthWeekOxgenCureLineChart.setBaseCount(0);
		healthWeekBreathLineChart.setDate_week(date_week);
		healthWeekBreathLineChart.setMmrcDatas(mmrc);
		healthWeekBreathLineChart.setIsShowMMRC(true);
		healthWeekBreathLineChart.setPef_60(pef_60);
		healthWeekBreathLineChart.setPef_80(pef_80);
		healthWeekBreathLineChart.setAberrant(aberrancelevel);
		healthWeekBreathLineChart.setMonths(months);
		healthWeekBreathLineChart.setTotalCount(8);
		healthWeekBreathLineChart.setBaseCount(0);
		healthWeekBloodOxygenLineChart.setDate_week(date_week);
		healthWeekBloodOxygenLineChart.setMmrcDatas(blood_oxgens);
		healthWeekBloodOxygenLineChart.setAberrant(aberrancelevel);
		healthWeekBloodOxygenLineChart.setMonths(months);
		healthWeekBloodOxygenLineChart.setTotalCount(100);
		healthWeekBloodOxygenLineChart.setBaseCount(0);
		healthWeekBloodOxygenLineChart.setColor(0xffac2e07);
		healthWeekHeartRateLineChart.setDate_week(date_week);
		healthWeekHeartRateLineChart.setMmrcDatas(heartRates);
		healthWeekHeartRateLineChart.setPef_60(pef_60);
		healthWeekHeartRateLineChart.setPef_80(pef_80);
		healthWeekHeartRateLineChart.setAberrant(aberrancelevel);
		healthWeekHeartRateLineChart.setColor(0xffebb205);
		healthWeekHeartRateLineChart.setMonths(months);
	}
	@Override
	public void onAttach(Activity activity) {
		// Kept as the context for inflating, toasts, dialogs and the request provider.
		mContext = activity;
		super.onAttach(activity);
	}
	private void loadMedicines() {
		// Set again here so that the reply is accepted even after an onStop.
		isSelf = true;
		progress.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// startDate is the window's last day; the type 0 and the user id select whose records are
		// fetched.
		params.put("startDate", startData);
		params.put("healthrecordtype", 0);
		params.put("usercode", User.getUid());
		System.out.println("User.getUid()" + User.getUid());
		RequestProvider provider = new HealthRecordProvider(mContext);
		loadRequest = provider.getRequest(params);
		loadRequest.execute();
	}
	/**
	 * Undoes the registration made in onCreate; onDestroy calls it.
	 */
	public void cancelRegister() {
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onStop() {
		// After this, onEventMainThread drops records until loadMedicines runs again.
		isSelf = false;
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRegister();
	}
}
