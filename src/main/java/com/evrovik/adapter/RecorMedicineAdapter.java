/*
 * Lists recorded medicines, one row per RecordMedicine, showing the medicine name and its puff
 * count. createView inflates the row layout and stores an ItemHolder as the view's tag, and
 * fillView writes one item's values into that holder.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.RecordMedicine;

/**
 * 用药记录
 */
public class RecorMedicineAdapter extends BaseAdapter<RecordMedicine,RecorMedicineAdapter.ItemHolder> {
    private View.OnClickListener onClickListener;
    private String iUserId = User.getUid();


    public RecorMedicineAdapter(Context mContext) {
        super(mContext);

    }

    @Override
    protected View createView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = View.inflate(mContext, R.layout.recordmedicine_item, null);
        holder.tv_medicinename = (TextView) view.findViewById(R.id.tv_medicinename);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);

        holder.view = view;
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(final int position, final RecordMedicine item, ItemHolder holder) {
        holder.tv_medicinename.setText(item.getMedicinename());
        // A count of zero or below counts as not chosen yet, so the row asks the user to pick a
        // puff count instead of showing a number; a count of 2 shows as 喷数：2喷.
        if(item.getTime()>0){
            holder.time_tv.setText("喷数："+String.valueOf(item.getTime()+"喷"));
        }else{
            holder.time_tv.setText("请选择使用喷数");
        }
    }

    @Override
    public RecordMedicine getItem(int position) {
        return super.getItem(position);
    }


    class ItemHolder {
        TextView tv_medicinename,time_tv,tv_unit;
        View view;
    }
}
