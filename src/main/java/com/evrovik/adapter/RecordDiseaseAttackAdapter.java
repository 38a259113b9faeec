/*
 * Shows recorded attacks as rows with alternating backgrounds, each giving the attack's hour and
 * minute plus the value from getYear in the medicine text view. createView inflates the row and
 * keeps its views in an ItemHolder set as the view's tag, and fillView binds one RecordAttack to
 * them.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.RecordAttack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordDiseaseAttackAdapter extends BaseAdapter<RecordAttack, RecordDiseaseAttackAdapter.ItemHolder> {

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private String iUserId = User.getUid();

    public RecordDiseaseAttackAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_disease_attack_item, null);
        holder.datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        holder.press_count_tv = (TextView) view.findViewById(R.id.press_count_tv);
        holder.use_medicine_tv = (TextView) view.findViewById(R.id.use_medicine_tv);
        holder.disease_rl = (RelativeLayout) view.findViewById(R.id.disease_rl);
        holder.root = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, RecordAttack item, ItemHolder holder) {
        // A time string that does not match yyyy-MM-dd HH:mm:ss throws here, and datetime_tv keeps
        // whatever text it already held.
        try {
            Date d = format.parse(item.getAttacktime());
            String attacktime = sdf.format(d);
            holder.datetime_tv.setText(attacktime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Even positions get the first shape and odd positions the second, so rows 0, 1 and 2 show
        // color1, color2 and color1.
        if (position % 2 == 0) {
            holder.disease_rl.setBackgroundResource(R.drawable.shape_disease_attack_color1);
        } else {
            holder.disease_rl.setBackgroundResource(R.drawable.shape_disease_attack_color2);
        }
        // use_medicine_tv is filled from getYear; press_count_tv is not set in this method.
        holder.use_medicine_tv.setText(item.getYear());
    }

    class ItemHolder {
        View root;
        RelativeLayout disease_rl;
        TextView datetime_tv;
        TextView press_count_tv;
        TextView use_medicine_tv;
    }
}
