/*
 * Builds rows for a list of MainArticle items, each with a title, subtitle, date, read count and
 * picture. createView inflates the row and keeps its views in an ArticlesHolder set as the view's
 * tag; fillView copies one article into those views and wires the row click. A click increases the
 * article's read amount and opens MainArticleDetailActivity with the article, its list position,
 * its id and the "article" source tag.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MainArticleDetailActivity;
import com.evrovik.dao.MainArticle;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainArticlesAdapter extends BaseAdapter<MainArticle, MainArticlesAdapter.ArticlesHolder> {
	/**
	 * Image settings shared by all rows: memory and disk caching, EXIF rotation applied, and
	 * circle_default shown while loading, for an empty URL and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.showImageOnLoading(R.drawable.circle_default)
	.showImageForEmptyUri(R.drawable.circle_default)
	.showImageOnFail(R.drawable.circle_default)
	.build();

	public MainArticlesAdapter(Context mContext) {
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
	protected void fillView(final int position, final MainArticle item, ArticlesHolder holder) {
		holder.title_tv.setText(item.getInformationTitle());
		holder.content_tv.setText(item.getInformationsubTitle());
		holder.datetime_tv.setText(item.getInformationdate());
		// The read amount is numeric here, since the click handler increments it with +1, so the
		// suffix follows its decimal text, e.g. 7 shows as "7阅读".
		holder.readcount_tv.setText(item.getReadAmount() + "阅读");
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						// The amount is incremented before launching, so the detail screen gets
						// the new count, e.g. 7 becomes 8. The row text keeps showing 7 until the
						// row is filled again.
						item.setReadAmount(item.getReadAmount()+1);
						Intent i = new Intent();
						i.setClass(mContext, MainArticleDetailActivity.class);
						i.putExtra("article", item);
						i.putExtra("position", position);
						i.putExtra("cmsid", item.getInformationid());
						i.putExtra("from","article");
						mContext.startActivity(i);
			}
		});
		
		ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getInformationImageUrl()), holder.pic_iv, options);
	}
	
	class ArticlesHolder {
		TextView title_tv;
		TextView content_tv;
		TextView datetime_tv;
		TextView readcount_tv;
		ImageView pic_iv;
		View rootView;
	}
}
