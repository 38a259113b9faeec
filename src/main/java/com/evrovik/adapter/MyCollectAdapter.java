/*
 * Lists the user's collected articles with an image, title, subtitle, date and read count, and
 * opens MyCollectDetailActivity when a row is tapped. createView inflates the row and keeps its
 * views and its root in a CollectsHolder. fillView fills the text and image and installs a click
 * listener that captures the bound item, so each tap refers to the item bound to that row.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MyCollectDetailActivity;
import com.evrovik.dao.MyCollect;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyCollectAdapter extends BaseAdapter<MyCollect, MyCollectAdapter.CollectsHolder>{

    public MyCollectAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * RoundedBitmapDisplayer(5) rounds image corners by 5 pixels, and circle_default replaces an
     * empty or failed image URL.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .showImageForEmptyUri(R.drawable.circle_default)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.circle_default).considerExifParams(true) // 设置图片加载/解码过程中错误时候显示的图片
            .displayer(new RoundedBitmapDisplayer(5)).build(); // 创建配置过得DisplayImageOption对象

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        CollectsHolder holder = new CollectsHolder();
        View view = mInflater.inflate(R.layout.frg_main_carticle_item,null);
        holder.pic_iv = (ImageView) view.findViewById(R.id.pic_iv);
        holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
        holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
        holder.datetime_tv = (TextView) view.findViewById(R.id.datetime_tv);
        holder.readcount_tv = (TextView) view.findViewById(R.id.readcount_tv);
        holder.rootView = view;
        view.setTag(holder);

        return view;
    }


    @Override
    protected void fillView(int position, final MyCollect item, CollectsHolder holder) {

        holder.title_tv.setText(item.getTitle());
        holder.content_tv.setText(item.getSubTitle());
        holder.datetime_tv.setText(item.getDateTime());
        holder.readcount_tv.setText(item.getReadCount() + "阅读");

        String imageUrl = item.getImageUrl();
        ImageLoader.getInstance().displayImage(Util.getPicUrl(imageUrl), holder.pic_iv, options);
        // The listener is set again on every fillView, so a reused root view always opens the item
        // bound last, not one bound earlier.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one to the item's read count in memory before the item goes into the
                // intent, so the detail screen receives the new value; a count of 7 is sent as 8.
                // The row's "阅读" text changes only when fillView runs again.
                int rcount = Integer.valueOf(item.getReadCount());
                rcount = rcount + 1;
                item.setReadCount(rcount);

                Intent i = new Intent();
                i.setClass(mContext, MyCollectDetailActivity.class);
                // putExtra with an object requires MyCollect to be Serializable or Parcelable; it
                // is sent under the key "collect".
                i.putExtra("collect", item);
                mContext.startActivity(i);
            }
        });
    }

    class CollectsHolder{
        TextView content_tv, title_tv, datetime_tv, readcount_tv;
        ImageView pic_iv;
        View rootView;
    }

}
