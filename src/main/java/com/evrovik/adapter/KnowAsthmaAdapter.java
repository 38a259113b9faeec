/*
 * Builds rows for a list of articles in which the first two positions are fixed entry points
 * rather than articles. createView inflates a row holding a single title view and tags it with its
 * holder; fillView then sets the title and a click handler by position. Position 0 opens
 * RecordDetectionActivity and position 1 opens KnowAskAnsewerActivity. Every later position opens
 * MainArticleDetailActivity for its MainArticle, or shows a toast when that article has no content
 * URL.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.KnowAskAnsewerActivity;
import com.evrovik.activity.MainArticleDetailActivity;
import com.evrovik.activity.RecordDetectionActivity;
import com.evrovik.dao.MainArticle;
import com.evrovik.util.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class KnowAsthmaAdapter extends BaseAdapter<MainArticle, KnowAsthmaAdapter.ArticlesHolder> {
	private DisplayImageOptions options;

	public KnowAsthmaAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ArticlesHolder holder = new ArticlesHolder();
		View view = mInflater.inflate(R.layout.frg_know_asthma_item, null);
		holder.title_tv = (TextView)view.findViewById(R.id.title_tv);
		holder.rootView = view;
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(final int position, final MainArticle item, ArticlesHolder holder) {
		// Positions 0 and 1 take their titles from string resources and ignore the item, so
		// whatever items sit in the first two slots of the list are never shown.
		if (position == 0) {  //哮喘控制测试
            holder.title_tv.setText(R.string.str_asthma_control_test);
        } else if (position == 1) { //常见问题答疑
            holder.title_tv.setText(R.string.str_common_ask_answer);
        } else {
        	holder.title_tv.setText(item.getInformationTitle());
        }
		
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(position == 0){
					Intent i = new Intent(mContext, RecordDetectionActivity.class);
					mContext.startActivity(i);
				} else if (position == 1) {
                    Intent i = new Intent(mContext, KnowAskAnsewerActivity.class);
                    mContext.startActivity(i);
                } else {
                    // An article whose URL is empty or null only shows the no-content toast, and
                    // its read count is left untouched.
                    if (TextUtils.isEmpty(item.getInformationcontentUrl())) {
                        DialogUtil.showToast(mContext, R.string.no_content_alert);
                    } else {
                        // The read amount is raised on the item before it is added to the intent,
                        // e.g. 5 becomes 6 on this click, so the detail screen is started with the
                        // new value.
                        item.setReadAmount(item.getReadAmount()+1);
                        Intent i = new Intent();
                        i.setClass(mContext, MainArticleDetailActivity.class);
                        i.putExtra("article", item);
                        i.putExtra("position", position);
                        i.putExtra("cmsid", item.getInformationid());
                        i.putExtra("from","article");
                        mContext.startActivity(i);
                    }
                }
			}
		});
		
	}
	
	class ArticlesHolder {
		TextView title_tv;
		View rootView;
	}

}
