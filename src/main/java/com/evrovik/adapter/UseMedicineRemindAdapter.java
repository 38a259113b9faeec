/*
 * Shows a list of Medicine rows, each with the medicine name and a yellow check or uncheck icon.
 * createView inflates a row and stores a new ItemHolder in the view's tag. fillView then writes
 * one Medicine into that holder's views. Items whose isMonitor() is true get an orange "可监测"
 * suffix after the name.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.Medicine;

public class UseMedicineRemindAdapter extends BaseAdapter<Medicine, UseMedicineRemindAdapter.ItemHolder> {
    private View.OnClickListener onClickListener;
    /**
     * Read once when the adapter is constructed, so a later login or logout does not change this
     * value.
     */
    private String iUserId = User.getUid();

    public UseMedicineRemindAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        // Inflated with a null parent, so the row is not attached to the list here.
        View view = View.inflate(mContext, R.layout.usemedinice_item_remind, null);
        holder.tv_medicinename = (TextView) view.findViewById(R.id.tv_medicinename);
        holder.isChecked_iv = (ImageView) view.findViewById(R.id.isChecked_iv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, Medicine item, ItemHolder holder) {
        if(item.isMonitor()){
        // The whole string goes through Html.fromHtml, so markup characters in the medicine name
        // are parsed as HTML too, not only the appended font tag.
        holder.tv_medicinename.setText(Html.fromHtml(item.getMedicinename() + "<font color=\"#f7941d\"> 可监测</font>")) ;
        } else {
            holder.tv_medicinename.setText(item.getMedicinename());
        }
        // Reads the item's isChecked field directly, so the icon only changes when the list is
        // redrawn after that field changes.
        if (item.isChecked) {
            holder.isChecked_iv.setImageResource(R.drawable.default_check_yellow);

        } else {
            holder.isChecked_iv.setImageResource(R.drawable.not_check_yellow);
        }
    }

    @Override
    public Medicine getItem(int position) {
        return super.getItem(position);
    }

    class ItemHolder {
        TextView tv_medicinename;
        ImageView isChecked_iv;
    }
}
