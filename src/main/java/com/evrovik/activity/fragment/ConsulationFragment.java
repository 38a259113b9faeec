/*
 * Edits one follow-up visit reminder: the visit date, how many days ahead reminders start, the
 * repeat interval in days, and the time of day. Each input TextView holds two things. Its text is
 * what the user sees, and its tag is the value behind it: a Calendar for the date and time, or an
 * Integer menu id for the two choice fields. The picker dialogs update both together, and
 * initViewValues fills both from a ConsultaionSet argument when one is given. On submit, check()
 * validates the fields, then save() reads the text of some fields and the tags of others into a
 * parameter map for a locally executed UserMedicineRequestProvider request.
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
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.ConsultaionSet;
import com.evrovik.request.Request;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.request.provider.UserMedicineRequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 复诊提醒
 *
 */
public class ConsulationFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onAttach and used as the context for every dialog, toast and request provider in
     * this fragment.
     */
    private Context mContext;
    private TextView consu_date_tv;
    private TextView start_time_tv;
    private TextView repeatInterval_tv;
    private TextView remind_time_tv;
    private Button submit_btn;
    /**
     * Visit-date format, used both to show a picked date and to parse the stored one, so the text
     * written by the date dialog can be parsed back by parseDate.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Hour-minute format, shared in the same way by showTimeDialog and parseTime; for example
     * "08:30" formats and parses to hour 8, minute 30.
     */
    private SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * Null when no reminder was passed in; when present it pre-fills the form and its id is added
     * to the save parameters.
     */
    private ConsultaionSet consultaionSet;
    private Request useMedicineReqeust;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; if the bundle lacks the key, consultaionSet stays
        // null and the form keeps its defaults.
        consultaionSet = (ConsultaionSet) getArguments().get("consultaionSet");
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_use_consultation, container, false);
        consu_date_tv = (TextView) view.findViewById(R.id.consu_date_tv);
        start_time_tv = (TextView) view.findViewById(R.id.start_time_tv);
        // The tag 1 matches the id of the first entry of getRemindTimeMenus, and save() reads that
        // id from the tag, not the label.
        start_time_tv.setTag(1);
        start_time_tv.setText("提前1天");
        repeatInterval_tv = (TextView) view.findViewById(R.id.repeatInterval_tv);
        // Default interval id 1, matching the "1天" entry of getRepeatTimes.
        repeatInterval_tv.setTag(1);
        repeatInterval_tv.setText("1天");
        remind_time_tv = (TextView) view.findViewById(R.id.remind_time_tv);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        consu_date_tv.setOnClickListener(this);
        start_time_tv.setOnClickListener(this);
        repeatInterval_tv.setOnClickListener(this);
        remind_time_tv.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // Only an existing reminder overwrites the defaults set in onCreateView.
        if (consultaionSet != null) {
            initViewValues();
        }
    }

    private void initViewValues() {
        consu_date_tv.setText(consultaionSet.getVisitDateTime());
        // If the stored text does not parse, the tag becomes null while the text is still shown.
        consu_date_tv.setTag(parseDate(consultaionSet.getVisitDateTime()));
        int startRemindTime = consultaionSet.getStartRemindTime();
        List<DialogUtil.Menu> ms = this.getRemindTimeMenus();
        for (DialogUtil.Menu m : ms) {
            if (m.id == startRemindTime) {
                start_time_tv.setText(m.name);
                break;
            }
        }
        start_time_tv.setTag(startRemindTime);
        String interval = consultaionSet.getInterval();
        // The interval is stored as a string and compared as an int; for example "2" matches the
        // menu id 2 and shows "2天".
        for (DialogUtil.Menu menu : getRepeatTimes()) {
            if (menu.id == Integer.parseInt(interval)) {
                repeatInterval_tv.setText(menu.name);
                break;
            }
        }
        repeatInterval_tv.setTag(Integer.parseInt(interval));
        remind_time_tv.setText(consultaionSet.getRemindTime());
        // Only hour and minute carry meaning in the parsed Calendar, because sdfh reads no date
        // fields.
        remind_time_tv.setTag(parseTime(consultaionSet.getRemindTime()));
    }

    /**
     * Returns null for null input or for text that is not yyyy-MM-dd. Both catch blocks only log,
     * so every failure falls through to the final return.
     */
    private Calendar parseDate(String date) {
        if (date == null) {
            return null;
        }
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

    /**
     * Same contract as parseDate, using the HH:mm format.
     */
    private Calendar parseTime(String time) {
        if (time == null) {
            return null;
        }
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

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each of these five views has this fragment set as its listener in
        // onViewCreated.
        int id = v.getId();
        if (id == R.id.consu_date_tv) {
            this.showDateDialog();
        } else if (id == R.id.start_time_tv) {
            this.showRemindTimeDialog();
        } else if (id == R.id.repeatInterval_tv) {
            this.showRepeatRemindTimeDialog();
        } else if (id == R.id.remind_time_tv) {
            this.showTimeDialog(remind_time_tv);
        } else if (id == R.id.submit_btn) {
            this.save();
        }
    }

    private void showDateDialog() {
        // The tag may still be null if no date was picked or parsed yet; it is handed to the
        // dialog as the starting value.
        Calendar cal = (Calendar) this.consu_date_tv.getTag();
        DialogUtil.showDateDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {

            @Override
            public void onPositiveButtonClick(Calendar cal) {
                // The tag is stored before the text so that check() and save() see a Calendar
                // matching the displayed yyyy-MM-dd string.
                consu_date_tv.setTag(cal);
                consu_date_tv.setText(sdf.format(cal.getTime()));

            }
        });
    }

    /**
     * Each menu id equals the number of days ahead, 1 to 5. A fresh list is built on every call,
     * and both the dialog and initViewValues use it, so ids and labels stay paired.
     */
    private List<DialogUtil.Menu> getRemindTimeMenus() {
        List<DialogUtil.Menu> ms = new ArrayList<DialogUtil.Menu>();
        ms.add(new DialogUtil.Menu(1, "提前1天"));
        ms.add(new DialogUtil.Menu(2, "提前2天"));
        ms.add(new DialogUtil.Menu(3, "提前3天"));
        ms.add(new DialogUtil.Menu(4, "提前4天"));
        ms.add(new DialogUtil.Menu(5, "提前5天"));
        return ms;
    }

    private void showRemindTimeDialog() {
        List<DialogUtil.Menu> ms = getRemindTimeMenus();
        DialogUtil.showSingleChoiceDialog(mContext, "选择开始提醒日期", ms, new DialogUtil.OnDialogEvent<DialogUtil.Menu>() {

            @Override
            public void onPositiveButtonClick(DialogUtil.Menu t) {
                // The Integer id goes into the tag, which save() later casts back to Integer.
                start_time_tv.setTag(t.id);
                start_time_tv.setText(t.name);
            }
        });
    }

    /**
     * Repeat-interval choices of 1 to 3 days, with the id equal to the day count.
     */
    private List<DialogUtil.Menu> getRepeatTimes() {
        List<DialogUtil.Menu> ms = new ArrayList<DialogUtil.Menu>();
        ms.add(new DialogUtil.Menu(1, "1天"));
        ms.add(new DialogUtil.Menu(2, "2天"));
        ms.add(new DialogUtil.Menu(3, "3天"));
        return ms;
    }

    private void showRepeatRemindTimeDialog() {
        final List<DialogUtil.Menu> ms = getRepeatTimes();
        DialogUtil.showSingleChoiceDialog(mContext, "选择重复提醒间隔", ms, new DialogUtil.OnDialogEvent<DialogUtil.Menu>() {

            @Override
            public void onPositiveButtonClick(DialogUtil.Menu t) {
                repeatInterval_tv.setTag(t.id);
                repeatInterval_tv.setText(t.name);

            }
        });
    }

    /**
     * Works on any TextView whose tag is a Calendar or null. Although a date-time dialog is shown,
     * only hour and minute are written back as text.
     */
    public void showTimeDialog(final TextView timeTv) {
        Calendar cal = (Calendar) timeTv.getTag();
        DialogUtil.showDateTimeDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {
            @Override
            public void onPositiveButtonClick(Calendar cal) {
                timeTv.setTag(cal);
                timeTv.setText(sdfh.format(cal.getTime()));
            }
        });
    }

    /**
     * Shows a toast and returns false at the first failing rule. The rules run in this order:
     * empty date, date before today, empty start label, empty remind time. It returns true only
     * when all of them pass.
     */
    private boolean check() {
        String consu_date = consu_date_tv.getText().toString();
        if (Util.UString.isEmptyOrNull(consu_date)) {
            DialogUtil.showToast(mContext, "复诊日期不能为空");
        } else {
            // Today is truncated to midnight so that a visit today still passes: a date parsed
            // from yyyy-MM-dd sits at 00:00, which equals now rather than falling before it.
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            // Assumes the date tag holds a Calendar whenever the date text is non-empty; the
            // dialog and initViewValues set text and tag together.
            Calendar cal = (Calendar) consu_date_tv.getTag();
            if (cal.before(now)) {
                DialogUtil.showToast(mContext, "复诊日期不能小于当前日期");
                return false;
            }
            String starttime = start_time_tv.getText().toString();
            if (Util.UString.isEmptyOrNull(starttime)) {
                DialogUtil.showToast(mContext, "请选择开始提醒时间");
                return false;
            }
            String remindTime = remind_time_tv.getText().toString();
            if (Util.UString.isEmptyOrNull(remindTime)) {
                DialogUtil.showToast(mContext, "请选择提醒时间");
                return false;
            }
            return true;
        }
        // Reached only when the date text is empty.
        return false;
    }

    private void save() {
        if (check()) {
            String consuDate = consu_date_tv.getText().toString();
            // The start and interval values come from the tags, which hold menu ids, while the
            // date and remind time are sent as their displayed text.
            int starttime = (Integer) start_time_tv.getTag();
            int repeatInterval = (Integer) repeatInterval_tv.getTag();// 间隔时间
            String remindTime = remind_time_tv.getText().toString();

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(UserMedicineRequestProvider.REQUEST_PROCESS_TYPE, 2);
            if (consultaionSet != null) {
                // The id is sent only when editing an existing reminder; a new one has no id key.
                params.put("id", consultaionSet.getId());
            }
            params.put("consuDate", consuDate);
            params.put("starttime", starttime);
            params.put("repeatInterval", repeatInterval);
            params.put("remindTime", remindTime);

            RequestProvider provider = new UserMedicineRequestProvider(mContext);
            useMedicineReqeust = provider.getRequest(params);
            // The result is not handled here; this fragment registers no event listener for it.
            useMedicineReqeust.executeInLocal();
        }
    }
}
