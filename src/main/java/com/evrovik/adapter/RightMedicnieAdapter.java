/*
 * Lists medication articles with a thumbnail, title, subtitle, date and read count, and opens a
 * detail screen when a row is tapped. fillView binds the text and loads the image through
 * Universal Image Loader with the shared options. It also sets a click listener that raises the
 * item's read count and then starts RightMedicationDetailActivity with the item and its id.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.RightMedicationDetailActivity;
import com.evrovik.dao.service.RightMedicine;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RightMedicnieAdapter extends BaseAdapter<RightMedicine, RightMedicnieAdapter.ArticlesHolder> {

    /**
     * Images are cached in memory and on disk and follow EXIF orientation; circle_default is shown
     * when the URL is empty or loading fails.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.circle_default)
            .showImageOnFail(R.drawable.circle_default)
            .build();

    public RightMedicnieAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected View createView(final int position, View convertView, ViewGroup parent) {
        ArticlesHolder holder = new ArticlesHolder();
        View view = mInflater.inflate(R.layout.frg_main_carticle_item, null);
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
    protected void fillView(int position, final RightMedicine item, ArticlesHolder holder) {

        holder.title_tv.setText(item.getMedecineTitle());
        holder.content_tv.setText(item.getMedecinesubTitle());
        holder.datetime_tv.setText(item.getMedecinedate());
        // The read count is shown as stored, followed by 阅读.
        holder.readcount_tv.setText(item.getMedecineReadCount() + "阅读");
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count is stored as a string, so it is parsed, raised by one and written
                // back: 41 becomes 42, and the item passed to the detail screen carries 42. A
                // value that is not a number makes Integer.valueOf throw NumberFormatException.
                int count = Integer.valueOf(item.getMedecineReadCount());
                count++;
                item.setMedecineReadCount(String.valueOf(count));
                Intent i = new Intent();
                i.setClass(mContext, RightMedicationDetailActivity.class);
                i.putExtra("RightMedication", item);
                // cmsid carries getUseMedecineId alongside the whole item under RightMedication,
                // and the detail screen is started from the adapter's context.
                i.putExtra("cmsid", item.getUseMedecineId());
                i.putExtra("from", "RightMedication");
                mContext.startActivity(i);
            }
        });
        ImageLoader.getInstance().displayImage(
                Util.getPicUrl(item.getMedecineImageUrl()), holder.pic_iv, options);
    }

    class RightArticlesholder {

    }

    class RightVideoHolder {

    }

    class ArticlesHolder {
        View rootView;
        ImageView pic_iv;
        TextView title_tv;
        TextView content_tv;
        TextView datetime_tv;
        TextView readcount_tv;
    }
}
