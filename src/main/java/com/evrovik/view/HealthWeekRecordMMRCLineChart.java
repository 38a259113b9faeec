/*
 * Draws a one-week line chart inside a custom View: a grey plot box, row labels on the left, day
 * labels under the columns, dashed grid lines, a line with a dot per day, and warning icons at the
 * bottom of some columns. onDraw rebuilds the geometry from the view size on each pass.
 * drawBackgroud fixes the plot box from the text size, and drawContent derives the column width
 * and row height that every later drawing step and the touch handler reuse. isShowMMRC chooses
 * whether mmrcDatas is plotted as numbers or as labels looked up in Data. Horizontal drags store a
 * finger x, which onDraw turns into a vertical marker with a two-line readout.
 */
package com.evrovik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovik.R;
import com.evrovik.util.Util;

public class HealthWeekRecordMMRCLineChart extends View {
    /**
     * X轴起点
     */
    private int XPoint;
    /**
     * Y轴起点
     */
    private int YPoint;
    /**
     * X轴底部终点
     */
    private int XPoint_Bottom;
    /**
     * Y轴底部终点
     */
    private int YPoint_Bottom;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 默认文字大小
     */
    private int size;

    /**
     * 星期
     */
    private String[] Date_week;
    /**
     * 纵轴刻度文本
     */
    private String[] Data;
    /**
     * 是否显示MmrcC曲线,mmrc等级
     */
    private boolean isShowMMRC;
    /**
     * One entry per column. In numeric mode each entry is a number string scaled by baseCount and
     * totalCount; in MMRC mode each must equal one of the Data labels. Empty entries leave gaps in
     * the line and get no dot.
     */
    private String[] mmrcDatas;

    private int[] pef_80;
    private int[] pef_60;
    /**
     * Per-column warning value read by drawContent: 0 and values below 0.2 draw nothing, values in
     * [0.2, 0.3) draw one icon, and 0.3 or more draws the other.
     */
    private double[] aberrancelevel;//预警等级

    /**
     * 格子数据
     */
    private boolean[][] arr;
    /**
     * 文本框最大高度
     */
    private int textHeight;
    /**
     * 文本框最大宽度
     */
    private int textWidth;
    /**
     * 背景框起始X点
     */
    private int Bg_XPoint;
    /**
     * 背景框起始Y点
     */
    private int Bg_YPoint;
    /**
     * 背景框终点X
     */
    private int Bg_XPoint_Bottom;
    /**
     * 背景框终点Y
     */
    private int Bg_YPoint_Bottom;
    /**
     * 月份
     */
    private int[] months;
    /**
     * 图片资源ID
     */
    private int id;
    /**
     * 颜色
     */
    private int color;
    /**
     * Dot radius in pixels used by both circle methods; the default is 0.
     */
    private int rad;
    /**
     * Prefix placed before the value in the drag readout; it is also used to estimate the readout
     * width.
     */
    private String lable_morning = "";
    /**
     * Number of value units spanned by the full plot height, so a value of baseCount + totalCount
     * lands on the top edge. The default is 4.
     */
    private double totalCount = 4;
    /**
     * Value that lands on the bottom edge of the plot.
     */
    private double baseCount = 0;

    /**
     * Column width and row height in pixels, set from the plot box by drawContent. The integer
     * division happens before the assignment, so fractions are dropped.
     */
    private float width;
    private float height;

    /**
     * In numeric mode an entry equal to this string counts as no reading, so it gets no dot and no
     * segment touching it.
     */
    private final String ZERO = "0";

    public HealthWeekRecordMMRCLineChart(Context context) {
        super(context);
        initPaint();
        initDate();
    }

    public HealthWeekRecordMMRCLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initDate();
    }

    public HealthWeekRecordMMRCLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        initDate();
    }

    /**
     * None of the setters call invalidate, so new values show only on the next draw. Data,
     * Date_week, mmrcDatas and aberrancelevel must be set before the first draw, because onDraw
     * reads them without null checks.
     */
    public void setIsShowMMRC(boolean isShowMMRC) {
        this.isShowMMRC = isShowMMRC;
    }

    public void setMmrcDatas(String[] mmrcDatas) {
        this.mmrcDatas = mmrcDatas;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    private void initDate() {

    }

    public void setLable_morning(String lable_morning) {
        this.lable_morning = lable_morning;
    }

    /**
     * 纵轴刻度总数
     * @param totalCount
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 纵轴基数
     * @param baseCount
     */
    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    /**
     * 设置默认文字大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        this.size = size;
    }

    /**
     * 设置背景图片
     */
    public void setBitmapResource(int id) {
        this.id = id;
    }

    /**
     * 设定格子数据
     *
     * @param arr
     */
    public void setArr(boolean[][] arr) {
        this.arr = arr;
    }

    /**
     * 设定数据
     *
     * @param data
     */
    public void setData(String[] data) {
        this.Data = data;
    }

    /**
     * 设定星期数
     * @param date_week
     */
    public void setDate_week(String[] date_week) {
        this.Date_week = date_week;
    }

    public void setPef_80(int[] pef_80) {
        this.pef_80 = pef_80;
    }

    public void setPef_60(int[] pef_60) {
        this.pef_60 = pef_60;
    }

    public void setAberrant(double[] aberrancelevel) {
        this.aberrancelevel = aberrancelevel;
    }

    public void setRad(int rad) {
        this.rad = rad;
    }

    /**
     * 设定月份
     * @param months
     */
    public void setMonths(int[] months) {
        this.months = months;
    }


    /**
     * 绘制文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        //绘制左侧文本
        for (int i = 0; i < Data.length; i++) {
            Rect rect = new Rect();
            paint.getTextBounds(Data[i], 0, Data[i].length(), rect);
            int textHeight = rect.height();
            canvas.drawText(Data[i], XPoint, Bg_YPoint + i * height + textHeight / 2, paint);
        }
        //绘制下侧文本
        for (int i = 0; i < Date_week.length; i++) {
            Rect rect = new Rect();
            paint.getTextBounds(Date_week[i], 0, Date_week[i].length(), rect);
            int textWidth = rect.width();
            canvas.drawText(Date_week[i], Bg_XPoint + (i * width) + width / 2 - textWidth / 2, Bg_YPoint_Bottom + 2 * textHeight + textHeight / 3, paint);
        }
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBackgroud(Canvas canvas) {
        //绘制准备
        Rect rect = new Rect();
        paint.setTextSize(size);
        paint.setColor(getResources().getColor(R.color.common_light_grey_light));
        paint.setStyle(Paint.Style.FILL);
        // The longest label sets the text metrics. Lengths are compared only for Data[1] to
        // Data[length-2], starting from Data[0], and no replacement happens once the current
        // maximum is empty.
        String max = Data[0];
        for (int i = 1; i < Data.length - 1; i++) {
            if (!TextUtils.isEmpty(max) && !TextUtils.isEmpty(Data[i]) && max.length() < Data[i].length()) {
                max = Data[i];
            }
        }
        // For a label containing a CRLF break, only its first line is measured.
        if (max.contains("\r\n")) {
            String[] temps = max.split("\r\n");
            paint.getTextBounds(temps[0], 0, temps[0].length(), rect);
            textHeight = rect.height();

        } else {
            paint.getTextBounds(max, 0, max.length(), rect);
        }

        // textHeight and textWidth take whichever bounds were measured, and later steps reuse
        // them.
        textWidth = rect.width();
        textHeight = rect.height();
        // The plot box leaves 100 px on the left for row labels, two text lines plus padding at
        // the top, and two and a half text lines at the bottom for day labels. Example: textHeight
        // 20 on a 600x400 view gives a box from (100, 50) to (600, 350).
        Bg_XPoint = XPoint + 100;
        Bg_YPoint = YPoint + 2 * (textHeight + offH);
        Bg_XPoint_Bottom = XPoint_Bottom;
        Bg_YPoint_Bottom = YPoint_Bottom - 2 * textHeight - textHeight / 2;
        //绘制背景
        rect = new Rect(Bg_XPoint, Bg_YPoint, Bg_XPoint_Bottom, Bg_YPoint_Bottom);
        canvas.drawRect(rect, paint);
    }

    /**
     * Padding in pixels added to each text line height above the plot box.
     */
    int offH = 5;

    /**
     * 绘制背景线条
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        paint.setColor(0xffdddddd);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effects);
        Path path = new Path();
        // Dashed horizontal lines are drawn only on interior rows, because the box edges already
        // form the top and bottom; vertical lines separate the columns. The same path keeps
        // growing, so each drawPath call redraws all earlier segments too.
        for (int i = 1; i < Data.length - 1; i++) {
            path.moveTo(Bg_XPoint, Bg_YPoint + i * height);
            path.lineTo(Bg_XPoint_Bottom, Bg_YPoint + i * height);
            canvas.drawPath(path, paint);

        }
        for (int i = 1; i < Date_week.length; i++) {
            path.moveTo(Bg_XPoint + i * width, Bg_YPoint);
            path.lineTo(Bg_XPoint + i * width, Bg_YPoint_Bottom);
            canvas.drawPath(path, paint);
        }
        // The path effect and stroke width are reset so that later drawing with the shared paint
        // is solid.
        paint.setPathEffect(null);
        paint.setStrokeWidth(0f);
    }

    /**
     * Returns the parsed number when Util.UString.isNumeric0 accepts the string, and 0 otherwise,
     * so non-numeric entries compare as 0 against baseCount.
     */
    private float toValue(String s) {
        return Util.UString.isNumeric0(s) ? Float.parseFloat(s) : 0.0f;
    }

    /**
     * 绘制背景图片中的数据
     *
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // Date_week must be non-empty and Data must hold at least two labels, or these integer
        // divisions throw. Example: a box 500 px wide with 7 days gives width 71, and a box 300 px
        // high with 5 labels gives height 75.
        width = (Bg_XPoint_Bottom - Bg_XPoint) / Date_week.length;
        height = (Bg_YPoint_Bottom - Bg_YPoint) / (Data.length - 1);
        // A color of 0 means unset and falls back to the default blue; drawMMRCCircle and
        // drawCircle repeat this rule.
        if (color == 0)
            paint.setColor(0xff53c7e6);
        else
            paint.setColor(color);
        if (isShowMMRC) {
            //绘制mmrc曲线
            drawMMRCFullLine(canvas, mmrcDatas);
        } else {
            //绘制曲线
            drawFullLine(canvas, mmrcDatas);
        }

        // 绘制预警
        for (int i = 0; i < aberrancelevel.length; i++) {
            // Each icon is a square of side height/2, standing on the box bottom and centered in
            // column i. Example: Bg_XPoint 100, width 100 and height 80 give column 0 an icon from
            // x 130 to 170, 40 px tall.
            int left = (int) (Bg_XPoint + (i) * width + width / 2 - height / 4);
            int up = (int) (Bg_YPoint_Bottom - height / 2);
            int right = (int) (Bg_XPoint + (i + 1) * width - width / 2 + height / 4);
            int down = Bg_YPoint_Bottom;
            // A value of exactly 0 fails the nonzero test in all three branches, so it draws
            // nothing, like negative values and values under 0.2.
            if ((aberrancelevel[i] != 0) && (aberrancelevel[i] < 0.2)) {
                continue;
            } else if ((aberrancelevel[i] != 0) && (aberrancelevel[i] >= 0.2) && (aberrancelevel[i] < 0.3)) {
                Rect rect = new Rect(left, up, right, down);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.dd2);
                canvas.drawBitmap(bm, null, rect, paint);
            } else if ((aberrancelevel[i] != 0) && (aberrancelevel[i] >= 0.3)) {
                Rect rect = new Rect(left, up, right, down);
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ddd2);
                canvas.drawBitmap(bm, null, rect, paint);
            }
        }
    }

    /**
     * 绘制曲线
     */
    private void drawFullLine(Canvas canvas, String[] data) {
        // Draws one segment for each pair of neighboring columns. A pair is skipped when either
        // entry is empty, equals "0", or is below baseCount, so gaps break the line. The zero test
        // reads mmrcDatas, which is also the array drawContent passes in.
        for (int i = 0; i < data.length; i++) {
            //当最后一个元素为null时，应该直接退出，否则会出现数组越界
            if (i != data.length - 1 && !TextUtils.isEmpty(data[i]) && !TextUtils.isEmpty(data[i + 1]) && toValue(data[i]) >= baseCount && toValue(data[i + 1]) >= baseCount && !ZERO.equals(mmrcDatas[i]) && !ZERO.equals(mmrcDatas[i + 1])) {
                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float tempData = 0.0f;
                if (Util.UString.isNumeric0(data[i])) {
                    tempData = Float.parseFloat(data[i]);
                }
                // Values map linearly into the box: y = (1 - (v - baseCount) / totalCount) * box
                // height + Bg_YPoint. Example: baseCount 0, totalCount 4, v 3, box height 400 and
                // top 40 give y 140. Points sit at column centers, and values above baseCount +
                // totalCount are not clamped.
                float rad_true = (float) ((tempData - baseCount) / totalCount);
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                float tempDataNext = 0.0f;
                if (Util.UString.isNumeric0(data[i + 1])) {
                    tempDataNext = Float.parseFloat(data[i + 1]);
                }

                float rad_next = (float) ((tempDataNext - baseCount) / totalCount);
                float x_next = Bg_XPoint + (i + 1) * width + width / 2;
                float y_next = (1 - rad_next) * height_toatl + Bg_YPoint;
                if ((rad_next >= 0) && (rad_true >= 0)) {
                    canvas.drawLine(x, y, x_next, y_next, paint);
                }
            }
        }
    }

    /**
     * 绘制MMRC曲线
     */
    private void drawMMRCFullLine(Canvas canvas, String[] data) {
        for (int i = 0; i < data.length; i++) {
            //当最后一个元素为null时，应该直接退出，否则会出现数组越界
            if (i != data.length - 1 && !TextUtils.isEmpty(data[i]) && !TextUtils.isEmpty(data[i + 1])) {
                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float tempData = -1.0f;
                // A label's level is its distance from the end of Data, so the last label is level
                // 0 and the first is the highest; when a label appears twice, the later match
                // wins. Example: Data {"4","3","2","1","0"} with entry "3" gives level 3. An entry
                // that matches no label keeps -1, which with a non-negative baseCount and positive
                // totalCount gives a negative ratio and drops the segment.
                for (int j = 0; j < Data.length; j++) {
                    if (Data[j].equals(data[i])) {
                        tempData = Data.length - 1 - j;
                    }
                }
                float rad_true = (float) ((tempData - baseCount) / totalCount);
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                float tempDataNext = -1.0f;
                for (int j = 0; j < Data.length; j++) {
                    if (Data[j].equals(data[i + 1])) {
                        tempDataNext = Data.length - 1 - j;
                    }
                }

                float rad_next = (float) ((tempDataNext - baseCount) / totalCount);
                float x_next = Bg_XPoint + (i + 1) * width + width / 2;
                float y_next = (1 - rad_next) * height_toatl + Bg_YPoint;
                if ((rad_next >= 0) && (rad_true >= 0)) {
                    canvas.drawLine(x, y, x_next, y_next, paint);
                }
            }
        }
    }

    /**
     * 绘制MmrcC中的圆
     *
     */
    private void drawMMRCCircle(Canvas canvas) {
        if (color == 0)
            paint.setColor(0xff53c7e6);
        else
            paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mmrcDatas.length; i++) {
            if (!TextUtils.isEmpty(mmrcDatas[i])) {
                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                // Unmatched labels keep -999, so the ratio goes negative and no dot is drawn.
                // Matched labels use the same level lookup as drawMMRCFullLine, including the
                // last-match rule.
                float tempData = -999.0f;
                for (int j = 0; j < Data.length; j++) {
                    if (Data[j].equals(mmrcDatas[i]))
                        tempData = Data.length - 1 - j;
                }
                float rad_true = (float) ((tempData - baseCount) / totalCount);
                if (rad_true >= 0) {
                    float x = Bg_XPoint + i * width + width / 2;
                    float y = (1 - rad_true) * height_toatl + Bg_YPoint;
                    //圆
                    canvas.drawCircle(x, y, rad, paint);
                }
            }
        }
    }

    /**
     * 绘制圆
     */
    private void drawCircle(Canvas canvas) {
        if (color == 0)
            paint.setColor(0xff53c7e6);
        else
            paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mmrcDatas.length; i++) {
            // Numeric dots skip empty and "0" entries. Unlike drawFullLine, this method does not
            // test values against baseCount or check for a negative ratio, so a value under
            // baseCount still gets a dot below the box, and a non-numeric entry is plotted as 0.
            if (!TextUtils.isEmpty(mmrcDatas[i]) && !ZERO.equals(mmrcDatas[i])) {
                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float tempData = 0.0f;
                if (Util.UString.isNumeric0(mmrcDatas[i])) {
                    tempData = Float.parseFloat(mmrcDatas[i]);
                }
                float rad_true = (float) ((tempData - baseCount) / totalCount);
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;
                //圆
                canvas.drawCircle(x, y, rad, paint);
            }
        }
    }


    /**
     * Finger x position for the marker, kept between the first and last column centers; 0 means no
     * marker, which onDraw tests.
     */
    float x;

    /**
     * 绘制竖线
     */
    public void drawVerticalLine(Canvas canvas, float xss) {
        paint.setColor(Color.BLACK);
        // The marker runs from the box bottom to one row height above the box top, reaching into
        // the label area.
        canvas.drawLine(xss, Bg_YPoint_Bottom, xss, Bg_YPoint - height, paint);
        // The readout starts near the top of the view, one field textHeight down. Its second line
        // sits one measured text height plus 5 px below the first.
        float y = YPoint + textHeight;
        int i;
        Rect rect = new Rect();
        // The readout width is estimated from the prefix plus six digits rather than from the
        // actual text.
        paint.getTextBounds(lable_morning + "999999", 0, (lable_morning + "999999").length(), rect);
        int textHeight = rect.height();
        int textWidth = rect.width();
        int offH = 5;
        int div_H = textHeight + offH;
        // The column is chosen from the field x, not the xss argument; onDraw passes x, so the two
        // agree there.
        for (i = 0; i < mmrcDatas.length; i++) {
            if ((x >= Bg_XPoint + width * i) && (x < Bg_XPoint + width * (i + 1))) {
                // For columns up to the middle, the readout is drawn to the right of the marker;
                // for later columns it shifts left by the estimated width so it stays inside the
                // view. The date line uses only months[0] for every column.
                if (i <= (mmrcDatas.length / 2)) {
                    canvas.drawText(months[0] + "月" + Date_week[i], x, y, paint);
                    canvas.drawText(lable_morning + mmrcDatas[i], x, y + div_H, paint);
                } else {
                    canvas.drawText(months[0] + "月" + Date_week[i], x - textWidth, y, paint);
                    canvas.drawText(lable_morning + mmrcDatas[i], x - textWidth, y + div_H, paint);
                }
                break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Geometry is rebuilt from the current size on every pass. drawBackgroud must run first
        // because it sets the box and textHeight, and drawContent must come next because it sets
        // width and height for the text, grid, dots and marker. The grid is drawn after the line
        // and icons, so its dashes appear over them.
        XPoint = 0;
        YPoint = 0 ;
        XPoint_Bottom = getRight() - getLeft();
        YPoint_Bottom = getBottom() - getTop();
        //TODO 绘制背景
        drawBackgroud(canvas);
        //TODO 绘制背景内部数据
        drawContent(canvas);
        //TODO 绘制文本
        drawText(canvas);
        //绘制背景内部线条
        drawLine(canvas);
        //TODO 绘制点
        if (isShowMMRC) {
            //绘制MMRC等级圆圈
            drawMMRCCircle(canvas);
        } else {
            //绘制圆圈
            drawCircle(canvas);
        }
        // The marker shows only after a horizontal move, so a tap alone never draws it.
        if (x != 0 && isMove) {
            drawVerticalLine(canvas, x);
        }
    }


    /**
     * Gesture start point, used on the first move to decide whether the drag is vertical.
     */
    private float downX = 0; // 手指按下时的x坐标
    private float downY = 0;
    private boolean isMove = false;
    /**
     * True only until the first event; after that, only ACTION_DOWN requests exclusive touch
     * again.
     */
    private boolean isRequesTouch = true;

    public boolean onTouchEvent(MotionEvent event) {

        // Parents are stopped from intercepting on the first event this view receives and again
        // at the start of every gesture.
        if (isRequesTouch || event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            isRequesTouch = false;
        }


        boolean flg = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                downX = event.getX();
                downY = event.getY();
                // The touch x is clamped to the centers of the first and last columns. Example:
                // Bg_XPoint 100, width 100 and 7 entries allow x from 150 to 750.
                if (x < Bg_XPoint + width / 2) {
                    x = Bg_XPoint + width / 2;
                }
                if (x > Bg_XPoint + (mmrcDatas.length - 1) * width + (width / 2)) {
                    x = Bg_XPoint + (mmrcDatas.length - 1) * width + (width / 2);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                float moveY =event.getY();

                // On the first move, a drag more vertical than horizontal hands the gesture back
                // to the parent so it can scroll, clears the marker and returns false.
                if (!isMove){
                    if (Math.abs(downY-moveY) > Math.abs(downX-x)){
                        getParent().requestDisallowInterceptTouchEvent(false);
                        resetTouch();
                        flg = false;
                        break;
                    }
                }
                if (x < Bg_XPoint + width / 2) {
                    x = Bg_XPoint + width / 2;
                }
                if (x > Bg_XPoint + (mmrcDatas.length - 1) * width + (width / 2)) {
                    x = Bg_XPoint + (mmrcDatas.length - 1) * width + (width / 2);
                }
                // From here on the gesture counts as horizontal, so later moves skip the direction
                // test and just redraw the marker.
                isMove = true;
                invalidate();
                break;

            // ACTION_UP falls through into default, so the marker is cleared and the event goes to
            // View.onTouchEvent; other actions, such as cancel, take the same path.
            case MotionEvent.ACTION_UP:
                resetTouch();
            default:
                resetTouch();
                flg = super.onTouchEvent(event);
                break;
        }
        return flg;

    }

    /**
     * Clears the marker state and requests a redraw so the line disappears.
     */
    private void resetTouch() {
        x = 0;
        isMove = false;
        invalidate();
        downX = 0;
        downY = 0;
    }
}
