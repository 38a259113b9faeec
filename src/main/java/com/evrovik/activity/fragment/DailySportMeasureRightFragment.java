/*
 * Runs a phone step counter on demand. The start/stop button starts and binds BinderStepService
 * and starts a one-second Timer, and the next press stops both. Once bound, the service reports
 * steps and distance through mCallback, which, like the timer, only posts messages to mHandler so
 * that the TextViews are updated on the handler's thread. The button's tag records the running
 * state, while mIsServiceRunning keeps binding and unbinding paired. EventBus registration happens
 * in onCreate, and onDestroy unregisters it and also stops the service and timer.
 */
package com.evrovik.activity.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovik.R;
import com.evrovik.auth.Auth;
import com.evrovik.mode.StepSyncModel;
import com.evrovik.step.BinderStepService;
import com.evrovik.util.Util;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 运动情况-右侧-今日计步(模拟手机计步器)
 */
public class DailySportMeasureRightFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private boolean mIsServiceRunning;
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 3;
    private TextView step_tv, this_time_tv;
    private Button startStop_btn, clear_btn;
    private Timer currTimer;
    private static final int TIMER_MSG = 4;
    private BinderStepService mService;
    private Auth auth;

    /**
     * On connection the binder yields the service instance and mCallback is registered with it; on
     * disconnect mService is cleared, so the clear button skips the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((BinderStepService.StepBinder) service).getService();
            mService.registerCallback(mCallback);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Values from the service are packed into messages instead of touching views directly: steps
     * go in arg1, distance in a Bundle under "distance".
     */
    private BinderStepService.ICallback mCallback = new BinderStepService.ICallback() {
        @Override
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        @Override
        public void distanceChanged(float value) {
            Bundle b = new Bundle();
            b.putFloat("distance", value);
            Message msg = mHandler.obtainMessage(DISTANCE_MSG);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    };

    private int currSecondTime = 0;
    /**
     * 处理计步线程发送的不同消息。
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    int mStepValue = msg.arg1;
                    step_tv.setText(mStepValue + "");
                    break;
                case DISTANCE_MSG:
                    Bundle bundle = msg.getData();
                    float mDistanceValue = bundle.getFloat("distance");
                    DecimalFormat df = new DecimalFormat("#.##");
                    break;
                case TIMER_MSG:
                    // Each tick adds one second; the 1000 carried in arg1 is not read.
                    setCurrentTime(1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // mContext is already set here because onAttach runs before onCreate.
        auth = new Auth(mContext);
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_daily_sport_measure_right, container, false);
        this_time_tv = (TextView) view.findViewById(R.id.this_time_tv);
        step_tv = (TextView) view.findViewById(R.id.step_tv);
        startStop_btn = (Button) view.findViewById(R.id.startStop_btn);
        clear_btn = (Button) view.findViewById(R.id.clear_btn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startStop_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (auth.toUnLogined())
            return;
        int id = v.getId();
        if (id == R.id.startStop_btn) {
            // A non-null tag means counting is running, so this press stops it; the tag is set to
            // null on stop and to true on start.
            Object o = startStop_btn.getTag();
            if (o != null) {
                startStop_btn.setBackgroundResource(R.drawable.selector_daily_green_btn);
                startStop_btn.setText("启动");
                startStop_btn.setTag(null);
                stopStepService();
                stopTimer();
            } else {
                startStop_btn.setTag(true);
                startStop_btn.setBackgroundResource(R.drawable.selector_daily_red_btn);
                startStop_btn.setText("停止");
                startStepService();
                startTimer();
            }
        } else if (id == R.id.clear_btn) {
            // The displayed count is reset even when no service is bound; the service's own count
            // is cleared only if the connection exists.
            step_tv.setText("0");
            if (mService != null)
                mService.clearSteps();
        }
    }

    public void onEventMainThread(StepSyncModel model) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopStepService();
        stopTimer();
        super.onDestroy();
    }

    private void startStepService() {
        // The flag guards against binding twice, and against unbinding a connection that was never
        // bound, which unbindService rejects with an exception.
        if (!mIsServiceRunning) {
            mIsServiceRunning = true;
            // The service is both bound, for the callback, and started, so stopping it needs both
            // stopService and unbindService before it can end. The two flag constants are distinct
            // bits, so adding them equals OR-ing them.
            mContext.bindService(new Intent(mContext, BinderStepService.class), mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
            mContext.startService(new Intent(mContext, BinderStepService.class));
        }
    }

    private void stopStepService() {
        if (mIsServiceRunning) {
            mContext.stopService(new Intent(mContext, BinderStepService.class));
            mContext.unbindService(mConnection);
            mService = null;
        }
        mIsServiceRunning = false;
    }

    private void setCurrentTime(int value) {
        // currSecondTime counts elapsed seconds and is split into hours, minutes and seconds of a
        // day, each passed through Util.pad. E.g. 3725 seconds is 3,725,000 ms, giving hour 1,
        // minute 2 and second 5. Hours wrap after 24 because of the modulo by 86,400,000 ms.
        currSecondTime += value;

        long length = currSecondTime * 1000;
        long hour = (length % 86400000L) / 3600000L;
        long minutes = (length % 3600000L) / 60000L;
        long seconds = (length % 60000L) / 1000L;
        StringBuffer sb = new StringBuffer();
        sb.append(Util.pad(hour) + ":");
        sb.append(Util.pad(minutes) + ":");
        sb.append(Util.pad(seconds));
        this_time_tv.setText(sb.toString());
    }

    /**
     * 每秒通知一次主线程，依次来更新时间的
     */
    private void startTimer() {
        currTimer = new Timer();
        // The first run has no delay, so right after a restart the display shows one second. The
        // task runs on the Timer's own thread, hence the handoff to mHandler.
        currTimer.schedule(new TimerTask() {
            public void run() {
                mHandler.sendMessage(mHandler.obtainMessage(TIMER_MSG, 1000, 0));
            }
        }, 0, 1000);
    }

    /**
     * 复位，清空一些数据数据
     */
    private void stopTimer() {
        // Only the counter is reset; this_time_tv keeps its last text until the first tick after a
        // restart. A cancelled Timer cannot be reused, which is why startTimer creates a new one
        // each time.
        currSecondTime = 0;
        if (currTimer != null)
            currTimer.cancel();
    }
}
