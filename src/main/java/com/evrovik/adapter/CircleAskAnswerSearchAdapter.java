/*
 * Binds question rows for search results, using the same row layout as CircleAskAnswerAdapter.
 * fillView fills the date, reply count, user name and content, and loads the avatar with one of
 * four fixed placeholder sets chosen by type and sex. It also sets the title color, message icon
 * and count color from the reply count. createView stores the ItemHolder as the view's tag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CircleAskAnswerSearchAdapter extends BaseAdapter<AskAnswer, CircleAskAnswerSearchAdapter.ItemHolder>
{

    private View.OnClickListener onClickListener;
    /**
     * The four option sets differ only in placeholder: options1 and options2 serve type "患者" with
     * sex "男" and "女", and options3 and options4 serve every other type with the same two sex
     * values. They are built once per adapter and never reassigned.
     */
    private DisplayImageOptions options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.patient_man)
            .showImageOnFail(R.drawable.patient_man)
            .considerExifParams(true).build();

    private DisplayImageOptions options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.patient_wan)
            .showImageOnFail(R.drawable.patient_wan)
            .considerExifParams(true).build();

    private DisplayImageOptions options3 = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_man)
            .showImageOnFail(R.drawable.doctor_man)
            .considerExifParams(true).build();

    private DisplayImageOptions options4 = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.doctor_wmain)
            .showImageOnFail(R.drawable.doctor_wmain)
            .considerExifParams(true).build();
    private String iUserId;

    public CircleAskAnswerSearchAdapter(Context mContext)
    {
        super(mContext);
        iUserId = User.getUid();
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent)
    {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_circle_askanswer_item_new, null);
        holder.iv_title = (ImageView) view.findViewById(R.id.iv_title);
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
        holder.tv_date.setText(item.getDateTime());
        // Concatenating with "" passes a String rather than an int, which setText would read as a
        // resource id.
        holder.tv_count.setText("" + item.getReplycounts());
        holder.tv_title.setText(item.getUsername());
        holder.tv_question.setText(item.getContent());
        System.out.println(item.isRead());
        // Any type other than "患者", null included, takes the second pair. A sex other than "男" or
        // "女" starts no image load, so iv_title keeps whatever image it already showed.
        if("患者".equals(item.getType())){
            if("男".equals(item.getSex())){
                ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()),
                        holder.iv_title, options1);
            }else if("女".equals(item.getSex())){
                ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()),
                        holder.iv_title, options2);
            }
        }else{
            if("男".equals(item.getSex())){
                ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()),
                        holder.iv_title, options3);
            }else if("女".equals(item.getSex())){
                ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()),
                        holder.iv_title, options4);
            }
        }



        // Unlike CircleAskAnswerAdapter, the title color here also follows the count: above zero,
        // all three views use the has-message look; at zero or less, the no-message look.
        if (item.getReplycounts() > 0) {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));
            holder.iv_message.setImageResource(R.drawable.havemessage);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));
        } else {
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
            holder.iv_message.setImageResource(R.drawable.message);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }
    }

    /**
     * iv_title is declared as ImageView here, while CircleAskAnswerAdapter casts the same view id
     * to CircleImageView.
     */
    class ItemHolder
    {
        ImageView iv_title;
        TextView tv_title;
        TextView tv_date;
        TextView tv_count;
        TextView tv_question;
        ImageView iv_message;
    }
}
