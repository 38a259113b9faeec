/*
 * Binds question rows for a Q&A list: each AskAnswer supplies the date, reply count, user name,
 * content text and avatar. The reply count also decides the message icon and the count color.
 * createView inflates the row layout and stores an ItemHolder as the view's tag; fillView fills
 * that holder. Avatars load through Universal Image Loader with a placeholder chosen by the item's
 * sex.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.AskAnswer;
import com.evrovik.util.Util;
import com.evrovik.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CircleAskAnswerAdapter extends BaseAdapter<AskAnswer, CircleAskAnswerAdapter.ItemHolder> {

    private View.OnClickListener onClickListener;
    /**
     * Starts with the male placeholder; fillView replaces it on every row, so the value left here
     * is the one built for the last row bound.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
            .showImageOnFail(R.drawable.user_photo_default_man)
            .considerExifParams(true).build();
    private String iUserId;

    public CircleAskAnswerAdapter(Context mContext) {
        super(mContext);
        iUserId = User.getUid();
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_circle_askanswer_item_new, null);
        holder.iv_title = (CircleImageView) view.findViewById(R.id.iv_title);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
        holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
        holder.tv_question = (TextView) view.findViewById(R.id.tv_question);
        holder.iv_message = (ImageView) view.findViewById(R.id.iv_message);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(int position, final AskAnswer item, final ItemHolder holder)
    {
        item.getImageUrls();
        item.getDateTime();
        item.getUserPhoto();
        holder.tv_date.setText(item.getDateTime());
        // Concatenating with "" passes a String; an int passed to setText would be read as a
        // string resource id.
        holder.tv_count.setText("" + item.getReplycounts());
        holder.tv_title.setText(item.getUsername());
        holder.tv_question.setText(item.getContent());
        // Only "女" selects the female placeholder; any other sex value, null included, gets the
        // male one. The placeholder shows when the photo URL is empty or loading fails.
        if("女".equals(item.getSex())){
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women)
                    .showImageOnFail(R.drawable.user_photo_default_women)
                    .considerExifParams(true).build();
        }else{
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
                    .showImageOnFail(R.drawable.user_photo_default_man)
                    .considerExifParams(true).build();
        }
        ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()),
                holder.iv_title, options);



        // The title always takes the has-message color here, whatever the reply count.
        holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));

        //회신수가 0보다 크다면 두있는 회신수도표기를 설정한다.
        if (item.getReplycounts() > 0) {
            holder.iv_message.setImageResource(R.drawable.havemessage);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));
        } else {
            holder.iv_message.setImageResource(R.drawable.message);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }
    }

    /**
     * Holds the row's child views, looked up once in createView.
     */
    class ItemHolder
    {
        CircleImageView iv_title;
        TextView tv_title;
        TextView tv_date;
        TextView tv_count;
        TextView tv_question;
        ImageView iv_message;
    }
}
