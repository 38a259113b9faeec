/*
 * Shows a bottom-anchored, dimmed dialog holding a 24-hour TimePicker and reports the chosen hour
 * and minute through OnCompleteListener. Construction calls init, which sets up the window and
 * then initView; initView seeds the picker from initDateTime (or the current time) and wires the
 * header buttons. Each time change, and the confirm button, runs onDateChanged to rebuild the
 * shared dateTime and timeMill fields. The confirm button then passes those fields to the listener
 * and dismisses.
 */
package com.evrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.elveria.widget.spinnerwheel.WheelVerticalView;
import com.elveria.widget.spinnerwheel.adapters.ArrayWheelAdapter;
import com.evrovik.R;
import com.evrovik.widget.HeaderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 自定义时间选择器
 *
 */
public class SelectDateTimeDialog extends Dialog implements android.view.View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private HeaderView headerView;

    private WheelVerticalView wv_year;
    private WheelVerticalView wv_month;
    private WheelVerticalView wv_day;
    private WheelVerticalView wv_hour;
    private WheelVerticalView wv_minute;
    private TimePicker timePicker;

    private final int NONE_INDEX = 0;
    private ArrayWheelAdapter selectYearadApter;
    private ArrayWheelAdapter selectMonthadAdpter;
    private ArrayWheelAdapter selectDayadAdapter;

    private ArrayWheelAdapter selectMinutesAdapter;
    private ArrayWheelAdapter selectHourAdapter;


    private ArrayList<String> chooseTimeList = new ArrayList<String>();
    private ArrayList<String> yearList = new ArrayList<String>();
    private ArrayList<String> monthList = new ArrayList<String>();
    private ArrayList<String> dayList = new ArrayList<String>();

    private String initDateTime;
    private int firstIndex = 1, secondInex = 0, thirdIndex = 0, fourthInex = 0;

    private boolean mIsHideDay = false;


    private Context mContext;
    private String dateTime;
    private Long timeMill;
    private String year, month, day, hour, minute;

    private int yearIndex, monthIndex, dayIndex, hourIndex, minuteIndex;
    public OnCompleteListener onCompleteListener;

    /**
     * Leaves onCompleteListener null, so a caller must assign the public field before confirming
     * or the selection is dropped.
     */
    public SelectDateTimeDialog(Context context) {
        super(context, R.style.AppTheme1);
        mContext = context;
        init();

    }

    /**
     * initDateTime is expected as "hour:minute" text such as "08:30", since getCalendarByInintData
     * parses it by splitting at the first colon.
     */
    public SelectDateTimeDialog(Context context, String initDateTime,
                                OnCompleteListener onCompleteListener, boolean isHideDay) {
        super(context, R.style.AppTheme1);
        mContext = context;
        this.initDateTime = initDateTime;
        mIsHideDay = isHideDay;
        this.onCompleteListener = onCompleteListener;
        init();

    }

    /**
     * Window attributes are changed after setContentView so the dialog spans the full width, sits
     * at the bottom and dims what lies behind it at 40%.
     */
    private void init() {
        setContentView(R.layout.common_datetime);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.animation_style;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.4f;
        params.format = PixelFormat.TRANSPARENT;

        initView();
    }

    /**
     * 用初始时间（为空时取当前时间）设置时间选择器的时和分
     *
     * @param timePicker
     */
    public void initPicker(TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        if (initDateTime == null | "".equals(initDateTime))
            initDateTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        else
            calendar = getCalendarByInintData(initDateTime);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));

        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /**
     * 初始化控件
     */
    private void initView() {

        //时间选择器
        timePicker = (TimePicker) findViewById(R.id.timepicker);
        timePicker.setVisibility(View.VISIBLE);

        // Seeding runs before the change listener is attached, so the initial hour and minute do
        // not fire onTimeChanged.
        initPicker(timePicker);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);

        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {

            @Override
            public void onRightButtonClick(View view) {
                // dateTime and timeMill are otherwise set only when the picker changes, so this
                // refresh makes sure an untouched picker still reports its shown time instead of
                // null.
                onDateChanged(null, 0, 0, 0);
                if (onCompleteListener != null) {
                    onCompleteListener.confirmClick(dateTime, timeMill);
                }
                dismiss();
            }

            @Override
            public void onLeftButtonClick(View view) {
                // 关闭对话框
                dismiss();
            }
        });
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 完成
     *
     */
    public interface OnCompleteListener {
        //完成当前操作时使用
        void confirmClick(String dateTime, Long timeMill);
    }

    /**
     * The picker's own hour and minute arguments are ignored; onDateChanged rereads the picker
     * directly.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * All arguments are ignored and the date fields are pinned to zero, so only hour and minute
     * come from the picker; for 7:05 dateTime becomes "07:05".
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(0, 0, 0,
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        dateTime = sdf.format(calendar.getTime());
        timeMill = calendar.getTimeInMillis();
    }

    /**
     * Example: "08:30" gives "08" before the first colon and "30" after it, trimmed to hour 8 and
     * minute 30 on a zero date. A missing colon yields empty text and Integer.valueOf throws.
     */
    private Calendar getCalendarByInintData(String initDateTime) {
        Calendar calendar = Calendar.getInstance();

        String tmpStr = initDateTime;
        String str = "";
        // 小时
        str = spliteString(tmpStr, ":", "index", "front");

        int currentHour = Integer.valueOf(str.trim());
        // 分钟
        str = spliteString(tmpStr, ":", "index", "back");

        int currentMinute = Integer.valueOf(str.trim());
        calendar.set(0, 0, 0, currentHour, currentMinute);
        return calendar;
    }

    /**
     * @param srcStr           源字符串
     * @param pattern          匹配模式
     * @param indexOrLastIndex 取正向第一个匹配的位置（IndexOf）还是最后一个匹配的位置（LastIndexOf）
     * @param frontOrBack      表示是要第一个匹配位置以前的字符串，还是以后的字符串
     * @return String
     */
    public static String spliteString(String srcStr, String pattern, String indexOrLastIndex, String frontOrBack) {
        String result = "";
        int loc = -1;

        if (indexOrLastIndex.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配项
        }

        if (frontOrBack.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc);
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length());
        }

        return result;
    }

}
