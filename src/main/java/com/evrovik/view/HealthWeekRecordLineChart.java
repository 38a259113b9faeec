/*
 * Draws a weekly chart of morning and night readings inside an Android view and, while the user
 * drags sideways, a vertical marker with a text readout for one column. Callers supply label
 * arrays, data arrays, value range and colours through setters. onDraw then lays out a plot
 * rectangle from the view size and the first y label's text height, derives column width and row
 * height from the label counts, and paints background, solid lines, dashed reference lines,
 * aberrance icons, axis text, grid, point circles and the marker. onTouchEvent stores the finger's
 * x in the field x, clamped to the column centres, and invalidates so onDraw redraws the marker.
 * The label, data and aberrance arrays must be set before the first draw and months before the
 * first drag, because they are dereferenced without null checks.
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
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovik.R;

/**
 * 自定义View
 */
public class HealthWeekRecordLineChart extends View {
    private Paint paint;

    private int XPoint; // 视图左上角x

    private int Bg_XPoint; // 背景矩形左上角x

    private int XPoint_Bottom; // 视图右下角x

    private int YPoint; // 视图左上角y

    private int Bg_YPoint; // 背景矩形左上角y

    private int YPoint_Bottom; // 视图右下角y

    /**
     * Right edge of the plot rectangle, set in drawBackgroud to the view's right edge.
     */
    private int Bg_XPoint_Bottom;

    /**
     * Bottom of the plot rectangle, two and a half label heights above the view bottom so the x
     * labels fit below it.
     */
    private int Bg_YPoint_Bottom;

    private int textWidth;// 文本宽度

    private int textHeight;// 文本高度

    private int rad;// 绘制圆时半径

    private int size;// 字体大小

    private int id;// 背景图id

    private String[] Data;// y轴文本

    private String[] mmrcDatas;

    private double[] aberrancelevel; // 比例值

    private String[] Date_week;// x轴文本

    private int[] morning_data;// 绘制morning_data 数据

    private int[] night_data;// 绘制night_data 数据

    private int[] pef_80;// 绘制pef_80 数据

    private int[] pef_60;// 绘制pef_60 数据

    private int[] months; // 月份

    private float width;// x轴文本间隔距离

    private float height;// y轴文本间隔距离

    private boolean[][] arr;

    /**
     * Finger x in view pixels, clamped by onTouchEvent to the span between the first and last
     * column centres; 0 means no marker, which onDraw checks.
     */
    private float x;

    private String lable_morning = "早：";

    private String lable_night = "晚：";

    /**
     * Pixel gap between the three stacked readout lines; it is also added to each of the three
     * text rows reserved above the plot.
     */
    private int offH = 5;

    /**
     * A value of 0 makes changeMorningColor fall back to its built-in colour, so a colour int of 0
     * cannot be chosen.
     */
    private int morningColor;

    private int nightColor;

    public void setMmrcDatas(String[] mmrcDatas) {
        this.mmrcDatas = mmrcDatas;
    }

    public void setMorningColor(int morningColor) {
        this.morningColor = morningColor;
    }

    public void setNightColor(int nightColor) {
        this.nightColor = nightColor;
    }

    /**
     * Values equal to totalCount map to the plot top and values equal to baseCount to the plot
     * bottom; the setters take int but the fields stay double for the ratio.
     */
    private double totalCount = 999;// 最大值
    private double baseCount = 100;// 基准值

    public HealthWeekRecordLineChart(Context context) {
        super(context);
        initPaint();
        initDate();
    }

    public HealthWeekRecordLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initDate();
    }

    public HealthWeekRecordLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initDate();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);// 默认颜色
    }

    private void initDate() {

    }

    public void setLable_morning(String lable_morning) {
        this.lable_morning = lable_morning;
    }

    public void setLable_night(String lable_night) {
        this.lable_night = lable_night;
    }

    //最大值
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    //基准值
    public void setBaseCount(int baseCount) {
        this.baseCount = baseCount;
    }

    /**
     * Used both for drawing and for measuring text, so the layout in drawBackgroud depends on it;
     * it stays 0 until set.
     */
    public void setTextSize(int size) {
        this.size = size;
    }

    public void setBitmapResource(int id) {
        this.id = id;
    }

    public void setArr(boolean[][] arr) {
        this.arr = arr;
    }

    public void setData(String[] data) {
        this.Data = data;
    }

    public void setDate_week(String[] date_week) {
        this.Date_week = date_week;
    }

    public void setMorning_data(int[] morning_data) {
        this.morning_data = morning_data;
    }

    public void setNight_data(int[] night_data) {
        this.night_data = night_data;
    }

    public void setPef_80(int[] pef_80) {
        this.pef_80 = pef_80;
    }

    public void setPef_60(int[] pef_60) {
        this.pef_60 = pef_60;
    }

    /**
     * Indexed by column: drawContent walks its own length, while drawVerticalLine reads the entry
     * at the touched morning_data index.
     */
    public void setAberrant(double[] aberrancelevel) {
        this.aberrancelevel = aberrancelevel;
    }

    public void setRad(int rad) {
        this.rad = rad;
    }

    /**
     * Only months[0] is read, as the month prefix for whichever day the readout shows.
     */
    public void setMonths(int[] months) {
        this.months = months;
    }

    /**
     * 1.
     * 绘制0x,0y轴文字方法
     * 2.
     * 绘制日时间 月，日
     */

    private void drawText(Canvas canvas) {
        // Relies on height and width computed by drawContent earlier in the same onDraw; y labels
        // run top to bottom one row apart, with the baseline shifted down half the text height to
        // centre on the grid line.
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < Data.length; i++) {
            Rect rect = new Rect();
            paint.getTextBounds(Data[i], 0, Data[i].length(), rect);
            int strHeight = rect.height();
            canvas.drawText(Data[i], XPoint, Bg_YPoint + i * height + strHeight / 2, paint);
        }
        for (int j = 0; j < Date_week.length; j++) {
            Rect rect = new Rect();
            paint.getTextBounds(Date_week[j], 0, Date_week[j].length(), rect);
            int strWidth = rect.width();
            // Each x label is centred in its column: column start plus half the column width minus
            // half the text width.
            canvas.drawText(Date_week[j], Bg_XPoint + j * width + width / 2 - strWidth / 2, Bg_YPoint_Bottom + textHeight * 2 + textHeight / 3, paint);
        }
    }

    /**
     * 绘制矩形背景
     */

    private void drawBackgroud(Canvas canvas) {
        Rect rect = new Rect();

        paint.setTextSize(size);
        paint.setColor(getResources().getColor(R.color.common_light_grey_light));
        paint.setStyle(Paint.Style.FILL);

        // For a two-line label only the first line is measured, so the text rows above and below
        // the plot size to one line.
        if (Data[0].contains("\r\n")) {
            String[] strings = Data[0].split("\r\n");
            paint.getTextBounds(strings[0], 0, strings[0].length(), rect);
            textHeight = rect.height();
        } else {
            paint.getTextBounds(Data[0], 0, Data[0].length(), rect);
        }
        textWidth = rect.width();
        textHeight = rect.height();

        // A fixed 100 px margin is left for the y labels whatever their measured width.
        Bg_XPoint = XPoint + 100;
        // Three text rows above the plot hold the readout: date, morning value and night value.
        Bg_YPoint = YPoint + (textHeight + offH) * 3;
        Bg_XPoint_Bottom = XPoint_Bottom;
        Bg_YPoint_Bottom = YPoint_Bottom - textHeight * 2 - textHeight / 2;

        Rect rect_line = new Rect(Bg_XPoint, Bg_YPoint, Bg_XPoint_Bottom, Bg_YPoint_Bottom);

        canvas.drawRect(rect_line, paint);// 绘制矩形背景

    }

    private void drawLine(Canvas canvas) {
        paint.setColor(0xffDDDDDD);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

        // 10 px dash, 10 px gap; the effect is cleared at the end so later fills and lines are not
        // dashed.
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effects);
        Path path = new Path();
        // Starts at 1 and stops before the last label, so only interior rows get lines; the
        // rectangle's top and bottom edges stay unlined.
        for (int i = 1; i < Data.length - 1; i++) {// 绘制横线
            path.moveTo(Bg_XPoint, Bg_YPoint + i * height);
            path.lineTo(Bg_XPoint_Bottom, Bg_YPoint + i * height);
            canvas.drawPath(path, paint);

        }
        // Lines fall on the boundaries between day columns, none on the outer edges.
        for (int i = 1; i < Date_week.length; i++) {// 绘制竖线
            path.moveTo(Bg_XPoint + i * width, Bg_YPoint);
            path.lineTo(Bg_XPoint + i * width, Bg_YPoint_Bottom);
            canvas.drawPath(path, paint);

        }
        paint.setPathEffect(null);
    }

    /**
     * 更改早数据颜色
     */
    private void changeMorningColor() {
        if (morningColor == 0) {
            paint.setColor(0xFF50C8E6);
        } else {
            paint.setColor(morningColor);
        }
    }

    /**
     * 更改晚数据颜色
     */
    private void changeNightColor() {
        if (nightColor == 0) {
            paint.setColor(0xFF5383E4);
        } else {
            paint.setColor(nightColor);
        }
    }

    /**
     * 画数据
     */
    private void drawContent(Canvas canvas) {
        // Integer division happens before the float conversion, so width is truncated: a 1000 px
        // plot with 7 days gives 142, leaving 6 px unused at the right.
        width = (Bg_XPoint_Bottom - Bg_XPoint) / Date_week.length;
        // Divides by Data.length - 1 because labels mark both the top and bottom edges; at least
        // two y labels are needed, since one gives an integer division by zero.
        height = (Bg_YPoint_Bottom - Bg_YPoint) / (Data.length - 1);

        // Each series sets its own colour just before drawing, and drawDottedline sets and clears
        // the dash effect itself, so this order can be rearranged without leaking paint state.
        changeMorningColor();
        drawFullLine(canvas, morning_data);//实线

        changeNightColor();
        drawFullLine(canvas, night_data);//实线

        paint.setColor(getResources().getColor(R.color.green));
        drawDottedline(canvas, pef_80);//虚线

        paint.setColor(0xFFF5401B);
        drawDottedline(canvas, pef_60);//虚线

        //在每条数据下画检测意外标识，低于0.2不画
        for (int i = 0; i < aberrancelevel.length; i++) {
            // Starts at the column centre and moves left by a quarter of the row height.
            int x_start = (int) (Bg_XPoint + i * width + width / 2 - height / 4);
            int y_start = (int) ((Bg_YPoint_Bottom - (height / 2)));
            Bitmap aberrancelevelBitmap = null;
            if (aberrancelevel[i] != 0 && aberrancelevel[i] >= 0.2 && aberrancelevel[i] < 0.3) {
                aberrancelevelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dd2);
            } else if (aberrancelevel[i] != 0 && aberrancelevel[i] >= 0.3) {
                aberrancelevelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ddd2);
            }
            if (aberrancelevelBitmap != null) {
                canvas.drawBitmap(aberrancelevelBitmap, x_start, y_start + aberrancelevelBitmap.getHeight() / 2, null);
            }
        }

    }

    /**
     * 画实线
     *
     * @param data 数据
     */
    private void drawFullLine(Canvas canvas, int[] data) {

        // A segment joins days i and i+1 only when both are nonzero and at least baseCount, so a
        // missing or below-base day breaks the line on both sides; the last index has no successor
        // and draws nothing.
        for (int i = 0; i < data.length; i++) {
            if (i == data.length - 1) {

            } else {
                if (data[i] != 0 && data[i + 1] != 0 && data[i] >= baseCount && data[i + 1] >= baseCount) {
                    float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                    // Worked example with baseCount 100 and totalCount 500: value 300 gives 0.5
                    // and y halfway down the plot, value 500 gives 0 and the plot top; values
                    // above totalCount land above the plot.
                    float rad_true = (float) ((data[i] - baseCount) / (totalCount - baseCount));
                    float x = Bg_XPoint + i * width + width / 2;
                    float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                    float rad_next = (float) ((data[i + 1] - baseCount) / (totalCount - baseCount));
                    float x_next = Bg_XPoint + (i + 1) * width + width / 2;
                    float y_next = (1 - rad_next) * height_toatl + Bg_YPoint;

                    canvas.drawLine(x, y, x_next, y_next, paint);

                }
            }
        }

    }

    /**
     * 画虚线
     */
    private void drawDottedline(Canvas canvas, int[] datas) {
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);

        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        paint.setPathEffect(effects);
        Path path = new Path();

        // Unlike the solid lines, zero entries are skipped but the path carries on to the next
        // nonzero point, and values below baseCount get a negative ratio and are drawn below the
        // plot bottom.
        for (int i = 0; i < datas.length; i++) {
            if (datas[i] != 0) {
                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float rad_true = (float) ((datas[i] - baseCount) / (totalCount - baseCount));
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }

                canvas.drawPath(path, paint);

            }
        }
        paint.setPathEffect(null);
    }

    /**
     * 画圆
     */
    private void drawCircle(Canvas canvas) {
        // Uses the same nonzero and at-least-baseCount test as drawFullLine, so a lone valid day
        // between gaps still shows as a dot; the paint is left in FILL style afterwards.
        changeMorningColor();
        paint.setStyle(Paint.Style.FILL);// 实心

        for (int i = 0; i < morning_data.length; i++) {// 绘制morning_data
            if (morning_data[i] != 0 && morning_data[i] >= baseCount) {

                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float rad_true = (float) ((morning_data[i] - baseCount) / (totalCount - baseCount));
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                canvas.drawCircle(x, y, rad, paint);

            }
        }
        changeNightColor();

        for (int i = 0; i < night_data.length; i++) {// 绘制night_data
            if (night_data[i] != 0 && night_data[i] >= baseCount) {

                float height_toatl = Bg_YPoint_Bottom - Bg_YPoint;
                float rad_true = (float) ((night_data[i] - baseCount) / (totalCount - baseCount));
                float x = Bg_XPoint + i * width + width / 2;
                float y = (1 - rad_true) * height_toatl + Bg_YPoint;

                canvas.drawCircle(x, y, rad, paint);

            }
        }
    }

    /**
     * Picks one of three icons: 0 gives none, anything below 0.2 including negatives gives the
     * smallest, and 0.2 to below 0.3 and 0.3 upward give the other two. With faceLeft the bitmap's
     * right edge sits on p.x, otherwise its left edge does; it is drawn half its height below p.y.
     */
    private void drawAberrancelevel(double aberrance, Canvas canvas, Point p, boolean faceLeft) {
        Bitmap bitmap = null;
        if (aberrance == 0) {
        } else if (aberrance < 0.2) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.d2);
        } else if (aberrance != 0 && aberrance >= 0.2 && aberrance < 0.3) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dd2);
        } else if (aberrance != 0 && aberrance >= 0.3) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ddd2);
        }
        if (bitmap != null) {
            if (faceLeft) {
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth(), p.y + bitmap.getHeight() / 2, null);
            } else {
                canvas.drawBitmap(bitmap, p.x, p.y + bitmap.getHeight() / 2, null);
            }
        }
    }

    /**
     * The line runs from the plot bottom to one row height above the plot top; column choice and
     * text placement use the field x, which onDraw passes as horizontal anyway.
     */
    public void drawVerticalLine(Canvas canvas, float horizontal) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(horizontal, Bg_YPoint_Bottom, horizontal, Bg_YPoint - height, paint);
        float heightPaddingTop = YPoint + textHeight;
        Rect rect = new Rect();
        // Measures the label plus six digits to get a fixed readout width, so the text and icon do
        // not shift as values change.
        paint.getTextBounds(lable_morning + "999999", 0, (lable_morning + "999999").length(), rect);
        int strHeight = rect.height();
        int strWidth = rect.width();
        int heightDivide = offH + strHeight;
        for (int i = 0; i < morning_data.length; i++) {
            // Because x is clamped between the first and last column centres, exactly one column
            // matches.
            if (x >= Bg_XPoint + width * i && x < Bg_XPoint + width * (i + 1)) {
                // Keeps the readout inside the view: with 7 days, 7/2 is 3, so columns 0 to 3 put
                // text right of the line and 4 to 6 put it left.
                if (i <= morning_data.length / 2) {
                    canvas.drawText(months[0] + "月" + Date_week[i], x, heightPaddingTop, paint);
                    canvas.drawText(lable_morning + morning_data[i], x, heightDivide + heightPaddingTop, paint);
                    canvas.drawText(lable_night + night_data[i], x, heightDivide * 2 + heightPaddingTop, paint);

                    // The icon follows the measured text width and sits level with the row just
                    // above the plot top.
                    int x_start = (int) (x + strWidth);
                    int y_start = (int) ((Bg_YPoint - height - strHeight / 2));
                    Point p = new Point(x_start, y_start);
                    drawAberrancelevel(aberrancelevel[i], canvas, p, false);
                } else {
                    canvas.drawText(months[0] + "月" + Date_week[i], x - strWidth, heightPaddingTop, paint);
                    canvas.drawText(lable_morning + morning_data[i], x - strWidth, heightDivide + heightPaddingTop, paint);
                    canvas.drawText(lable_night + night_data[i], x - strWidth, heightDivide * 2 + heightPaddingTop, paint);

                    int x_start = (int) (x - strWidth);
                    int y_start = (int) ((Bg_YPoint - height - strHeight / 2));
                    Point p = new Point(x_start, y_start);
                    drawAberrancelevel(aberrancelevel[i], canvas, p, true);
                }
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is in the view's own coordinates, so the origin is 0,0 and the bottom-right is
        // the view size.
        XPoint = 0;
        YPoint = 0;
        XPoint_Bottom = getRight() - getLeft();
        YPoint_Bottom = getBottom() - getTop();
        // drawBackgroud sets the plot bounds that drawContent needs for width and height, which
        // drawText, drawLine, drawCircle and the marker then use; reordering would make them use
        // the previous frame's or zero values.
        drawBackgroud(canvas);
        drawContent(canvas);
        drawText(canvas);
        drawLine(canvas);
        drawCircle(canvas);
        // The marker appears only once a horizontal drag has started, not on a bare touch-down.
        if (x != 0 && isMove) {
            drawVerticalLine(canvas, x);
        }
    }

    /**
     * Touch-down position, used to decide whether a drag is more vertical than horizontal.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Set once a horizontal drag is accepted; after that, vertical drift no longer releases the
     * gesture.
     */
    private boolean isMove = false;
    private boolean isRequesTouch = true;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isDispatch = true;
        if (isRequesTouch || event.getAction() == MotionEvent.ACTION_DOWN) {
            // This is requested on the first touch event this view receives and again at the
            // start of every gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            isRequesTouch = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                downX = event.getX();
                downY = event.getY();
                if (x < Bg_XPoint + width / 2) {//左边越界
                    x = Bg_XPoint + width / 2;
                }
                // The right limit is the centre of the last column, counted from morning_data's
                // length rather than Date_week's.
                if (x > Bg_XPoint + (morning_data.length - 1) * width + (width / 2)) {//右边越界
                    x = Bg_XPoint + (morning_data.length - 1) * width + (width / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                float downY_move = event.getY();
                //非点击情况下当前移动的y距离超过了x距离就不接管这个事件的后续消息
                if (!isMove && Math.abs(downY - downY_move) > Math.abs(downX - x)) {
                    // Lets the parent intercept again so it can scroll vertically; returning false
                    // here tells the caller this view did not handle the event.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isDispatch = false;
                    resetTouch();
                    break;
                }
                if (x < Bg_XPoint + width / 2) {//左边越界
                    x = Bg_XPoint + width / 2;
                }
                if (x > Bg_XPoint + (morning_data.length - 1) * width + (width / 2)) {//右边越界
                    x = Bg_XPoint + (morning_data.length - 1) * width + (width / 2);
                }
                isMove = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP falls through into default, so resetTouch runs twice and super handles
                // the event, including click handling.
                resetTouch();
            default:
                resetTouch();
                isDispatch = super.onTouchEvent(event);
                break;
        }
        return isDispatch;
    }

    /**
     * Setting x to 0 hides the marker on the redraw that invalidate schedules.
     */
    private void resetTouch() {
        x = 0;
        isMove = false;
        invalidate();
        downX = 0;
        downY = 0;
    }
}
