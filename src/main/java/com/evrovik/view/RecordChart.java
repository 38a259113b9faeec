/*
 * Draws a weekly grid chart: a grey plot area, a dashed grid, row labels on the left, column
 * labels underneath, and for each cell either a marker bitmap or, in the bottom row, optional
 * text. Callers supply the labels through setData and setDate_week, the cell flags through setArr
 * and the marker through setBitmapResource before the view is drawn. onDraw recomputes every
 * geometry field from the current view size and then runs the four drawing steps in a fixed order,
 * because later steps read bounds and cell sizes that earlier ones write into fields. All steps
 * share one Paint, so most of them set its style and color before use.
 */
package com.evrovik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evrovik.R;
import com.evrovik.util.BitmapUtils;

public class RecordChart extends View {

	/**
	 * Row labels, one per grid row. The array's length sets the row count, so it must be non-empty
	 * before drawing. An entry containing "\r\n" is drawn as two lines.
	 */
	private String[] Data;
	/**
	 * Column labels, one per column. The array's length sets the column count, so it must be
	 * non-zero.
	 */
	private String[] Date_week;

	private int size;

	private Paint paint;

	/**
	 * Height of the first line of the first row label, measured in drawBackgroud and reused by
	 * drawText to place the column labels.
	 */
	private int textHeight;
	private int textWidth;

	private int XPoint;// 坐标原点横坐标
	private int YPoint;
	private float height;// 每行的高度
	private int XPoint_Bottom;// 右边边缘
	private int YPoint_Bottom;// 底部边缘

	/**
	 * Bounds of the grey plot area, recomputed by drawBackgroud on each draw. The left edge sits
	 * 100 px right of the origin, which leaves room for the row labels.
	 */
	private int Bg_XPoint;// 背景左边缘
	private int Bg_YPoint;
	private int Bg_XPoint_Bottom;// 右边边缘
	private int Bg_YPoint_Bottom;// 底部边缘

	/**
	 * Column width; it and height are set in drawContent by integer division, so leftover pixels
	 * stay at the right and bottom edges.
	 */
	private float width;
	private Context mContext;
	/**
	 * Cell flags indexed [row][column]. The array needs at least Data.length rows, each with at
	 * least Date_week.length entries.
	 */
	private boolean[][] arr;

	private Bitmap chooseBitmap;
	private int id;
	
	private boolean isShowAttack;
	
	/**
	 * Per-column text drawn in bottom-row cells whose flag is false, only while isShowAttack is
	 * true. It needs an entry for each column, and empty entries are skipped.
	 */
	private String[] attackTimeString;
	public void setIsShowAttack(boolean isShowAttack){
		this.isShowAttack = isShowAttack;
	}
	
	public void setAttackTimeString(String[] attackTimeString){
		this.attackTimeString = attackTimeString;
	}
	
	public RecordChart(Context context) {
		super(context);
		initPaint();
		initDate();
		mContext = context;
	}

	public RecordChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initDate();
		mContext = context;
	}

	public RecordChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
		initDate();
		mContext = context;
	}

	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}

	private void initDate() {

	}

	public void setTextSize(int size) {
		this.size = size;
	}

	/**
	 * The bitmap is decoded only the first time a non-zero id arrives; later ids are stored but do
	 * not replace the loaded marker.
	 */
	public void setBitmapResource(int id) {
		this.id = id;
		if (id != 0 && chooseBitmap == null) {
			chooseBitmap = BitmapUtils.createBitmapFromResoure(mContext, id);
		}

	}

	public void setArr(boolean[][] arr) {
		this.arr = arr;
	}

	/**
	 * 设置Y坐标标签数据
	 * 
	 * @param data
	 */
	public void setData(String[] data) {
		this.Data = data;
	}

	/**
	 * 设置X坐标标签数据
	 * 
	 * @param data
	 */
	public void setDate_week(String[] data) {
		this.Date_week = data;
	}

	/**
	 * 画出所有需要绘制的文字
	 * 
	 * @param canvas
	 */
	private void drawText(Canvas canvas) {

		paint.setColor(Color.BLACK);
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		/**
		 * 绘制Y坐标
		 */
		for (int i = 0; i < Data.length; i++) {
			Rect r = new Rect();
			paint.getTextBounds(Data[i], 0, Data[i].length(), r);
			// This local shadows the field textHeight; the column-label loop below uses the field.
			int textHeight = r.height();
			/**
			 * 如果需要将字符串换行，加入换行符"\r\n"即可
			 */
			if (Data[i].contains("\r\n")) {
				// Only the first two parts are drawn, half a text height above and below the
				// single-line baseline without its 6 px raise. With the numbers above, they land
				// at i*74 + 31 and i*74 + 57.
				String[] strs = Data[i].split("\r\n");
				paint.getTextBounds(strs[0], 0, strs[0].length(), r);
				textHeight = r.height();
				canvas.drawText(strs[0], XPoint, YPoint + i * height + (height - textHeight) / 2 + textHeight - 6 - textHeight / 2, paint);
				canvas.drawText(strs[1], XPoint, YPoint + i * height + (height - textHeight) / 2 + textHeight + textHeight / 2, paint);
			} else {
				canvas.drawText(Data[i], XPoint, YPoint + i * height + (height - textHeight) / 2 + textHeight - 6, paint);
			}
		}
		/**
		 * 绘制X坐标
		 */
		for (int i = 0; i < Date_week.length; i++) {
			Rect r = new Rect();
			paint.getTextBounds(Date_week[i], 0, Date_week[i].length(), r);
			int textWidth = r.width();
			// Each column label is centred under its column, with its baseline 4/3 of the field
			// textHeight below the plot area.
			canvas.drawText(Date_week[i], Bg_XPoint - 0 + width * i + width / 2 - textWidth / 2, Bg_YPoint_Bottom + textHeight + textHeight / 3, paint);
		}

	}

	/**
	 * 绘制背景区域，底部留出X坐标文字的高度
	 * 
	 * @param canvas
	 */
	private void drawBackgroud(Canvas canvas) {

		Rect r = new Rect();
		paint.setTextSize(size);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));
		paint.setStyle(Paint.Style.FILL);
		// Only the first line of the first row label is measured; its height sizes the strip kept
		// under the plot for column labels.
		if (Data[0].contains("\r\n")) {
			String[] strs = Data[0].split("\r\n");
			paint.getTextBounds(strs[0], 0, strs[0].length(), r);
			textHeight = r.height();
		} else {
			paint.getTextBounds(Data[0], 0, Data[0].length(), r);
		}
		textWidth = r.width();
		textHeight = r.height();
		Bg_XPoint = XPoint + 100;
		Bg_YPoint = YPoint;
		Bg_XPoint_Bottom = XPoint_Bottom;
		// This keeps 1.5 text heights free at the bottom. For example, a 400 px tall view with
		// text height 20 gives a bottom edge of 400 - 20 - 10 = 370.
		Bg_YPoint_Bottom = YPoint_Bottom - textHeight - textHeight / 2;
		Rect r1 = new Rect(Bg_XPoint, Bg_YPoint, Bg_XPoint_Bottom, Bg_YPoint_Bottom);
		canvas.drawRect(r1, paint);

	}

	/**
	 * 绘制所有的需要的直线,注意在绘制直线的时候都是用增加方向来画的
	 * 
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE); // 设置非填充
		paint.setColor(0xFFDDDDDD);
		paint.setStrokeWidth(1); // 笔宽1像素
		PathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 0); // 实线和空白的长度均为10

		paint.setPathEffect(effects);
		Path path = new Path();
		// 显示横向的直线
		for (int i = 1; i < Data.length; i++) {
			path.moveTo(Bg_XPoint, Bg_YPoint + i * height);
			path.lineTo(Bg_XPoint_Bottom, Bg_YPoint + i * height);
			canvas.drawPath(path, paint);
		}
		// 显示纵向的直线
		for (int i = 1; i < Date_week.length; i++) {
			path.moveTo(Bg_XPoint + i * width, Bg_YPoint);
			path.lineTo(Bg_XPoint + i * width, Bg_YPoint_Bottom);
			canvas.drawPath(path, paint);
		}
		// Clears the dash so that later drawing with the shared paint is solid.
		paint.setPathEffect(null);

	}

	private void drawContent(Canvas canvas) {
		// Integer division: a 600 px wide plot with 7 columns gives 85 px columns and 5 px spare
		// at the right, and 370 px over 5 rows gives 74.
		width = (Bg_XPoint_Bottom - Bg_XPoint) / Date_week.length;
		height = (Bg_YPoint_Bottom - Bg_YPoint) / Data.length;
		for (int j = 0; j < Data.length; j++) {
			for (int k = 0; k < Date_week.length; k++) {
				// The inset box covers the middle half of the cell in each direction.
				Rect rect = new Rect((int) (Bg_XPoint + k * width + width / 4), (int) (Bg_YPoint + j * height + height / 4), (int) (Bg_XPoint + (k + 1) * width - width / 4),
						(int) (Bg_YPoint + (j + 1) * height - height / 4));
				
				if (arr[j][k]) {
					if (chooseBitmap != null) {
						// The bitmap is drawn unscaled, with its top-left corner offset by half
						// its own size from the inset box's top-left corner.
						canvas.drawBitmap(chooseBitmap, rect.left + chooseBitmap.getWidth() / 2, rect.top + chooseBitmap.getHeight() / 2, paint);
					}
				}else{
					// Text goes only in the bottom row, centred horizontally in column k and drawn
					// in the current text size.
					if(isShowAttack && (attackTimeString != null) && !TextUtils.isEmpty(attackTimeString[k]) && (j == Data.length -1)){
						paint.setColor(Color.BLACK);
						Rect r = new Rect();
						paint.getTextBounds(attackTimeString[k], 0, attackTimeString[k].length(), r);
						canvas.drawText(attackTimeString[k],
								Bg_XPoint + 0 
								+ width * k + width/2
								- r.width()/2
								, rect.top+(height/2-r.height()/2), paint);
					}
				}
			}
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The origin is the view's top-left, and the far edges come from the current view size, so
		// the layout follows size changes.
		XPoint = 0;
		YPoint = 0;
		XPoint_Bottom = this.getRight() - this.getLeft();
		YPoint_Bottom = this.getBottom() - this.getTop();

		// Order matters: the background sets the plot bounds, the content sets the cell sizes, and
		// the text and lines read both.
		drawBackgroud(canvas);
		drawContent(canvas);
		drawText(canvas);
		drawLine(canvas);
	}

}
