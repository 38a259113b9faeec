/*
 * Feeds an expandable list in which each group is a DrugClassify category and its children are the
 * drugs from that category's getList. Group and child views are inflated only when no convertView
 * is supplied; otherwise they are reused through holders stored as view tags. Group rows show the
 * category subject with an arrow reflecting expansion. Child rows show the drug name and a checked
 * or unchecked mark read from the drug's isChecked flag.
 */
package com.evrovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.DrugClassify;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class MyAcuteDrugSelectAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Starts empty, so the group count is zero until setDrugClassifyList is called.
	 */
	private List<DrugClassify> drugClassifyList = new ArrayList<DrugClassify>();
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private Context mContext;
	
	public MyAcuteDrugSelectAdapter(Context mContext) {
		 this.mContext = mContext;
         mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<DrugClassify> getDrugClassifyList() {
		return drugClassifyList;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the refresh is left to
	 * the caller; a null list would make getGroupCount throw.
	 */
	public void setDrugClassifyList(List<DrugClassify> drugClassifyList) {
		this.drugClassifyList = drugClassifyList;
	} 

	@Override
	public int getGroupCount() {
		return drugClassifyList.size();
	}

	/**
	 * Each group's size comes from its DrugClassify list, so that list must be non-null for every
	 * group.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return drugClassifyList.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return drugClassifyList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return drugClassifyList.get(groupPosition).getList().get(childPosition);
	}

	/**
	 * IDs are plain positions, which is why hasStableIds returns false: after the list changes,
	 * the same id can point at a different item.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupItemHolder holder =null;
		// A fresh view is inflated and its holder tagged only when there is nothing to recycle.
		// Otherwise the holder is read back from the tag, so the tag of any view passed in must be
		// a GroupItemHolder.
		if(convertView==null){
			holder = new GroupItemHolder();
			convertView = mInflater.inflate(R.layout.frg_me_drug_group_item, null);
			holder.group_tv = (TextView) convertView.findViewById(R.id.group_tv);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			convertView.setTag(holder);
		}else{
			holder = (GroupItemHolder) convertView.getTag();
		}
		
		DrugClassify dc = drugClassifyList.get(groupPosition);
		holder.group_tv.setText(dc.getMedicinesubject());
		
		// arrow_right_top marks an expanded group and arrow_right_down a collapsed one.
		if(isExpanded){
			holder.pic_iv.setImageResource(R.drawable.arrow_right_top);
		}else{
			holder.pic_iv.setImageResource(R.drawable.arrow_right_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildItemHolder holder =null;
		if(convertView==null){
			holder = new ChildItemHolder();
			convertView = mInflater.inflate(R.layout.frg_me_drug_child_item, null);
			holder.drugname_tv = (TextView) convertView.findViewById(R.id.drugname_tv);
			holder.isChecked_iv = (ImageView) convertView.findViewById(R.id.isChecked_iv);
			convertView.setTag(holder);
		}else{
			holder = (ChildItemHolder) convertView.getTag();
		}
		
		DrugClassify.Drug d = drugClassifyList.get(groupPosition).getList().get(childPosition);
		// A null drug skips binding entirely, leaving the view's name and check image as they
		// were.
		if(d!=null){
			holder.drugname_tv.setText(d.getMedicinename());
			if(d.isChecked){
				holder.isChecked_iv.setImageResource(R.drawable.default_check_yellow);
			}else{
				holder.isChecked_iv.setImageResource(R.drawable.not_check_yellow);
			}
		}
		return convertView;
	}

	/**
	 * Returning true for every child lets child clicks reach the list's child-click listener,
	 * which is where a drug can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupItemHolder{
		TextView group_tv;//收起展开菜单
		ImageView pic_iv;//上下箭头
	}
	
	class ChildItemHolder{
		TextView drugname_tv;//药物名称
		ImageView isChecked_iv;//是否选中
	}
	

}
