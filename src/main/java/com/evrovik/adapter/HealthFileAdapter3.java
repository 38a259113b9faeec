/*
 * Renders each health-log entry as a timeline row that shows its date header and, when the entry
 * has any medicines, the medicine names one per line. createView inflates the row and stores an
 * ItemHolder of its child views as the tag. fillView rebinds the shown views from that holder and
 * hides all other log sections. The time, week, medicines and sbMedicine fields are scratch state
 * that each fillView call overwrites.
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

import java.util.List;

public class HealthFileAdapter3 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity,HealthFileAdapter3.ItemHolder>{

	/**
	 * Holds the child views found once in createView; the five section layouts are kept only so
	 * fillView can hide them.
	 */
	class ItemHolder
	{
		TextView time_tv;//标题
		ImageView timeline_iv;
		
		TextView log_medicine_tv;
		LinearLayout log_symptom_ll;//症状
		LinearLayout log_peak_flow_ll;//峰值流速
		RelativeLayout log_record_ll;//就诊记录
		RelativeLayout log_attack_ll;//哮喘发作
		LinearLayout log_lung_function_ll;//肺功能测试
		ImageView log_medicine_iv;
	}
	 private String time;
	 private String week;
	 private List<String> medicines;
	 /**
	  * Rebuilt only when the current entry has medicines, and read only in that same case, so text
	  * left over from an earlier row is never shown.
	  */
	 private StringBuffer sbMedicine;

	public HealthFileAdapter3(Context mContext) {
		super(mContext);
	}
	@Override
	public boolean isEnabled(int position) {
		// Returns false for every position, so no row can be clicked or selected.
		return false;
	}
	@Override
	protected View createView(int position, View convertView,
			ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
        // The convertView argument is discarded and a new layout is inflated each call, without a
        // parent.
        convertView = mInflater.inflate(R.layout.frg_health_log_item, null);
        holder.time_tv = (TextView)convertView.findViewById(R.id.log_time_tv);
        holder.timeline_iv= (ImageView)convertView.findViewById(R.id.timeline_iv);
        holder.log_medicine_tv=(TextView)convertView.findViewById(R.id.log_medicine_tv);
        holder.log_medicine_iv=(ImageView)convertView.findViewById(R.id.log_medicine_iv);
        
        holder.log_symptom_ll=(LinearLayout)convertView.findViewById(R.id.log_symptom_ll);
        holder.log_peak_flow_ll=(LinearLayout)convertView.findViewById(R.id.log_peak_flow_ll);
        holder.log_record_ll=(RelativeLayout)convertView.findViewById(R.id.log_record_ll);
        holder.log_attack_ll=(RelativeLayout)convertView.findViewById(R.id.log_attack_ll);
        holder.log_lung_function_ll=(LinearLayout)convertView.findViewById(R.id.log_lung_function_ll);
        convertView.setTag(holder);
        return convertView;
	}
	@Override
	protected void fillView(int position, HealthFileModel.DataEntity.ListEntity listEntity,
			ItemHolder holder) {
        
        // Every non-medicine section is hidden on each bind, so a recycled row never keeps another
        // entry's sections visible.
        holder.log_symptom_ll.setVisibility(View.GONE);
        holder.log_peak_flow_ll.setVisibility(View.GONE);
        holder.log_record_ll.setVisibility(View.GONE);
        holder.log_attack_ll.setVisibility(View.GONE);
        holder.log_lung_function_ll.setVisibility(View.GONE);
        
        time=listEntity.time;
        week = Util.getWeekOfDate0(time);
        holder.time_tv.setText(week+" "+time);

        // listEntity.medicine must be non-null, since size() is called on it directly.
        medicines=listEntity.medicine;
        if(medicines.size()>0){
        	sbMedicine=new StringBuffer();
        	// Joins the names with a newline between each pair and none after the last; for
        	// example, ["A","B","C"] becomes "A\nB\nC".
        	for(int i=0;i<medicines.size();i++){
        		String string=medicines.get(i);
        		if(i==medicines.size()-1){
        			sbMedicine.append(string);
        		}else{
        			sbMedicine.append(string+"\n");
        		}
        		
        	}
        }

        // The first row gets the timeline_today marker and log_textcolor; every other row gets
        // timeline_otherday and circle_title_nomsg.
        if(position==0){
        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
        }else{
        	holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
        	holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }

        // An empty list hides the medicine text and icon; otherwise the joined text built above is
        // shown with both views visible.
        if(medicines.size()<=0)
        {
        	holder.log_medicine_tv.setVisibility(View.GONE);
        	holder.log_medicine_iv.setVisibility(View.GONE);
        }else{
        	holder.log_medicine_tv.setText(sbMedicine.toString());
        	holder.log_medicine_tv.setVisibility(View.VISIBLE);
        	holder.log_medicine_iv.setVisibility(View.VISIBLE);
        }

	}	

   
}
