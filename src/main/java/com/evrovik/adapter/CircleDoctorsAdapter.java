/*
 * Feeds an expandable list in which each group is a DoctorAdapterBean, shown as a header with its
 * positional title and an arrow that reflects expansion, and each child is one Doctor from that
 * bean's doctors list. The count, lookup and view methods all index straight into adapterBeans.
 * The setter stores the caller's list by reference rather than copying it. Child rows load the
 * doctor's photo through the shared ImageLoader, with a default picture picked by sex.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.Doctor;
import com.evrovik.util.Util;
import com.evrovik.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CircleDoctorsAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DoctorAdapterBean> adapterBeans = new ArrayList<DoctorAdapterBean>();

	/**
	 * Image options for child photos. getChildView reassigns this field on every call, choosing
	 * the default drawable by the doctor's sex, so the constructor's value is replaced before any
	 * photo loads.
	 */
	private DisplayImageOptions options;

	public List<DoctorAdapterBean> getDoctorAdapterBeans() {
		return adapterBeans;
	}

	/**
	 * Replaces the backing list by reference, and nothing here notifies the list view of the
	 * change.
	 */
	public void setDoctorAdapterBeans(List<DoctorAdapterBean> adapterBeans) {
		this.adapterBeans = adapterBeans;
	}

	public CircleDoctorsAdapter(Context mContext){
    	this.mContext = mContext;
    	this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	// RoundedBitmapDisplayer(5) rounds bitmap corners with a 5-pixel radius, and the
    	// man-doctor drawable is shown for an empty or failed photo URI.
    	options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
		.displayer(new RoundedBitmapDisplayer(5))
		.showImageOnFail(R.drawable.user_photo_default_man_doctor)
		.build();
    }
	
	@Override
	public int getGroupCount() {
		return adapterBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A bad group position throws IndexOutOfBoundsException. Because doctors starts as an
		// empty list, a freshly built bean yields zero children.
		return adapterBeans.get(groupPosition).doctors.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return adapterBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return adapterBeans.get(groupPosition).doctors.get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so the list view does not rely on
	 * ids surviving data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so the same id appears under different groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItemHolder holder;
		if(convertView == null){
			holder = new GroupItemHolder();
			// Inflation happens only when no recycled view arrives. The holder tagged on the view
			// saves repeated findViewById lookups when the view is reused.
			convertView = mInflater.inflate(R.layout.frg_circle_doctor_group_item, null);
			holder.group_tv = (TextView)convertView.findViewById(R.id.group_tv);
			holder.pic_iv = (ImageView)convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupItemHolder) convertView.getTag();
		}
		
		DoctorAdapterBean ab = adapterBeans.get(groupPosition);
		holder.group_tv.setText(ab.positional);
		if (isExpanded) {
			holder.pic_iv.setImageResource(R.drawable.arrow_right_top);
		} else {
			holder.pic_iv.setImageResource(R.drawable.arrow_right_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItemHolder holder;
		if(convertView == null){
			holder = new ChildItemHolder();
			convertView = mInflater.inflate(R.layout.frg_circle_doctor_child_item, null);
			holder.pic_iv = (CircleImageView)convertView.findViewById(R.id.pic_iv);
			holder.nickname_tv = (TextView)convertView.findViewById(R.id.nickname_tv);
			holder.positional_tv = (TextView)convertView.findViewById(R.id.positional_tv);
			holder.isChecked_iv = (ImageView)convertView.findViewById(R.id.isChecked_iv);
			convertView.setTag(holder);
		} else {
			holder = (ChildItemHolder) convertView.getTag();
		}
		
		Doctor d = adapterBeans.get(groupPosition).doctors.get(childPosition);
		// A null entry in doctors returns the view untouched, so a recycled row keeps whatever the
		// previous doctor showed.
		if(d ==null){
			return convertView;
		}
		holder.nickname_tv.setText(d.getNickname());
		holder.positional_tv.setText(d.getDepartment());
		if(d.isChecked){
			holder.isChecked_iv.setVisibility(View.VISIBLE);
		} else {
			holder.isChecked_iv.setVisibility(View.GONE);
		}
		// The literal 女 selects the women-doctor default picture, and any other value, null
		// included, falls back to the man-doctor one.
		if("女".equals(d.getSex())){
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_women_doctor)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(5))
			.showImageOnFail(R.drawable.user_photo_default_women_doctor).build();
		} else {
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default_man_doctor)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(5))
			.showImageOnFail(R.drawable.user_photo_default_man_doctor)
			.build();
		}
		// Loads the photo asynchronously into the circular view, with the options built just above
		// deciding the placeholder for an empty or failed URI.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(d.getUserPhoto()) ,holder.pic_iv,options);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	class GroupItemHolder{
		TextView group_tv;
		ImageView pic_iv;
	}
	
	class ChildItemHolder{
		CircleImageView pic_iv;
		TextView nickname_tv;
		TextView positional_tv;
		ImageView isChecked_iv;
	}
	
	/**
	 * Parcelable group record holding a positional title, the doctors under it and a notFirst flag
	 * that this adapter does not read.
	 */
	public static class DoctorAdapterBean implements Parcelable {

		public String positional;
		public ArrayList<Doctor> doctors = new ArrayList<Doctor>();
		public boolean notFirst;
		
		public DoctorAdapterBean(){}
		
		/**
		 * Reads fields in exactly the order writeToParcel writes them: the title string, then the
		 * typed doctor list, then notFirst as one byte. Changing either side alone breaks
		 * unparcelling.
		 */
		protected DoctorAdapterBean(Parcel in) {
			this.positional = in.readString();
			this.doctors = in.createTypedArrayList(Doctor.CREATOR);
			this.notFirst = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.positional);
			dest.writeTypedList(doctors);
			// The boolean travels as a byte, 1 for true and 0 for false, and the reader treats any
			// non-zero byte as true.
			dest.writeByte(notFirst ? (byte) 1 : (byte) 0);
		}

		public static final Creator<DoctorAdapterBean> CREATOR = new Creator<DoctorAdapterBean>() {
			@Override
			public DoctorAdapterBean createFromParcel(Parcel source) {
				return new DoctorAdapterBean(source);
			}

			@Override
			public DoctorAdapterBean[] newArray(int size) {
				return new DoctorAdapterBean[size];
			}
		};
	}
}
