/*
 * A custom view that keeps one clamped index and redraws on every setIndex. onDraw fits a ring to
 * the smaller side of the view, draws the full grey track, and then lays a coloured arc over it
 * whose sweep grows with the index.
 */
package com.evrovik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 呼吸指数圆环: a 270° grey track with an arc for the index over MAX (clamped), green up to 100,
 * yellow below 200 and red from 200, the same bands as the index text.
 */
public class CircleIndexView extends View {

	private static final int MAX = 300;
	private int index;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleIndexView(Context context) {
		this(context, null);
	}

	public CircleIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setMinimumHeight((int) (120 * getResources().getDisplayMetrics().density));
	}

	public void setIndex(int index) {
		// Clamping keeps the sweep inside the track: 450 is stored as 300 and draws the full arc,
		// and -5 is stored as 0 and draws no arc.
		this.index = Math.max(0, Math.min(index, MAX));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the side, so a 240 px side gives a 20 px stroke.
		float size = Math.min(getWidth(), getHeight()), stroke = size / 12;
		paint.setStrokeWidth(stroke);
		// The oval is a whole stroke smaller than the side, and once centred it leaves half a
		// stroke on each edge, so the stroke is not cut off at the view's edges.
		oval.set(0, 0, size - stroke, size - stroke);
		oval.offset((getWidth() - oval.width()) / 2, (getHeight() - oval.height()) / 2);
		paint.setColor(Color.parseColor("#e5e5e5"));
		canvas.drawArc(oval, 135, 270, false, paint);
		if (index > 0) {
			paint.setColor(Color.parseColor(index <= 100 ? "#81b52c" : index < 200 ? "#ffcc00" : "#e50000"));
			// For example, index 150 sweeps 270 * 150 / 300 = 135° in yellow.
			canvas.drawArc(oval, 135, 270f * index / MAX, false, paint);
		}
	}
}
