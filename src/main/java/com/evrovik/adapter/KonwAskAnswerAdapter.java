/*
 * Builds article-style rows for RightMedicine items, each showing a title, subtitle, date, read
 * count and a remote image. createView inflates the row and stores its views in an ArticlesHolder
 * tagged on the view; fillView binds one item into that holder. Tapping a row raises the item's
 * read count and opens KnowAskAnserDetailActivity with the item, its id and a source tag.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.KnowAskAnserDetailActivity;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KonwAskAnswerAdapter extends BaseAdapter<RightMedicine, KonwAskAnswerAdapter.ArticlesHolder> {
	/**
	 * Image settings shared by every row: images are cached in memory and on disk, EXIF
	 * orientation is respected, and circle_default is shown when the URL is empty or loading
	 * fails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.showImageForEmptyUri(R.drawable.circle_default)
	.showImageOnFail(R.drawable.circle_default)
	.build();

	public KonwAskAnswerAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ArticlesHolder holder = new ArticlesHolder();
		View view = mInflater.inflate(R.layout.frg_main_carticle_item, null);
		holder.pic_iv = (ImageView)view.findViewById(R.id.pic_iv);
		holder.title_tv = (TextView)view.findViewById(R.id.title_tv);
		holder.content_tv = (TextView)view.findViewById(R.id.content_tv);
		holder.datetime_tv = (TextView)view.findViewById(R.id.datetime_tv);
		holder.readcount_tv = (TextView)view.findViewById(R.id.readcount_tv);
		holder.rootView = view;
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(final int position, final RightMedicine item, ArticlesHolder holder) {
		holder.title_tv.setText(item.getMedecineTitle());
		holder.content_tv.setText(item.getMedecinesubTitle());
		holder.datetime_tv.setText(item.getMedecinedate());
		// The count is text, so the suffix is appended to it as it stands, e.g. "12" gives "12阅读".
		holder.readcount_tv.setText(item.getMedecineReadCount() + "阅读");
		
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The count is stored as a string, so it is parsed as a decimal integer,
					// increased and written back before the intent is built, e.g. "12" becomes
					// "13". The row's text view keeps the old value until fillView runs again.
					int rcount = Integer.valueOf(item.getMedecineReadCount());
					rcount = rcount + 1;
					item.setMedecineReadCount(String.valueOf(rcount));
					Intent i = new Intent();
					i.setClass(mContext, KnowAskAnserDetailActivity.class);
					i.putExtra("KnowAskAnswer", item);
					i.putExtra("cmsid", item.getUseMedecineId());
					i.putExtra("from","KnowAskAnswer");
					mContext.startActivity(i);
			}
		});
		
		// The stored image path goes through Util.getPicUrl before loading, and the options above
		// supply the fallback picture.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getMedecineImageUrl()), holder.pic_iv, options);
	}
	
	class ArticlesHolder {
		TextView title_tv;
		TextView content_tv;
		TextView datetime_tv;
		TextView readcount_tv;
		ImageView pic_iv;
		View rootView;
	}

	class RightArticlesholder {
	}

	class RightVideoHolder {
	}
}
