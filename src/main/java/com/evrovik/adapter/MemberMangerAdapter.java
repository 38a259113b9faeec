/*
 * Builds chat-room member rows with an avatar, a nickname, a manager label and a mute/unmute
 * button. createView inflates the row and tags it with an ItemHolder; fillView binds one
 * ChatRoomMemberInfo. The button image and visibility come from the member's gag and manager flags
 * and from the static MemberMangerActivity.isManger, and the avatar placeholder comes from doctor
 * status and sex. Button taps go to the static MemberMangerActivity.loadGag, and
 * setChatRoomMemberList replaces the data and refreshes the list.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MemberMangerActivity;
import com.evrovik.mode.ChatRoomMemberInfo;
import com.evrovik.util.BitmapUtils;
import com.evrovik.util.Util;
import com.evrovik.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MemberMangerAdapter extends BaseAdapter<ChatRoomMemberInfo, MemberMangerAdapter.ItemHolder> {
	Context mContext;
	private DisplayImageOptions options;
	private DisplayImageOptions femaleOptions;
	private DisplayImageOptions doctorOptions;
	private DisplayImageOptions femaleDoctorOptions;

	/**
	 * The two button bitmaps are decoded once in the constructor and shared by every row, rather
	 * than decoded for each row.
	 */
	private Bitmap spekBitmap;
	private Bitmap bannedBitmap;

    public  void setChatRoomMemberList(List<ChatRoomMemberInfo>  doctorForumModels){
        setList(doctorForumModels);
        notifyDataSetChanged();
    }

	public MemberMangerAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		// The four option sets differ only in the placeholder drawable used while loading, for an
		// empty URL and on failure; fillView picks one of them per member.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.user_photo_default_man).showImageOnLoading(R.drawable.user_photo_default_man).showImageOnFail(R.drawable.user_photo_default_man).build();
		
		femaleOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.user_photo_default_women).showImageOnLoading(R.drawable.user_photo_default_women).showImageOnFail(R.drawable.user_photo_default_women).build();
		
		doctorOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.user_photo_default_man_doctor).showImageOnLoading(R.drawable.user_photo_default_man_doctor).showImageOnFail(R.drawable.user_photo_default_man_doctor).build();
		
		femaleDoctorOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.user_photo_default_women_doctor).showImageOnLoading(R.drawable.user_photo_default_women_doctor).showImageOnFail(R.drawable.user_photo_default_women_doctor).build();
		
		spekBitmap = BitmapUtils.getBitMapFromID(mContext.getResources(), R.drawable.button_member_mange_button_speak);
		bannedBitmap = BitmapUtils.getBitMapFromID(mContext.getResources(), R.drawable.button_member_mange_button_banned);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.frg_chatroom_member_item, null);
        holder.iv_bannedOrSpeak = (ImageView) view.findViewById(R.id.iv_bannedOrSpeak);
        holder.civ_head = (CircleImageView) view.findViewById(R.id.civ_member_face);
        holder.tv_nickName = (TextView) view.findViewById(R.id.tv_nickName);
        holder.tv_memberManger = (TextView) view.findViewById(R.id.tv_member_manger);

		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(int position, final ChatRoomMemberInfo item, ItemHolder holder) {

		// The code sent to loadGag depends on the member's state: "2" when the member is gagged,
		// "-2" when not. The flag is read at click time, not when the row is filled.
		holder.iv_bannedOrSpeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isgag()) {
					MemberMangerActivity.loadGag(item.getPatientid(), "2");
				} else {
					MemberMangerActivity.loadGag(item.getPatientid(), "-2");
				}
			}
		});

		// Gagged members show the banned bitmap, and all others show the speak bitmap.
		if (item.isgag()) {
			holder.iv_bannedOrSpeak.setImageBitmap(bannedBitmap);
		} else {
			holder.iv_bannedOrSpeak.setImageBitmap(spekBitmap);
		}

		// When the viewer is not a manager, the button is hidden on every row and only the manager
		// label depends on the member. When the viewer is a manager, a manager member gets the
		// label and no button, and any other member gets the button and no label, so no manager
		// member can be gagged from this list.
		if (!MemberMangerActivity.isManger) {
			holder.iv_bannedOrSpeak.setVisibility(View.GONE);
			if (item.isMangger()) {
				holder.tv_memberManger.setVisibility(View.VISIBLE);
			} else {
				holder.tv_memberManger.setVisibility(View.GONE);
			}
		} else {
			if (item.isMangger()) {
				holder.iv_bannedOrSpeak.setVisibility(View.GONE);
				holder.tv_memberManger.setVisibility(View.VISIBLE);
			} else {
				holder.iv_bannedOrSpeak.setVisibility(View.VISIBLE);
				holder.tv_memberManger.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(item.getPatientalias())) {
			holder.tv_nickName.setText(item.getPatientalias());
			holder.tv_nickName.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the nickname's space in the layout when the alias
			// is empty or null.
			holder.tv_nickName.setVisibility(View.INVISIBLE);
		}

		String sex = item.getPatientsex();
		// Avatar placeholder choice: a doctor with sex "女" gets femaleDoctorOptions and other
		// doctors get doctorOptions. A non-doctor with sex "女" gets femaleOptions, and everyone
		// else keeps the default male options. A null sex falls into the non-female branch,
		// because equals is called on the literal.
		DisplayImageOptions tempOption = options;
		if (item.isDoctor()) {
			if ("女".equals(sex)) {
				tempOption = femaleDoctorOptions;
			} else {
				tempOption = doctorOptions;
			}
		} else {
			if ("女".equals(sex)) {
				tempOption = femaleOptions;
			}
		}
		ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getFaceimageurl()), holder.civ_head, tempOption);
	}

	class ItemHolder {
		ImageView iv_bannedOrSpeak;
		TextView tv_memberManger;
		CircleImageView civ_head;
		TextView tv_nickName;
	}
}
