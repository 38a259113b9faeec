/*
 * Renders one day of the health log as a timeline row that shows only the lung-function section.
 * fillView hides the attack, record, peak-flow, symptom and medicine sections of the shared row
 * layout, writes the weekday-plus-date header with a separate style for position 0, and prints the
 * FEV1 and FVC values from item.asthmatest. The fields time, week, fev1 and fvc are reassigned on
 * every bind, and isEnabled returns false for every position.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.HealthFileModel;
import com.evrovik.util.Util;
import com.evrovik.widget.calendar.StringUtil;

public class HealthFileAdapter6 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity, HealthFileAdapter6.ItemHolder> {

	private String time;
	private String week;
	private double fev1;
	private double fvc;

	public HealthFileAdapter6(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		convertView = mInflater.inflate(R.layout.frg_health_log_item, null);	
		holder.time_tv = (TextView) convertView.findViewById(R.id.log_time_tv);	
		holder.timeline_iv = (ImageView) convertView.findViewById(R.id.timeline_iv);	
		holder.log_peak_flow_ll = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);	
		holder.log_symptom_ll = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);	
		holder.log_medicine_ll = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
		holder.log_record_ll = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);	
		holder.log_attack_ll = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);	
				
		// The lung-function views are looked up last; they are the only section fillView writes
		// content into.
		holder.log_lung_function_tv = (TextView) convertView.findViewById(R.id.log_lung_function_tv);
		holder.log_lung_function_iv = (ImageView) convertView.findViewById(R.id.log_lung_function_iv);
		holder.log_lung_function_ll = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void fillView(int position, HealthFileModel.DataEntity.ListEntity item, ItemHolder holder) {
		// Every section except the date header and lung function is hidden on each bind.
		holder.log_attack_ll.setVisibility(View.GONE);
		holder.log_record_ll.setVisibility(View.GONE);
		holder.log_peak_flow_ll.setVisibility(View.GONE);
		holder.log_symptom_ll.setVisibility(View.GONE);
		holder.log_medicine_ll.setVisibility(View.GONE);
		
		time = item.time;
		// The header is the weekday computed from the time string, one space, then the time string
		// itself.
		week = Util.getWeekOfDate0(time);
		holder.time_tv.setText(week + " " + time);
		// Position 0 uses the "today" timeline drawable and text colour; the rest use the "other
		// day" ones.
		if(position ==0){
			holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
			holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
		}else{
			holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
			holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
		}
		// item.asthmatest must be non-null, or reading its fields throws NullPointerException.
		fev1 = item.asthmatest.FEV1;
		fvc = item.asthmatest.FVC;
		// The section is hidden only when both readings are exactly zero and time is null or
		// empty; otherwise the text is set, e.g. fev1 2.5 and fvc 80 give "FEV1:2.5L" then
		// "FEV1/FVC:80.0%" on the next line.
		if(fev1==0 && fvc==0 && StringUtil.isNullOrEmpty(time) ){
			holder.log_lung_function_ll.setVisibility(View.GONE);
		}else{
			holder.log_lung_function_tv.setText("FEV1:" + fev1 + "L\n" + "FEV1/FVC:"
					+ fvc + "%");		
		}
	}

	/**
	 * Holds the views found once per created row for reuse in fillView.
	 */
	class ItemHolder {
		TextView time_tv;
		ImageView timeline_iv;
		RelativeLayout log_record_ll;
		LinearLayout log_peak_flow_ll;
		LinearLayout log_symptom_ll;
		LinearLayout log_medicine_ll;
		TextView log_lung_function_tv;
		ImageView log_lung_function_iv;
		LinearLayout log_lung_function_ll;
		RelativeLayout log_attack_ll;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
