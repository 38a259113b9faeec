/*
 * Draws a month chart as a custom Android View. It shows two solid series from morning_data and
 * night_data, two dashed series from pef_80 and pef_60, dots on the solid series' points, and a
 * row of icons picked from aberrancelevel thresholds. All arrays come through setters and must be
 * set before the first draw, since onDraw reads them without null checks. onDraw sizes the plot
 * from the view bounds, then draws background, content, labels, grid and dots in an order where
 * each step reads geometry set by an earlier one, all with one shared Paint. Touch events keep a
 * clamped horizontal position, and during a horizontal drag a vertical line with that day's values
 * is drawn.
 */
package com.evrovik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evrovik.R;

public class HealthMonthCopdRecordLineChart extends View {

	private int XPoint;
	private int YPoint;
	
	private int XPoint_Bottom;
	private int YPoint_Bottom;
	
	/**
	 * Radius in pixels of each data dot drawn by drawCircle.
	 */
	private int rad;
	
	
	/**
	 * Y-axis labels from top to bottom, one per grid row boundary; the count sets how many rows
	 * the plot height is split into.
	 */
	private String[] Data;
	/**
	 * X-axis labels, one per column; the count sets the column width in drawContent.
	 */
	private String[] days;
	private String[] mmrcDatas;
	private int[]months;
	/**
	 * Read by index in parallel with days; a zero entry counts as no reading and is skipped by the
	 * line and dot drawing.
	 */
	private int[] morning_data;
	private int[] night_data;
	private int[] pef_80,pef_60;
	private double[] aberrancelevel;
	private boolean[][] arr ;
	private String lable_morning="早：";
	private String lable_night="晚：";
	
	/**
	 * Values map linearly so baseCount lands on the plot bottom and totalCount on its top; with
	 * the defaults, 549.5 gives (549.5-100)/(999-100) = 0.5, halfway up.
	 */
	private double totalCount=999;
	private double baseCount=100;
	private int size;
	private boolean isMMRC;

	public void setMmrcDatas(String[] mmrcDatas) {
		this.mmrcDatas = mmrcDatas;
	}
	private int morningColor;
	
	public void setMorningColor(int morningColor){
		this.morningColor = morningColor;
	}
	private int nightColor;
	
	public void setNightColor(int nightColor){
		this.nightColor=nightColor;
	}
	private Paint paint;
	
	/**
	 * Plot rectangle in view pixels, set by drawBackgroud on every draw and read by every later
	 * drawing step.
	 */
	private int Bg_XPoint;
	private int Bg_YPoint;
	private int Bg_XPoint_Bottom;
	private int Bg_YPoint_Bottom;
	
	/**
	 * Column width and grid row height, computed in drawContent; drawText and drawLine depend on
	 * it running first.
	 */
	private float width;
	private float height;
	
	/**
	 * Current touch x; zero means no tooltip, which is why resetTouch writes 0 to hide it.
	 */
	private float x;
	private float downY;
	private boolean isMove=false;
	public HealthMonthCopdRecordLineChart(Context context) {
		super(context);
		initPaint();
		initDate();
	}
	
	public HealthMonthCopdRecordLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		initDate();
	}
	
	public HealthMonthCopdRecordLineChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		initDate();
	}
	
	private void initPaint(){
		paint=new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}
	
	private void initDate(){
		
	}
	public void setLable_morning(String lable_morning) {
		this.lable_morning = lable_morning;
	}
	public void setLable_night(String lable_night) {
		this.lable_night = lable_night;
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
	
	private int textWidth;
	private int textHeight;

	public void setData(String[] data) {
		Data = data;
	}
	public void setDays(String[] days) {
		this.days = days;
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
	public void setAberrant(double[] aberrancelevel) {
		this.aberrancelevel = aberrancelevel;
	}
	
	public void setRad(int rad) {
		this.rad = rad;
	}
	public void setMonths(int [] months){
		this.months = months;
	}
	
	/**
	 * Draws each Data label at the left edge, centred on its grid row by half its text height.
	 * Only every third day label is drawn (indices 0, 3, 6…), centred under its column.
	 */
	private void drawText(Canvas canvas){
		
		paint.setColor(Color.BLACK);
		paint.setTextSize(size);
		paint.setStyle(Style.FILL);
		for(int i=0;i<Data.length;i++){
			Rect rect =new Rect();
			paint.getTextBounds(Data[i],0,Data[i].length(),rect);
			int h = rect.height();
			canvas.drawText(Data[i],XPoint,Bg_YPoint+i*height+h/2,paint);
		}
		for(int i=0;i<days.length;i++){
			if(i%3 == 0 && i <= days.length-1 && !TextUtils.isEmpty(days[i])){
				Rect rect=new Rect();
				paint.getTextBounds(days[i],0,days[i].length(),rect);
				int w = rect.width();
				canvas.drawText(days[i],Bg_XPoint+i*width+width/2-w/2,Bg_YPoint_Bottom+textHeight*2+textHeight/3,paint);
			}
		}
	}
	/**
	 * Vertical gap in pixels added to each of the three header text rows and between tooltip
	 * lines.
	 */
	int offH=5;
	/**
	 * The header space is three text rows of textHeight+offH above the plot, and 2.5 text heights
	 * below it are left for day labels. For example, textHeight 20 gives a top of 75 and a bottom
	 * 50 pixels above the view bottom; the left edge is fixed 100 pixels in.
	 */
	private void drawBackgroud(Canvas canvas){
		Rect rect =new Rect();
		paint.setTextSize(size);
		paint.setColor(getResources().getColor(R.color.common_light_grey_light));
		paint.setStyle(Style.FILL);
		if(Data[0].contains("\r\n")){
			String[] content = Data[0].split("\r\n");
			paint.getTextBounds(content[0],0,content[0].length(),rect);
			textHeight=rect.height();
		}else{
			paint.getTextBounds(Data[0],0,Data[0].length(),rect);
		}
		textWidth=rect.width();
		textHeight=rect.height();
		
		Bg_XPoint=XPoint+100;
		Bg_YPoint=YPoint+(textHeight+offH)*3;
		Bg_XPoint_Bottom=XPoint_Bottom;
		Bg_YPoint_Bottom=YPoint_Bottom-textHeight*2-textHeight/2;
		Rect rect2 = new Rect(Bg_XPoint,Bg_YPoint,Bg_XPoint_Bottom,Bg_YPoint_Bottom);
		canvas.drawRect(rect2, paint);
	}
	
	/**
	 * Dashed horizontal grid lines are drawn only for rows 1 to Data.length-2, leaving out the top
	 * and bottom edges of the plot. The path effect is cleared afterwards so later strokes are
	 * solid.
	 */
	private void drawLine(Canvas canvas){
		paint.setColor(0xffdddddd);
		paint.setStrokeWidth(1);
		paint.setStyle(Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[]{10,10},0 );
		paint.setPathEffect(effects);
		Path path=new Path();
		for(int i=1;i<Data.length-1;i++){
			path.moveTo(Bg_XPoint, Bg_YPoint+i*height);
			path.lineTo(Bg_XPoint_Bottom, Bg_YPoint+i*height);
			canvas.drawPath(path, paint);
		}
		paint.setPathEffect(null);
	}
	
	/**
	 * A colour of 0 is treated as unset and the default is used, so fully transparent black can't
	 * be chosen.
	 */
	private void changeMorningColor() {
		if (morningColor == 0) {
			paint.setColor(0xff50c8e6);
		} else {
			paint.setColor(morningColor);
		}
	}
	
	private void changeNightColor() {
		if (nightColor == 0) {
			paint.setColor(0xff5383e4);
		} else {
			paint.setColor(nightColor);
		}
	}
	
	private void drawContent(Canvas canvas){
		// Both divisions are on ints and truncate, e.g. 620 pixels over 31 days gives width 20.
		// Data needs at least two labels, because one label makes the divisor zero.
		width=(Bg_XPoint_Bottom-Bg_XPoint)/days.length;
		height=(Bg_YPoint_Bottom-Bg_YPoint)/(Data.length-1);
		
		changeMorningColor();
		drawFullLine(canvas, morning_data);
	
		changeNightColor();
		drawFullLine(canvas, night_data);

		paint.setColor(getResources().getColor(R.color.green));
		drawDottedline(canvas,pef_80);

		paint.setColor(0xfff5401b);
		drawDottedline(canvas,pef_60);
		// Below 0.2 no icon is drawn, from 0.2 up to 0.3 dd2 is used, and from 0.3 up ddd2. The
		// icon sits near the column centre, half a grid row above the plot bottom, and is decoded
		// again on every draw.
		for(int i = 0;i<aberrancelevel.length;i++){
			int x_start = (int) (Bg_XPoint + width*i + width/2-height/4);
			int y_start = (int)(Bg_YPoint_Bottom-height/2);
			Bitmap bitmap=null;
			if(aberrancelevel[i]==0||(aberrancelevel[i] < 0.2)){
			}else if(aberrancelevel[i]!=0 && (aberrancelevel[i] >= 0.2 && aberrancelevel[i] < 0.3)){
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dd2);
			}else if(aberrancelevel[i]!=0 && (aberrancelevel[i] >= 0.3)){
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ddd2);
			}
			if(bitmap != null){
				canvas.drawBitmap(bitmap, x_start, bitmap.getHeight()/2 +y_start, null);
			}
		}
	}
	
	/**
	 * A segment joins day i to day i+1 only when both values are nonzero and at least baseCount,
	 * so a missing day breaks the line instead of bridging it. The last index has no next point
	 * and draws nothing.
	 */
	private void drawFullLine(Canvas canvas,int[] data){
		for(int i = 0;i<data.length;i++){
			if(i !=data.length-1 && data[i] != 0 && data[i+1] != 0 && data[i] >= baseCount && data[i+1] >= baseCount){
				
				float height_total=Bg_YPoint_Bottom-Bg_YPoint;
				float rad_true=(float) ((data[i]-baseCount)/(totalCount-baseCount));
				float x = Bg_XPoint + width*i + width/2;
				float y = (1f-rad_true)*height_total+Bg_YPoint;
				
				float rad_true_next=(float) ((data[i+1]-baseCount)/(totalCount-baseCount));
				float x_next = Bg_XPoint + width*(i+1) + width/2;
				float y_next = (1f-rad_true_next)*height_total+Bg_YPoint;
				
				canvas.drawLine(x, y, x_next, y_next, paint);
			}
		}
	}
	
	/**
	 * Zero entries are skipped but the path keeps going, so the dashed line joins across gaps.
	 * Values are not checked against baseCount, so a value below it maps under the plot bottom.
	 */
	private void drawDottedline(Canvas canvas,int[] data){
		paint.setStrokeWidth(1);
		paint.setStyle(Style.STROKE);
		PathEffect effects = new DashPathEffect(new float[]{10,10},0 );
		paint.setPathEffect(effects);
		Path path=new Path();
		for(int i=0;i<data.length;i++){
					
			if(data[i]!=0){
				float height_total=Bg_YPoint_Bottom-Bg_YPoint;
				float rad_true=(float) ((data[i]-baseCount)/(totalCount-baseCount));
								
				float x = Bg_XPoint + width*i + width/2;
				float y = (1f-rad_true)*height_total+Bg_YPoint;
				if(path.isEmpty()){
					path.moveTo(x, y);
				}else{
					path.lineTo(x, y);
				}
				canvas.drawPath(path, paint);
			}
		}
		paint.setPathEffect(null);
	}
	
	/**
	 * Dots use the same filter as the solid lines, so an isolated day with no neighbour still gets
	 * a dot.
	 */
	private void drawCircle(Canvas canvas){
		changeMorningColor();
		paint.setStyle(Style.FILL);
		for(int i = 0;i<morning_data.length;i++){
			if(morning_data[i]!= 0 && morning_data[i]>=baseCount){
				float x3,y3;
				float height_total=Bg_YPoint_Bottom-Bg_YPoint;
				float rad_true=(float) ((morning_data[i]-baseCount)/(totalCount-baseCount));
				x3 = Bg_XPoint + width*i + width/2;
				y3 = (1f-rad_true)*height_total+Bg_YPoint;
				canvas.drawCircle(x3, y3,rad,paint);
			}
		}
		changeNightColor();
		for(int i = 0;i<night_data.length;i++){
			if(night_data[i] != 0 && night_data[i]>=baseCount){

				float x3,y3;
				float height_total=Bg_YPoint_Bottom-Bg_YPoint;
				float rad_true=(float) ((night_data[i]-baseCount)/(totalCount-baseCount));
				x3 = Bg_XPoint + width*i + width/2;
				y3 = (1f-rad_true)*height_total+Bg_YPoint;
				canvas.drawCircle(x3, y3,rad,paint);
			}
		}
	}
	
	/**
	 * Unlike the icon row in drawContent, a nonzero level below 0.2 shows d2 here. With faceLeft
	 * the bitmap's right edge sits at start.x, so it stays left of the anchor.
	 */
	private void drawAberrancelevel(double x,Canvas canvas,Point start,boolean faceLeft){
		Bitmap bitmap=null;
		if(x != 0 && (x < 0.2)){
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.d2);
		}else if(x != 0 && (x >= 0.2 && x < 0.3)){
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.dd2);
		}else if(x != 0 && (x >= 0.3)){
			bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ddd2);
		}
		if(bitmap != null){
			if(faceLeft)
				canvas.drawBitmap(bitmap, start.x - bitmap.getWidth(), start.y+bitmap.getHeight()/2, null);
			else	
				canvas.drawBitmap(bitmap, start.x, start.y+bitmap.getHeight()/2, null);
		}
	}
	
	/**
	 * The line uses the horizontal argument, while the text uses the field x, which onDraw passes
	 * as horizontal. w is the width of the label plus a five-digit sample and serves as a fixed
	 * box width.
	 */
	public void drawVerticalLine(Canvas canvas,float horizontal){
		
		paint.setColor(Color.BLACK);
		canvas.drawLine(horizontal, Bg_YPoint_Bottom, horizontal, YPoint, paint);
		
		float y=YPoint+textHeight;
		String content = lable_morning+"99999";
		Rect rect=new Rect();
		paint.getTextBounds(content,0,content.length(),rect);
		int h = rect.height();
		int w = rect.width();
		int dValue = offH+h;
		// Finds the column whose span [Bg_XPoint+width*i, Bg_XPoint+width*(i+1)) contains x. With
		// 31 days, columns 0 to 14 put the text right of the line and later ones shift it left by
		// w, keeping it inside the view.
		for(int i = 0;i<morning_data.length;i++){
			if (x >= Bg_XPoint + width * i && x < Bg_XPoint + width * (i + 1)) {
				if(i < morning_data.length/2){
					canvas.drawText(days[i]+"日", x, y, paint);
					canvas.drawText(lable_morning+morning_data[i], x, y+dValue, paint);
					canvas.drawText(lable_night+night_data[i], x, y+dValue*2, paint);
					int x_start = (int) (x + w);
					int y_start = (int) (Bg_YPoint - height - h/2);
					Point point = new Point(x_start,y_start);
					drawAberrancelevel(aberrancelevel[i], canvas, point,false);
				}else{
					canvas.drawText(days[i]+"日", x-w, y, paint);
					canvas.drawText(lable_morning+morning_data[i], x-w, y+dValue, paint);
					canvas.drawText(lable_night+night_data[i], x-w, y+dValue*2, paint);
					int x_start = (int) (x - w);
					int y_start = (int) (Bg_YPoint - height - h/2);
					Point point = new Point(x_start,y_start);
					drawAberrancelevel(aberrancelevel[i], canvas, point,true);
				}
				break;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The origin is always the view's top-left corner, and the far corner is the current
		// layout size, so a resize is picked up on the next draw.
		XPoint = 0;
		YPoint = 0;
		XPoint_Bottom = this.getRight() - this.getLeft();
		YPoint_Bottom = this.getBottom() - this.getTop();
		
		// drawBackgroud must run first because it sets Bg_*, and drawContent must run before
		// drawText and drawLine because it sets width and height.
		drawBackgroud(canvas);
		drawContent(canvas);
		drawText(canvas);
		drawLine(canvas);
		drawCircle(canvas);
		if(x!=0&&isMove){
			drawVerticalLine(canvas, x);
		}
	}
	
	/**
	 * Stays true until the first touch event has asked the parent not to intercept.
	 */
	private boolean isRequesTouch=true;
	private float downX=0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag=true;
		// This runs on the first event this view receives and again at the start of every gesture.
		if(isRequesTouch || event.getAction()==MotionEvent.ACTION_DOWN){
			getParent().requestDisallowInterceptTouchEvent(true);
			isRequesTouch=false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x=event.getX();
			downX=event.getX();
			downY=event.getY();
			// Clamps x to the centres of the first and last columns. With Bg_XPoint 100, width 20
			// and 31 entries, x stays in [110, 710].
			if(x<Bg_XPoint+width/2)
				x=Bg_XPoint+width/2;
			if(x>Bg_XPoint+(morning_data.length-1)*width+width/2){
				x=Bg_XPoint+(morning_data.length-1)*width+width/2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x=event.getX();
			float moveY=event.getY();
			// a mostly vertical drag is left to the parent
			if(!isMove&&Math.abs(downY-moveY)>Math.abs(downX-x)){
				getParent().requestDisallowInterceptTouchEvent(false);
				resetTouch();
				flag=false;
				break;
			}
			if(x<Bg_XPoint+width/2)
				x=Bg_XPoint+width/2;
			if(x>Bg_XPoint+(morning_data.length-1)*width+width/2){
				x=Bg_XPoint+(morning_data.length-1)*width+width/2;
			}
			isMove=true;
			invalidate();
			break;
		// ACTION_UP falls through into default, so the reset runs and the event then goes to the
		// View's own handling.
		case MotionEvent.ACTION_UP:
			resetTouch();
		default:
			resetTouch();
			flag=super.onTouchEvent(event);
			break;
			
		}
		return flag;
	}
	
	/**
	 * Clearing x and isMove and then invalidating removes the tooltip on the next draw, since
	 * onDraw needs both to draw it.
	 */
	private void resetTouch(){
		x=0f;
		isMove=false;
		invalidate();
		downX=0;
		downY=0;
	}
}
