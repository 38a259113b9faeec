/*
 * Shows a carousel and today's task list, loading both with requests whose results come back as
 * EventBus events. The fragment registers with EventBus in onCreate and unregisters in onDestroy,
 * and each onEventMainThread overload handles one result type. loadTodyTask and loadCarouse run
 * when the view is created, on every resume and on reload clicks. A successful today-task result
 * for a logged-in user with a non-zero task id chains into loadTaskDetail, whose MyTaskDetailModel
 * fills the adapter. Start-project, request-success and view-change events all loop back into
 * loadTodyTask.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveria.widget.CarouselView;
import com.evrovik.R;
import com.evrovik.activity.MainArticleDetailActivity;
import com.evrovik.activity.TaskListActivity;
import com.evrovik.activity.UnLoginActivity;
import com.evrovik.adapter.MyTaskListViewAdapter;
import com.evrovik.auth.Auth;
import com.evrovik.auth.User;
import com.evrovik.dao.MainArticle;
import com.evrovik.dao.MyTodyTask;
import com.evrovik.mode.ChangeViewModel;
import com.evrovik.mode.MainCarouseModel;
import com.evrovik.mode.MyTaskDetailModel;
import com.evrovik.mode.MyTodyTaskModel;
import com.evrovik.mode.RequestSuccessModel;
import com.evrovik.mode.StartProjectSuccessModel;
import com.evrovik.request.MyAllTaskRequest;
import com.evrovik.request.MyTaskDetailRequest;
import com.evrovik.request.MyTodyTaskRequest;
import com.evrovik.request.Request;
import com.evrovik.request.provider.MainCarouseRequestProvider;
import com.evrovik.request.provider.RequestProvider;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.NoScrollListView;
import com.evrovik.widget.calendar.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class MainRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreate and onCreateView, so requests, intents and the
     * adapter built later always get a context.
     */
    private Context mContext;
    private NoScrollListView main_record_el;
    private RelativeLayout rl_network_notavailable;
    private TextView bt_more;
    private Button reload_bt;
    private MyTaskListViewAdapter myAdapter;
    /**
     * Each load method stores its newest request here; onDestroy cancels myAllTaskRequest if one
     * was started.
     */
    private MyAllTaskRequest myAllTaskRequest;
    private MyTodyTaskRequest myTodyTaskRequest;
    private RelativeLayout write_dirary;
    private RelativeLayout healthrecord;
    private CarouselView carouse_view;
    private Request carouseRequest;
    private MyTaskDetailRequest myTaskDetailRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the onEventMainThread handlers receive results
        // from onCreate until destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        this.mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_record, container,false);
        main_record_el = (NoScrollListView) view.findViewById(R.id.main_record_el);
        rl_network_notavailable = (RelativeLayout) view
                .findViewById(R.id.rl_network_notavailable);
        carouse_view = (CarouselView) view.findViewById(R.id.carouse_view);
        reload_bt = (Button) view.findViewById(R.id.reload_bt);
        bt_more = (Button) view.findViewById(R.id.bt_more);
        return view;
    }

    @Override
    public void onClick(View v) {
        // classz stays null for reload clicks, so only navigation clicks reach startActivity at
        // the end.
        Class<?> classz = null;
        Intent i = new Intent();
        int id=v.getId();
        // An empty uid is treated as logged out: reload then fetches all tasks and the carousel,
        // and any other click opens UnLoginActivity. When logged in, reload fetches the carousel
        // and today's task, and bt_more opens TaskListActivity.
        if("".equals(User.getUid())){
            if(id==R.id.reload_bt){
                loadAllTask();
                loadCarouse();
            }else{
                classz=UnLoginActivity.class;
            }
        }else{
            switch (id) {
                case R.id.reload_bt:
                    loadCarouse();
                    loadTodyTask();
                    break;
                case R.id.bt_more:
                    classz=TaskListActivity.class;
                    break;
                default:
                    break;
            }
        }
        if(classz!=null){
            i.setClass(mContext, classz);
            startActivity(i);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after onCreateView bound main_record_el; the event handlers
        // below call myAdapter directly.
        myAdapter = new MyTaskListViewAdapter(mContext);
        main_record_el.setAdapter(myAdapter);
        reload_bt.setOnClickListener(this);
        bt_more.setOnClickListener(this);
        carouse_view
                .setOnImageViewClickListener(new CarouselView.OnImageViewClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each carousel image carries its article URL as its view tag. A null or
                        // empty tag shows a toast instead of opening MainArticleDetailActivity.
                        MainArticle article = new MainArticle();
                        article.setInformationcontentUrl((String) v.getTag());
                        if(!TextUtils.isEmpty(article.getInformationcontentUrl())){
                            Intent i = new Intent();
                            i.setClass(mContext, MainArticleDetailActivity.class);
                            i.putExtra("article", article);
                            // The "from" extra tells the detail activity that the article was
                            // opened from the carousel.
                            i.putExtra("from", "carouse");
                            startActivity(i);	
                        }else{
                            DialogUtil.showToast(mContext, R.string.no_content_alert);
                        }
                    }
                });
        loadCarouse();
        loadTodyTask();
    }

    /**
     * The adapter expects a list, so the single today task is wrapped in a one-element list. The
     * detail request is sent only when Auth reports a login and the task id is not 0.
     * notifyDataSetChanged runs whether or not the request succeeded.
     */
    public void onEventMainThread(MyTodyTaskModel myTodyTaskModel){
        rl_network_notavailable.setVisibility(View.GONE);
        main_record_el.setVisibility(View.VISIBLE);
        if (myTodyTaskModel.isSuccess) {
            Auth auth = new Auth(mContext);
            ArrayList<MyTodyTask> myTodyTasks = new ArrayList<MyTodyTask>();
            myTodyTasks.add(myTodyTaskModel.myTodyTask);
            myAdapter.setMyTodyTasks(myTodyTasks);
            if(auth.isLogined()&&myTodyTaskModel.myTodyTask.getTaskid()!=0){
                loadTaskDetail(myTodyTaskModel.myTodyTask.getTaskid(), myTodyTaskModel.myTodyTask.getStartdate(), myTodyTaskModel.myTodyTask.getSumdays());
            }

        }
        myAdapter.notifyDataSetChanged();
    }
    /**
     * On success this replaces the adapter's task list with the detail result; on failure the
     * previous list stays and an error toast is shown.
     */
    public void onEventMainThread(MyTaskDetailModel myTaskDetailModel){
        if (myTaskDetailModel.isSuccess) {
            main_record_el.setVisibility(View.VISIBLE);
            myAdapter.setMyTasks(myTaskDetailModel.myTasks);
        } else {
            DialogUtil.showToast(mContext, R.string.error);
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * A successful start reloads today's task, which in turn can trigger a fresh detail request.
     */
    public void onEventMainThread(StartProjectSuccessModel startProjectSuccessModel){
        if (startProjectSuccessModel.isSuccess) {
            loadTodyTask();
        } else {
            DialogUtil.showToast(mContext, R.string.error);
        }
        myAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(RequestSuccessModel model){
        if (model.isSuccess) {
            loadTodyTask();
        } else {
            DialogUtil.showToast(mContext, R.string.error);
        }
        myAdapter.notifyDataSetChanged();
    }
    /**
     * Only selectedIndex 2 reloads today's task; every other index is ignored.
     */
    public void onEventMainThread(ChangeViewModel model){
        if(model.selectedIndex==2){
            loadTodyTask();
        }
    }
    public void onEventMainThread(MainCarouseModel carouseModel){
        // Only responses whose type is "4", the value loadCarouse sends, feed the carousel; a null
        // model is ignored.
        if(carouseModel!=null&&StringUtil.equals("4", carouseModel.type)){
            carouse_view.initImages(carouseModel.urls);
        }
    }

    public void loadAllTask(){
        myAllTaskRequest = new MyAllTaskRequest(mContext);
        myAllTaskRequest.execute();
    }
    /**
     * Each call creates a new request and overwrites the field without cancelling the previous
     * one.
     */
    public void loadTodyTask(){
        myTodyTaskRequest = new MyTodyTaskRequest(mContext);
        myTodyTaskRequest.execute();
    }
    private void loadCarouse() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The type value here must match the "4" that the MainCarouseModel handler checks, or the
        // carousel never updates.
        params.put("type", "4");
        RequestProvider provider = new MainCarouseRequestProvider(mContext);
        carouseRequest = provider.getRequest(params);
        carouseRequest.execute();
    }
    /**
     * Called only from the today-task handler, with that task's id, start date and day count.
     */
    private void loadTaskDetail(long taskid,String startdate,int sumdays){
        myTaskDetailRequest=new MyTaskDetailRequest(mContext,taskid,startdate,sumdays);
        myTaskDetailRequest.execute();
    }
    @Override
    public void onDestroy() {
        // Unregistering first stops any late results from reaching handlers while the fragment is
        // torn down.
        EventBus.getDefault().unregister(this);
        if (myAllTaskRequest != null) {
            myAllTaskRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes today's task after returning from any activity this
        // fragment launched.
        loadTodyTask();
    }

}
