/*
 * Draws the grey track over the padded area, then the filled part on top with the same corner
 * radius, its width following progress over max.
 */
package com.elveria.widget.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn on the Canvas as a rounded grey track with a rounded filled part.
 * Max and progress are the ProgressBar's own.
 */
public class RoundCornerProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		RectF r = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		// A radius of half the height makes both ends fully round.
		float radius = r.height() / 2;
		paint.setColor(0xFFE0E0E0);
		canvas.drawRoundRect(r, radius, radius, paint);
		if (getMax() > 0 && getProgress() > 0) {
			// Progress is capped at max and the width kept at least the height, so tiny progress
			// still shows a circle: 300px wide, 20px high, 1 of 100 gives 3, raised to 20.
			r.right = r.left + Math.max(r.height(), r.width() * Math.min(getProgress(), getMax()) / getMax());
			paint.setColor(0xFF5CC26F);
			canvas.drawRoundRect(r, radius, radius, paint);
		}
	}
}
