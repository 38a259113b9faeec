/*
 * Binds a list of MyAskAnswer entries into rows that show the poster's photo, name, date, reply
 * count and content. createView inflates the row layout and caches its child views in an
 * ItemHolder stored as the view's tag, and fillView writes one item into such a holder. Row colors
 * and the message icon are chosen from the reply count first, and the read flag, applied after it,
 * overrides both.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyAskAdapter extends BaseAdapter<MyAskAnswer, MyAskAdapter.ItemHolder>{

    private View.OnClickListener onClickListener;

    public MyAskAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Photos fall back to user_photo_default when the URL is empty or loading fails; this one
     * options object is built once per adapter and shared by every row.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true).showImageForEmptyUri(R.drawable.user_photo_default)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.user_photo_default).build(); // 创建配置过得DisplayImageOption对象

    private String iUserId = User.getUid();

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_circle_askanswer_item_new,null);
        holder.iv_title = view.findViewById(R.id.iv_title);
        holder.tv_title = view.findViewById(R.id.tv_title);
        holder.tv_date = view.findViewById(R.id.tv_date);
        holder.tv_count = view.findViewById(R.id.tv_count);
        holder.tv_question = view.findViewById(R.id.tv_question);
        holder.iv_message = view.findViewById(R.id.iv_message);
        view.setTag(holder);

        return view;
    }

    @Override
    protected void fillView(int position, MyAskAnswer item, ItemHolder holder) {

        item.getImageUrls();
        item.getDateTime();
        item.getUserPhoto();
        holder.tv_date.setText(item.getDateTime());
        // The empty-string concatenation turns the numeric count into text, because an int passed
        // straight to setText would be taken as a string resource id.
        holder.tv_count.setText(item.getReplycounts() + "");
        System.out.println("item:"+item.getReplycounts());

        holder.tv_title.setText(item.getUsername());
        holder.tv_question.setText(item.getContent());
        System.out.println(item.isRead());

        ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getUserPhoto()), holder.iv_title, options);
        System.out.println("item.getUserPhoto():"+item.getUserPhoto());
        // Both branches set all three views, so a row bound earlier with other state is fully
        // reset; for example, a count of 0 gives circle_title_nomsg text and the plain message
        // icon.
        if(item.getReplycounts()>0){
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));
            holder.iv_message.setImageResource(R.drawable.havemessage);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_havemsg));
        }else{
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
            holder.iv_message.setImageResource(R.drawable.message);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.circle_title_nomsg));
        }

        // This runs after the count check, so it wins: an item with 3 replies and isRead true ends
        // with common_red text and the have_new_message icon, not the havemsg colors. There is no
        // else, so when isRead is false the count branch alone decides.
        if(item.isRead()){
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.common_red));
            holder.iv_message.setImageResource(R.drawable.have_new_message);
            holder.tv_count.setTextColor(mContext.getResources().getColor(R.color.common_red));
        }

    }

    /**
     * Keeps the row's child views so that fillView can reach them without looking them up again.
     */
    class ItemHolder{
        ImageView iv_title, iv_message;
        TextView tv_title, tv_date, tv_count,tv_question;
    }

}
