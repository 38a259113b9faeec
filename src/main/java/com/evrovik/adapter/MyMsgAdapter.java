/*
 * Shows MyMessage items as list rows with a title, body text, creation time and an image that is
 * visible only for messages flagged as new. createView inflates a row and attaches a MsgHolder of
 * its child views, and fillView then writes one item's fields into those held views.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.MyMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyMsgAdapter extends BaseAdapter<MyMessage, MyMsgAdapter.MsgHolder> {

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)//是否緩存在內存中
            .cacheOnDisk(true)//是否緩存在SD卡中
            .showImageForEmptyUri(R.drawable.empty_image)
            .showImageOnFail(R.drawable.fail_image)
            .displayer(new RoundedBitmapDisplayer(5))
            .build();

    public MyMsgAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        MsgHolder holder = new MsgHolder();
        View view = mInflater.inflate(R.layout.frg_my_msg_item, null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        // The holder is stored as the row's tag so its child views can be reached again without
        // repeating the findViewById lookups.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, MyMessage item, MsgHolder holder) {
        holder.title_tv.setText(item.getTitle());
        holder.content_tv.setText(item.getContent());
        holder.datetime_tv.setText(item.getCreateTime());
        // INVISIBLE rather than GONE keeps the image's space in the layout, so rows for new and
        // old messages keep the same alignment.
        if(item.isNew()){
            holder.pic_iv.setVisibility(View.VISIBLE);
        }else{
            holder.pic_iv.setVisibility(View.INVISIBLE);
        }
    }

    class MsgHolder {
        ImageView pic_iv;
        TextView title_tv;
        TextView content_tv;
        TextView datetime_tv;
    }

}
