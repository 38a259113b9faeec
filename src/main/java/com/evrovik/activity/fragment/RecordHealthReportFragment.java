/*
 * Shows a health report for a chosen date: counts for five symptom types, and a seven-day chart of
 * morning and night peak-flow values drawn by RecordReportView. Today's date is loaded when the
 * view is created. Tapping the date text opens a date dialog; its result updates the label, is
 * stored as the label's tag and starts a new RecordHealthReportRequest. The RecordReportModel
 * arrives through EventBus, where its entries are sorted by date and split into day labels and two
 * value arrays. A help icon opens an illustration dialog.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.RecordReportModel;
import com.evrovik.request.RecordHealthReportRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.util.Util;
import com.evrovik.widget.HealthReportIllustrationDialog;
import com.evrovik.widget.recordreport.RecordReportView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 健康报告
 */
public class RecordHealthReportFragment extends Fragment {
	private Context mContext;
	
	private TextView active_limit_tv;
	private TextView holdup_tv;
	private TextView breath_tv;
	private TextView cough_tv;
	private TextView other_tv;
	
	
	private RecordReportView recordReportView;
	
	private TextView select_date_tv;
	
	private ImageView help_iv;
	
	/**
	 * Overwritten by each load, so onDestroy cancels only the latest request.
	 */
	private RecordHealthReportRequest healthReportRequest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		mContext=activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if(healthReportRequest!=null){
			healthReportRequest.cancel();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frg_record_health_report, container, false);
		active_limit_tv=(TextView) view.findViewById(R.id.active_limit_tv);
		holdup_tv=(TextView) view.findViewById(R.id.holdup_tv);
		breath_tv=(TextView) view.findViewById(R.id.breath_tv);
		cough_tv=(TextView) view.findViewById(R.id.cough_tv);
		other_tv=(TextView) view.findViewById(R.id.other_tv);
		
		recordReportView=(RecordReportView) view.findViewById(R.id.recordReportView);
		
		// The label shows today at first, but its tag stays unset until a date is picked, so the
		// first dialog gets null from getTag.
		Calendar cal=Calendar.getInstance();
		String date=Util.DATE_ONLY_FORMAT.format(cal.getTime());
		select_date_tv=(TextView)view.findViewById(R.id.select_date_tv);
		select_date_tv.setText(date);
		help_iv=(ImageView) view.findViewById(R.id.help_iv);
		// Tints the help icon with the green colour resource.
		help_iv.setColorFilter(mContext.getResources().getColor(R.color.green));
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		help_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HealthReportIllustrationDialog dialog=new HealthReportIllustrationDialog(mContext);
				dialog.show();
			}
		});
		select_date_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDateDialog();
			}
		});
		Calendar cal=Calendar.getInstance();
		String date=Util.DATE_ONLY_FORMAT.format(cal.getTime());
		load(date);
	}
	
	public void showSelectDateDialog(){
		// The tag holds the Calendar last chosen in the dialog, or null before any choice;
		// DialogUtil receives that as the dialog's starting value.
		Calendar cal=(Calendar) select_date_tv.getTag();
		DialogUtil.showDateDialog(mContext, cal, new DialogUtil.OnDialogEvent<Calendar>() {
			@Override
			public void onPositiveButtonClick(Calendar result) {
				// The chosen date is formatted once and used for both the label and the request.
				// It is also kept in the tag so the next dialog reopens on it.
				final String date = Util.DATE_ONLY_FORMAT.format(result.getTime());
				select_date_tv.setTag(result);
				select_date_tv.setText(date);
				load(date);
			}
		});
	}
	
	/**
	 * Receives the report on the main thread via EventBus, fills the five symptom-count texts,
	 * then feeds the chart.
	 */
	public void onEventMainThread(RecordReportModel model){
		active_limit_tv.setText("活动受限"+model.limitation+"次");
		holdup_tv.setText("夜间憋醒"+model.nightWake+"次");
		breath_tv.setText("喘息"+model.breathing+"次");
		cough_tv.setText("咳嗽"+model.cough+"次");
		other_tv.setText("其他症状"+model.other+"次");
		
		// Sorts the model's own list in place into ascending date-string order, so the chart runs
		// left to right in time.
		Collections.sort(model.fzs, new DateComparator());
		
		// There are seven slots, one per chart day. With fewer entries, the unused slots stay null
		// for day labels and 0 for values.
		String[] days=new String[7];
		int[] yMoningDatas=new int[7];
		int[] yNightDatas=new int[7];
		for (int i = 0; i < model.fzs.size(); i++) {
			RecordReportModel.FengZhi fz=model.fzs.get(i);
			days[i]=getDay(fz.date);
			yMoningDatas[i]=fz.morning;
			yNightDatas[i]=fz.night;
		}
		recordReportView.setDays(days);
		recordReportView.setyMoningDatas(yMoningDatas);
		recordReportView.setyNightDatas(yNightDatas);
	}
	
	/**
	 * Parses a DATE_ONLY_FORMAT date and reformats it as the day of the month followed by 日. For
	 * example, a date on the 5th becomes 5日, and one on the 12th becomes 12日.
	 */
	public static String getDay(String date){
		Date d = null;
	    try {
	      d = Util.DATE_ONLY_FORMAT.parse(date);
	    } catch (ParseException e) {
	      e.printStackTrace();
	    }
	    SimpleDateFormat formatter = new SimpleDateFormat("d日");
	    String ctime = formatter.format(d);
	    return ctime;
	}
	
	/**
	 * Compares the date strings character by character, which matches calendar order when the
	 * strings share a fixed-width, year-first layout.
	 */
	class DateComparator implements Comparator<RecordReportModel.FengZhi>{  
        @Override  
        public int compare(RecordReportModel.FengZhi arg0, RecordReportModel.FengZhi arg1) {  
            String ds1=arg0.date;
            String ds2=arg1.date;
            int flag = ds1.compareTo(ds2);
            return flag;
        }  
    }

	private void load(String date) {
		healthReportRequest=new RecordHealthReportRequest(mContext, date);
		healthReportRequest.execute();
		
	}
}
