/*
 * Counts down in fixed steps and reports each tick and the end to a listener on the handler's
 * thread. A java.util.Timer fires each second on its own thread and only posts an empty message.
 * The Handler subtracts the interval, calls onTick, and once the remainder is zero or less it
 * cancels and calls onStop.
 */
package com.evrovik.step;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class StepCountDownTimer {
    /**
     * 回调接口
     */
    public interface OnCountDownListener {
        public void onTick(long millisUntilFinished);   // 过了一秒调用
        public void onStop();                           // 时间完了，停止
        public void onStart();                          // 运行了
    }

    private OnCountDownListener onCountDownListener;

    // 倒计时相关的参数
    private long remainMillis;          // 剩余毫里秒
    private long sRemainMillis;         // 原始剩余毫里秒
    private long intervalMillis;        // 间隔毫里秒

    // 调用这个可以做个延时
    private Timer t = new Timer();
    /**
     * Created without a Looper argument, so it binds to the looper of the constructing thread,
     * which must have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 开始自动执行
            if (onCountDownListener != null) {
                // The remainder only goes down while a listener is set. Example: 3000 ms with a
                // 1000 ms interval ticks 2000, 1000 and then 0, and then stops.
                remainMillis -= intervalMillis;
                onCountDownListener.onTick(remainMillis);
            }

            // 时间倒数完毕
            if (remainMillis <= 0) {
                cancel();   // 停止延时
                if (onCountDownListener != null)
                    onCountDownListener.onStop();
            }
        }

    };

    // 构造
    public StepCountDownTimer() {
    }

    public StepCountDownTimer(long millisInFuture, long countDownInterval) {
        remainMillis = millisInFuture;
        sRemainMillis = millisInFuture;
        intervalMillis = countDownInterval;
    }

    // 开始
    public void start() {
        // Restarts from the constructor's value; a new Timer is needed because a cancelled
        // java.util.Timer cannot schedule again.
        remainMillis = sRemainMillis;
        cancel();   // 清除上一个
        t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);     // 延时1秒，每隔1秒执行一次
    }

    // 停止
    public void cancel() {
        handler.removeMessages(0);
        t.cancel();
    }

    public OnCountDownListener getOnCountDownListener() {
        return onCountDownListener;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    public long getRemainMillis() {
        return remainMillis;
    }

    public void setRemainMillis(long remainMillis) {
        this.remainMillis = remainMillis;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

}
