/*
 * Draws a circular gauge: an outer arc that grows from zero to a target sweep, drawn over a white
 * filled disc with a thin full inner ring. setDrawValue sets the target, and start launches a
 * background thread that posts a message about every 16 ms. DrawHandler handles each message by
 * calling updateSweepAngle, which adds 2 degrees and invalidates so that onDraw repaints the arc.
 * onMeasure must run before drawing, because it sizes the three rectangles onDraw uses. Detaching
 * from the window drops pending messages and stops the loop.
 */
package com.evrovik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class IndexCircleChartView extends View implements Runnable {
    private String tag = IndexCircleChartView.class.getName();
    private RectF outRect;
    private Paint outPaint;
    private int outDiameter;
    /**
     * Target sweep in degrees, set by setDrawValue.
     */
    private float mSweepAngle;
    private int outStrokeWidth;
    private int outBorderColor;
    private RectF innerRect;
    private int innerStrokeWidth;
    private int innerDiameter;
    private Paint innerPaint;
    private Paint innerBgPaint;
    private int innerBorderColor;
    private int innerOuterGap = 15;
    /**
     * Android measures arc angles clockwise from the 3 o'clock position, so 135 starts the arc at
     * the lower left.
     */
    private int startAngle = 135;
    /**
     * Sweep currently drawn. It grows by 2 per handled message, and the thread loop reads it to
     * decide when to stop.
     */
    private float mSweepAnglePer = 0;
    private DrawHandler drawHandler;
    private Thread drawThread;
    private boolean isDrawThreadRunning;
    private RectF innerBgRect;

    public IndexCircleChartView(Context context) {
        super(context);
        outRect = new RectF();
        outStrokeWidth = 3;

        innerRect = new RectF();
        innerStrokeWidth = 1;

        // A Handler built without a Looper binds to the constructing thread, so updateSweepAngle
        // and invalidate run on that thread, not on drawThread.
        drawHandler = new DrawHandler();

        innerBgRect = new RectF();

        init(context, null);
    }

    public IndexCircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outRect = new RectF();
        outStrokeWidth = 3;

        innerRect = new RectF();
        innerStrokeWidth = 1;

        drawHandler = new DrawHandler();

        innerBgRect = new RectF();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setStyle(Paint.Style.STROKE);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.STROKE);

        innerBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerBgPaint.setStyle(Paint.Style.FILL);
        innerBgPaint.setColor(Color.WHITE);
    }

    private void setOutBorderColor(String outBorderColor) {
        this.outBorderColor =  Color.parseColor(outBorderColor);
    }

    private void setInnerBorderColor(String innerBorderColor) {
        this.innerBorderColor = Color.parseColor(innerBorderColor);
    }

    public void setBorderColor(String color) {
        setOutBorderColor(color);
        setInnerBorderColor(color);
    }

    public void setDrawValue(float value) {
        // Resetting the drawn sweep makes the next start animate from empty.
        mSweepAnglePer = 0;
        // Maps value onto 300 units per full circle: value 150 gives 150 / 300 * 360 = 180
        // degrees, and values above 300 exceed a full turn.
        this.mSweepAngle = ((value * 1.0f) / 300) * 360;
    }

    public void start() {
        // There is nothing to animate when no value has been set or the value maps to zero
        // degrees.
        if(mSweepAngle == 0) {
            Log.i(tag, "start() method called mSweepAngle == 0");
            return;
        }

        drawThread = new Thread(this);
        drawThread.start();
        // Repaints at once so the cleared arc shows before the first increment.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        outPaint.setColor(outBorderColor);
        outPaint.setStrokeWidth(outStrokeWidth);

        innerPaint.setColor(innerBorderColor);
        innerPaint.setStrokeWidth(innerStrokeWidth);

        // The outer arc is drawn first, then the white disc and inner ring on top of it, so this
        // order decides which shapes cover which.
        canvas.drawArc(outRect, startAngle, mSweepAnglePer, false, outPaint);

        canvas.drawArc(innerBgRect, 0, 360, false, innerBgPaint);

        canvas.drawArc(innerRect, 0, 360, false, innerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min;
        // Takes the smaller of the allowed width and height and makes the view square, so the
        // circles are not stretched.
        int hideHeight = getDefaultSize(getSuggestedMinimumHeight(),  heightMeasureSpec);
        int hideWidth = getDefaultSize(getSuggestedMinimumWidth(),  widthMeasureSpec);

        min = Math.min(hideWidth, hideHeight);
        setMeasuredDimension(min, min);

        // With min 200 and the default widths, outRect is (3,3,197,197), innerDiameter is
        // 200-3-1-15=181, step is 19, innerRect is (19,19,181,181) and innerBgRect is
        // (20,20,180,180), one stroke width inside the inner ring.
        outDiameter = min - outStrokeWidth;
        outRect.set(outStrokeWidth, outStrokeWidth, outDiameter, outDiameter);

        innerDiameter = min - outStrokeWidth - innerStrokeWidth - innerOuterGap;
        int step =  outStrokeWidth + innerStrokeWidth + innerOuterGap;
        innerRect.set(step, step, innerDiameter, innerDiameter);

        innerBgRect.set(innerRect.left + innerStrokeWidth, innerRect.left + innerStrokeWidth, innerRect.right - innerStrokeWidth, innerRect.bottom - innerStrokeWidth);
    }

    @Override
    public void run() {
        isDrawThreadRunning = true;
        // Keeps posting until the handler's increments carry the drawn sweep past the target, or
        // until detaching clears the flag. Only the handler changes the sweep, so this thread just
        // paces the frames.
        while (mSweepAnglePer <= mSweepAngle && isDrawThreadRunning) {
            Message m = new Message();
            m.what = 0x101;
            drawHandler.sendMessage(m);

            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending messages are dropped and the flag is cleared, so no further increments or
        // repaints follow once the view has left the window.
        drawHandler.removeMessages(0x101);
        isDrawThreadRunning = false;
        super.onDetachedFromWindow();
    }

    class DrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            updateSweepAngle();
            super.handleMessage(msg);
        }
    }

    public void updateSweepAngle() {
        // Each step adds 2 degrees, so a 180 degree target takes about 90 steps, roughly 1.5
        // seconds at 16 ms a step.
        mSweepAnglePer += 2.f;
        System.out.println("mSweepAngle : " + mSweepAnglePer);
        invalidate();
    }
}
