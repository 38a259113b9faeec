/*
 * Shows a grid of image URLs, one picture per cell, loaded through Universal Image Loader with
 * options built once in the constructor. Cell size depends on the item count when the cell is
 * created: 100dp squares for several images, 150dp for a single one. Tapping a cell opens
 * ImagePagerActivity with every URL in the list and the tapped index.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveria.activity.ImagePagerActivity;
import com.evrovik.R;
import com.evrovik.util.Util;
import com.evrovik.widget.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用来显示图片下载的adapter
 *
 */

public class ImageGridViewAdapter extends BaseAdapter<String, ImageGridViewAdapter.ItemHolder> {
	private DisplayImageOptions options;
	
	public ImageGridViewAdapter(Context mContext) {
		super(mContext);
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4. The same transparent drawable is shown while loading, for an empty
		// URI and on failure.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.drawable.trans_position)
		.showImageForEmptyUri(R.drawable.trans_position)
		.showImageOnFail(R.drawable.trans_position)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		convertView = mInflater.inflate(R.layout.widget_imagegridview_item,null);
		
		holder.pic_iv = (CustomImageView) convertView.findViewById(R.id.pic_iv);	  
		android.widget.RelativeLayout.LayoutParams lp;
		// getCount is read when the cell is built, so the size reflects the count at that moment.
		if (getCount() > 1) {
			 lp = new android.widget.RelativeLayout.LayoutParams((int) Util.UDensity.dpToPx(mContext, 100),  
					(int) Util.UDensity.dpToPx(mContext, 100));
		}else{
			 lp = new android.widget.RelativeLayout.LayoutParams((int) Util.UDensity.dpToPx(mContext, 150),  
					(int) Util.UDensity.dpToPx(mContext, 150));
		}
		holder.pic_iv.setLayoutParams(lp);	
		convertView.setTag(holder);
		return convertView;
	}
	
	@Override
	protected void fillView(final int position,final String item,final ItemHolder holder) {
		holder.pic_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read at click time and sent as a String array under "images", with
				// the position captured at bind time under "image_index"; a null list does
				// nothing.
				List<String> imgs = getList();
				if (imgs != null) {
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("images", imgs.toArray(new String[imgs.size()]));
					intent.putExtra("image_index", position);
					mContext.startActivity(intent);
				}
			}
		});
		// The cell shows the placeholder until the loader displays the image.
		holder.pic_iv.setImageResource(R.drawable.trans_position);
	 	// A no-argument Handler is bound to the Looper of the thread that creates it. The
	 	// background thread only posts a message carrying the position, and displayImage then runs
	 	// in handleMessage on that Looper's thread.
	 	Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int i = msg.arg1;      
				ImageLoader.getInstance().displayImage(item, holder.pic_iv, options);
			}
		};
		new Thread() { 
			@Override
			public void run() {  
				Message msg = handler.obtainMessage(position); 
				msg.arg1 = position;  
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	class ItemHolder {
		CustomImageView pic_iv;
	}
}
