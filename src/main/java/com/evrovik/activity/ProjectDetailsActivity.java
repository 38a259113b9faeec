/*
 * Shows one project received in the launching intent and, for projects whose getIscoustom() is 0,
 * lets the user launch it through a rocket animation. Tapping the go button waits 400 ms and then
 * plays the rocket animation; when the animation ends, its listener sends a StartProjectRequest
 * carrying the task id. The request's outcome comes back as a StartProjectSuccessModel through
 * EventBus on the main thread: success closes the screen, and failure shows a toast and re-enables
 * the go button. The activity registers with EventBus in init and unregisters in onDestroy, and
 * initEvent reads myProject, so init must run before initEvent.
 */
package com.evrovik.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.dao.MyProject;
import com.evrovik.mode.StartProjectSuccessModel;
import com.evrovik.request.StartProjectRequest;
import com.evrovik.util.DialogUtil;
import com.evrovik.widget.HeaderView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ProjectDetailsActivity extends BaseActivity {

    /**
     * Replaced by a new request on each startProject call.
     */
    private StartProjectRequest startProjectRequest;

    private MyProject myProject;
    private HeaderView headerView;
    private ImageView go_iv;
    private ImageView rocket_iv;
    private TextView project_title_tv;
    private TextView project_content_tv;
    private ImageView iv_running_text;
    private ImageView iv_rocket_gas;


    /**
     * Created when the activity is constructed, so it is bound to the main thread's Looper and the
     * delayed animation runnable runs on the UI thread.
     */
    public Handler mHandler = new Handler();

    public final int SUCCESS = 1;

    @Override
    protected int getActivityView() {
        return R.layout.activity_projectdetails;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        // The launching intent must carry a serialized MyProject under "project"; initEvent
        // dereferences it without a null check.
        myProject = (MyProject) getIntent().getSerializableExtra("project");
    }

    @Override
    protected void initView() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        go_iv = (ImageView) findViewById(R.id.go_iv);
        rocket_iv = (ImageView) findViewById(R.id.rocket_iv);
        project_title_tv = (TextView) findViewById(R.id.project_title_tv);
        project_content_tv = (TextView) findViewById(R.id.project_content_tv);
        iv_running_text = (ImageView) findViewById(R.id.iv_running_text);
        iv_rocket_gas = (ImageView) findViewById(R.id.iv_rocket_gas);
    }

    @Override
    protected void initEvent() {
        headerView.setOnHeaderClickListener(new HeaderView.OnHeaderClickEvent() {
            @Override
            public void onLeftButtonClick(View v) {
                ProjectDetailsActivity.this.finish();
            }
        });
        project_title_tv.setText(myProject.getTaskname());
        project_content_tv.setText(myProject.getTaskdes());
        // Only a value of 0 shows the go button and rocket; any other value shows the running-text
        // image and leaves no way to start the project from here.
        if (myProject.getIscoustom() == 0) {
            go_iv.setVisibility(View.VISIBLE);
            rocket_iv.setVisibility(View.VISIBLE);
            iv_running_text.setVisibility(View.GONE);
            iv_rocket_gas.setBackgroundResource(R.drawable.rocket_gas);
            go_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabling on the first tap stops repeated taps from queueing more animations
                    // and requests; only the failure branch of onEventMainThread turns it back on.
                    go_iv.setEnabled(false);
//                    延迟开启动画
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh animation is loaded for each tap; its listener makes the
                            // rocket visible when the animation starts and hides it when it ends.
                            Animation rocketAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket);
                            rocketAnimation.setAnimationListener(new VisibilityAnimationListener(rocket_iv));
                            rocket_iv.startAnimation(rocketAnimation);
                        }
                    }, 400);


                }
            });
        } else {
            go_iv.setVisibility(View.GONE);
            rocket_iv.setVisibility(View.GONE);
            // The same ImageView that shows the rocket exhaust here shows the running-plan text
            // instead.
            iv_rocket_gas.setBackgroundResource(R.drawable.plan_running_text);
            iv_running_text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * EventBus calls this on the main thread for every StartProjectSuccessModel posted while this
     * activity is registered, whatever request produced it.
     */
    public void onEventMainThread(StartProjectSuccessModel startProjectSuccessModel) {
        if (startProjectSuccessModel.isSuccess) {
            finish();

        } else {
            DialogUtil.showToast(ProjectDetailsActivity.this, "请求失败，请检查网络连接。");
            go_iv.setEnabled(true);
        }
    }

    /**
     * 动画监听器
     */
    public class VisibilityAnimationListener implements Animation.AnimationListener {

        /**
         * If this is null, visibility is left alone, but onAnimationEnd still starts the project.
         */
        private View mVisibilityView;

        public VisibilityAnimationListener(View view) {
            mVisibilityView = view;
        }

        public void setVisibilityView(View view) {
            mVisibilityView = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (mVisibilityView != null) {
                mVisibilityView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mVisibilityView != null) {
                mVisibilityView.setVisibility(View.GONE);
            }
            // The request goes out only after the animation finishes, so it is sent 400 ms plus
            // the animation's length after the tap.
            startProject();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    private void startProject() {
        HashMap<String, Object> params = new HashMap<>();
        // The task id is the only parameter sent.
        params.put("taskid", myProject.getTaskid());
        startProjectRequest = new StartProjectRequest(this, params);
        startProjectRequest.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in init, so the destroyed activity receives no more events.
        EventBus.getDefault().unregister(this);
    }
}
