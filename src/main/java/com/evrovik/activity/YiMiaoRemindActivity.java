/*
 * Keeps reminder settings for two vaccines: vaccine type 0 (the flugrippe views) and type 1 (the
 * pneumonia views). Each has a last vaccination date, a reminder start date, a reminder time of
 * day and a push checkbox. Setup sends a load request, and the views are filled when a
 * VaccineModel event arrives through EventBus. Picking a last date or an advance-day count works
 * out the next due date (whole calendar years later: one for type 0, at least five for type 1) and
 * writes the reminder start date that many days before it. The header's right button sends one
 * save request per vaccine whose three text fields are all filled.
 */
package com.evrovik.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.pulltorefresh.PullToRefreshListView;
import com.evrovik.R;
import com.evrovik.activity.fragment.AddSeeDoctorRecordFragment;
import com.evrovik.dao.Vaccine;
import com.evrovik.mode.VaccineModel;
import com.evrovik.request.BaseRequest;
import com.evrovik.request.Request;
import com.evrovik.request.SaveVaccineRequest;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.VaccineRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.Menu;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.widget.HeaderView;
import com.evrovik.widget.HeaderView.OnHeaderClickEvent;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class YiMiaoRemindActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	private PullToRefreshListView articles_lv;
	/**
	 * Format for every date shown in the views; also used to cut today down to midnight before
	 * comparing.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Extracts only the year number, which getDay and getDayCount turn into a day count.
	 */
	private SimpleDateFormat yyy = new SimpleDateFormat("yyyy", Locale.CANADA);
	/**
	 * Formats the picked time of day; seconds are added as a literal ":00" wherever it is combined
	 * with a date.
	 */
	private SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm", Locale.CHINA);
	private AddSeeDoctorRecordFragment addSeeDoctorRecordFragment;

	/**
	 * Shared by both vaccines and overwritten by each advance-day choice, which showDateDialog
	 * also reads later. The default 7 gives 7 * 24 * 3600 * 1000 = 604,800,000 ms.
	 */
	private int advinceDay = 7;
	private TextView last_flugrippe_time, start_flugrippe_data, start_flugrippe_time;
	private android.widget.RelativeLayout start_flugrippe_data_rl;
	private android.widget.TextView last_pneumonia_time, start_pneumonia_date, start_pneumonia_time;
	private android.widget.RelativeLayout start_pneumonia_data_rl;

	private FragmentManager fm;

	private Context mContext;

	private CheckBox flugrippe_msg_push_tip, pneumonia_msg_push_tip;
	/**
	 * The push flags mirror the checkboxes through onCheckedChanged. The info_full flags are
	 * recomputed on each submit.
	 */
	private boolean flugrippe_msg_push, flugrippe_info_full, pneumonia_info_full, pneumonia_msg_push;
	private HeaderView headerView;
	/**
	 * Stays false until the loaded model has been applied, so the setChecked calls made while
	 * filling the views raise no toast.
	 */
	private boolean isShowRemind = false;
	private RequestProvider requestProvider;

	@Override
	protected int getActivityView() {
		return R.layout.activity_yimiao_remind;
	}

	@Override
	protected void init() {
		// Registration lets both onEventMainThread handlers receive posted events until onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		mContext = this;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		start_flugrippe_data_rl = (RelativeLayout) findViewById(R.id.start_flugrippe_data_rl);
		last_flugrippe_time = (TextView) findViewById(R.id.last_flugrippe_time);
		start_flugrippe_data = (TextView) findViewById(R.id.start_flugrippe_data);
		start_flugrippe_time = (TextView) findViewById(R.id.start_flugrippe_time);
		flugrippe_msg_push_tip = (CheckBox) findViewById(R.id.flugrippe_msg_push_tip);
		// Initial tags follow the advance-day choice; showRemindTimeDialog replaces them with the
		// picked menu id.
		start_flugrippe_data.setTag(7);

		start_pneumonia_data_rl = (RelativeLayout) findViewById(R.id.start_pneumonia_data_rl);
		last_pneumonia_time = (TextView) findViewById(R.id.last_pneumonia_time);
		start_pneumonia_date = (TextView) findViewById(R.id.start_pneumonia_date);
		start_pneumonia_time = (TextView) findViewById(R.id.start_pneumonia_time);
		pneumonia_msg_push_tip = (CheckBox) findViewById(R.id.pneumonia_msg_push_tip);
		start_pneumonia_date.setTag(1);
		start_flugrippe_data_rl.setOnClickListener(this);
		start_flugrippe_time.setOnClickListener(this);
		last_flugrippe_time.setOnClickListener(this);

		start_pneumonia_time.setOnClickListener(this);
		start_pneumonia_data_rl.setOnClickListener(this);
		last_pneumonia_time.setOnClickListener(this);
		flugrippe_msg_push_tip.setOnCheckedChangeListener(this);
		pneumonia_msg_push_tip.setOnCheckedChangeListener(this);
		loadVaccine();
	}

	/**
	 * Lets the user pick 1 to 30 advance days for the vaccine whose start-date view is given. It
	 * then recomputes that vaccine's reminder start date from the last date in timeTv, using the
	 * same date arithmetic as showDateDialog.
	 */
	private void showRemindTimeDialog(final TextView view, final TextView timeTv) {
		List<Menu> ms = getRemindTimeMenus();

		DialogUtil.showSingleChoiceDialog(mContext, "选择开始提醒日期", ms, new OnDialogEvent<Menu>() {

			@Override
			public void onPositiveButtonClick(Menu t) {
				view.setTag(t.id);
				advinceDay = t.id;
				long nextzhushe;
				long lastzhusheM;
				String str = timeTv.getText().toString();
				lastzhusheM = strToLong(str);
				long day;
				if (view.getId() == R.id.start_flugrippe_data) {
					// The view id picks the interval: calendar years up to the current one for
					// type 0, or at least five years for type 1.
					day = getDayCount(Integer.parseInt(yyy.format(lastzhusheM)));
				} else {
					day = getDay(Integer.parseInt(yyy.format(lastzhusheM)));
				}
				// day is a long, so the millisecond product cannot overflow int. For example, 730
				// days gives 63,072,000,000 ms.
				nextzhushe = lastzhusheM + day * 24 * 3600 * 1000;
				// Formatting and then reparsing with the date-only pattern gives today's midnight,
				// so it compares evenly with the midnight-based dates.
				long currentTime = strToLong(sdf.format(new Date(System.currentTimeMillis())));
				long startRemindDateM;
				long advanceDayM = advinceDay * 24L * 3600 * 1000;
				// The due date has already passed. The start date moves a flat 365 days (or 5 ×
				// 365 days) past it, whatever the leap years, and the advance is then subtracted.
				if (nextzhushe < currentTime) {
					ToastUtil.showToast(YiMiaoRemindActivity.this, "您今年的注射时间已过，请尽快注射");
					if (view.getId() == R.id.start_flugrippe_data) {
						startRemindDateM = 365L * 24 * 3600 * 1000 + nextzhushe - advanceDayM;
					} else {
						startRemindDateM = 365L * 24 * 3600 * 1000 * 5 + nextzhushe - advanceDayM;
					}
					view.setText(sdf.format(new Date(startRemindDateM)));
				} else if (nextzhushe == currentTime) {
					if (lastzhusheM != nextzhushe) {
						ToastUtil.showToast(YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
					}
					if (lastzhusheM != nextzhushe) {
						startRemindDateM = 365L * 24 * 3600 * 1000 + nextzhushe - advanceDayM;
						ToastUtil.showToast(YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
					} else {
						startRemindDateM = 365L * 24 * 3600 * 1000 + nextzhushe - advanceDayM;
					}
					view.setText(sdf.format(new Date(startRemindDateM)));
				} else {
					// Due in the future: the start date is simply the due date minus the advance.
					// If that is already before today, the view is cleared so the time picker
					// stays blocked.
					startRemindDateM = nextzhushe - advanceDayM;
					if (startRemindDateM < currentTime) {
						ToastUtil.showToast(YiMiaoRemindActivity.this, "您选择的提醒时间已过,请从新选择提醒提前天数");
						view.setText("");
					} else if (startRemindDateM == currentTime) {
						view.setText(sdf.format(new Date(startRemindDateM)));
					} else {
						view.setText(sdf.format(new Date(startRemindDateM)));
					}
				}
			}
		});
	}

	// Days from the start of the given year up to the current year, but spanning at least five years.
	public int getDay(int year) {
		int day = 0;
		Date date = new Date(System.currentTimeMillis());
		int currentYear = Integer.parseInt(yyy.format(date));
		// Example: year 2022 with current year 2024 raises the bound to 2027, so the loop sums
		// 2022 to 2026: 365+365+366+365+365 = 1826.
		if (currentYear - year < 5) {
			currentYear = year + 5;
		}
		for (int i = year; i < currentYear; i++) {
			// Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400.
			if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
				day += 366;
			} else {
				day += 365;
			}
		}
		return day;
	}

	// Days from the start of the given year up to the start of the current year.
	public int getDayCount(int year) {
		int day = 0;
		Date date = new Date(System.currentTimeMillis());
		int currentYear = Integer.parseInt(yyy.format(date));
		// Example: year 2022 in 2024 sums 2022 and 2023 to 730. If the year is the current one,
		// the result is 0, so the due date equals the last date.
		for (int i = year; i < currentYear; i++) {
			if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
				day += 366;
			} else {
				day += 365;
			}
		}
		return day;
	}

	/**
	 * Validates a picked time of day against the current moment, using the start date already
	 * shown for the same vaccine.
	 */
	public void showTimeDialog(final TextView timeTv, final SimpleDateFormat sd) {
		// Holds the last accepted Calendar, which the dialog gets as its starting value.
		Calendar cal = (Calendar) timeTv.getTag();

		DialogUtil.showDateTimeDialog(mContext, cal, new OnDialogEvent<Calendar>() {

			@Override
			public void onPositiveButtonClick(Calendar cal) {
				String str;
				// Builds a full timestamp such as "2024-03-10 08:30:00" from the start date view
				// and the picked HH:mm.
				if (timeTv.getId() == R.id.start_flugrippe_time) {
					str = start_flugrippe_data.getText().toString() + " " + sd.format(cal.getTime()) + ":00";
				} else {
					str = start_pneumonia_date.getText().toString() + " " + sd.format(cal.getTime()) + ":00";
				}
				long strTime = strToLongTime(str);
				long curr = System.currentTimeMillis();
				// A past moment clears the text and leaves the old Calendar tag in place.
				if (strTime < curr) {
					ToastUtil.showToast(mContext, "您选择的提醒时间已过，请从新选择");
					timeTv.setText("");
				} else {
					timeTv.setTag(cal);
					timeTv.setText(sd.format(cal.getTime()));
				}
			}
		});
	}

	/**
	 * Stores the picked last vaccination date and writes the derived reminder start date into
	 * startDateTv. It reads advinceDay as set by the most recent advance-day choice for either
	 * vaccine.
	 */
	private void showDateDialog(final TextView timeTv, final TextView startDateTv) {
		Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showDateDialog(mContext, cal, new OnDialogEvent<Calendar>() {

			@Override
			public void onPositiveButtonClick(Calendar cal) {
				long nextzhushe;
				long lastzhusheM;
				// The text is set first because it is read back and parsed, which drops the picked
				// time of day.
				timeTv.setTag(cal);
				timeTv.setText(sdf.format(cal.getTime()));
				String str = timeTv.getText().toString();
				lastzhusheM = strToLong(str);
				long day;
				if (timeTv.getId() == R.id.last_flugrippe_time) {
					day = getDayCount(Integer.parseInt(yyy.format(lastzhusheM)));
				} else {
					day = getDay(Integer.parseInt(yyy.format(lastzhusheM)));
				}
				nextzhushe = lastzhusheM + day * 24 * 3600 * 1000;
				long currentTime = strToLong(sdf.format(new Date(System.currentTimeMillis())));
				long startRemindDateM;
				long advanceDayM = advinceDay * 24L * 3600 * 1000;
				if (nextzhushe < currentTime) {
					ToastUtil.showToast(YiMiaoRemindActivity.this, "您今年的注射时间已过，请尽快注射");
					if (timeTv.getId() == R.id.last_flugrippe_time) {
						startRemindDateM = 365L * 24 * 3600 * 1000 + nextzhushe - advanceDayM;
					} else {
						startRemindDateM = 365L * 24 * 3600 * 1000 * 5 + nextzhushe - advanceDayM;
					}
					startDateTv.setText(sdf.format(new Date(startRemindDateM)));
				} else if (nextzhushe == currentTime) {
					// The earlier start is kept when the due date is today but the last date is
					// not. When the last date is today, the interval was zero (only type 0 can
					// give zero), and the start moves one flat year ahead.
					startRemindDateM = currentTime - advanceDayM;
					if (lastzhusheM != nextzhushe) {
						ToastUtil.showToast(YiMiaoRemindActivity.this, "您今天正处于注射期，请尽快注射");
					} else {
						startRemindDateM = 365L * 24 * 3600 * 1000 + nextzhushe - advanceDayM;
					}
					startDateTv.setText(sdf.format(new Date(startRemindDateM)));
				} else {
					startRemindDateM = nextzhushe - advanceDayM;
					if (startRemindDateM < currentTime) {
						ToastUtil.showToast(YiMiaoRemindActivity.this, "您选择的提醒时间已过,请从新选择提醒提前天数");
						startDateTv.setText("");
					} else if (startRemindDateM == currentTime) {
						startDateTv.setText(sdf.format(new Date(startRemindDateM)));
					} else {
						startDateTv.setText(sdf.format(new Date(startRemindDateM)));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The three views of each vaccine depend on each other in order: last date, then start
		// date, then time. Only the last-date view can always be opened.
		switch (v.getId()) {
		case R.id.last_flugrippe_time:
			showDateDialog(last_flugrippe_time, start_flugrippe_data);
			break;
		case R.id.start_flugrippe_data_rl:
			// The advance-day dialog needs a parseable last date; an empty text would parse to 0.
			if (!comfirmLastTime(last_flugrippe_time)) {
				ToastUtil.showToast(mContext, "请先完善上次接种时间");
			} else {
				showRemindTimeDialog(start_flugrippe_data, last_flugrippe_time);
			}
			break;
		case R.id.start_flugrippe_time:
			if (comfirmLastTime(last_flugrippe_time) && comfirmLastTime(start_flugrippe_data)) {
				showTimeDialog(start_flugrippe_time, sdfh);
			} else {
				ToastUtil.showToast(mContext, "请先完善上次接种时间和提醒日期");
			}
			break;
		case R.id.last_pneumonia_time:
			showDateDialog(last_pneumonia_time, start_pneumonia_date);
			break;
		case R.id.start_pneumonia_data_rl:
			if (!comfirmLastTime(last_pneumonia_time)) {
				ToastUtil.showToast(mContext, "请先完善上次接种时间");
			} else {
				showRemindTimeDialog(start_pneumonia_date, last_pneumonia_time);
			}
			break;
		case R.id.start_pneumonia_time:
			if (comfirmLastTime(last_pneumonia_time) && comfirmLastTime(start_pneumonia_date)) {
				showTimeDialog(start_pneumonia_time, sdfh);
			} else {
				ToastUtil.showToast(mContext, "请先完善上次接种时间和提醒日期");
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.flugrippe_msg_push_tip:
			flugrippe_msg_push = isChecked;
			// Both checkboxes share one toast helper; the flag assignment above happens even while
			// toasts are suppressed.
			showOpen(isChecked);
			break;
		case R.id.pneumonia_msg_push_tip:
			pneumonia_msg_push = isChecked;
			showOpen(isChecked);
			break;

		}
	}

	private void showOpen(boolean isOpen) {
		if (isShowRemind) {
			if (isOpen) {
				ToastUtil.showToast(this, getString(R.string.vaccine_open));
			} else {
				ToastUtil.showToast(this, getString(R.string.vaccine_close));
			}
		}
	}

	public void onEventMainThread(final String url) {

	}

	/**
	 * True when the view's text is non-empty. Used as the filled-in check for every field, not
	 * only last dates.
	 */
	public boolean comfirmLastTime(TextView textView) {
		String text = textView.getText().toString();
		return !TextUtils.isEmpty(text);
	}

	/**
	 * Menu ids 1 to 30 are the advance-day counts stored into advinceDay.
	 */
	private List<Menu> getRemindTimeMenus() {
		List<Menu> ms = new ArrayList<Menu>();
		for (int i = 1; i < 31; i++) {
			ms.add(new Menu(i, "提前" + i + "天"));
		}
		return ms;
	}

	/**
	 * Uses the default locale and time zone. An unparseable string returns 0 instead of throwing.
	 */
	public Long strToLongTime(String str) {
		SimpleDateFormat sdf;
		long millionSeconds = 0;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			millionSeconds = sdf.parse(str).getTime();
		} catch (ParseException e) {
		}
		return millionSeconds;
	}

	/**
	 * Date-only counterpart; the result is midnight of that day, or 0 when parsing fails.
	 */
	public Long strToLong(String str) {
		SimpleDateFormat sdf;
		long millionSeconds = 0;
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			millionSeconds = sdf.parse(str).getTime();
		} catch (ParseException e) {
		}
		return millionSeconds;
	}

	@Override
	protected void initEvent() {
		// Left button closes the screen; right button triggers submitVaccines.
		headerView.setOnHeaderClickListener(new OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				YiMiaoRemindActivity.this.finish();
			}

			@Override
			public void onRightButtonClick(View v) {
				super.onRightButtonClick(v);
				submitVaccines();

			}
		});
	}

	/**
	 * Applies the loaded vaccines to the views. Type 0 fills the flugrippe views and any other
	 * type fills the pneumonia views. Later entries of the same type overwrite earlier ones.
	 */
	public void onEventMainThread(VaccineModel model) {
		List<Vaccine> vaccines = model.data.vaccines;
		// model.data.count bounds the loop, so the list must hold at least that many entries.
		for (int i = 0; i < model.data.count; i++) {
			String[] date;
			if (vaccines.get(i).getVaccinetype() == 0) {
				// Remindhour must contain a space; the part before it fills the start date and the
				// part after fills the time view.
				date = vaccines.get(i).getRemindhour().split(" ");
				// setChecked fires onCheckedChanged, which copies the value into the matching push
				// flag.
				flugrippe_msg_push_tip.setChecked(vaccines.get(i).getAcceptreminder() == 1 ? true : false);
				last_flugrippe_time.setText(vaccines.get(i).getVaccinate().split(" ")[0]);
				start_flugrippe_data.setText(date[0]);
				start_flugrippe_time.setText(date[1]);
			} else {
				date = vaccines.get(i).getRemindhour().split(" ");
				pneumonia_msg_push_tip.setChecked(vaccines.get(i).getAcceptreminder() == 1 ? true : false);
				last_pneumonia_time.setText(vaccines.get(i).getVaccinate().split(" ")[0]);
				start_pneumonia_date.setText(date[0]);
				start_pneumonia_time.setText(date[1]);
			}
		}
		isShowRemind = true;
	}

	/**
	 * The provider is created once and reused, with an empty parameter map. Nothing here reads a
	 * response; only the VaccineModel event handler fills the views.
	 */
	private void loadVaccine() {
		Request request = null;
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		if (requestProvider == null) {
			requestProvider = new VaccineRequestProvider(mContext);
		}
		request = requestProvider.getRequest(hashMap);
		request.execute();
	}

	/**
	 * A vaccine counts as complete when all three of its text fields are non-empty.
	 */
	private void submitVaccines() {
		BaseRequest request;
		if (comfirmLastTime(last_flugrippe_time) && comfirmLastTime(start_flugrippe_data)
				&& comfirmLastTime(start_flugrippe_time)) {
			flugrippe_info_full = true;
		} else {
			flugrippe_info_full = false;
		}
		if (comfirmLastTime(last_pneumonia_time) && comfirmLastTime(start_pneumonia_date)
				&& comfirmLastTime(start_pneumonia_time)) {
			pneumonia_info_full = true;
		} else {
			pneumonia_info_full = false;
		}
		// If neither vaccine is complete, nothing happens. Otherwise a complete-check failure on a
		// vaccine with push enabled blocks both saves, and the pneumonia check runs first, so at
		// most one toast shows.
		if (!pneumonia_info_full && !flugrippe_info_full) {
			return;
		} else if (!pneumonia_info_full && pneumonia_msg_push) {
			ToastUtil.showToast(mContext, "请完善肺炎疫苗信息");
		} else if (!flugrippe_info_full && flugrippe_msg_push) {
			ToastUtil.showToast(mContext, "请完善流感疫苗信息");
		} else {
			HashMap<String, Object> hashMap;
			if (flugrippe_info_full) {
				hashMap = new HashMap<String, Object>();
				hashMap.put("vaccinetype", 0);

				hashMap.put("acceptreminder", flugrippe_msg_push ? 1 : 0);
				// The date-only last vaccination is padded to midnight, and the reminder is sent
				// as "yyyy-MM-dd HH:mm:00".
				hashMap.put("vaccinatetime", last_flugrippe_time.getText().toString() + " 00:00:00");
				hashMap.put("remindhourtime", start_flugrippe_data.getText().toString() + " "
						+ start_flugrippe_time.getText().toString() + ":00");
				request = new SaveVaccineRequest(mContext, hashMap);
				request.execute();
			}
			if (pneumonia_info_full) {
				hashMap = new HashMap<String, Object>();
				hashMap.put("vaccinetype", 1);

				hashMap.put("acceptreminder", pneumonia_msg_push ? 1 : 0);
				hashMap.put("vaccinatetime", last_pneumonia_time.getText().toString() + " 00:00:00");
				hashMap.put("remindhourtime", start_pneumonia_date.getText().toString() + " "
						+ start_pneumonia_time.getText().toString() + ":00");
				request = new SaveVaccineRequest(mContext, hashMap);
				request.execute();
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown so no further events reach the destroyed
		// views.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public HeaderView getHeaderView() {
		return headerView;
	}
}
