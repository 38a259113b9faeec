/*
 * Runs an exercise task: it requests the test questions for the task detail id from the "task"
 * extra, then shows them through MyTaskFragment in container_fl. The question list, results,
 * wrong-answer count, current index taskNum, start time and current taskTest sit in public fields,
 * which other classes can read and change. The load result arrives as a MyTaskTestModel on the
 * EventBus. Registration happens in getActivityView and is undone in onDestroy, together with
 * cancelling the request.
 */
package com.evrovik.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;

import com.evrovik.R;
import com.evrovik.activity.fragment.MyTaskFragment;
import com.evrovik.dao.MyTask;
import com.evrovik.dao.MyTaskTest;
import com.evrovik.dao.MyTaskTestResult;
import com.evrovik.mode.MyTaskTestModel;
import com.evrovik.request.TaskTestRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyTaskActivity extends BaseActivity {
    private HeaderView headerView;
    public FragmentManager fm;
    private MyTaskFragment myTaskFragment;
    private ProgressBar my_test_pb;
    private TaskTestRequest request;
    public ArrayList<MyTaskTest> myTaskTests = new ArrayList<>();
    public ArrayList<MyTaskTestResult> myTaskTestResults = new ArrayList<>();
    public int wrongNum;//错误的题目数
    /**
     * Index into myTaskTests of the current question; it starts at 0.
     */
    public int taskNum;
    public long taskDetailId;
    public String startDate;// 做练习开始的时间
    private MyTask task;
    public MyTaskTest taskTest;

    @Override
    protected int getActivityView() {
        EventBus.getDefault().register(this);
        return R.layout.activity_my_task;
    }

    @Override
    protected void init() {
        myTaskFragment = new MyTaskFragment();
        fm = getSupportFragmentManager();
        Intent i = getIntent();
        task = (MyTask) i.getSerializableExtra("task");
        startDate = i.getStringExtra("startDate");
        taskDetailId = task.getTaskdetailid();
        // On a new instance taskNum is still 0, so this branch runs and the question request
        // starts here.
        if(taskNum == 0) {
            loadTaskText();
        }
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        headerView.setTitle(task.getTitle());
        my_test_pb = (ProgressBar) findViewById(R.id.my_test_pb);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }
        });
        // The request is asynchronous, so the list is usually still empty at this point; the
        // fragment is then shown by onEventMainThread once the questions arrive.
        if(myTaskTests.size()!=0){
            fm.beginTransaction().replace(R.id.container_fl,myTaskFragment).commit();
        }
    }

    private void loadTaskText(){
        request = new TaskTestRequest(this,taskDetailId);
        request.execute();
    }

    public void onEventMainThread(MyTaskTestModel model){
        // A failed or empty result stops here with a toast, which also keeps get(taskNum) below
        // from reading an empty list.
        if(!model.isSuccess||model.myTaskTests.size()==0){
            DialogUtil.showToast(this,"请求数据失败，请检查网络连接");
            return;
        }
        myTaskTests = model.myTaskTests;
        // Picks the question at the current index, for example the first question when taskNum is
        // 0, before the fragment is shown.
        taskTest =  myTaskTests.get(taskNum);
        fm.beginTransaction().replace(R.id.container_fl,myTaskFragment).commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(request!=null){
            request.cancel();
        }
        super.onDestroy();
    }
}
