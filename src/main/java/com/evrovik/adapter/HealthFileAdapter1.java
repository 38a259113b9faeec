/*
 * Simpler binder for the same row layout: it fills only the date line and the peak-flow text, and
 * hides the symptom, medicine, record, attack and lung-function sections of every row. createView
 * caches just the views fillView touches in an ItemHolder kept as the view tag.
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

public class HealthFileAdapter1 extends BaseAdapter<HealthFileModel.DataEntity.ListEntity,HealthFileAdapter1.ItemHolder> {
    /**
     * Scratch copies of the entry being filled, overwritten on every fillView call.
     */
    private String time,week;
    private  int pef_morning,pef_night;
    public HealthFileAdapter1(Context mContext) {
        super(mContext);
    }
    /**
     * Every row is reported as disabled, so none is selectable or clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    // 创建每一个Item的View内容
    protected View createView(final int position, View convertView, ViewGroup parent) {
        // Only the date, timeline and peak-flow views and the five section containers are looked
        // up.
        ItemHolder holder=new ItemHolder();
        View view= mInflater.inflate(R.layout.frg_health_log_item, null);
        holder.time_tv = (TextView) view.findViewById(R.id.log_time_tv);
        holder.timeline_iv=(ImageView)view.findViewById(R.id.timeline_iv);
        holder.log_peak_flow_tv=(TextView)view.findViewById(R.id.log_peak_flow_tv);
        holder.log_peak_flow_iv=(ImageView)view.findViewById(R.id.log_peak_flow_iv);
        holder.log_symptom_ll=(LinearLayout)view.findViewById(R.id.log_symptom_ll);
        holder.log_medicine_ll=(LinearLayout)view.findViewById(R.id.log_medicine_ll);
        holder.log_record_ll=(RelativeLayout)view.findViewById(R.id.log_record_ll);
        holder.log_attack_ll=(RelativeLayout)view.findViewById(R.id.log_attack_ll);
        holder.log_lung_function_ll=(LinearLayout)view.findViewById(R.id.log_lung_function_ll);
        view.setTag(holder);
        return view;
    }

    // 设置数据到View中
    protected void fillView(final int position, HealthFileModel.DataEntity.ListEntity listEntity, ItemHolder holder) {
        // All five sections are set to GONE first on every fill, recycled views included, and
        // nothing here makes them visible again.
        holder.log_symptom_ll.setVisibility(View.GONE);
        holder.log_medicine_ll.setVisibility(View.GONE);
        holder.log_record_ll.setVisibility(View.GONE);
        holder.log_attack_ll.setVisibility(View.GONE);
        holder.log_lung_function_ll.setVisibility(View.GONE);
        time=listEntity.time;
        week= Util.getWeekOfDate0(time);
        holder.time_tv.setText(week+" "+time);
        pef_morning=listEntity.PEF.morning;
        pef_night=listEntity.PEF.night;
        if(position==0) {
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_today);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.log_textcolor));
        }else {
            holder.timeline_iv.setBackgroundResource(R.drawable.timeline_otherday);
            holder.time_tv.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }
        // Peak flow is hidden only when both readings are 0 and time is empty; otherwise the text
        // is built inline, e.g. morning 300 and night 280 give two lines, each ending in L/min.
        if(pef_morning == 0&&pef_night==0&& StringUtil.isNullOrEmpty(time)){
            holder.log_peak_flow_iv.setVisibility(View.GONE);
            holder.log_peak_flow_tv.setVisibility(View.GONE);
        }else {
            holder.log_peak_flow_tv.setText("早上峰流速："+pef_morning+"L/min\n"+"晚上峰流速："+pef_night+"L/min");
        }
    }

    /**
     * Holds the child views found in createView so fillView can reach them directly.
     */
    class ItemHolder {
        ImageView timeline_iv;
        TextView time_tv,log_peak_flow_tv;
        ImageView log_peak_flow_iv;
        LinearLayout log_symptom_ll,log_medicine_ll,log_lung_function_ll;
        RelativeLayout log_record_ll,log_attack_ll;
    }
}
