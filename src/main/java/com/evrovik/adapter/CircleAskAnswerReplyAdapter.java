/*
 * Binds reply rows under a question: each ListEntity supplies the replier's avatar, name and reply
 * text. fillView picks a placeholder set from the reply's type and sex, then binds the row only
 * for the two known type values. A reply addressed to another user gets a "回复" + name + ":" prefix
 * with the name colored. The private format helper builds a two-colored name with a marker for the
 * current user or for the given type, using the user id read at construction.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveria.util.ColorPhrase;
import com.evrovik.R;
import com.evrovik.auth.User;
import com.evrovik.dao.AskAnswer;
import com.evrovik.dao.AskReplyNew;
import com.evrovik.util.GenerateGridImageView;
import com.evrovik.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CircleAskAnswerReplyAdapter extends
		BaseAdapter<AskReplyNew.DataEntity.ListEntity, CircleAskAnswerReplyAdapter.ItemHolder> {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	private SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm", Locale.getDefault());
	private AskAnswer askAnswer;
	private AskReplyNew.DataEntity.ListEntity listEntity;

	private GenerateGridImageView generateGridImageView;
    /**
     * Rebuilt on each fillView from the item's type and sex; it only matters for rows matching one
     * of the two types, since only those rows load an image.
     */
    private DisplayImageOptions options;

	private String iUserId;

	public CircleAskAnswerReplyAdapter(Context mContext, AskAnswer askAnswer,
			AskReplyNew.DataEntity.ListEntity listEntity) {
		super(mContext);
		this.askAnswer = askAnswer;
		this.listEntity = listEntity;
		generateGridImageView = new GenerateGridImageView(mContext);
		iUserId = User.getUid();
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(
				R.layout.frg_circle_askanswer_reply_item1, null);
		holder.reply_userpic_iv = (CircleImageView) view
				.findViewById(R.id.reply_userpic_iv);
		holder.reply_username_tv = (TextView) view
				.findViewById(R.id.reply_username_tv);
		holder.reply_content_tv = (TextView) view
				.findViewById(R.id.reply_content_tv);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, AskReplyNew.DataEntity.ListEntity item,
			final ItemHolder holder) {

		// A null item leaves the row's views as they were.
		if(item!=null){
			// Type "医生" selects the doctor placeholders and "患者" the patient ones; within each,
			// "女" selects the female image and any other sex the male one. A radius of 0 pixels
			// for RoundedBitmapDisplayer leaves the bitmap corners square.
			if("医生".equals(item.type)){
                if("女".equals(item.sex)){
                    options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)
                            .showImageOnFail(R.drawable.user_photo_default_women_doctor)
                            .showImageOnLoading(R.drawable.user_photo_default_women_doctor)
                            .displayer(new RoundedBitmapDisplayer(0)).build();
                }else{
                    options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
                            .showImageOnFail(R.drawable.user_photo_default_man_doctor)
                            .showImageOnLoading(R.drawable.user_photo_default_man_doctor)
                            .displayer(new RoundedBitmapDisplayer(0)).build();
                }

            }else if("患者".equals(item.type)){
                if("女".equals(item.sex)){
                    options = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_women)
                            .showImageOnFail(R.drawable.user_photo_default_women)
                            .showImageOnLoading(R.drawable.user_photo_default_women)
                            .displayer(new RoundedBitmapDisplayer(0)).build();
                }else{
                    options = new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.user_photo_default_man)
                            .showImageOnFail(R.drawable.user_photo_default_man)
                            .showImageOnLoading(R.drawable.user_photo_default_man)
                            .displayer(new RoundedBitmapDisplayer(0)).build();
                }
            }
			// An empty or null toUsername means a direct reply, non-empty a reply to that user. Rows
			// of other types match neither branch and set nothing.
			if(("医生".equals(item.type)||"患者".equals(item.type))&&(item.toUsername==null||(item.toUsername).equals(""))){
				final String photourl = item.pImageUrl;
				// The avatar URL is pImageUrl appended to a fixed image-host prefix.
				ImageLoader.getInstance().displayImage("http://img.example:9020/julu//"+photourl, holder.reply_userpic_iv,options);
				holder.reply_content_tv.setText(item.content);
				holder.reply_username_tv.setText(item.username);
				return;
			}
			// Reached only when the branch above did not return, so for these two types toUsername
			// is non-null and non-empty here.
			if(("医生".equals(item.type)||"患者".equals(item.type))&&!(item.toUsername).equals("")){
				final String photourl = item.pImageUrl;
				ImageLoader.getInstance().displayImage("http://img.example:9020/julu//"+photourl, holder.reply_userpic_iv,options);
				String string = "回复"+item.toUsername+":"+item.content;
				// The prefix "回复" is two characters, so the span from 2 to length+2 covers exactly
				// toUsername. For toUsername "abc" and content "hi", the text is "回复abc:hi" and
				// the span [2,5) colors "abc". SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
				// either edge uncolored.
				SpannableString s = new SpannableString(string);
				//设置TextView的不同颜色
				s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.textgreen)), 2, (item.toUsername.length()+2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.reply_content_tv.setText(s);
				holder.reply_username_tv.setText(item.username);
				return;
			}
		}
	}

	/**
	 * Returns username followed by a brace-marked suffix that ColorPhrase colors separately. The
	 * suffix is "(我)" in common_red when usercode equals the id read at construction, otherwise
	 * "(" + type + ")" in green; the name itself is in common_light_black_color. For username
	 * "abc" and type "患者", the input is "abc{(患者)}". A null iUserId always takes the type branch.
	 */
	private CharSequence format(String usercode, String username, String type) {
		CharSequence strs;
		if (iUserId != null && iUserId.equals(usercode)) {
			String user_name = username + "{(我)}";
			strs = ColorPhrase
					.from(user_name)
					.withSeparator("{}")
					.innerColor(
							mContext.getResources().getColor(
									R.color.common_red))
					.outerColor(
							mContext.getResources().getColor(
									R.color.common_light_black_color)).format();
		} else {
			String user_name = username + "{(" + type + ")}";
			strs = ColorPhrase
					.from(user_name)
					.withSeparator("{}")
					.innerColor(
							mContext.getResources().getColor(R.color.green))
					.outerColor(
							mContext.getResources().getColor(
									R.color.common_light_black_color)).format();
		}
		return strs;
	}

	/**
	 * Child views, looked up once in createView.
	 */
	class ItemHolder {
		CircleImageView reply_userpic_iv;
		TextView reply_username_tv;
		TextView reply_content_tv;
	}

}
