package com.evrovik.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

/**
 * Wakes the screen with a wake lock that releases itself after a timeout.
 */
public class PowerUtil
{
    public final static String DEFAULT_TAG = "MOS";
    
    /**
     * 默认唤醒屏幕参数
     */
    private static final int defaultWakeLockLevelAndFlag = PowerManager.SCREEN_DIM_WAKE_LOCK
            | PowerManager.ACQUIRE_CAUSES_WAKEUP;
    /**
     * 超时时间
     */
    private static final long defaultTimeout = 5 * 1000;
    
    public static WakeLock WakeLock(Context context)
    {
        return WakeLock(context, defaultWakeLockLevelAndFlag, defaultTimeout);
    }
    
    /**
     * 唤醒屏幕
     *
     * @param context
     *          上下文
     * @param levelAndFlags
     *          参考 {@link PowerManager}
     *
     * @return
     *          返回 {@link WakeLock}
     */
    public static WakeLock WakeLock(Context context, int levelAndFlags)
    {
        return WakeLock(context, levelAndFlags, defaultTimeout);
    }
    
    /**
     * 唤醒屏幕
     *
     * @param context
     *          上下文
     * @param levelAndFlags
     *          参考 {@link PowerManager}
     * @param releaseWakeLockTimeout
     *          自动取消时间
     * @return
     *          返回 {@link WakeLock}
     */
    public static WakeLock WakeLock(Context context, int levelAndFlags, long releaseWakeLockTimeout)
    {
        return WakeLock(context, levelAndFlags, releaseWakeLockTimeout, DEFAULT_TAG);
    }
    
    /**
     * 唤醒屏幕
     *
     * @param context
     *          上下文
     * @param levelAndFlags
     *          参考 {@link PowerManager}
     * @param releaseWakeLockTimeout
     *          自动取消时间
     * @return
     *          返回 {@link WakeLock}
     */
    @SuppressLint("Wakelock")
    public static WakeLock WakeLock(Context context, int levelAndFlags, long releaseWakeLockTimeout,
                                    String tag)
    {
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // Needs the WAKE_LOCK permission. The tag identifies the lock in system power diagnostics.
        WakeLock wl = pm.newWakeLock(levelAndFlags, tag);
        // wake up the screen
        wl.acquire(releaseWakeLockTimeout);
        
        // The returned lock is already held. Check isHeld before an early release, since releasing
        // a lock that already timed out throws.
        return wl;
    }
}
