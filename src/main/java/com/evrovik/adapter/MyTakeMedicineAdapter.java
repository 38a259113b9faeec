/*
 * Inflates list rows for MyTakeMedicine items from activity_mytakemedicine_item, each row keeping
 * its content and date-time text views in a MsgHolder.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.MyTakeMedicine;

public class MyTakeMedicineAdapter extends BaseAdapter<MyTakeMedicine, MyTakeMedicineAdapter.MsgHolder> {


    public MyTakeMedicineAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MsgHolder holder = new MsgHolder();
        View view = mInflater.inflate(R.layout.activity_mytakemedicine_item, null);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        // The holder is stored as the row's tag so its two text views can be reached again with
        // the view.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, MyTakeMedicine item, MsgHolder holder) {
    }

    class MsgHolder {
        TextView content_tv;
        TextView datetime_tv;
    }

}
