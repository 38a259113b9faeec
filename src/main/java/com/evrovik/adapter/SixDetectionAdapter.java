/*
 * Shows each SixDetection record as a row with its date-time, step count and distance, createView
 * caching the three text views in an ItemHolder and fillView writing one record into them.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.SixDetection;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SixDetectionAdapter extends BaseAdapter<SixDetection, SixDetectionAdapter.ItemHolder> {
	
	
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);

    public SixDetectionAdapter(Context mContext) {
        super(mContext);
    }

    class ItemHolder {
        TextView datetime_tv;
        TextView step_count_tv;
        TextView meters_tv;

    }
    
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        // Inflated without a parent; the holder is stored as the tag so it can be read back from
        // the view.
        View view = mInflater.inflate(R.layout.frg_six_detection_item, null);
        holder.datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        holder.step_count_tv = (TextView) view.findViewById(R.id.step_count_tv);
        holder.meters_tv = (TextView) view.findViewById(R.id.meters_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, SixDetection item, ItemHolder holder) {
        // Unit suffixes are appended to the raw values, 米 after the meters and 步 after the steps;
        // the date-time string is shown exactly as stored.
        holder.meters_tv.setText(item.getMeters()+"米");
        holder.step_count_tv.setText(item.getSteps()+"步");
        holder.datetime_tv.setText(item.getDatetime());
    }
    
    
}
