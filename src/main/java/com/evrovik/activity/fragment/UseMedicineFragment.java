/*
 * Edits a medication reminder: the medicine name, a start date and an optional end date, a dose
 * count of one to five per day, and one daily time per dose. Medicine names arrive as EventBus
 * events between the registration in onCreate and the unregistration in onDestroy. Each date or
 * time TextView holds its parsed Calendar as a tag, and frequency_tv holds the dose count as an
 * Integer tag; the dialogs and check() read these tags rather than the text. save() validates the
 * form, keeps the request parameters in params, and runs the request locally;
 * saveUseMedicineRecord() reads those params, so it only works after save().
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ChooseControlMedicineActivity;
import com.evrovik.dao.Medicine;
import com.evrovik.dao.UseMedicineSet;
import com.evrovik.dao.UseMedicineState;
import com.evrovik.dao.service.ConsuMedicineService;
import com.evrovik.dao.service.DBHelper;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.UserMedicineRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.DialogUtil.Menu;
import com.evrovik.util.DialogUtil.OnDialogEvent;
import com.evrovik.util.Util.UString;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UseMedicineFragment extends Fragment implements
		View.OnClickListener {
	private Context mContext;
	private Request useMedicineReqeust;
	private RelativeLayout medicine_name_rl, start_time_rl, end_time_rl;
	private TextView medicine_name_tv, start_time_tv, end_time_tv,
			frequency_tv;
	private Button submit_btn;
	/**
	 * freRls and frequencysTvids are parallel arrays: index i holds slot i's row container and its
	 * time label, and both loops below fill and use them by the same index.
	 */
	private int[] freRls = { R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5 };
	private RelativeLayout[] frequencys_fls = new RelativeLayout[5];
	private int[] frequencysTvids = { R.id.frequency_tv_1,
			R.id.frequency_tv_2, R.id.frequency_tv_3, R.id.frequency_tv_4,
			R.id.frequency_tv_5 };
	private TextView[] frequencys_tv = new TextView[5];
	/**
	 * One formatter both parses and formats dates, so the tag text and the parse format stay in
	 * step.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm",
			Locale.CHINA);
	/**
	 * Null when the fragment opens a new reminder; otherwise initViewValues fills the form from it
	 * and save() sends its id.
	 */
	private UseMedicineSet useMedicineSet;
	/**
	 * Kept as a field because saveUseMedicineRecord reads the "id" entry from the last save().
	 */
	HashMap<String, Object> params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// getArguments() must be non-null here, but the "useMedicineSet" entry may be absent,
		// which selects the new-reminder mode.
		useMedicineSet = (UseMedicineSet) getArguments().getSerializable(
				"useMedicineSet");
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_use_medicine, container,
				false);
		medicine_name_rl = (RelativeLayout) view
				.findViewById(R.id.medicine_name_rl);
		medicine_name_tv = (TextView) view.findViewById(R.id.medicine_name_tv);
		start_time_tv = (TextView) view.findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) view.findViewById(R.id.end_time_tv);
		start_time_rl = (RelativeLayout) view.findViewById(R.id.start_time_rl);
		end_time_rl = (RelativeLayout) view.findViewById(R.id.end_time_rl);
		frequency_tv = (TextView) view.findViewById(R.id.frequency_tv);
		// Defaults to one dose a day, which matches menu id 1 in getTimeMenus, so check() and
		// save() can always cast the tag to Integer.
		frequency_tv.setTag(1);
		frequency_tv.setText("每日一次");
		submit_btn = (Button) view.findViewById(R.id.submit_btn);
		for (int i = 0; i < 5; i++) {
			frequencys_tv[i] = (TextView) view.findViewById(frequencysTvids[i]);
			frequencys_fls[i] = (RelativeLayout) view.findViewById(freRls[i]);
		}
		// Shows only the first time slot to match the one-dose default.
		setUseMedicineView(1);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		frequency_tv.setOnClickListener(this);
		start_time_rl.setOnClickListener(this);
		end_time_rl.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		medicine_name_rl.setOnClickListener(this);
		for (int i = 0; i < 5; i++) {
			frequencys_tv[i].setOnClickListener(this);
		}
		if (useMedicineSet != null) {
			// Runs after the listeners are set and overwrites the defaults from onCreateView when
			// an existing reminder is being edited.
			initViewValues();
		}

	}

	public void onEventMainThread(ArrayList<String> medicineNames) {
		// Joins the names with a separator and CRLF, with none after the last; for ["A","B"] the
		// text becomes "A、\r\nB". An empty list gives "", which leaves the current name unchanged.
		StringBuffer medicinename = new StringBuffer();
		for (int i = 0; i < medicineNames.size(); i++) {
			if (i != medicineNames.size() - 1) {
				medicinename.append(medicineNames.get(i) + "、\r\n");
			} else {
				medicinename.append(medicineNames.get(i));
			}
		}
		if (!UString.isEmptyOrNull(medicinename.toString())) {
			medicine_name_tv.setText(medicinename.toString());
		}
	}

	/** The medicine picked in ChooseControlMedicineActivity, which posts it. */
	public void onEventMainThread(Medicine medicine) {
		medicine_name_tv.setText(medicine.getMedicinename());
	}

	private void initViewValues() {
		medicine_name_tv.setText(useMedicineSet.getMedicineName());
		start_time_tv.setText(useMedicineSet.getStartRemindTime());
		// Storing the parsed Calendar lets the date dialog open on the saved value; a null or
		// unparseable string leaves a null tag.
		start_time_tv.setTag(parseDate(useMedicineSet.getStartRemindTime()));
		end_time_tv.setText(useMedicineSet.getEndRemindTime());
		end_time_tv.setTag(parseDate(useMedicineSet.getEndRemindTime()));

		int frequency = useMedicineSet.getFrequency();

		List<Menu> ms = getTimeMenus();
		// Looks up the label for the stored count; if no menu id matches, the default label from
		// onCreateView stays while the tag still takes the stored value.
		for (Menu m : ms) {
			if (m.id == frequency) {
				frequency_tv.setText(m.name);
				break;
			}
		}
		frequency_tv.setTag(frequency);
		frequencys_tv[0].setText(useMedicineSet.getFirstUse());
		frequencys_tv[0].setTag(parseTime(useMedicineSet.getFirstUse()));
		frequencys_tv[1].setText(useMedicineSet.getTwoUse());
		frequencys_tv[1].setTag(parseTime(useMedicineSet.getTwoUse()));
		frequencys_tv[2].setText(useMedicineSet.getThirdUse());
		frequencys_tv[2].setTag(parseTime(useMedicineSet.getThirdUse()));
		frequencys_tv[3].setText(useMedicineSet.getFourUse());
		frequencys_tv[3].setTag(parseTime(useMedicineSet.getFourUse()));
		frequencys_tv[4].setText(useMedicineSet.getFirveUse());
		frequencys_tv[4].setTag(parseTime(useMedicineSet.getFirveUse()));

		setUseMedicineView(frequency);
	}

	/**
	 * Parses a "yyyy-MM-dd" string into a Calendar at that day's midnight, and returns null on
	 * null input or any parse failure instead of throwing.
	 */
	private Calendar parseDate(String date) {
		if (date == null) {
			return null;
		} else {
			try {
				Date d = sdf.parse(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				return calendar;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Parses "HH:mm" the same way. Only the hour and minute are meaningful, because
	 * SimpleDateFormat sets the date part to 1 January 1970.
	 */
	private Calendar parseTime(String time) {
		if (time == null) {
			return null;
		} else {
			try {
				Date d = sdfh.parse(time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				return calendar;
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.frequency_tv) {
			showSelectTimeDialog();
		} else if (id == R.id.start_time_rl) {
			showDateDialog(start_time_tv);
		} else if (id == R.id.end_time_rl) {
			showDateDialog(end_time_tv);
		} else if (id == R.id.submit_btn) {
			save();
		} else if (id == R.id.medicine_name_rl) {
			Intent i = new Intent(mContext, ChooseControlMedicineActivity.class);
			i.putExtra(ChooseControlMedicineActivity.ADD, false); // the picker's fragment needs arguments
			startActivity(i);
		}
		// The chain above does not return, so this lookup runs on every click; n stays -1 unless
		// the clicked view is one of the five time labels.
		int n = -1;
		for (int i = 0; i < 5; i++) {
			if (id == frequencysTvids[i]) {
				n = i;
				break;
			}
		}
		if (n >= 0) {
			showTimeDialog(frequencys_tv[n]);
		}
	}

	/**
	 * Each menu id equals both the number of daily doses and the number of visible time slots;
	 * setUseMedicineView relies on this.
	 */
	private List<Menu> getTimeMenus() {
		List<Menu> ms = new ArrayList<DialogUtil.Menu>();
		ms.add(new Menu(1, "每日一次"));
		ms.add(new Menu(2, "每日二次"));
		ms.add(new Menu(3, "每日三次"));
		ms.add(new Menu(4, "每日四次"));
		ms.add(new Menu(5, "每日五次"));
		return ms;
	}

	private void showSelectTimeDialog() {
		List<Menu> ms = getTimeMenus();
		DialogUtil.showSingleChoiceDialog(mContext, "选择服药次数", ms,
				new OnDialogEvent<Menu>() {

					@Override
					public void onPositiveButtonClick(Menu t) {
						frequency_tv.setTag(t.id);
						frequency_tv.setText(t.name);
						setUseMedicineView(t.id);
					}
				});
	}

	/**
	 * Hides all five slots, then shows the first id of them; id 3 shows rl1 to rl3. The id must be
	 * between 0 and 5.
	 */
	private void setUseMedicineView(int id) {
		for (int i = 0; i < 5; i++) {
			frequencys_fls[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < id; i++) {
			frequencys_fls[i].setVisibility(View.VISIBLE);
		}

	}

	private void showDateDialog(final TextView timeTv) {
		Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showDateDialog(mContext, cal,
				new OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						// The new Calendar replaces the tag, so the comparisons in check() see the
						// date picked here.
						timeTv.setTag(cal);
						timeTv.setText(sdf.format(cal.getTime()));
					}
				});
	}

	private void showTimeDialog(final TextView timeTv) {
		Calendar cal = (Calendar) timeTv.getTag();
		DialogUtil.showDateTimeDialog(mContext, cal,
				new OnDialogEvent<Calendar>() {

					@Override
					public void onPositiveButtonClick(Calendar cal) {
						timeTv.setTag(cal);
						timeTv.setText(sdfh.format(cal.getTime()));
					}
				});
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: name, start date present and
	 * not before today, a time for every visible slot, then the end date not before the start
	 * date.
	 */
	private boolean check() {
		String medicineName = medicine_name_tv.getText().toString();
		if (UString.isEmptyOrNull(medicineName)) {
			DialogUtil.showToast(mContext, "请填写药名");
			return false;
		}

		String starttime = start_time_tv.getText().toString();
		if (UString.isEmptyOrNull(starttime)) {
			DialogUtil.showToast(mContext, "请选择开始时间");
			return false;
		}else{
			// Today is truncated to 00:00:00.000, so a start tag at today's midnight passes and
			// yesterday fails.
			Calendar now=Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			// The start tag must be non-null whenever the text is non-empty; that holds when the
			// date came from the dialog or from a successful parseDate.
			Calendar cal = (Calendar) start_time_tv
					.getTag();
			if(cal.before(now)){
				DialogUtil.showToast(mContext, "开始日期不能小于当前日期");
				return false;
			}
				
		}

		int frequency = (Integer) frequency_tv.getTag();
		// Only the first frequency slots are required; hidden slots may stay empty.
		for (int i = 0; i < frequency; i++) {
			String t = frequencys_tv[i].getText().toString();
			if (UString.isEmptyOrNull(t)) {
				DialogUtil.showToast(mContext, "请填写服药时间");
				return false;
			}
		}
		String endTime = end_time_tv.getText().toString();
		// The end date is optional and is compared only when its text is set.
		if (!UString.isEmptyOrNull(endTime)) {
			Calendar start = (Calendar) start_time_tv
					.getTag();
			Calendar end = (Calendar) end_time_tv.getTag();
			if (start.after(end)) {
				DialogUtil.showToast(mContext, "开始时间不能大于结束时间");
				return false;
			}
		}
		return true;
	}

	private void save() {
		if (!check()) {
			return;
		}
		String medicineName = medicine_name_tv.getText().toString();
		String starttime = start_time_tv.getText().toString();
		String endtime = end_time_tv.getText().toString();

		int frequency = (Integer) frequency_tv.getTag();
		params = new HashMap<String, Object>();
		// Process type 1 is passed to UserMedicineRequestProvider to select the kind of request.
		params.put(
				UserMedicineRequestProvider.REQUEST_PROCESS_TYPE,
				1);
		if (useMedicineSet != null) {
			// The id is sent only when an existing reminder is edited, so its absence marks a new
			// one.
			params.put("id", useMedicineSet.getId());
		}
		params.put("medicineName", medicineName);
		params.put("starttime", starttime);
		params.put("endtime", endtime);
		params.put("frequency", frequency);
		// Slot times are keyed from zero; with frequency 2 the keys are "frequency0" and
		// "frequency1". Hidden slots are not sent.
		for (int i = 0; i < frequency; i++) {
			String t = frequencys_tv[i].getText().toString();
			params.put("frequency" + i, t);
		}
		RequestProvider provider = new UserMedicineRequestProvider(mContext);
		useMedicineReqeust = provider.getRequest(params);
		useMedicineReqeust.executeInLocal();
	}

	/**
	 * 保存用药记录
	 */
	public void saveUseMedicineRecord() {
		// Inserts one UseMedicineState for each non-empty slot among all five, including hidden
		// ones, with today's date, state 1 and the reminder id taken from params.
		DBHelper dbHelper = DBHelper.getInstance();
		for (int i = 0; i < frequencys_tv.length; ++i) {
			if (!TextUtils.isEmpty(frequencys_tv[i].getText().toString())) {
				ConsuMedicineService daoService = dbHelper
						.getDAOService(ConsuMedicineService.class);
				UseMedicineState useState = new UseMedicineState();
				useState.setCurrentDate(sdf.format(new Date()));
				useState.setState(1);
				useState.setUseMedicineSetId((Long) params
						.get("id"));
				useState.setUsetime(frequencys_tv[i].getText().toString());
				daoService.insertOrReplace(useState);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate, so the fragment gets no events after it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
