/*
 * Lists the answer choices for one child self-test question, each with text and a picture, and
 * tracks at most one chosen answer. checked toggles the choice and refreshes the list, fillView
 * colors the chosen answer's text green, and getChecked or getCheckedPosition let the caller read
 * the choice back.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.selfdetection.Answer;

public class RecordSelfChildDetectionAdapter extends BaseAdapter<Answer, RecordSelfChildDetectionAdapter.ItemHolder> {

    /**
     * Maps a position to true for the chosen answer; it holds at most one entry because checked
     * clears it before each put.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    public RecordSelfChildDetectionAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_detection_child_item, null);
        holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.view = view;
        view.setTag(holder);
        return view;
    }

    public void checked(int position) {
        Boolean f = checked.get(position);
        // Tapping the chosen answer again clears the choice, and tapping another answer replaces
        // it: choosing 2 then 2 leaves nothing chosen, while choosing 2 then 4 leaves 4.
        if (f != null && f) {
            checked.clear();
        } else {
            checked.clear();
            checked.put(position, true);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void fillView(int position, Answer item, ItemHolder holder) {
        holder.name_tv.setText(item.content);
        Boolean f = checked.get(position);
        if (f != null && f) {
            holder.name_tv.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            holder.name_tv.setTextColor(mContext.getResources().getColor(R.color.common_light_black_color));
        }
        holder.pic_iv.setImageResource(item.resid);
    }


    /**
     * Returns null when no answer is chosen, otherwise the item at the chosen position.
     */
    public Answer getChecked() {
        for (int i = 0; i < checked.size(); i++) {
            int p = checked.keyAt(i);
            if (checked.get(p)) {
                return getItem(p);
            }
        }
        return null;
    }

    public SparseBooleanArray getCheckArray() {
        return checked;
    }

    /**
     * With nothing chosen this returns 0, the same value a choice of the first answer gives.
     */
    public int getCheckedPosition() {
        for (int i = 0; i < checked.size(); i++) {
            int p = checked.keyAt(i);
            System.out.println("p:" + p);
            if (checked.get(p)) {
                return p;
            }
        }
        return 0;
    }

    class ItemHolder {
        View view;
        TextView name_tv;
        ImageView pic_iv;
    }
}
