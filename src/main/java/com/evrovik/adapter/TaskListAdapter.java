/*
 * Shows each project as a full-width banner row whose height is half the screen width, with its
 * task name, banner image and a status label. The constructor measures the display once, and
 * createView applies that fixed size to every inflated row. fillView writes one project and wires
 * a tap that opens ProjectDetailsActivity. A listener for per-item button events can be stored
 * through the setter.
 */
package com.evrovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.ProjectDetailsActivity;
import com.evrovik.dao.MyDoctor;
import com.evrovik.dao.MyProject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TaskListAdapter extends
		BaseAdapter<MyProject, TaskListAdapter.TaskListHolder> {

	class TaskListHolder {
		TextView tv_connectstate;
		TextView tv_name;
		TextView tv_position;
		TextView tv_hospital;
		View rootView;
		Button tv_connect_access;
		Button tv_connect_refused;
		TextView tv_delete;
		TextView tv_haveadvice;
		LinearLayout lv_delete;
		LinearLayout rl_weiguanlian;
		LinearLayout rl_yiguanlian;
		ImageView iv_faceimage;
		ImageView my_project_iv;
		TextView tv_ison;
		
	}

	public OnItemBtnClickListener onItemBtnClickListener;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.user_photo_default)
			.showImageOnFail(R.drawable.user_photo_default)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();
	/**
	 * Row size in pixels, fixed at construction: width is the screen width, high half of it
	 * rounded.
	 */
	private int width, high;

	public TaskListAdapter(Context mContext) {
		super(mContext);
		// The context is cast to Activity here and in the click handler, so the adapter must be
		// built with an Activity. For a 1080-pixel-wide screen high is 1080 * 0.5 + 0.5 = 540.5,
		// truncated to 540; for 1081 it is 541.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		this.width = displayMetrics.widthPixels;
		this.high = (int) (displayMetrics.widthPixels * 0.5f + 0.5f);
	}

	@Override
	protected View createView(int position, View convertView, ViewGroup parent) {
		TaskListHolder holder = new TaskListHolder();
		View view = mInflater.inflate(R.layout.task_list_item, null);
		holder.tv_connectstate = (TextView) view.findViewById(R.id.tv_cotent);
		holder.my_project_iv = (ImageView) view.findViewById(R.id.my_project_iv);
		holder.tv_ison = (TextView) view.findViewById(R.id.tv_ison);

		holder.rootView = view;
		view.setTag(holder);
		// AbsListView.LayoutParams is the type list rows take; every row gets the same fixed width
		// and height.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				high);
		view.setLayoutParams(params);

		return view;
	}

	@Override
	protected void fillView(int position, final MyProject item,
			final TaskListHolder holder) {
		holder.tv_connectstate.setText(item.getTaskname());
		ImageLoader.getInstance().displayImage(item.getBannerimage(), holder.my_project_iv, options);
		// Only a value of exactly 1 shows the 进行中 label; otherwise the text is cleared and the
		// view hidden so a recycled row does not keep it.
		if(item.getIscoustom()==1){
			holder.tv_ison.setVisibility(View.VISIBLE);
			holder.tv_ison.setText("进行中");
		}else{
			holder.tv_ison.setText("");
			holder.tv_ison.setVisibility(View.GONE);
		}

		// Rebound on every fill so the tap opens the project now shown; the project is passed
		// whole under the key project.
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ProjectDetailsActivity.class);
				intent.putExtra("project", item);
				((Activity) mContext).startActivity(intent);
			}
		});

	}

	public void setOnItemBtnClickListener(
			OnItemBtnClickListener onItemBtnClickListener) {
		this.onItemBtnClickListener = onItemBtnClickListener;
	}

	/**
	 * A non-static inner class, so implementations must be created through an adapter instance,
	 * for example adapter.new OnItemBtnClickListener() {...}.
	 */
	public abstract class OnItemBtnClickListener {
		public abstract void OnItemClick(List<MyDoctor> mItems, int position);

		public abstract void OnAccessClick(List<MyDoctor> mItems, int position);

		public abstract void OnRefusedClick(List<MyDoctor> mItems, int position);

		public abstract void OnDeleteClick(List<MyDoctor> mItems, int position);
	}
}
