/*
 * Lists doctor forum items. Each row shows a rounded banner image and a sign-up button, and the
 * button's text and background, along with the banner's border color, show whether the item is
 * already signed up. setDoctorForumModels replaces the list and addAllList appends to it; both
 * refresh the view at once. Tapping the button opens DoctorFuromDetailActivity with the item as an
 * extra and waits for a result with request code 1.
 */
package com.evrovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evrovik.R;
import com.evrovik.activity.DoctorFuromDetailActivity;
import com.evrovik.mode.DoctorForumItem;
import com.evrovik.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoctorFuromAdapter extends BaseAdapter<DoctorForumItem, DoctorFuromAdapter.ItemHolder> {

	Context mContext;
	private DisplayImageOptions options;

	public void setDoctorForumModels(List<DoctorForumItem> doctorForumModels) {
		setList(doctorForumModels);
		notifyDataSetChanged();
	}

	public DoctorFuromAdapter(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		// Shared load settings: images are cached in memory and on disk, and circle_default is
		// shown while loading, on failure or for an empty URI.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.circle_default)
				.showImageOnLoading(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).build();
	}

	public void addAllList(List<DoctorForumItem> doctorForumModels) {
		super.addAll(doctorForumModels);
		notifyDataSetChanged();
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = new ItemHolder();
		View view = mInflater.inflate(R.layout.frg_doctor_furom_item, null);
		holder.btn_signUp = (Button) view.findViewById(R.id.btn_signUp);
		holder.iv_banner = (RoundedImageView) view.findViewById(R.id.iv_doctor_forum);
		view.setTag(holder);
		return view;
	}

	@Override
	protected void fillView(final int position, final DoctorForumItem item, ItemHolder holder) {
		// The listener is set again on every fill, so a reused row opens the item now bound to it.
		// The context given to the constructor must be an Activity for the startActivityForResult
		// cast.
		holder.btn_signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, DoctorFuromDetailActivity.class);
				// The item travels under the key doctorForum, which the detail screen must read
				// back.
				i.putExtra("doctorForum", item);
				((Activity) mContext).startActivityForResult(i, 1);
			}
		});
		holder.btn_signUp.getPaint().setFakeBoldText(true);
		holder.iv_banner.setBorderWidth(5.0F);
		// Both branches set the text, background and border color, so a reused row never keeps the
		// look of the other state.
		if (!item.issignup()) {
			holder.btn_signUp.setText(R.string.sign_up);
			holder.btn_signUp.setBackgroundResource(R.drawable.icon_sign_up);
			holder.iv_banner.setBorderColor(mContext.getResources().getColor(R.color.shape_signup_color));
		} else {
			holder.btn_signUp.setText(R.string.have_signed);
			holder.btn_signUp.setBackgroundResource(R.drawable.icon_already_sign);
			holder.iv_banner.setBorderColor(mContext.getResources().getColor(R.color.shape_havesign_color));
		}

		// The stored image path goes through Util.getPicUrl before it is loaded into the banner
		// with the shared options.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(item.getForumimageurl()), holder.iv_banner, options);
	}

	class ItemHolder {
		Button btn_signUp;
		RoundedImageView iv_banner;
	}
}
