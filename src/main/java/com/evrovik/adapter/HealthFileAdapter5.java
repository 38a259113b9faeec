/*
 * Renders one day of a health log as a timeline row that shows only the attack-record section.
 * fillView hides the other sections of the shared row layout, writes a weekday-plus-date header
 * with its own style for position 0, and turns the day's attack records and their medicines into
 * one text block. The fields time, week, attackrecordList and sb1 are scratch state that each
 * fillView call overwrites, so they only ever hold the last bound row's values. isEnabled returns
 * false for every position.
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

import java.util.List;

//吸入剂记录
public class HealthFileAdapter5 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity, HealthFileAdapter5.ItemHolder> {

	private String time;
	private String week;	
	private List<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity> attackrecordList;
	private StringBuffer sb1;

	public HealthFileAdapter5(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		// Every section view is looked up, including the ones fillView only hides, because the
		// shared layout contains all of them.
		convertView = mInflater.inflate(R.layout.frg_health_log_item, null);
		holder.time_tv = (TextView) convertView.findViewById(R.id.log_time_tv);	
		holder.timeline_iv = (ImageView) convertView.findViewById(R.id.timeline_iv);	
		holder.log_record_ll = (RelativeLayout) convertView.findViewById(R.id.log_record_ll);	
		holder.log_lung_function_ll = (LinearLayout) convertView.findViewById(R.id.log_lung_function_ll);	
		holder.log_peak_flow_ll = (LinearLayout) convertView.findViewById(R.id.log_peak_flow_ll);	
		holder.log_symptom_ll = (LinearLayout) convertView.findViewById(R.id.log_symptom_ll);	
		holder.log_medicine_ll = (LinearLayout) convertView.findViewById(R.id.log_medicine_ll);
		holder.log_attack_medicine_tv = (TextView) convertView.findViewById(R.id.log_attack_medicine_tv);	
		holder.log_attack_iv = (ImageView) convertView.findViewById(R.id.log_attack_iv);	
		holder.log_attack_ll = (RelativeLayout) convertView.findViewById(R.id.log_attack_ll);	
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected void fillView(int position, HealthFileModel.DataEntity.ListEntity item, ItemHolder holder) {
		// The non-attack sections are hidden first, so that only the date header and the attack
		// block can show.
		holder.log_record_ll.setVisibility(View.GONE);
		holder.log_lung_function_ll.setVisibility(View.GONE);
		holder.log_peak_flow_ll.setVisibility(View.GONE);
		holder.log_symptom_ll.setVisibility(View.GONE);
		holder.log_medicine_ll.setVisibility(View.GONE);
		
		time = item.time;
		// The weekday is derived from the raw time string and placed in front of it, separated by
		// one space.
		week = Util.getWeekOfDate0(time);
		holder.time_tv.setText(week + " " + time);	
		
		// Position 0 gets the "today" timeline drawable and text colour; every other position gets
		// the "other day" style.
		if(position ==0){
			holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
			holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
		}else{
			holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
			holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
		}

	 	// item.attackrecord must be non-null, because size() is called on it right away.
	 	attackrecordList = item.attackrecord;
		// A new buffer on each call keeps text from the previous row out of this one.
		sb1 = new StringBuffer();
		for (int i = 0; i < attackrecordList.size(); i++) {
			List<HealthFileModel.DataEntity.ListEntity.AttackrecordEntity.Sublist> sublist = attackrecordList.get(i).sublist;
			String medicineinfo = "";
			// Each medicine becomes one line of name, space, press count and the unit character,
			// so two entries give two lines; an empty sublist leaves medicineinfo empty, which
			// later prints the "无" placeholder.
			for (int j = 0; j < sublist.size(); j++) {
				String medicinename = sublist.get(j).medicinename;
				int pressnum = sublist.get(j).pressnum;
				medicineinfo += medicinename + " " + pressnum + "喷" + "\n";
			}

			String inducementname = attackrecordList.get(i).inducementname;
			if (!StringUtil.isNullOrEmpty(inducementname)) {
				// The "!spec!" separator between trigger names is replaced with the Chinese
				// enumeration comma; the null check avoids calling replace on null.
				inducementname = inducementname.replace("!spec!", "、");
			}
			String state = attackrecordList.get(i).state;
	
			String attacktime = attackrecordList.get(i).attacktime;
			// Keeps characters from index 11 up to three before the end; a 19-character value
			// yields the five characters at indices 11–15. A string shorter than 14 characters
			// throws StringIndexOutOfBoundsException.
			attacktime = attacktime.substring(11, attacktime.length() - 3);
	
			// 等于倒数第一条的数据
			if (i == attackrecordList.size() - 1) {
				// Each record prints time, medicines, triggers and state, with "无" for any empty
				// field; only the last record skips the trailing blank line that separates
				// records.
				sb1.append("发作时间：" + attacktime + "\n");
				sb1.append("使用药物："
						+ (StringUtil.isNullOrEmpty(medicineinfo) ? "无\n" : medicineinfo)
						+ "可能的诱发原因："
						+ (StringUtil.isNullOrEmpty(inducementname) ? "无" : inducementname)
						+ "\n" + "用药后情况："
						+ (StringUtil.isNullOrEmpty(state) ? "无" : state));
			} else {
				sb1.append("发作时间：" + attacktime + "\n");
				sb1.append("使用药物："
						+ (StringUtil.isNullOrEmpty(medicineinfo) ? "无\n" : medicineinfo)
						+ "可能的诱发原因："
						+ (StringUtil.isNullOrEmpty(inducementname) ? "无" : inducementname)
						+ "\n" + "用药后情况："
						+ (StringUtil.isNullOrEmpty(state) ? "无" : state) + "\n" + "\n");
			}
		}
		// With no records the attack block is hidden; otherwise the built text is set and the
		// block is made visible explicitly.
		if(attackrecordList.size()<=0){
			holder.log_attack_ll.setVisibility(View.GONE);
		}else{
			holder.log_attack_medicine_tv.setText(sb1.toString());
			holder.log_attack_ll.setVisibility(View.VISIBLE);
		}
		}

	/**
	 * Caches the views found once in createView so that fillView does not search the layout again.
	 */
	class ItemHolder {
		TextView time_tv;
		ImageView timeline_iv;
		RelativeLayout log_record_ll;
		LinearLayout log_lung_function_ll;
		LinearLayout log_peak_flow_ll;
		LinearLayout log_symptom_ll;
		LinearLayout log_medicine_ll;
		TextView log_attack_medicine_tv;
		ImageView log_attack_iv;
		RelativeLayout log_attack_ll;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
