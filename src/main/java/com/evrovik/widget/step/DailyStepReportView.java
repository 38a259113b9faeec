/*
 * A View that holds two arrays and redraws whenever either is replaced. onDraw splits the padded
 * width into equal slots, one for each entry of the longer array. A text band 1.4 text sizes high
 * is kept above and below the bar area for the counts and labels.
 */
package com.evrovik.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 每日步数报告: one bar per day, scaled to the busiest day, with the step count above each bar
 * and the day label under it. Labels and counts are parallel arrays.
 */
public class DailyStepReportView extends View {

	private String[] weekd = new String[0];
	private int[] progress = new int[0];
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DailyStepReportView(Context context) {
		this(context, null);
	}

	public DailyStepReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(0xFF80B62B);
		textPaint.setColor(Color.parseColor("#616161"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setMinimumHeight((int) (160 * getResources().getDisplayMetrics().density));
	}

	public void setWeekd(String[] weekd) {
		this.weekd = weekd;
		invalidate();
	}

	public void setProgress(int[] progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = Math.max(weekd.length, progress.length);
		if (n == 0) {
			return;
		}
		float th = textPaint.getTextSize() * 1.4f;
		float top = getPaddingTop() + th, bottom = getHeight() - getPaddingBottom() - th;
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
		// Starting at 1 keeps the divisor from being zero when all counts are 0, in which case the
		// bars have no height.
		int max = 1;
		for (int p : progress) {
			max = Math.max(max, p);
		}
		for (int i = 0; i < n; i++) {
			// Centre of slot i: with 7 entries across 700 px, each slot is 100 px and entry 2 is
			// centred at 250.
			float cx = getPaddingLeft() + slot * (i + 0.5f);
			// An index past the end of either array is skipped, so arrays of different lengths
			// still draw.
			if (i < progress.length) {
				// The bar's top scales against the largest count: 4000 steps when the maximum is
				// 8000 reaches halfway up.
				float y = bottom - (bottom - top) * progress[i] / max;
				// The bar is half as wide as its slot and centred in it.
				canvas.drawRect(cx - slot / 4, y, cx + slot / 4, bottom, barPaint);
				canvas.drawText(String.valueOf(progress[i]), cx, y - th / 4, textPaint);
			}
			if (i < weekd.length && weekd[i] != null) {
				canvas.drawText(weekd[i], cx, bottom + th * 0.8f, textPaint);
			}
		}
	}
}
