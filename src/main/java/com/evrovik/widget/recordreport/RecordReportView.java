/*
 * Draws a seven-day chart of morning and evening readings against a reference value taken from the
 * stored sex, age and height. The constructor picks MenNormalValue or WomenNormalValue and
 * computes totalY once. onDraw paints three colored bands labelled from 1.2 down to 0 times
 * totalY, fills xScale with seven tick positions, and then plots both series at those positions.
 * The setters swap the data or day labels and invalidate, so every array must hold at least seven
 * entries before the next draw.
 */
package com.evrovik.widget.recordreport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrovik.R;
import com.evrovik.util.PUtil;
import com.evrovik.util.Util;

/**
 * 早晚记录报表
 *
 */
public class RecordReportView extends View {

    /**
     * Left gutter for the y-axis labels, which are drawn at x = 10.
     */
    private int paddingLeft = 60;
    private int paddingRight= 20;

    private int borderWidth = 1;
    private Paint linePaint;
    private Paint txtPaint;
    private int borderColor;
    /**
     * Band fills from top to bottom of the plot: green, orange, red.
     */
    private int[] threeColors = new int[]{Color.parseColor("#00e542"),
            Color.parseColor("#ffaf10"),
            Color.parseColor("#ff0000")};
    private int[] lineDotColors = new int[]{Color.parseColor("#36f7f5"),//早上
            Color.parseColor("#5a7cf9") //晚上
    };

    private Paint chartPaint;
    private IReportNormalValue reportNormalValue;
    private double totalY = 0;
    private int xAxisCount = 8;
    /**
     * Seven tick x positions, filled by the tick loop in onDraw and read by the dot loop after it;
     * both series are indexed by the same i.
     */
    private float[] xScale = new float[xAxisCount - 1];
    private float xlabelMargin = 0;
    private String[] days = new String[]{"24日", "25日", "26日", "27日", "28日", "29日", "30日"};

    private int[] yMoningDatas = {260,460,477,680,480,490,280};
    private int[] yNightDatas = {270,430,480,630,600,700,472};
    /**
     * Fallback age and height, used when the stored profile yields a value at or below zero.
     */
    int age = 30;
    int height = 165;

    public RecordReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(borderWidth);
        int lineColor = getResources().getColor(R.color.common_light_grey_light);
        linePaint.setColor(lineColor);

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setAntiAlias(true);
        txtPaint.setStrokeWidth(borderWidth);
        txtPaint.setSubpixelText(true);
        txtPaint.setTextSize(sp2px(11));
        int textColor = getResources().getColor(R.color.common_light_black_color);
        txtPaint.setColor(textColor);


        borderColor = Color.parseColor("#f2f3ee");
        chartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Subtracted from each day label's x in onDraw.
        xlabelMargin = context.getResources().getDimension(R.dimen.record_reportvalue_span);

        // The local age shadows the field, so the fallback below has to use this.age.
        PUtil pUtil = PUtil.getInstance(context);
        String sex = pUtil.getString("sex", "男");
        int age = pUtil.getInt("age", 0);
        int height0 = pUtil.getInt("height", 0);
        if ("男".equals(sex)) {
            reportNormalValue = new MenNormalValue();
        } else {
            reportNormalValue = new WomenNormalValue();
        }

        totalY = reportNormalValue.caculate(age, height0);
        // A stored age under 5 gives 0.0, and a short child's height gives a negative value; both
        // are replaced by the fallback. For a man, age 30 and height 165 give 75.6 + 612 − 24.6 +
        // 0.18 + 196.35 = 859.53, so totalY is positive when onDraw divides by it.
        if (totalY <= 0) {
            totalY = reportNormalValue.caculate(this.age, this.height);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // Plot area spans y 30 to h − 90; the 90 px below it holds the day labels and the legend.
        int butttom = 30;
        //计算图的显示区域
        int xaxis = h - 90;

        chartPaint.setColor(borderColor);
        chartPaint.setStrokeWidth(borderWidth);
        chartPaint.setStyle(Paint.Style.STROKE);

        Rect rec = new Rect();
        rec.left = paddingLeft;
        rec.top = butttom;
        rec.right = w - paddingRight;
        rec.bottom = xaxis;
        canvas.drawRect(rec, chartPaint);


        // Heights above the plot bottom at 80%, 60% and 40%; since rec.bottom is h − 90, h − y −
        // 90 is the screen y of each line.
        int y0 = (int) (((rec.bottom - rec.top)) * 0.8);
        int y1 = (int) (((rec.bottom - rec.top)) * 0.6);
        int y2 = (int) (((rec.bottom - rec.top)) * 0.4);
        int ytxt0 = (int) (totalY * 1.2);
        int ytxt1 = (int) (totalY * 1.0);
        int ytxt2 = (int) (totalY * 0.8);
        int ytxt3 = (int) (totalY * 0.6);
        int ytxt4 = (int) (totalY * 0.0);

        //y轴第一段,从上至下
        Rect y0rec = new Rect();
        y0rec.left = rec.left;
        y0rec.right = rec.right;
        y0rec.top = butttom;
        // Green covers the top 40% of the plot, down to the 60% line; orange and red below cover
        // 20% and 40%.
        y0rec.bottom = h - y1 - 90;
        chartPaint.setColor(threeColors[0]);
        chartPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(y0rec, chartPaint);

        // The +10 puts each label's baseline just below its line.
        canvas.drawText("" + ytxt0, 10, rec.top + 10, txtPaint);

        canvas.drawText("" + ytxt1, 10, h - y0 - 90 + 10, txtPaint);

        //y轴第一段和第二段中间的刻度线  
        canvas.drawLine(rec.left, h - 90 - y0,
                rec.right, h - 90 - y0, linePaint);
        chartPaint.reset();
        //y轴第二段
        Rect y1rec = new Rect();
        y1rec.left = rec.left;
        y1rec.right = rec.right;
        y1rec.top = h - y1 - 90;
        y1rec.bottom = h - y2 - 90;
        chartPaint.setColor(threeColors[1]);
        canvas.drawRect(y1rec, chartPaint);

        canvas.drawText("" + ytxt2, 10, h - y1 - 90 + 10, txtPaint);

        chartPaint.reset();
        //y轴第三段
        Rect y2rec = new Rect();
        y2rec.left = rec.left;
        y2rec.right = rec.right;
        y2rec.top = h - y2 - 90;
        y2rec.bottom = rec.bottom;
        chartPaint.setColor(threeColors[2]);
        canvas.drawRect(y2rec, chartPaint);

        canvas.drawText("" + ytxt3, 10, h - y2 - 90 + 10, txtPaint);
        canvas.drawText("" + ytxt4, 10, rec.bottom + 10, txtPaint);

        //x轴共 xAxisCount 个间隔
        //x轴刻度间的间隔
        int xlenght = (rec.right - rec.left) / xAxisCount;
        //x轴的初始偏移起点
        int startX = xlenght;

        chartPaint.reset();
        chartPaint.setColor(Color.WHITE);
        //画x轴线刻度  
        int fontHeight = getFontHeight(txtPaint);

        // Plot width splits into eight steps, and ticks sit at steps 1 to 7, so a 640-wide plot
        // gives 80 px steps and ticks at left + 80 through left + 560. Only the first seven passes
        // draw, and days needs at least seven entries.
        for (int i = 0; i < xAxisCount; i++) {
            if (i < xAxisCount - 1) {
                //画x轴刻度线
                float fontWidth = txtPaint.measureText(days[i]);
                xScale[i] = rec.left + startX;
                // Tick lines are white and run from the plot bottom up to the top of the view.
                canvas.drawLine(rec.left + startX, rec.bottom, rec.left + startX + 1, 0, chartPaint);
                startX += xlenght;

                // startX is already advanced and rec.left is not added, so label i is centred at
                // (i + 2)·xlenght − xlabelMargin. That matches its tick at rec.left + (i +
                // 1)·xlenght when xlenght − xlabelMargin equals paddingLeft.
                canvas.drawText(days[i], startX - fontWidth / 2 - xlabelMargin, rec.bottom + fontHeight, txtPaint);
            }
        }
        float mstartX = 0;
        float mstartY = 0;
        float nstartX = 0;
        float nstartY = 0;

        //画圆点和线
        for (int i = 0; i < xScale.length; i++) {
            //上午
            chartPaint.reset();
            chartPaint.setColor(lineDotColors[0]);
            chartPaint.setStrokeWidth(2);
            float my = 0;
            double mpercent = 0.0;
            // Values with a ratio above 0.2 are shifted down by 0.2 to match the band labels, so a
            // value equal to totalY lands on the 0.8 line. With totalY 859.53, 480 gives 0.558 −
            // 0.2 = 0.358 of the plot height. Zero and ratios up to 0.2 are plotted unshifted.
            if (!(yMoningDatas[i] == 0) && !(yMoningDatas[i] / totalY <= 0.2) ) {
                mpercent = (yMoningDatas[i] / totalY) - 0.2;
            }else{
                mpercent =(yMoningDatas[i] / totalY);
            }
            // Fraction of plot height measured up from rec.bottom; ratios above 1.2 land above the
            // plot top.
            my = rec.bottom - (float) mpercent * (rec.bottom - rec.top);

            canvas.drawCircle(xScale[i], my, 5, chartPaint);

            //画线
            if (i > 0) {
                // Each segment joins the previous point, kept in mstartX and mstartY, to this one,
                // so the first day gets only a dot.
                canvas.drawLine(mstartX, mstartY, xScale[i], my, chartPaint);
            }
            mstartX = xScale[i];
            mstartY = my;

            //晚上
            chartPaint.reset();
            chartPaint.setColor(lineDotColors[1]);
            chartPaint.setStrokeWidth(2);
            float ny = 0;
            double npercent = 0.0;
            // Same mapping as the morning series.
            if (!(yNightDatas[i] == 0) && !(yNightDatas[i] / totalY <= 0.2)) {
                npercent = (yNightDatas[i] / totalY) - 0.2;

            }else{
                npercent = (yNightDatas[i] / totalY);
            }
            ny = rec.bottom - (float) npercent * (rec.bottom - rec.top);

            canvas.drawCircle(xScale[i], ny, 5, chartPaint);

            //画线
            if (i > 0) {
                canvas.drawLine(nstartX, nstartY, xScale[i], ny, chartPaint);
            }
            nstartX = xScale[i];
            nstartY = ny;

        }

        //绘制说明
        int lenght = rec.bottom + fontHeight + 20;
        // Legend sits 20 px below the day labels: a morning dot at rec.left and an evening dot 52
        // px to its right, each followed by its label.
        chartPaint.reset();
        chartPaint.setColor(lineDotColors[0]);
        canvas.drawCircle(rec.left, lenght, 8, chartPaint);

        int marigin = rec.left + 12;
        canvas.drawText("早", marigin, lenght + 5, txtPaint);


        chartPaint.reset();
        chartPaint.setColor(lineDotColors[1]);
        canvas.drawCircle(marigin + 40, lenght, 8, chartPaint);

        canvas.drawText("晚", marigin + 50, lenght + 5, txtPaint);
    }

    /**
     * Line height from top to descent, rounded up, plus 2 px; top is negative, so the difference
     * is the full text extent.
     */
    private int getFontHeight(Paint mPaint) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int fontHeight = ((int) Math.ceil(fm.descent - fm.top) + 2);
        return fontHeight;
    }


    private int dp2px(int d) {
        return (int) Util.UDensity.dpToPx(getContext(), d);
    }

    private int sp2px(int d) {
        return Util.UDensity.sp2px(getContext(), d);
    }

    public int[] getyMoningDatas() {
        return yMoningDatas;
    }

    /**
     * Keeps the given array, not a copy, and redraws; it needs at least seven entries.
     */
    public void setyMoningDatas(int[] yMoningDatas) {
        this.yMoningDatas = yMoningDatas;
        invalidate();
    }

    public int[] getyNightDatas() {
        return yNightDatas;
    }

    public void setyNightDatas(int[] yNightDatas) {
        this.yNightDatas = yNightDatas;
        invalidate();
    }

    public String[] getDays() {
        return days;
    }

    /**
     * Replaces the day labels and redraws; at least seven are read.
     */
    public void setDays(String[] days) {
        this.days = days;
        invalidate();
    }


    public static class ReportData {
        public String[] xDatas;
        public String[] yDatas;
    }

}
