/*
 * Draws a daily chart of two value series over a fixed 100 to 1000 grid, with two optional extra
 * line series, per-day level icons along the bottom and a touch cursor that shows the values under
 * the finger. onMeasure sets the row height and column width. onDraw then maps each index i to x =
 * horint*(i+1)+dip2px(5) and each value to a y. setData1 replaces every array at once. Touch
 * events only store the finger x in ddx and request a redraw, so the cursor is drawn inside
 * onDraw. All arrays are read with one shared index, so they are expected to line up day by day.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovik.EvroVikApplication;
import com.evrovik.R;

import java.util.ArrayList;

public class MyLineChartView extends View {
    /**
     * Sample series shown until setData1 replaces them; each holds 30 values, one per entry of
     * date.
     */
    private int[] data1 = { 250, 300, 250, 600, 700, 400, 550, 650, 850, 950,
            770, 600, 500, 400, 300, 600, 700, 550, 650, 850, 950, 250, 600,
            700, 260, 300, 250, 600, 700, 480 };
    private int[] data2 = { 770, 600, 500, 400, 700, 400, 550, 650, 850, 950,
            770, 600, 500, 400, 300, 600, 700, 400, 550, 250, 300, 250, 600,
            700, 260, 300, 250, 600, 700, 480 };
    private int[] date = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 };
    /**
     * Per-day level that chooses which icon is drawn; a day whose index is past its end falls into
     * the last, highest-tier branch of each check below.
     */
    private double[] aberrancelevel = {};
    private float[] arr = {};
    /**
     * Drawn as connected lines only, with no dots; empty by default, so nothing is drawn for them.
     */
    private int[] pef1 = {}, pef2 = {};
    /**
     * Per-day text drawn beside the cursor icon, read with the same index as the data arrays.
     */
    private String[] strDate = { "1-12", "1-12", "1-12", "1-12", "1-12", "1-12",
            "1-12", "1-12", "1-12", "1-21", "1-12", "1-21", "1-12", "1-21",
            "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12",
            "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12", "1-12",
            "1-12", "1-", "1222" };
    private Paint paint, paint1, paint2, paint3, paint4, paint5,paint6;
    /**
     * vitacle is one grid row's height, horint one day column's width, and ddx the last touched x
     * in view pixels.
     */
    private float width, height, vitacle, horint,ddx;

    public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLineChartView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Seven rows fit above a 10dp bottom margin; for example, with height 710 px and
        // dip2px(10) = 10, vitacle = 100.
        vitacle = (height - EvroVikApplication.dip2px(10)) / 7;
        // Gives one point slot per day plus two spare ones, the same spacing setData1 uses.
        horint = width / (date.length + 2);
    }

    /**
     * Labels for the seven gridlines from top to bottom, each 150 units apart; gridline i sits at
     * y = vitacle*(i+1).
     */
    String[] str = { "999", "850", "700", "550", "400", "250", "100" };

    /**
     * Called by every constructor. paint5 draws dashed grey gridlines, paint3 the background fill,
     * paint2 axis text and paint6 the pef lines; onDraw recolours paint1 for each series. paint4
     * is not created here.
     */
    public void init() {
        paint = new Paint();
        paint1 = new Paint();
        paint5 = new Paint();
        paint5.setColor(Color.parseColor("#c7c7c7"));
        paint5.setStyle(Paint.Style.STROKE);
        paint3 = new Paint();
        paint3.setColor(Color.parseColor("#f1f2f2"));
        paint3.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint1.setColor(Color.BLUE);
        // 构建一个虚线的效果,参数分别表示虚线实体部分长度,虚线空白部分长度,和相位
        PathEffect effects = new DashPathEffect(new float[] {
                EvroVikApplication.dip2px(5), EvroVikApplication.dip2px(5) },
                0);
        paint5.setPathEffect(effects);
        paint2 = new Paint();
        paint2.setTextSize(EvroVikApplication.dip2px(10));
        paint6=new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float deviationY = getMeasuredHeight() - 10;
        float toppedge = getMeasuredHeight() - vitacle * 6 - 10;// 上边线的y
        // Six rows span 900 units, so a value v maps to y = height - (v-100)*ever - dip2px(10).
        // With vitacle = 100, ever ≈ 0.667: v = 100 lands on the bottom line at vitacle*7, and v =
        // 1000 lands on the top line labelled 999. Values under 100 fall below the grid.
        float ever = vitacle * 6 / 900;// 每一个单位的像素
        System.out.println("ever" + ever);
        // Shaded band from the top gridline to just below the bottom one, leaving the 10dp label
        // column on the left clear.
        canvas.drawRect(EvroVikApplication.dip2px(10),vitacle, width, height
                - EvroVikApplication.dip2px(9), paint3);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(str[i], 0, vitacle * (i + 1), paint2);
            Path path = new Path();
            path.moveTo(EvroVikApplication.dip2px(10), vitacle * (i + 1));
            path.lineTo(getWidth(), vitacle * (i + 1));
            // A new paint4 is made on each pass, and the last one is what the cursor text below
            // uses, so this loop must run before those draws.
            paint4 = new Paint();
            paint4.setTextSize(EvroVikApplication.dip2px(12));
            canvas.drawPath(path, paint5);
        }
        for (int i = 0; i < date.length; i++) {
            if (date.length - 1 >= i) {
                // Labels every third day, starting at index 0, under its column.
                if (i % 3 == 0) {
                    canvas.drawText("" + date[i], horint * (i + 1)
                            + EvroVikApplication.dip2px(3), vitacle * 7
                            + EvroVikApplication.dip2px(10), paint2);
                }
            }
        }
        ArrayList<Float> X = new ArrayList<Float>();
        ArrayList<Float> Y = new ArrayList<Float>();
        ArrayList<Float> X1 = new ArrayList<Float>();
        ArrayList<Float> Y1 = new ArrayList<Float>();
        paint1.setColor(Color.parseColor("#50c8e6"));
        // X and Y keep every point, including undrawn ones, so the joining loop can read
        // neighbours by the same index.
        for (int i = 0; i < data1.length; i++) {
            if (data1.length - 1 >= i) {
                float x = 0, y = 0;
                y = height - (data1[i] - 100) * ever - EvroVikApplication.dip2px(10);
                x = horint * (i + 1) + EvroVikApplication.dip2px(5);
                X.add(x);
                Y.add(y);
                // data1 dots need a value above 0, while data2 dots below need a value above 100.
                if (data1[i] > 0) {
                    canvas.drawCircle(x, y,
                            EvroVikApplication.dip2px(2), paint1);
                }
            }

        }
        paint1.setColor(Color.parseColor("#f5401b"));
        for (int i = 0; i < data2.length; i++) {
            if (data2.length - 1 >= i) {
                float x1 = 0, y1 = 0;
                y1 = height - (data2[i] - 100) * ever - EvroVikApplication.dip2px(10);
                x1 = horint * (i + 1) + EvroVikApplication.dip2px(5);
                X1.add(x1);
                Y1.add(y1);
                if (data2[i] > 100) {
                    canvas.drawCircle(x1, y1,
                            EvroVikApplication.dip2px(2), paint1);
                }
            }

        }
        paint1.setColor(Color.parseColor("#50c8e6"));
        // A segment is drawn only when both ends are above 100, so a value of 100 or less breaks
        // the line.
        for (int i = 1; i < X.size(); i++) {
            if (data1[i - 1] > 100 && data1[i] > 100)
                canvas.drawLine(X.get(i - 1), Y.get(i - 1), X.get(i), Y.get(i),
                        paint1);
        }
        paint1.setColor(Color.parseColor("#f5401b"));
        for (int i = 1; i < X1.size(); i++) {
            if (data2[i - 1] > 100 && data2[i] > 100)
                canvas.drawLine(X1.get(i - 1), Y1.get(i - 1), X1.get(i), Y1.get(i),
                        paint1);
        }

        ArrayList<Float> pef1X = new ArrayList<Float>();
        ArrayList<Float> pef1Y = new ArrayList<Float>();
        paint6.setColor(Color.parseColor("#f8951b"));
        // Only coordinates are collected here; segments below join neighbours when both are
        // positive.
        for (int i = 0; i < pef1.length; i++) {
            if (pef1.length - 1 >= i) {
                float x = 0, y = 0;
                y = height - (pef1[i] - 100) * ever - EvroVikApplication.dip2px(10);
                x = horint * (i + 1) + EvroVikApplication.dip2px(5);
                pef1X.add(x);
                pef1Y.add(y);
                if (pef1[i] > 0) {
                }
            }
        }
        for (int i = 1; i < pef1X.size(); i++) {
            if (pef1[i - 1] > 0 && pef1[i] > 0)
                canvas.drawLine(pef1X.get(i - 1), pef1Y.get(i - 1), pef1X.get(i), pef1Y.get(i),
                        paint6);
        }

        ArrayList<Float> pef2X = new ArrayList<Float>();
        ArrayList<Float> pef2Y = new ArrayList<Float>();
        paint6.setColor(Color.parseColor("#f5401b"));
        for (int i = 0; i < pef2.length; i++) {
            if (pef2.length - 1 >= i) {
                float x = 0, y = 0;
                y = height - (pef2[i] - 100) * ever - EvroVikApplication.dip2px(10);
                x = horint * (i + 1) + EvroVikApplication.dip2px(5);
                pef2X.add(x);
                pef2Y.add(y);
                if (pef2[i] > 0) {
                }
            }
        }
        for (int i = 1; i < pef2X.size(); i++) {
            if (pef2[i - 1] > 0 && pef2[i] > 0)
                canvas.drawLine(pef2X.get(i - 1), pef2Y.get(i - 1), pef2X.get(i), pef2Y.get(i),
                        paint6);
        }
        
        // Vertical cursor line; after a finger lift, ddx = -10000 puts it off screen.
        canvas.drawLine(ddx, 0, ddx, height, paint);
        boolean  flag=false;
        // Finds the first day whose point x is within 5 px of the cursor; the break stops at that
        // match.
        for (int i = 0; i < date.length; i++) {
            if(Math.abs(this.ddx-( horint * (i + 1) + EvroVikApplication.dip2px(5)))<=5){
                flag=true;
                // For the first 15 days the readout starts at the cursor. Later days shift it left
                // by 7*dip2px(15) so the text stays inside the view.
                if(i<15){
                // Shows data1[i] and data2[i], or a blank when that series is shorter than the
                // index.
                canvas.drawText("早上:"+(data1.length>i?data1[i]:" ")+"晚上:"+(data2.length>i?data2[i]:" "),ddx,EvroVikApplication.dip2px(10), paint4);
                // Icon tiers: a level of 0 or less draws nothing, below 0.2 draws d2, below 0.3
                // draws dd2, and anything else draws ddd2. The icon and strDate[i] go beside the
                // column, which needs strDate to reach index i.
                if (aberrancelevel.length > i && aberrancelevel[i] <= 0) {
                } else if (aberrancelevel.length > i
                        && aberrancelevel[i] < 0.2) {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.d2);
                    canvas.drawBitmap(bitmap, horint * (i + 1)
                            + EvroVikApplication.dip2px(3),EvroVikApplication.dip2px(15), paint);
                    canvas.drawText(strDate[i], horint * (i + 1)
                            + EvroVikApplication.dip2px(3+15),EvroVikApplication.dip2px(24), paint4);
                } else if (aberrancelevel.length > i
                        && aberrancelevel[i] < 0.3) {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.dd2);
                    canvas.drawBitmap(bitmap, horint * (i + 1)
                            + EvroVikApplication.dip2px(3),EvroVikApplication.dip2px(15), paint);
                    canvas.drawText(strDate[i], horint * (i + 1)
                            + EvroVikApplication.dip2px(3+15),EvroVikApplication.dip2px(24), paint4);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.ddd2);
                    canvas.drawBitmap(bitmap, horint * (i + 1)
                            + EvroVikApplication.dip2px(3),EvroVikApplication.dip2px(15), paint);
                    canvas.drawText(strDate[i], horint * (i + 1)
                            + EvroVikApplication.dip2px(3+15),EvroVikApplication.dip2px(24), paint4);
                }
                }else{
                    canvas.drawText("早上:"+(data1.length>i?data1[i]:" ")+"晚上:"+(data2.length>i?data2[i]:" "),ddx-EvroVikApplication.dip2px(15)*7,EvroVikApplication.dip2px(10), paint4);
                    if (aberrancelevel.length > i && aberrancelevel[i] <= 0) {
                    } else if (aberrancelevel.length > i
                            && aberrancelevel[i] < 0.2) {
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.d2);
                        // On the right half the icon is pulled left by dip2px(3)+6*dip2px(12), and
                        // its text sits dip2px(17) right of the icon.
                        canvas.drawBitmap(bitmap, horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6,EvroVikApplication.dip2px(15), paint);
                        canvas.drawText(strDate[i], horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6
                                + EvroVikApplication.dip2px(17),EvroVikApplication.dip2px(24), paint4);
                    } else if (aberrancelevel.length > i
                            && aberrancelevel[i] < 0.3) {
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.dd2);
                        canvas.drawBitmap(bitmap, horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6,EvroVikApplication.dip2px(15), paint);
                        canvas.drawText(strDate[i], horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6
                                + EvroVikApplication.dip2px(17),EvroVikApplication.dip2px(24), paint4);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.ddd2);
                        canvas.drawBitmap(bitmap, horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6,EvroVikApplication.dip2px(15), paint);
                        canvas.drawText(strDate[i], horint * (i + 1)
                                -EvroVikApplication.dip2px(3)-EvroVikApplication.dip2px(12)*6
                                + EvroVikApplication.dip2px(17),EvroVikApplication.dip2px(24), paint4);
                    }
                }
                break;
            }
        }

        // No point near the cursor: draw the empty readout instead, switching to the left side
        // once ddx reaches 16 columns.
        if(!flag){
            if(ddx<16*horint)
            canvas.drawText("早上:"+" "+" "+" "+" "+" "+" "+"晚上:"+" "+" "+" "+" "+" ",ddx,EvroVikApplication.dip2px(10), paint4);
            else
            canvas.drawText("早上:"+" "+" "+" "+" "+" "+" "+"晚上:"+" "+" "+" "+" "+" ",ddx-EvroVikApplication.dip2px(15)*7,EvroVikApplication.dip2px(10), paint4);
        }

        // Bottom markers for each data1 index: a level below 0.2 draws nothing, below 0.3 draws
        // dd, else ddd, so days with no level get ddd. Each bitmap is centred on the column x plus
        // 6dp and placed 15dp above the bottom edge.
        for (int i = 0; i < data1.length; i++) {
            // 低于0.2的不画标记
            if (aberrancelevel.length > i && aberrancelevel[i] < 0.2) {
            } else if (aberrancelevel.length > i
                    && aberrancelevel[i] < 0.3) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(), R.drawable.dd);
                canvas.drawBitmap(bitmap, horint * (i + 1)
                        - bitmap.getWidth() / 2
                        + EvroVikApplication.dip2px(3)
                        + EvroVikApplication.dip2px(3), getHeight() - EvroVikApplication.dip2px(15),
                        paint);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        getResources(), R.drawable.ddd);
                canvas.drawBitmap(bitmap, horint * (i + 1)
                        - bitmap.getWidth() / 2
                        + EvroVikApplication.dip2px(3)
                        + EvroVikApplication.dip2px(3), getHeight() - EvroVikApplication.dip2px(15),
                        paint);
            }

        }
    }
    /**
     * Returning true keeps move and up events coming. Down and move only update ddx; up parks it
     * at -10000 so no line shows and no day matches.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		// View-relative x, compared directly with view x coordinates in onDraw.
		ddx=event.getX();// 获取当前X轴坐标值
		switch(event.getAction()){// 判断触屏动作类型
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			ddx=-10000;
			break;
		default:break;
		}
		invalidate(); // 重绘
		return true;
	}
    /**
     * Stores the given array references and recomputes horint from the width of the last measure.
     * Before the first measure, width is 0, so horint stays 0 until onMeasure runs; then the view
     * redraws.
     */
    public void setData1(int[] data1, int[] data2, int[] date,
            double[] aberrancelevel, int[] pef1, int[] pef2, String[] strDate) {
        this.data1 = data1;
        this.data2 = data2;
        this.date = date;
        this.pef1 = pef1;
        this.pef2 = pef2;
        this.aberrancelevel = aberrancelevel;
        this.strDate = strDate;
        horint = width / (date.length + 2);
        invalidate();
    }
    /**
     * Lets callers request a redraw without passing new data.
     */
    public void goInvalidate(){
    	invalidate();
    }

}
