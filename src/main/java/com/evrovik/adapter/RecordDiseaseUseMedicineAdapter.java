/*
 * Shows a read-only history of scheduled doses with alternating row backgrounds, each row giving
 * the dose time and whether that medicine was taken. createView inflates the row and stores its
 * views in an ItemHolder tag, and fillView sets the background, time and status text for one
 * RecordUseMedicine.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.RecordUseMedicine;

public class RecordDiseaseUseMedicineAdapter extends BaseAdapter<RecordUseMedicine, RecordDiseaseUseMedicineAdapter.ItemHolder> {
    public RecordDiseaseUseMedicineAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_disease_use_medicine_item, null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        holder.medicine_tv = (TextView) view.findViewById(R.id.medicine_tv);
        holder.medicine_rl = (RelativeLayout) view.findViewById(R.id.medicine_rl);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, RecordUseMedicine item, ItemHolder holder) {
        // Even positions use color1 and odd positions color2, the same pair the attack record list
        // uses.
        if (position % 2 == 0) {
            holder.medicine_rl.setBackgroundResource(R.drawable.shape_disease_attack_color1);
        } else {
            holder.medicine_rl.setBackgroundResource(R.drawable.shape_disease_attack_color2);
        }
        holder.time_tv.setText(item.time);
        // Only a state of exactly 0 reads as not taken; any other value, negatives included, reads
        // as taken.
        holder.medicine_tv.setText(item.state == 0 ? "未服用" + item.medicineName + "药" : "已服用" + item.medicineName + "药");
    }

    class ItemHolder {
        RelativeLayout medicine_rl;
        ImageView pic_iv;
        TextView time_tv;
        TextView medicine_tv;
    }
}
