package com.evrovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.activity.MyTaskActivity;
import com.evrovik.activity.RecordDetectionExamActivity;
import com.evrovik.activity.TaskListActivity;
import com.evrovik.activity.TaskVideoActivity;
import com.evrovik.activity.UnLoginActivity;
import com.evrovik.activity.WebTestActivity;
import com.evrovik.auth.User;
import com.evrovik.dao.MyProject;
import com.evrovik.dao.MyTask;
import com.evrovik.dao.MyTodyTask;
import com.evrovik.util.Util;
import com.evrovik.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyTaskListViewAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	private String startDate;
	private ArrayList<MyProject> myProjects = new ArrayList<MyProject>();
	private ArrayList<MyTask> myTasks = new ArrayList<MyTask>();
	private MyTodyTask myTodyTask = new MyTodyTask();
	private ArrayList<MyTodyTask> myTodyTasks = new ArrayList<MyTodyTask>();
	private DisplayImageOptions options;
	private TaskDetailAdapter taskDetailAdapter;
	/**
	 * Row layout types for both adapters; with getViewTypeCount at 2, the list recycles a row only
	 * into a row of the same type.
	 */
	private final int NOT_CUSTOMED = 0;
	private final int IS_CUSTOMED = 1;

	public MyTaskListViewAdapter(Context context) {
		this.mContext = context;
		// Images cache in memory and on disk, and the same circle drawable shows while loading,
		// for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.circle_default)
				.showImageForEmptyUri(R.drawable.circle_default).showImageOnFail(R.drawable.circle_default).considerExifParams(true).build();
	}

	public ArrayList<MyTask> getMyTasks() {
		return myTasks;
	}

	public void setMyTasks(ArrayList<MyTask> mAppAdapters) {
		this.myTasks = mAppAdapters;
	}

	public void setMyTodyTask(MyTodyTask myTodyTask) {
		this.myTodyTask = myTodyTask;

	}

	/**
	 * Copies into the adapter's own list, so a repeated call replaces the rows and later changes
	 * to the caller's list aren't seen; setMyTasks and setMyProjects instead keep the caller's
	 * reference.
	 */
	public void setMyTodyTasks(ArrayList<MyTodyTask> myTodyTasks) {
		this.myTodyTasks.clear();
		this.myTodyTasks.addAll(myTodyTasks);

	}

	public void setMyProjects(ArrayList<MyProject> myProjects) {
		this.myProjects = myProjects;
	}

	@Override
	public int getItemViewType(int position) {
		// Ignores position: if the first entry's task id isn't 0, every row uses the has-task
		// layout; with no entries or a task id of 0, every row uses the no-task layout.
		if (myTodyTasks.size() > 0 && myTodyTasks.get(0).getTaskid() != 0) {
			return IS_CUSTOMED;
		}

		return NOT_CUSTOMED;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return myTodyTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return myTodyTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The two type checks are separate ifs, and each inflates its own layout when convertView
		// is null or reuses its holder otherwise; this works because recycling matches view types.
		if (getItemViewType(position) == NOT_CUSTOMED) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(mContext, R.layout.item_my_project_no_task, null);
				holder.my_project_iv = (ImageView) convertView.findViewById(R.id.my_project_iv);

				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			if (myTodyTasks.size() > 0) {
				if (myTodyTasks.get(0).getCover() != null) {
					ImageLoader.getInstance().displayImage(myTodyTasks.get(0).getCover(), holder.my_project_iv, options);
				}
			}

			holder.my_project_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Routes by the stored user id: an id equal to "" opens UnLoginActivity, and
					// any other id opens TaskListActivity.
					if("".equals(User.getUid()))
					{
						intent.setClass(mContext, UnLoginActivity.class);
						mContext.startActivity(intent);
					}
					else
					{
						intent.setClass(mContext, TaskListActivity.class);
						mContext.startActivity(intent);
					}
					
				}
			});

		}
		if (getItemViewType(position) == IS_CUSTOMED) {
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = View.inflate(mContext, R.layout.item_my_project_has_task, null);
				holder.my_project_name_tv = (TextView) convertView.findViewById(R.id.my_project_name_tv);
				holder.my_project_lv = (NoScrollListView) convertView.findViewById(R.id.my_project_lv);
				holder.my_project_notask_iv = (ImageView) convertView.findViewById(R.id.my_project_notask_iv);
				holder.bt_more = (Button) convertView.findViewById(R.id.bt_more);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			if (myTodyTasks.size() > 0) {
				startDate = myTodyTasks.get(0).getStartdate();
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(myTodyTasks.get(0).getTaskname())) {
					sb.append(myTodyTasks.get(0).getTaskname());
				}
				// The day counter is appended only when a start date exists, giving the task name,
				// two spaces, then fixed text around getDays() and getSumdays().
				if (startDate != null) {
					sb.append("  \u7b2c" + myTodyTasks.get(0).getDays() + "\u5929\u5171" + myTodyTasks.get(0).getSumdays() + "\u5929");
				}
				holder.my_project_name_tv.setText(sb.toString());
			}

			holder.bt_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, TaskListActivity.class);
					mContext.startActivity(intent);
				}
			});
			if (myTasks != null && myTasks.size() > 0) {
				holder.my_project_lv.setVisibility(View.VISIBLE);
				holder.my_project_notask_iv.setVisibility(View.GONE);
				// Built once and reused; it reads myTasks directly, so on later binds
				// notifyDataSetChanged is enough to pick up a list passed to setMyTasks.
				if (taskDetailAdapter == null) {
					taskDetailAdapter = new TaskDetailAdapter();
				} else {
					taskDetailAdapter.notifyDataSetChanged();
				}

				holder.my_project_lv.setAdapter(taskDetailAdapter);

			} else {
				holder.my_project_lv.setVisibility(View.GONE);
				if (myTodyTasks.size() > 0) {
					holder.my_project_notask_iv.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(myTodyTasks.get(0).getNotaskimage(), holder.my_project_notask_iv, options);
				}
			}

		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Outer rows take no clicks themselves; taps reach only the image and button listeners set
		// in getView.
		return false;
	}

	class GroupHolder {
		private ImageView my_project_iv;
		private TextView my_project_name_tv;
		private TextView my_project_time_tv;
		private NoScrollListView my_project_lv;
		private ImageView my_project_notask_iv;
		private Button bt_more;
	}

	/**
	 * Renders myTasks inside a has-task row, sharing the outer adapter's fields, view-type
	 * constants and image options.
	 */
	class TaskDetailAdapter extends android.widget.BaseAdapter {
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			// An empty task list still yields one row, which getItemViewType marks NOT_CUSTOMED as
			// a placeholder.
			return myTasks.size() == 0 ? 1 : myTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return myTasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (getCount() == 1 && myTasks.size() == 0) {
				return NOT_CUSTOMED;
			} else {
				return IS_CUSTOMED;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// The placeholder is inflated fresh on every call, without a holder, and shows the
			// no-task image of the project at the same position, so myProjects needs an entry at
			// index 0 when myTasks is empty.
			if (getItemViewType(position) == NOT_CUSTOMED) {
				convertView = View.inflate(mContext, R.layout.item_my_project_no_task, null);
				ImageView my_project_iv = (ImageView) convertView.findViewById(R.id.my_project_iv);
				ImageLoader.getInstance().displayImage(Util.getPicUrl(myProjects.get(position).getNotaskimage()), my_project_iv, options);
			} else {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_task_detail, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.task_time_tv = (TextView) convertView.findViewById(R.id.task_time_tv);
					holder.task_title_tv = (TextView) convertView.findViewById(R.id.task_title_tv);
					holder.task_is_finished = (TextView) convertView.findViewById(R.id.task_is_finished);
					holder.view = convertView.findViewById(R.id.view);
					holder.ll = (RelativeLayout) convertView.findViewById(R.id.ll);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// App types 0 to 4 each map to an icon; any other value leaves the icon the
				// recycled row already had.
				switch (myTasks.get(position).getApptype()) {
				case 0:
					holder.icon.setImageResource(R.drawable.zixun_icon);
					break;
				case 1:
					holder.icon.setImageResource(R.drawable.act_icon);
					break;
				case 2:
					holder.icon.setImageResource(R.drawable.c_act_icon);
					break;
				case 3:
					holder.icon.setImageResource(R.drawable.video_icon);
					break;
				case 4:
					holder.icon.setImageResource(R.drawable.test_icon);
					break;
				}

				// Only the first row shows this view: with three tasks it is visible at position 0
				// and gone at positions 1 and 2.
				if (position == 0) {
					holder.view.setVisibility(View.VISIBLE);
				} else {
					holder.view.setVisibility(View.GONE);
				}

				holder.task_title_tv.setText(myTasks.get(position).getTitle());

				// Empty or null end times pass through unchanged. Otherwise the text is parsed as
				// year-month-day hour:minute:second and only the hour and minute are shown, so a
				// clock part of 18:30:45 displays as 18:30. If parsing fails, testDate stays null
				// and the raw string is shown.
				if (TextUtils.isEmpty(myTasks.get(position).getEndtime())) {
					holder.task_time_tv.setText(myTasks.get(position).getEndtime());
				} else {
					String pattern = "yyyy-MM-dd HH:mm:ss";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
					SimpleDateFormat savemyformat = new SimpleDateFormat("HH:mm", Locale.CHINA);
					Date testDate = null;
					try {
						testDate = sdf.parse(myTasks.get(position).getEndtime());
						Calendar lastCal = Calendar.getInstance();
						lastCal.setTime(testDate);
						long lastTime = lastCal.getTimeInMillis();
						testDate = new Date(lastTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					holder.task_time_tv.setText(testDate != null ? savemyformat.format(testDate) : myTasks.get(position).getEndtime());
				}

				// An isover of 0 shows the not-complete text and background; any other value
				// counts as complete.
				if (myTasks.get(position).getIsover() == 0) {
					holder.task_is_finished.setText(Util.UString.getString(R.string.common_no_complete));
					holder.task_is_finished.setBackgroundResource(R.drawable.common_no_complete);
				} else {
					holder.task_is_finished.setText(Util.UString.getString(R.string.common_have_complete));
					holder.task_is_finished.setBackgroundResource(R.drawable.common_have_complete);
				}

				// Every tap carries the shared startDate and the task itself. The app type then
				// picks the screen: 0 opens WebTestActivity, 1 and 2 open the same exam activity
				// with different raw files, with 2 also adding entername, and 3 and 4 pass the
				// detail id as taskId. Any other type starts nothing.
				holder.ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("startDate", startDate);
						intent.putExtra("task", myTasks.get(position));
						switch (myTasks.get(position).getApptype()) {
						case 0:
							Class<WebTestActivity> mClass = WebTestActivity.class;
							intent.setClass(mContext, mClass);
							mContext.startActivity(intent);
							break;
						case 1:
							intent.putExtra("fileResid", R.raw.act);
							intent.putExtra("nextQuestionNo", 1);
							intent.putExtra("istask", true);
							intent.putExtra("taskdetailid", myTasks.get(position).getTaskdetailid());
							Class<RecordDetectionExamActivity> mInveClass = RecordDetectionExamActivity.class;
							intent.setClass(mContext, mInveClass);
							mContext.startActivity(intent);
							break;
						case 2:
							intent.putExtra("fileResid", R.raw.act_child);
							intent.putExtra("nextQuestionNo", 1);
							intent.putExtra("istask", true);
							intent.putExtra("taskdetailid", myTasks.get(position).getTaskdetailid());
							intent.putExtra("entername", 1);
							Class<RecordDetectionExamActivity> mChildClass = RecordDetectionExamActivity.class;
							intent.setClass(mContext, mChildClass);
							mContext.startActivity(intent);
							break;
						case 3:
							Class<TaskVideoActivity> moblieTaskVideo = TaskVideoActivity.class;
							intent.putExtra("taskId", myTasks.get(position).getTaskdetailid());
							intent.setClass(mContext, moblieTaskVideo);
							mContext.startActivity(intent);
							break;
						case 4:
							Class<MyTaskActivity> sendTask = MyTaskActivity.class;
							intent.putExtra("taskId", myTasks.get(position).getTaskdetailid());
							intent.setClass(mContext, sendTask);
							mContext.startActivity(intent);
							break;
						}
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			RelativeLayout ll;
			ImageView icon;
			TextView task_time_tv;
			TextView task_title_tv;
			TextView task_is_finished;
			View view;
		}

	}

	/**
	 * Counts days from a yyyy-MM-dd date, taken as local midnight, to now, starting at 1: at 10:00
	 * on the following day the gap is 34 hours, integer division gives 1, and the result is 2. If
	 * parsing fails, the Calendar keeps the current time and the result is 1.
	 */
	public long getDayNumFrom(String desDate) {
		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Date date = format.parse(desDate);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (System.currentTimeMillis() - c.getTimeInMillis()) / 1000 / 60 / 60 / 24 + 1;
	}
}
