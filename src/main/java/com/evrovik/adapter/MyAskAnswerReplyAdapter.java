/*
 * Binds the replies of an ask-answer thread into rows with an avatar, a username and content. The
 * constructor prepares default avatar options and reads the current user id. fillView then swaps
 * the shared options field for one whose placeholder matches the entry's type and sex, loads the
 * avatar and writes the text. A reply addressed to someone gets a "回复" prefix with the addressee's
 * name colored. format builds a name label with a colored tag that marks the current user or gives
 * the poster's type.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveria.util.ColorPhrase;
import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.dao.MyAskAnswer;
import com.evrovik.util.GenerateGridImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyAskAnswerReplyAdapter extends BaseAdapter<AskReplyNew.DataEntity.ListEntity, MyAskAnswerReplyAdapter.ItemHolder> {

    /**
     * The current user's id, read once in the constructor; format compares against it, so a change
     * of login after construction is not picked up.
     */
    private String iUserId;

    private MyAskAnswer askAnswer;

    private AskReplyNew.DataEntity.ListEntity listEntity;

    /**
     * fillView replaces this for "医生" and "患者" entries, so after the first such row it holds the
     * placeholder choice of the entry bound most recently, not the constructor default.
     */
    private DisplayImageOptions options;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", java.util.Locale.getDefault());

    private GenerateGridImageView generateGridImageView;

    public MyAskAnswerReplyAdapter(Context mContext, MyAskAnswer askAnswer, AskReplyNew.DataEntity.ListEntity listEntity) {
        super(mContext);
        this.askAnswer = askAnswer;
        this.listEntity = listEntity;

        // Default avatar options, used until fillView picks type-specific ones;
        // RoundedBitmapDisplayer(0) gives a corner radius of zero.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .showImageForEmptyUri(R.drawable.user_photo_default_man)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_photo_default_man)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        generateGridImageView = new GenerateGridImageView(mContext);
        iUserId = User.getUid();
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = new ItemHolder();
        View view = mInflater.inflate(R.layout.frg_circle_askanswer_reply_item1, null);
        holder.reply_userpic_iv = (ImageView) view.findViewById(R.id.reply_userpic_iv);
        holder.reply_username_tv = (TextView) view.findViewById(R.id.reply_username_tv);
        holder.reply_content_tv = (TextView) view.findViewById(R.id.reply_content_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void fillView(final int position, final AskReplyNew.DataEntity.ListEntity listEntity, ItemHolder holder) {
        // A null entry leaves the holder's views as they were.
        if(listEntity != null){
            // Each of the four type and sex combinations uses one drawable for an empty URL, a
            // failure and loading. Any sex other than "女" falls to the man drawable, and a type
            // outside the two known values keeps the previous options.
            if("医生".equals(listEntity.type)){
                if("女".equals(listEntity.sex)){
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)
                            .showImageOnFail(R.drawable.user_photo_default_women_doctor).showImageOnLoading(R.drawable.user_photo_default_women_doctor).displayer(new RoundedBitmapDisplayer(0)).build();
                }else{
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
                            .showImageOnFail(R.drawable.user_photo_default_man_doctor).showImageOnLoading(R.drawable.user_photo_default_man_doctor).displayer(new RoundedBitmapDisplayer(0)).build();
                }
            }else if("患者".equals(listEntity.type)){
                if("女".equals(listEntity.sex)){
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women)
                            .showImageOnFail(R.drawable.user_photo_default_women).showImageOnLoading(R.drawable.user_photo_default_women).displayer(new RoundedBitmapDisplayer(0)).build();
                }else{
                    options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
                            .showImageOnFail(R.drawable.user_photo_default_man).showImageOnLoading(R.drawable.user_photo_default_man).displayer(new RoundedBitmapDisplayer(0)).build();
                }
            }

            // An empty or null toUsername gets plain content. Entries of any other type get no
            // image or text set.
            if (("医生".equals(listEntity.type) || "患者".equals(listEntity.type)) && (listEntity.toUsername == null || "".equals(listEntity.toUsername))) {
                String photourl = listEntity.pImageUrl;
                ImageLoader.getInstance().displayImage("http://media.example:9010/julu/" + photourl, holder.reply_userpic_iv, options);
                holder.reply_content_tv.setText(listEntity.content);
                holder.reply_username_tv.setText(listEntity.username);
            } else if (("医生".equals(listEntity.type) || "患者".equals(listEntity.type)) && !"".equals(listEntity.toUsername)) {
                String photourl = listEntity.pImageUrl;
                ImageLoader.getInstance().displayImage("http://media.example:9010/julu/" + photourl, holder.reply_userpic_iv, options);
                SpannableString ss = new SpannableString("回复"  + listEntity.toUsername  + ":" + listEntity.content);
                // The span starts at 2 because "回复" is two characters, and it ends after the
                // addressee's name. With toUsername "Li" the text is "回复Li:..." and indices 2 to 4
                // are colored textgreen; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                // edge uncolored.
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.textgreen)),
                        2, listEntity.toUsername.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.reply_content_tv.setText(ss);
                holder.reply_username_tv.setText(listEntity.username);
            }
        }

    }

    /**
     * Returns the username followed by a tag in parentheses: "(我)" in common_red when usercode
     * matches the current user, otherwise the given type in green, with the name itself in
     * common_light_black_color. The "{}" separator marks the tag as the inner part that
     * ColorPhrase colors differently; for username "Wang" and type "患者" from another user, the
     * input is "Wang{(患者)}". A null iUserId always takes the second branch.
     */
    private CharSequence format(String usercode, String username, String type) {
        CharSequence strs;
        if (iUserId != null && iUserId.equals(usercode)) {
            String userName = username + "{(我)}";
            strs = ColorPhrase.from(userName).withSeparator("{}")
                    .innerColor(mContext.getResources().getColor(R.color.common_red))
                    .outerColor(mContext.getResources().getColor(R.color.common_light_black_color)).format();
        } else {
            String userName = username + "{(" + type + ")}";
            strs = ColorPhrase.from(userName).withSeparator("{}")
                    .innerColor(mContext.getResources().getColor(R.color.green))
                    .outerColor(mContext.getResources().getColor(R.color.common_light_black_color)).format();
        }

        return strs;
    }

    /**
     * Holds the row's avatar and two text views; createView stores it as the view's tag.
     */
    class ItemHolder{
        ImageView reply_userpic_iv;
        TextView reply_username_tv;
        TextView reply_content_tv;
    }
}
