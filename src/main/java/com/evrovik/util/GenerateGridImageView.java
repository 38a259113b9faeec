/*
 * Fills a container with image cells built from a list of URLs, loading each through ImageLoader
 * with the display options made in the constructor. A tap on any cell starts ImagePagerActivity
 * with every URL and the tapped index. generate shows a lone image at a fixed 150 dp size and
 * otherwise lays out squares of sizeItem pixels; generate1 always uses sizeItem squares. Both
 * clear the container first, so repeated calls replace the cells rather than adding more.
 */
package com.evrovik.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveria.activity.ImagePagerActivity;
import com.evrovik.R;
import com.evrovik.widget.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GenerateGridImageView {

    private Context mContext;

    private DisplayImageOptions options;

    public GenerateGridImageView(Context context) {
        mContext = context;
        // Images are cached in memory and on disk and are rotated by EXIF data. The circle_default
        // drawable is shown while loading, on failure and for an empty URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.circle_default)
                .showImageOnLoading(R.drawable.circle_default)
                .showImageOnFail(R.drawable.circle_default).build();
    }

    public void generate(ViewGroup cell_image_bottom, final List<String> listurls, int sizeItem) {
        cell_image_bottom.removeAllViews();
        // A null list throws here. An empty list takes the else branch, where the loop adds no
        // cells.
        if (listurls.size() == 1) {
            // A single image ignores sizeItem and is a 150 dp square converted to pixels.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Util.UDensity.dpToPx(mContext, 150)),
                    (int) (Util.UDensity.dpToPx(mContext, 150)));
            View view = View.inflate(mContext, R.layout.widget_imagegridview_item, null);
            final CustomImageView pic_iv = (CustomImageView) view.findViewById(R.id.pic_iv);
            pic_iv.setLayoutParams(lp);
            cell_image_bottom.addView(view);
            ImageLoader.getInstance().displayImage(listurls.get(0), pic_iv, options);
            pic_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (listurls != null) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        // The list is converted at tap time, so the viewer gets its contents as
                        // they are then, not as they were when the cells were built.
                        intent.putExtra("images", listurls.toArray(new String[listurls.size()]));
                        intent.putExtra("image_index", 0);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            // One LayoutParams instance is set on every cell, so all cells are the same sizeItem
            // square.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizeItem, sizeItem);
            for (int i = 0; i < listurls.size(); i++) {
                String url = listurls.get(i);
                View view = View.inflate(mContext, R.layout.widget_imagegridview_item, null);
                final CustomImageView pic_iv = (CustomImageView) view.findViewById(R.id.pic_iv);
                pic_iv.setLayoutParams(lp);
                cell_image_bottom.addView(view);
                ImageLoader.getInstance().displayImage(url, pic_iv, options);
                // Copying i into a final local gives each listener its own index, which sets the
                // viewer's starting position.
                final int p = i;
                pic_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (listurls != null) {
                            Intent intent = new Intent(mContext, ImagePagerActivity.class);
                            intent.putExtra("images", listurls.toArray(new String[listurls.size()]));
                            intent.putExtra("image_index", p);
                            mContext.startActivity(intent);
                        }

                    }
                });
            }
        }
    }

    /**
     * Builds cells the same way as the multi-image branch of generate, even when the list holds
     * one URL.
     */
    public void generate1(ViewGroup cell_image_bottom, final List<String> listurls, int sizeItem) {
        cell_image_bottom.removeAllViews();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizeItem, sizeItem);
        for (int i = 0; i < listurls.size(); i++) {
            String url = listurls.get(i);
            View view = View.inflate(mContext, R.layout.widget_imagegridview_item, null);
            final CustomImageView pic_iv = (CustomImageView) view.findViewById(R.id.pic_iv);
            pic_iv.setLayoutParams(lp);
            cell_image_bottom.addView(view);
            ImageLoader.getInstance().displayImage(url, pic_iv, options);
            final int p = i;
            pic_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (listurls != null) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("images", listurls.toArray(new String[listurls.size()]));
                        intent.putExtra("image_index", p);
                        mContext.startActivity(intent);
                    }

                }
            });
        }
    }
}
