/*
 * Draws a square step-progress ring made of short wedges, with a step label, the step count and an
 * optional goal hint in the middle. setMax and setProgress keep progress between 0 and the max and
 * invalidate. onDraw colors wedges clockwise from 12 o'clock by the fraction progress/max.
 * onMeasure and onSizeChanged both recompute the center, radius and ring bounds that onDraw uses.
 */
package com.evrovik.widget.step;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrovik.R;

public class CircleStepView extends View {

    private Paint mPaint;
    private Paint mTextPaint;

    private RectF arcRF0 = new RectF();// 外圆
    private float mCenterX;
    private float mCenterY;
    private float mRadius;              // 半径
    private String paceMaxCountTip;
    /**
     * Each wedge spans 5 degrees and the loop steps by 6, leaving a 1 degree gap; 360 / 6 gives 60
     * wedges.
     */
    private int perSweepAngle = 5;// 扇形角度
    /**
     * Ring thickness in px: a white disc of radius mRadius − 25 covers the inner part of the
     * wedges.
     */
    private int sectionHeight= 25;// 环的宽度
    private int[] drawColors = new int[]{Color.parseColor("#eeedeb"), Color.parseColor("#ff5740")};
    private int startAngle = -90;//默认在12点

    private long mMaxProgress = 150;    // 默认最大目标步数
    private long mProgress = 120;       // 默认起始步数
    private String paceCount = "0";

    public CircleStepView(Context context) {
        super(context);
        init();
    }

    public CircleStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(1);
        mTextPaint.setSubpixelText(true);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        //外圆
        float sp = mProgress * 1.0f / mMaxProgress;
        // Progress 120 of 150 gives 0.8 and 288 degrees, so the wedges at offsets 0, 6 … 282 from
        // 12 o'clock are red (48 wedges) and the other 12 are grey. setMax keeps the max at least
        // 1, so this never divides by zero.
        int progressAngle = (int) (360 * sp);
        for (int currPer = startAngle; currPer < startAngle + 360; currPer = currPer + perSweepAngle + 1) {
            if (currPer < (startAngle + progressAngle)) {
                mPaint.setColor(drawColors[1]);
            } else {
                mPaint.setColor(drawColors[0]);
            }
            // useCenter true draws pie slices reaching the center; the white disc drawn next hides
            // their inner part, which leaves the ring.
            canvas.drawArc(arcRF0, currPer, perSweepAngle, true, mPaint);
        }

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mCenterX, mCenterY, mRadius - sectionHeight, mPaint);

        //步数标志
        String pacet = "步数";
        int p1s = (int) getResources().getDimension(R.dimen.base17dp);
        mTextPaint.setTextSize((p1s));
        mTextPaint.setColor(Color.parseColor("#1f505d"));
        float pw = mTextPaint.measureText(pacet);
        // The label's baseline sits three quarters of the radius below the ring top, above the
        // count drawn on the center line.
        canvas.drawText(pacet, mCenterX - (pw / 2), arcRF0.top + mRadius * 3 / 4, mTextPaint);

        //步数
        mTextPaint.setTextSize((int) getResources().getDimension(R.dimen.base17dp));
        float ppw = mTextPaint.measureText(paceCount);
        canvas.drawText(paceCount, mCenterX - (ppw / 2), mCenterY, mTextPaint);

        //最大步数提示
        if (paceMaxCountTip != null) {
            // The hint is drawn one text line below the count, and only when it is not null.
            mTextPaint.setTextSize((int) getResources().getDimension(R.dimen.base12dp));
            mTextPaint.setColor(Color.parseColor("#595854"));
            int pmh = getFontHeight(mTextPaint);
            float pmw = mTextPaint.measureText(paceMaxCountTip);
            canvas.drawText(paceMaxCountTip, mCenterX - (pmw / 2), mCenterY + pmh, mTextPaint);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            // When wider than tall the height spec is used for both; otherwise the width spec is
            // used for both, making the view square.
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        // getWidth and getHeight still hold the last laid-out size here, not the size just
        // measured; onSizeChanged recomputes once the new size applies.
        updateDimensions(getWidth(), getHeight());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDimensions(w, h);
    }

    private void updateDimensions(int width, int height) {
        mCenterX = width / 2f;
        mCenterY = height / 2f;

        int diameter = Math.min(width, height);
        // Integer division before the float store: a 301 px side gives radius 150.
        mRadius = diameter / 2;

        //外圆
        arcRF0.left = mCenterX - mRadius;
        arcRF0.top = mCenterY - mRadius;
        arcRF0.right = mCenterX + mRadius;
        arcRF0.bottom = mCenterY + mRadius;
    }


    private int getFontHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = ((int) Math.ceil(fm.descent - fm.top) + 2);
        return fontHeight;
    }


    public long getMax() {
        return mMaxProgress;
    }

    public void setMax(long max) {
        // A max below 1 becomes 1, which keeps the division in onDraw defined; the current
        // progress is then clamped to the new max.
        final long newMax = Math.max(max, 1);
        if (newMax != mMaxProgress) {
            mMaxProgress = newMax;
        }

        updateProgress(mProgress);
        this.invalidate();
    }

    public long getProgress() {
        return mProgress;
    }

    public void setProgress(long progress) {
        updateProgress(progress);
    }

    protected boolean updateProgress(long progress) {
        // Clamps to between 0 and the max, so with max 150 a value of 200 becomes 150 and −5
        // becomes 0; it redraws and returns true only when the value changes.
        final long max = Math.max(0, Math.min(mMaxProgress, progress));
        if (max != mProgress) {
            mProgress = max;
            this.invalidate();
            return true;
        }
        return false;
    }

    public String getPaceCount() {
        return paceCount;
    }

    /**
     * Text shown at the center; it is independent of progress, which only drives the ring.
     */
    public void setPaceCount(String paceCount) {
        this.paceCount = paceCount;
        invalidate();
    }

    public String getPaceMaxCountTip() {
        return paceMaxCountTip;
    }

    public void setPaceMaxCountTip(String paceMaxCountTip) {
        this.paceMaxCountTip = paceMaxCountTip;
        invalidate();
    }

}
