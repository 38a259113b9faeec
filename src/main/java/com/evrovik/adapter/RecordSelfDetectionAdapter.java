/*
 * Lists the answer choices for one self-test question and tracks at most one chosen answer, marked
 * with a selected or unselected icon. checked toggles the choice and refreshes the list, fillView
 * draws the icon from that state, and getChecked or getCheckedPosition report the choice back to
 * the caller.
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

public class RecordSelfDetectionAdapter extends BaseAdapter<Answer, RecordSelfDetectionAdapter.ItemHolder>{
    /**
     * Holds at most one position mapped to true, since every update clears it first.
     */
    private SparseBooleanArray checked = new SparseBooleanArray();

    private int selectPosition;
    public RecordSelfDetectionAdapter(Context mContext) {
        super(mContext);
    }
    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_record_detection_item, null);
        holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        holder.view=view;
        holder.iv=(ImageView) view.findViewById(R.id.iv_isselect);
        view.setTag(holder);
        return view;
    }

    public void checked(int position){
        Boolean f = checked.get(position);
        // Selecting the same answer twice clears it, and selecting a different one moves the mark;
        // notifyDataSetChanged then redraws the rows so their icons follow the new state.
        if (f!=null&&f){
            checked.clear();
        }else{
            checked.clear();
            checked.put(position, true);
        }
        notifyDataSetChanged();
    }


    /**
     * Only stores the position; the choice that getChecked and the icons read is kept in checked,
     * not here.
     */
    public void setChecked(int position){
        selectPosition=position;
    }


    @Override
    protected void fillView(int position, Answer item, ItemHolder holder) {
        holder.name_tv.setText(item.content);
        Boolean f = checked.get(position);

       if(f!=null && f) {
           holder.iv.setImageResource(R.drawable.iv_select);
       }else{
           holder.iv.setImageResource(R.drawable.iv_noselect);
       }
        if(position==selectPosition){
        }



    }


    /**
     * Returns null when nothing is chosen, otherwise the item at the single chosen position.
     */
    public Answer getChecked() {
        for(int i=0;i<checked.size();i++){
            int p = checked.keyAt(i);
            System.out.println("p:"+p);
            if(checked.get(p)){
                return getItem(p);
            }
        }
        return null;
    }

    public SparseBooleanArray getCheckArray(){
        return checked;
    }

    /**
     * Returns 0 when nothing is chosen, the same value a choice of the first answer gives.
     */
    public int getCheckedPosition() {
        for(int i=0;i<checked.size();i++){
            int p = checked.keyAt(i);
            System.out.println("p:"+p);
            if(checked.get(p)){
                return p;
            }
        }
        return 0;
    }
    class ItemHolder{
        View view;
        TextView name_tv;
        ImageView iv;
    }
}
