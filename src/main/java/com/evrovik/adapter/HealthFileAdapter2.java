/*
 * Renders each health-log entry as a timeline row that shows only its date header and, when
 * present, its symptom text. createView inflates the row layout and stores an ItemHolder of its
 * child views as the view's tag. fillView then rebinds every shown view from that holder, so a
 * recycled row keeps nothing from its previous entry. The time, week and symptom fields are
 * scratch values that each fillView call overwrites.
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

public class HealthFileAdapter2 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity,HealthFileAdapter2.ItemHolder>{

	/**
	 * Caches the row's child views so that binding does not search the view tree each time; the
	 * five section layouts are held only so they can be hidden.
	 */
	class ItemHolder
	{
		TextView time_tv;//标题
		ImageView timeline_iv;
		
		LinearLayout log_peak_flow_ll;//峰值流速
		LinearLayout log_medicine_ll;//每日用药
		RelativeLayout log_record_ll;//就诊记录
		RelativeLayout log_attack_ll;//哮喘发作
		LinearLayout log_lung_function_ll;//肺功能测试
		ImageView log_symptom_iv;
		TextView log_symptom_tv;
	}
	 private String time;
	 private String week;
	 private String symptom;
	 public HealthFileAdapter2(Context mContext) {
		super(mContext);
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	@Override
	protected View createView(int position, View convertView,
			ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
        // The passed convertView is ignored: a fresh layout is always inflated, without a parent.
        convertView = mInflater.inflate(R.layout.frg_health_log_item, null);
        holder.time_tv = (TextView)convertView.findViewById(R.id.log_time_tv);
        holder.timeline_iv= (ImageView)convertView.findViewById(R.id.timeline_iv);
        holder.log_symptom_tv=(TextView)convertView.findViewById(R.id.log_symptom_tv);
        holder.log_symptom_iv=(ImageView)convertView.findViewById(R.id.log_symptom_iv);
        
        holder.log_peak_flow_ll=(LinearLayout)convertView.findViewById(R.id.log_peak_flow_ll);
        holder.log_medicine_ll=(LinearLayout)convertView.findViewById(R.id.log_medicine_ll);
        holder.log_record_ll=(RelativeLayout)convertView.findViewById(R.id.log_record_ll);
        holder.log_attack_ll=(RelativeLayout)convertView.findViewById(R.id.log_attack_ll);
        holder.log_lung_function_ll=(LinearLayout)convertView.findViewById(R.id.log_lung_function_ll);
        convertView.setTag(holder);
        return convertView;
	}
	@Override
	protected void fillView(int position, HealthFileModel.DataEntity.ListEntity listEntity,
			ItemHolder holder) {
		
        // Every section except the symptom one is hidden on each bind, because a recycled row may
        // still show what an earlier entry needed.
        holder.log_peak_flow_ll.setVisibility(View.GONE);
        holder.log_medicine_ll.setVisibility(View.GONE);
        holder.log_record_ll.setVisibility(View.GONE);
        holder.log_attack_ll.setVisibility(View.GONE);
        holder.log_lung_function_ll.setVisibility(View.GONE);
        time=listEntity.time;
        week = Util.getWeekOfDate0(time);
        holder.time_tv.setText(week+" "+time);
        symptom=listEntity.symptom;
        // Position 0 gets the timeline_today marker and log_textcolor; every other position gets
        // timeline_otherday and circle_title_nomsg.
        if(position==0){
        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
        }else{
        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }
        
        // A null or empty symptom hides both the icon and the text; otherwise the text reads "症状："
        // followed by the symptom.
        if(StringUtil.isNullOrEmpty(symptom)){
        	holder.log_symptom_iv.setVisibility(View.GONE);
        	holder.log_symptom_tv.setVisibility(View.GONE);
        }else{
        	holder.log_symptom_tv.setText("症状："+symptom);
        	holder.log_symptom_iv.setVisibility(View.VISIBLE);
        	holder.log_symptom_tv.setVisibility(View.VISIBLE);
        }
        
	}	

   
}
