/*
 * A line-chart view that places each value passed to setLinePoint as a pixel point and draws the
 * points as a connected, labelled line. onMeasure (or setHeight) derives the left margin, vertical
 * centre and column spacing from the view's size, and setLinePoint reads them along with height,
 * so the view must be sized before points are added. The first six points take six columns; later
 * points reuse those columns as a second series. onDraw colours and labels the two series
 * differently and leaves them unconnected.
 */
package com.evrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.evrovik.EvroVikApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LineView extends View {
    /**
     * startX, startY and interval are static, so every LineView shares the values set by whichever
     * instance was measured last.
     */
    public static int startX;
    public static int startY;
    private static int interval;
    private static final String X_KEY = "Xpos";
    private static final String Y_KEY = "Ypos";
    private int width;
    private int height;
    public boolean flag = true;
    /**
     * Each map holds pixel coordinates under Xpos and Ypos and the raw value under the empty key,
     * which onDraw prints as the label.
     */
    public List<Map<String, Integer>> mListPoint = new ArrayList<>();
    /**
     * Counts setLinePoint calls; once it reaches six, new points restart at the first column.
     */
    public int count = 0;
    private int translate;

    Paint mPaint = new Paint();
    Paint mPaint1 = new Paint();
    Paint mPaint2 = new Paint();
    Paint mPaint3 = new Paint();

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        flag = true;
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // For a 1200px-wide view, startX is 100 and interval 200, so columns fall at 100, 300, …
        // 1100.
        startX = getMeasuredWidth() / 12;
        startY = getMeasuredHeight() / 2;
        interval = getMeasuredWidth() / 6;

        System.out.println("onFinishInflate");
        System.out.println("startX"+startX);
        System.out.println("startY"+startY);

        flag = false;
    }

    /**
     * Lets a caller set the vertical scale and centre from h instead of the measured height; the
     * column layout still uses the measured width.
     */
    public void setHeight(int h) {
        this.height = h;
        startX = getMeasuredWidth() / 12;
        startY = h / 2;
        interval = getMeasuredWidth() / 6;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(0xffff0000);
        mPaint.setStrokeWidth((float) 4);
        mPaint1.setColor(0xffffffff);
        mPaint1.setStrokeWidth((float) 4);
        mPaint.setAntiAlias(true);
        mPaint1.setAntiAlias(true);
        mPaint2.setTextSize(EvroVikApplication.dip2px(11));
        mPaint2.setColor(Color.parseColor("#ff333333"));
        mPaint2.setAntiAlias(true);
        mPaint3.setColor(Color.parseColor("#ff999999"));
        mPaint3.setAntiAlias(true);
        mPaint3.setStrokeWidth((float) 2);
        for (int i = 0; i < mListPoint.size(); i++) {
            if (i > 0) {
                // Index 6 gets no connecting segment, so the last point of the first series and
                // the first point of the second stay unjoined.
                if (i == 6) {
                    mPaint.setColor(0xffffffff);
                } else {
                    mPaint.setColor(Color.parseColor(i < 6 ? "#ffff7f27" : "#ff3498db"));
                }
                if (i != 6) {
                    canvas.drawLine(mListPoint.get(i - 1).get(X_KEY), mListPoint.get(i - 1).get(Y_KEY), mListPoint.get(i).get(X_KEY),
                            mListPoint.get(i).get(Y_KEY), mPaint);
                }
                // The marker drawn here belongs to point i-1, so points 0–5 get orange markers and
                // points 6 onward blue.
                mPaint.setColor(Color.parseColor(i <= 6 ? "#ffff7f27" : "#ff3498db"));
                // Markers are rings: a 5dp coloured disc with a 3dp white disc on top.
                canvas.drawCircle(mListPoint.get(i - 1).get(X_KEY), mListPoint.get(i - 1).get(Y_KEY), EvroVikApplication.dip2px(5), mPaint);
                canvas.drawCircle(mListPoint.get(i - 1).get(X_KEY), mListPoint.get(i - 1).get(Y_KEY), EvroVikApplication.dip2px(3), mPaint1);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));  //图片防锯齿设置
                // Markers lag one index behind, so the last point's marker is drawn separately.
                if (i == mListPoint.size() - 1) {
                    canvas.drawCircle(mListPoint.get(i).get(X_KEY), mListPoint.get(i).get(Y_KEY), EvroVikApplication.dip2px(5), mPaint);
                    canvas.drawCircle(mListPoint.get(i).get(X_KEY), mListPoint.get(i).get(Y_KEY), EvroVikApplication.dip2px(3), mPaint1);
                }
            }
            // Labels for the first series sit above their points, those for the second series
            // below.
            if (i < 6) {
                canvas.drawText(mListPoint.get(i).get("") + "", mListPoint.get(i).get(X_KEY) - 10, mListPoint.get(i).get(Y_KEY) - 24, mPaint2);
            } else {
                canvas.drawText(mListPoint.get(i).get("") + "", mListPoint.get(i).get(X_KEY) - 10, mListPoint.get(i).get(Y_KEY) + 47, mPaint2);
            }
            if (i == 1) {
                canvas.drawCircle(mListPoint.get(i - 1).get(X_KEY), mListPoint.get(i - 1).get(Y_KEY), EvroVikApplication.dip2px(4), mPaint);
                canvas.drawCircle(mListPoint.get(i - 1).get(X_KEY), mListPoint.get(i - 1).get(Y_KEY), EvroVikApplication.dip2px(3), mPaint1);
            }
        }

    }

    public void setLinePoint(int xpos, int ypos, int max, int min) {
        Map<String, Integer> tempPoint = new TreeMap<>();
        int temp = ypos;
        int xValue;
        // Example, assuming dip2px(50) is 100: height 600, max 10, min 0 gives middle 5 and h =
        // 500 / (10 + 2) = 41; ypos 8 then lands at startY − 3 × 41, above the centre line.
        int middle = (max + min) / 2;
        // pixels per value unit on the vertical axis; with max == min every point sits on the middle line
        int h = (height - EvroVikApplication.dip2px(50)) / Math.max(1, Math.abs(max - min) + Math.abs(middle) / 2);
        if (mListPoint.size() == 0)
        {
            translate = ypos * 12;
            translate = EvroVikApplication.dip2px(translate / 3) + EvroVikApplication.dip2px(4);
        }
        if (count >= 6) {
            // With six points already stored, the seventh gets index 0 and lines up with the
            // first.
            xValue = LineView.startX + (mListPoint.size() - 6) * interval;
        } else {
            xValue = LineView.startX + mListPoint.size() * interval;
        }
        if (ypos < 0) {
            ypos = LineView.startY + (-(ypos - middle) * h);
        } else {
            ypos = LineView.startY + (-(ypos - middle) * h);
        }

        count++;
        tempPoint.put(Y_KEY, ypos);
        tempPoint.put(X_KEY, xValue);
        tempPoint.put("", temp);
        mListPoint.add(tempPoint);
        // Only the sixth point triggers a redraw here; points added after it appear on the next
        // redraw caused elsewhere.
        if (mListPoint.size() == 6) {
            invalidate();
            flag = true;
        }
    }
}
