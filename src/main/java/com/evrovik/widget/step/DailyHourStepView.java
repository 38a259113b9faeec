/*
 * Draws a line chart of 24 hourly step counts inside a framed grid, with the area under the line
 * filled. onDraw first lays out 24 vertical ticks and stores their x in xScale, then labels five
 * of them, then scales each count to the largest one and plots it at its tick. setHourStepNums
 * swaps the data and invalidates; the array needs at least 24 entries.
 */
package com.evrovik.widget.step;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 本日步数每小时记录
 *
 */
public class DailyHourStepView extends View {

    private Paint mPaint;
    private Paint mTextPaint;

    private int lineColor = Color.parseColor("#616161");// 折线颜色
    private int bgLineColor = Color.parseColor("#d1cec8");//边框

    /**
     * 25 equal steps across the frame give 24 inner ticks, one per hour; hour i sits at tick i +
     * 1.
     */
    private int xScaleNum = 25;// x轴刻度总数
    private float[] xScale = new float[xScaleNum - 1];
    private String[] xScaleLabels = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};

    private int yScaleNum = 3;// y 轴刻度(三等份)

    private int[] hourStepNums = new int[24];//每小时的步数值

    /**
     * Frame insets in px; the 50 below leaves room for the time labels.
     */
    private int margintop = 10;
    private int marginleft = 20;
    private int marginright = 20;
    private int marginbottom = 50;


    public DailyHourStepView(Context context, AttributeSet attrs) {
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

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(bgLineColor);

        int width = getWidth();
        int height = getHeight();
        Rect rect = new Rect();
        rect.left = marginleft;
        rect.right = width - marginright;
        rect.top = margintop;
        rect.bottom = height - marginbottom;
        canvas.drawRect(rect, mPaint);

        //x轴刻度竖线
        float xLength = (width - marginleft - marginright) * 1.0f / xScaleNum;
        // A 520 px wide view gives (520 − 40) / 25 = 19.2 px steps, so hour 0 is at x 39.2 and
        // hour 23 at 480.8.
        float nextScale = rect.left + xLength;
        for (int i = 0; i < xScaleNum; i++) {
            if (i < xScaleNum - 1) {
                xScale[i] = nextScale;//小时刻度值
                canvas.drawLine((nextScale), rect.bottom, (nextScale), rect.top, mPaint);

                nextScale = nextScale + xLength;
            }
        }

        //y轴刻度横线
        float yLength = (height - margintop - marginbottom) * 1.0f / yScaleNum;
        // Three equal rows need only the two inner lines, since the frame draws the outer ones.
        nextScale = rect.bottom - yLength;
        for (int i = 0; i < yScaleNum; i++) {
            if (i < yScaleNum - 1) {
                canvas.drawLine(rect.left, nextScale, rect.right, nextScale, mPaint);
                nextScale = nextScale - yLength;
            }
        }

        //x轴步数时间说明刻度
        mTextPaint.setTextSize(16);
        // Text size is 16 raw px, not scaled for density.
        int ty = rect.bottom + getFontHeight(mTextPaint);
        for (int i = 0; i < xScale.length; i++) {
            String text = null;
            // Labels go on hours 0, 6, 12, 18 and 23, so "24:00" marks the last tick, hour 23.
            if (i == 0) {
                text = xScaleLabels[0];
            } else if (i == 6) {
                text = xScaleLabels[1];
            } else if (i == 12) {
                text = xScaleLabels[2];
            } else if (i == 18) {
                text = xScaleLabels[3];
            } else if (i == 23) {
                text = xScaleLabels[4];
            }
            if (text != null) {
                float tw = mTextPaint.measureText(text);
                canvas.drawText(text, xScale[i] - (tw / 2), ty, mTextPaint);    //小时刻度值
            }
        }

        // ymax is the largest count in the whole array, even past index 23. All zeros give 1, so
        // the division below stays defined and the line lies on the bottom.
        int ymax = 0;
        for (int i = 0; i < hourStepNums.length; i++) {
            ymax = Math.max(ymax, hourStepNums[i]);
        }
        if (ymax == 0) {
            ymax = 1;
        }

        // 画折线
        float lastX = 0.0f;
        float lastY = 0.0f;
        Path path = new Path();
        for (int i = 0; i < xScale.length; i++) {
            // With height 300, ratio 1 gives y = 10, the plot top, and ratio 0 gives 250, the
            // plot bottom.
            float y = height - marginbottom - hourStepNums[i] * 1.0f / ymax * (height - margintop - marginbottom);
            // A negative count would fall below the frame, so it is held at the bottom edge.
            if (y > rect.bottom) {
                y = rect.bottom;
            }

            if (i == 0) {
                path.moveTo(xScale[0], y);
            }
            if (i > 0) {
                path.lineTo(xScale[i], y);
            }

            // 画线
            if (i > 0) {
                // These per-segment lines are covered by the fill drawn after the loop; the path
                // is stroked again on top so the line stays visible.
                mPaint.setColor(lineColor);
                mPaint.setStrokeWidth(2.0f);
                canvas.drawLine(lastX, lastY, xScale[i], y, mPaint);
            }
            lastX = xScale[i];
            lastY = y;
        }

        // 画面覆盖
        if (path != null) {
            Path fillPath = new Path(path);
            // Closes the shape down to the bottom under the last and first points, so the fill
            // covers only the area under the line.
            fillPath.lineTo(lastX, rect.bottom);
            fillPath.lineTo(xScale[0], rect.bottom);
            fillPath.close();
            mPaint.setColor(0xFF80B62B);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(fillPath, mPaint);
            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2.0f);
            canvas.drawPath(path, mPaint);
        }

    }

    private int getFontHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = ((int) Math.ceil(fm.descent - fm.top) + 2);
        return fontHeight;
    }

    public int[] getHourStepNums() {
        return hourStepNums;
    }

    /**
     * Keeps the array as given and redraws; only the first 24 entries are plotted.
     */
    public void setHourStepNums(int[] hourStepNums) {
        this.hourStepNums = hourStepNums;
        invalidate();
    }

}
