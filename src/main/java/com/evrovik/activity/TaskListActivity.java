/*
 * Lists the user's tasks. initView attaches an empty TaskListAdapter and sends a MyAllTaskRequest,
 * whose reply arrives as a MyProjectModel through EventBus. The activity registers with EventBus
 * in init and unregisters in onDestroy, which also cancels a pending request. A
 * StartProjectSuccessModel with isSuccess set closes the screen.
 */
package com.evrovik.activity;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.evrovik.R;
import com.evrovik.activity.fragment.CircleAskAnswerDoctorFragment;
import com.evrovik.adapter.CircleDoctorsAdapter;
import com.evrovik.adapter.TaskListAdapter;
import com.evrovik.dao.Doctor;
import com.evrovik.mode.MyProjectModel;
import com.evrovik.mode.StartProjectSuccessModel;
import com.evrovik.request.MyAllTaskRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TaskListActivity extends BaseActivity {
	private CircleAskAnswerDoctorFragment askAnswerDoctorFragment;
	private MyAllTaskRequest myAllTaskRequest;
	private FragmentManager fm;
	private HeaderView headerView;
	public ArrayList<CircleDoctorsAdapter.DoctorAdapterBean> dabs;
	public ArrayList<Doctor> doctors;
	private ListView lv_tasklist;
	private TaskListAdapter taskListAdapter;

	@Override
	protected void init() {
		fm = getSupportFragmentManager();
		askAnswerDoctorFragment = new CircleAskAnswerDoctorFragment();
		// loadAllTask must not run before this registration, or the MyProjectModel reply has no
		// subscriber here to reach.
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getActivityView() {
		return R.layout.activity_task_list;
	}

	@Override
	protected void initView() {
		headerView = (HeaderView) findViewById(R.id.headerView);
		lv_tasklist = (ListView) findViewById(R.id.lv_tasklist);
		taskListAdapter = new TaskListAdapter(this);
		lv_tasklist.setAdapter(taskListAdapter);
		loadAllTask();

	}

	@Override
	protected void initEvent() {
		headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
			@Override
			public void onLeftButtonClick(View v) {
				finish();
			}
		});
	}

	public void onEventMainThread(StartProjectSuccessModel model) {
		if (model.isSuccess) {
			finish();
		}

	}

	public void onEventMainThread(MyProjectModel myProjectModel) {
		if (myProjectModel.isSuccess) {
			// An empty task list leaves the adapter's current list in place. notifyDataSetChanged
			// still runs after success, failure or an empty list.
			if (myProjectModel.myTasks.size() != 0) {
				taskListAdapter.setList(myProjectModel.myTasks);

			}
		} else {
			DialogUtil.showToast(TaskListActivity.this, R.string.error);
		}
		taskListAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (myAllTaskRequest != null) {
			myAllTaskRequest.cancel();
		}

	}

	public void loadAllTask() {
		// Each call replaces myAllTaskRequest, so onDestroy cancels only the most recent request.
		myAllTaskRequest = new MyAllTaskRequest(this);
		myAllTaskRequest.execute();
	}
}
