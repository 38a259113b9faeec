/*
 * Lists payment options, each row with a title, a subtitle, an icon and a checkbox. The checkbox
 * takes its state from a static map of position to flag, which init fills with false for every
 * position when the adapter is built.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.mode.Payment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 支付adapter 
 */
public class PayMentAdapter extends android.widget.BaseAdapter {
	
	/**
	 * Static, so all instances share one map, and building another adapter resets it through init.
	 * Keys cover only positions 0 to size-1 as of the last init; getView unboxes the lookup, so a
	 * position added later without another init call throws.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	private Context mContext;
	private DisplayImageOptions options;
	
	private List<Payment> payments ;
	LayoutInflater inflater;

	
	public PayMentAdapter(Context context ,List<Payment> list) {
		this.mContext = context;
		payments = list;
		inflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		init();
	}
	@Override
	public int getCount() {
		return payments.size();
	}
	/**
	 * getItem returns null and getItemId returns 0 for every row, so callers can't look rows up
	 * through them.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = View.inflate(mContext, R.layout.payment_alipay_item, null);
			holder.cb_pay_check = (CheckBox) convertView.findViewById(R.id.iv_pay_check);
			holder.tv_pay_title = (TextView) convertView.findViewById(R.id.tv_pay_title);
			holder.tv_pay_note = (TextView) convertView.findViewById(R.id.tv_pay_note);
			holder.iv_pay = (ImageView) convertView.findViewById(R.id.iv_pay);
			// The checked state is set on both the new-row and the recycled path, so a reused row
			// doesn't keep another position's tick.
			holder.cb_pay_check.setChecked(isSelected.get(position));
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
			holder.cb_pay_check.setChecked(isSelected.get(position));
		}
		holder.tv_pay_title.setText(payments.get(position).getPaymentTitle());
		holder.tv_pay_note.setText(payments.get(position).getPaymentSubTitle());
		ImageLoader.getInstance().displayImage(payments.get(position).getPaymentImageUrl(), holder.iv_pay, options);
		return convertView;
	}
	
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < payments.size(); i++) {
			isSelected.put(i, false);
		}
	}
	
	class ItemHolder {
		View rootView;
		public TextView tv_pay_note;
		public TextView tv_pay_title;
		public ImageView iv_pay;
		public CheckBox cb_pay_check;
	}
}
