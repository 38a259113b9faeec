/*
 * Runs a service that turns accelerometer readings into step and distance updates for the client
 * that registers a callback. onCreate builds the chain: the sensor feeds the step detector, and
 * the detector feeds a StepDisplayer and a DistanceDisplayer. Their listeners pass each new value
 * to the ICallback set by registerCallback. Clients reach the service through the StepBinder
 * returned by onBind. A partial wake lock and a screen-off receiver keep the sensor listener going
 * while the screen is off.
 */
package com.evrovik.step;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.evrovik.step.detector.IStepDetector;
import com.evrovik.step.detector.StepDetectorFactory;

/**
 * BinderStepService
 */

public class BinderStepService extends Service {

    private String tag = BinderStepService.class.getName();


    /**
     * Only one callback is kept; registerCallback replaces any earlier one, and while it is null,
     * step and distance updates are dropped.
     */
    private ICallback mCallback;

    public void registerCallback(ICallback cb) {
        mCallback = cb;
    }


    private IStepDetector mStepDetector;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private PowerManager.WakeLock wakeLock;

    private StepDisplayer stepDisplayer;
    private DistanceDisplayer distanceDisplayer;

    private final IBinder mBinder = new StepBinder();
    @Override
    public void onCreate() {

        super.onCreate();

        // The detector must exist before registerDetector, which gives it the sensor's range and
        // registers it as the sensor listener.
        mStepDetector = StepDetectorFactory.getStepDetector();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        registerDetector();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        acquireWakeLock();

        stepDisplayer = new StepDisplayer();
        stepDisplayer.addListener(mStepListener);
        // Both displayers listen to the same detector, so each reported step updates the count and
        // the distance.
        mStepDetector.addStepListener(stepDisplayer);
        distanceDisplayer = new DistanceDisplayer();
        distanceDisplayer.addListener(mDistanceListener);
        mStepDetector.addStepListener(distanceDisplayer);

    }

    public void clearSteps() {
        stepDisplayer.resetValue();
    }

    public void clearDistance() {
        distanceDisplayer.resetValue();
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "[SERVICE] onDestroy");
        // Undoes onCreate: first the receiver, then the sensor listener, then the wake lock if one
        // was taken.
        unregisterReceiver(mReceiver);
        unregisterDetector();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }


    private void registerDetector() {
        // getDefaultSensor returns null on a device without an accelerometer, so this path needs
        // one.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mStepDetector.setSendsorMaxRange(mSensor.getMaximumRange());
        mSensorManager.registerListener(mStepDetector,
                mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void unregisterDetector() {
        mSensorManager.unregisterListener(mStepDetector);
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        int wakeFlags;

        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off, so sensor callbacks can
        // still be processed.
        wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;

        wakeLock = pm.newWakeLock(wakeFlags, tag);
        wakeLock.acquire();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // On each screen-off broadcast the sensor listener is removed and added again, and
                // the wake lock is released and then acquired again. In this order, one
                // registration and one held lock remain afterwards.
                unregisterDetector();
                registerDetector();
                wakeLock.release();
                acquireWakeLock();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind()/.....................");
        return mBinder;
    }

    public class StepBinder extends Binder {
        public BinderStepService getService() {
            return BinderStepService.this;
        }
    }


    private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
        public void stepsChanged(int value) {
            if (mCallback != null) {
                mCallback.stepsChanged(value);
            }
        }
    };


    private DistanceDisplayer.Listener mDistanceListener = new DistanceDisplayer.Listener() {
        public void valueChanged(float value) {
            if (mCallback != null) {
                mCallback.distanceChanged(value);
            }
        }
    };

    public interface ICallback {
        public void distanceChanged(float value);

        public void stepsChanged(int value);
    }
}
