/*
 * Draws a monthly line chart as a custom Android view: a grey plot area, Y labels from Data, every
 * third day label from days, dashed grid rows, line segments and dots for mmrcDatas, and a
 * touch-driven vertical marker with a value callout. onDraw rebuilds the layout on every frame.
 * drawBackgroud sets the Bg_* plot bounds, then drawContent derives the column width and row
 * height that the later text, grid, dot and marker steps read, so that call order must hold. In
 * MMRC mode a value is placed by finding its string in Data and using the reversed index as its
 * level; otherwise the string is parsed as a number. Data, days and mmrcDatas must be set before
 * the first draw.
 */
package com.evrovik.view;

import android.content.Context;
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

public class HealthMonthRecordMMRCLineChart extends View{

	private int XPoint;// 在坐标轴的坐标系的位置
	private int YPoint;// 在坐标轴的坐标系的位置
	/**
	 * Set in onDraw to the view's own width and height, from getRight()-getLeft() and
	 * getBottom()-getTop().
	 */
	private int XPoint_Bottom;//当前视图的实际区域
	private int YPoint_Bottom;//当前视图的实际区域
	/**
	 * The Bg_* fields bound the plot rectangle. drawBackgroud recomputes them each frame, and
	 * every point, grid line and label is positioned from them.
	 */
	private int Bg_XPoint;// 背景的x坐标
	private int Bg_YPoint;// 背景的y坐标
	private int Bg_XPoint_Bottom;// 背景的x坐标
	private int Bg_YPoint_Bottom;// 背景的y坐标
	
	private String lable_morning="";// 数据前的描述文字
	private String[] Data;// Y轴显示的 字符
	private String[] days;// X轴显示的日期
	private String[] mmrcDatas;// 数据
	private int color;// 颜色
	/**
	 * A value v is placed at the fraction (v - baseCount) / totalCount of the plot height,
	 * measured up from the bottom. With the defaults 4 and 0, level 2 lands halfway.
	 */
	private double totalCount=4 ;// 最大值
	private double baseCount=0 ;// 最小值
	private int size;// 字体大小
	private int id;//icon id
	private Paint paint;// 画笔
	private boolean isShowMMRC;
	/**
	 * width is the column width and height is the row spacing between Y labels. Both are set in
	 * drawContent and stay 0 until the first draw.
	 */
	private float width;// 节点间的间隔
	private float height;
	private boolean[][] arr;
	private int rad;
	private final String ZERO="0";
	
	public HealthMonthRecordMMRCLineChart(Context context) {
		super(context);
		initPaint();
		initDate();
	}
	
	public HealthMonthRecordMMRCLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initDate();
	}

	public HealthMonthRecordMMRCLineChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initDate();
	}
	
	public void setMmrcDatas(String[] mmrcDatas) {
		this.mmrcDatas = mmrcDatas;
	}

	public boolean isShowMMRC() {
		return isShowMMRC;
	}

	public void setIsShowMMRC(boolean isShowMMRC) {
		this.isShowMMRC = isShowMMRC;
	}

	public void setColor(int color) {
		this.color = color;
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);// 抗锯齿
		paint.setColor(Color.BLACK);
	}
	
	private void initDate() {
		
	}
	
	public void setLable_morning(String lable_morning) {
		this.lable_morning = lable_morning;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}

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
		Data = data;
	}
	
	public void setdays(String[] data) {
		days = data;
	}
	public void setRad(int rad) {
		this.rad = rad;
	}
	/**
	 * Set by drawBackgroud from the measured Y label. The day labels in drawText and the callout
	 * in drawVerticalLine read these fields through this.textHeight.
	 */
	int textWidth;//内容文字宽度
	int textHeight;//内容文字高度
	/**
	 * 画文字信息
	 * @param canvas
	 */
	private void drawText(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		// These locals shadow the fields, so the day-label baseline below uses the field value
		// from drawBackgroud.
		int textWidth,textHeight = textWidth = 0;
		for (int index = 0; index < Data.length; index++) {
			Rect rect = new Rect();
			paint.getTextBounds(Data[index], 0, Data[index].length(), rect);
			textHeight=rect.height();			
			// Row index maps onto the grid, with Data[0] on the top edge and the last entry on the
			// bottom edge. The half text height drops the baseline so the label sits roughly
			// centred on its row.
			canvas.drawText(Data[index], XPoint, Bg_YPoint +index*height+textHeight/2, paint);
		}
		for (int index = 0; index < days.length; index++) {
			// Only every third day gets a label, centred in its column. For example, with width 20
			// and index 3, x = Bg_XPoint + 70 - textWidth/2.
			if(index%3==0&&index<=days.length-1&&!TextUtils.isEmpty(days[index])){				
				Rect rect = new Rect();
				paint.getTextBounds(days[index], 0, days[index].length(), rect);
				textWidth= rect.width();
				canvas.drawText(days[index], Bg_XPoint+index*width+width/2 - textWidth/2, Bg_YPoint_Bottom+this.textHeight*2+this.textHeight/3, paint);
			}
		}
	}

	// 画背景区域
	private void drawBackgroud(Canvas canvas) {
		Rect rect = new Rect();
		paint.setTextSize(size);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));// 设定背景颜色
		paint.setStyle(Paint.Style.FILL);// 设定背景为填充
		
		// Picks the longest label among Data[0] to Data[length-2]. If Data[0] is empty, maxLong
		// stays empty because of the isEmpty(maxLong) guard.
		String maxLong = Data[0];
		for (int i = 1; i < Data.length - 1; i++) {
			if (!TextUtils.isEmpty(maxLong)
					&& !TextUtils.isEmpty(Data[i])&& maxLong.length()< Data[i].length()) {
				maxLong = Data[i];
			}
		}

		// For a two-line label, only the first line is measured.
		if (maxLong.contains("\r\n")) {
			String[] strings = maxLong.split("\r\n");
			paint.getTextBounds(strings[0], 0, strings[0].length(), rect);
			textHeight=rect.height();
		} else {
			paint.getTextBounds(maxLong, 0, maxLong.length(), rect);
		}
		
		textWidth = rect.width();
		textHeight=rect.height();
		
		// The left edge reserves a fixed 100 px for Y labels. The top reserves two text lines plus
		// offH each, and the bottom reserves 2.5 text heights for day labels. For example,
		// textHeight 20, offH 5 and view height 400 give top 50 and bottom 350.
		Bg_XPoint = XPoint + 100;

		Bg_YPoint = YPoint + (textHeight+offH)*2;// y轴从左上角到下角

		Bg_XPoint_Bottom = XPoint_Bottom;// x轴
		Bg_YPoint_Bottom = YPoint_Bottom-textHeight*2-textHeight/2;// y轴
		
		Rect rect1 = new Rect(Bg_XPoint, Bg_YPoint, Bg_XPoint_Bottom,
				Bg_YPoint_Bottom);// 绘画的背景区域
		canvas.drawRect(rect1, paint);
	}
	
	private void drawLine(Canvas canvas){
		paint.setColor(0xffdddddd);
		paint.setStrokeWidth(1);// 设置轴的线宽
		paint.setStyle(Paint.Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 0);// 设置虚线
		paint.setPathEffect(effects);
		Path path=new Path();
		// Dashed lines are drawn only at the interior rows 1 to Data.length-2, because the top and
		// bottom edges border the grey area.
		for(int i=1;i<Data.length-1;i++){
			path.moveTo(Bg_XPoint, Bg_YPoint+i*height);
			path.lineTo(Bg_XPoint_Bottom,Bg_YPoint+i*height);
			canvas.drawPath(path, paint);
		}
		// Clears the dash so the next frame's data segments, drawn with this same shared paint,
		// come out solid.
		paint.setPathEffect(null);
	}

	private void drawContent(Canvas canvas) {
		// Both operands are ints, so the quotient is truncated before it is stored. A 300 px plot
		// with 31 days gives a width of 9, not 9.68.
		width = (Bg_XPoint_Bottom - Bg_XPoint) / days.length;// 获取节点间的间距
		height = (Bg_YPoint_Bottom - Bg_YPoint) / (Data.length-1);// 获取节点间的间距
		// A color of 0 means none was set, so a default blue is used.
		if(color==0){
			paint.setColor(0xff53c7e6);
		}else{
			paint.setColor(color);
		}
		// 画线
		if(isShowMMRC){
			drawMMRCFullLine(canvas, mmrcDatas);
		}else{
			drawFullLine(canvas, mmrcDatas);
		}
	}
	private void drawMMRCFullLine(Canvas canvas, String[] data) {
		for (int i = 0; i < data.length; i++) {
			// A segment joins only two consecutive non-empty entries, so an empty entry breaks the
			// line on both sides.
			if (i != data.length - 1&& !TextUtils.isEmpty(data[i]) && !TextUtils.isEmpty(data[i + 1])) {
				float height_toatl = (Bg_YPoint_Bottom - Bg_YPoint);
				float tempData=-1;
				// Data runs top to bottom, so the level is Data.length-1-j. With 5 labels and
				// totalCount 4, a match at Data[1] gives level 3, so rad is 0.75 and y is a
				// quarter of the plot height below the top. With no match, the level stays -1.
				for (int j = 0; j < Data.length; j++) {
					if(Data[j].equals(mmrcDatas[i])){
						tempData=Data.length-1-j;
					}
				}
				float rad_true=(float) ((tempData-baseCount)/totalCount);
				float x = Bg_XPoint + i * width + width / 2f;
				float y = (1 - rad_true) * height_toatl+ Bg_YPoint;
				float tempDataNext=-1;
				for (int j = 0; j < Data.length; j++) {
					if(Data[j].equals(mmrcDatas[i+1])){
						tempDataNext=Data.length-1-j;
					}
				}
				float rad_next = (float) ((tempDataNext-baseCount)/totalCount);
				float x_next = Bg_XPoint + (i + 1) * width+ width / 2f;
				float y_next = (1 - rad_next)* height_toatl + Bg_YPoint;
				// An unmatched entry or a value below baseCount gives a negative fraction, and the
				// segment is skipped.
				if (rad_next >= 0 && rad_true >= 0) {// 大于等于零
					canvas.drawLine(x, y, x_next, y_next, paint);
				}
			}
		}
	}
	/**
	 * 画线，计算xy坐标对应值
	 * @param canvas
	 * @param data
	 */
	private void drawFullLine(Canvas canvas, String[] data) {
		for (int i = 0; i < data.length; i++) {
			// Both entries must parse as ints of at least baseCount and must not be "0".
			// Integer.parseInt throws NumberFormatException on non-integer text.
			if (i != data.length - 1&& !TextUtils.isEmpty(data[i]) && !TextUtils.isEmpty(data[i + 1]) 
					&& Integer.parseInt(data[i])>=baseCount && Integer.parseInt(data[i + 1])>=baseCount
					&&!"0".equals(mmrcDatas[i])&&!"0".equals(mmrcDatas[i +1])) {
				float height_toatl = (Bg_YPoint_Bottom - Bg_YPoint);
				float tempData=0f;
				// Text that Util.UString.isNumeric0 rejects keeps the value 0.
				if(Util.UString.isNumeric0(data[i])){
					tempData=Float.parseFloat(data[i]);
				}
				float rad_true=(float) ((tempData-baseCount)/totalCount);
				float x = Bg_XPoint + i * width + width / 2f;
				float y = (1 - rad_true) * height_toatl+ Bg_YPoint;
				float tempDataNext=0f;
				if(Util.UString.isNumeric0(data[i+1])){
					tempDataNext=Float.parseFloat(data[i + 1]);
				}
				float rad_next = (float) ((tempDataNext-baseCount)/totalCount);
				float x_next = Bg_XPoint + (i + 1) * width+ width / 2f;
				float y_next = (1 - rad_next)* height_toatl + Bg_YPoint;
				if (rad_next >= 0 && rad_true >= 0) {// 大于等于零
					canvas.drawLine(x, y, x_next, y_next, paint);
				}
			}
		}
	}

	private void drawMMRCCircle(Canvas canvas){
		if(color==0){
			paint.setColor(0xff53c7e6);
		}else{
			paint.setColor(color);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mmrcDatas.length; i++) {
			if (!TextUtils.isEmpty(mmrcDatas[i])) {// 空数据判断
				float height_toatl = (Bg_YPoint_Bottom - Bg_YPoint);
				// The -999 start makes an unmatched entry's fraction negative, so no dot is drawn
				// for it.
				float tempData=-999;
				for (int j = 0; j < Data.length; j++) {
					if(Data[j].equals(mmrcDatas[i])){
						tempData=Data.length-1-j;
					}
				}
				float rad_true=(float) ((tempData-baseCount)/totalCount);
				if (rad_true >= 0) {
					float x = Bg_XPoint + i * width + width / 2f;
					float y = (1 - rad_true) * height_toatl+ Bg_YPoint;
					canvas.drawCircle(x, y, rad, paint);
				}
			}
		}
	}
	private void drawCircle(Canvas canvas){
		if(color==0){
			paint.setColor(0xff53c7e6);
		}else{
			paint.setColor(color);
		}
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < mmrcDatas.length; i++) {
			// Empty and "0" entries get no dot, matching the entries that drawFullLine leaves out
			// of segments.
			if (!TextUtils.isEmpty(mmrcDatas[i])&&!"0".equals(mmrcDatas[i])) {// 空数据判断
				float height_toatl = (Bg_YPoint_Bottom - Bg_YPoint);
				float tempData=0f;
				if(Util.UString.isNumeric0(mmrcDatas[i])){
					tempData=Float.parseFloat(mmrcDatas[i]);
				}
				float rad_true=(float) ((tempData-baseCount)/totalCount);
				float x = Bg_XPoint + i * width + width / 2f;
				float y = (1 - rad_true) * height_toatl+ Bg_YPoint;
				canvas.drawCircle(x, y, rad, paint);
			}
		}
	}
	/**
	 * 绘制竖线
	 */
	public void drawVerticalLine(Canvas canvas,float horizontal){
		paint.setColor(Color.BLACK);
		canvas.drawLine(horizontal, Bg_YPoint_Bottom, horizontal, YPoint, paint);
		float y=YPoint+this.textHeight;
		Rect rect = new Rect();
		// The width is measured with six digits appended, giving one fixed callout width for any
		// value.
		paint.getTextBounds(lable_morning+"999999", 0, (lable_morning+"999999").length(), rect);
		int textHeight = rect.height();
		int textWidth = rect.width();
		
		int dae_onoffH=5;//时间内容距离上线偏移量
		int morn_onoffH=dae_onoffH+textHeight;//数据内容距离上线偏移量
		for(int i=0;i<mmrcDatas.length;i++){
			// Finds the column under the touch. Columns in the left half put the callout to the
			// right of the marker, and columns in the right half shift it left by the callout
			// width so it stays inside the view.
			if(x>=Bg_XPoint+width*i&&x<Bg_XPoint+width*(i+1)){
				if(i<mmrcDatas.length/2){
					canvas.drawText(days[i]+"日",x,y,paint);
					canvas.drawText(lable_morning+mmrcDatas[i],x,morn_onoffH+y,paint);
				}else{
					canvas.drawText(days[i]+"日",x-textWidth,y,paint);
					canvas.drawText(lable_morning+mmrcDatas[i],x-textWidth,morn_onoffH+y,paint);
				}
				break;
			}
		}	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XPoint = 0;// x轴
		YPoint = 0;// y轴
		XPoint_Bottom = this.getRight() - this.getLeft();// x轴
		YPoint_Bottom = this.getBottom() - this.getTop();// y轴
		drawBackgroud(canvas);
		drawContent(canvas);
		drawText(canvas);
		drawLine(canvas);
		if(isShowMMRC){
			drawMMRCCircle(canvas);
		}else{
			drawCircle(canvas);
		}
		
		// A plain tap sets x but not isMove, so the marker appears only once the finger drags.
		if(x!=0&&isMove){
			drawVerticalLine(canvas, x);
		}
	}
	
	private boolean isMove=false;
	private boolean isRequesTouch=true;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result=false;
		// Stops a scrolling parent from taking over the gesture while the user scrubs
		// horizontally.
		if(isRequesTouch || event.getAction()==MotionEvent.ACTION_DOWN){
			// This is asked on the first event this view receives and again at the start of every
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			isRequesTouch=false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			downX=event.getX();
			downY=event.getY();
			result = true;
			// Clamps x between the centres of the first and last columns.
			if(x<Bg_XPoint+width/2){
				x=Bg_XPoint+width/2;
			}
			if(x>Bg_XPoint+(mmrcDatas.length-1)*width+width/2){
				x=Bg_XPoint+(mmrcDatas.length-1)*width+width/2;
			}
			break;
		// ACTION_UP falls through into default. Both clear the marker, and the result comes from
		// super.onTouchEvent.
		case MotionEvent.ACTION_UP:
			resetTouch();
		default:
			resetTouch();
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			x = event.getX();
			float moveY = event.getY();
			// If the first move is mostly vertical, the parent may intercept again so it can
			// scroll. The marker is cleared and the event is not consumed.
			if ((!isMove) && Math.abs(downY - moveY) > Math.abs(downX - x)) {
				getParent().requestDisallowInterceptTouchEvent(false);
				resetTouch();
				result = false;
				break;
			}
			result = true;
			if(x<Bg_XPoint+width/2){
				x=Bg_XPoint+width/2;
			}
			if(x>Bg_XPoint+(mmrcDatas.length-1)*width+width/2){
				x=Bg_XPoint+(mmrcDatas.length-1)*width+width/2;
			}
			// From here on isMove is set, so later vertical drift no longer hands the gesture back
			// to the parent.
			isMove = true;
			this.invalidate();
		}
		return result;
	}
	
	private float x;
	private float downY;
	private float downX=0;
	int offH=5;//一行文字，位移

	/**
	 * Setting x to 0 hides the marker, because onDraw draws it only when x != 0.
	 */
	private void resetTouch() {
		x = 0;
		isMove = false;
		this.invalidate();
		downX=0;
		downY=0;
	}
}
