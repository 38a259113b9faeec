/*
 * Sizes itself to the text height and each draw lays out three pieces along the middle line: a
 * thick reached bar, the percentage label, and a thinner unreached bar. The label's start moves
 * with the progress fraction, so both bars are derived from it.
 */
package com.elveria.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn on the Canvas: the reached part, the percentage as text, then the
 * unreached part. Max and progress are the ProgressBar's own.
 */
public class NumberProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one line of 10sp text plus vertical padding; resolveSize lets the parent's
		// spec cap or override it.
		int h = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		float cy = getHeight() / 2f, gap = 3 * density, bar = 1.5f * density;
		// Integer percentage, truncated: progress 37 of max 200 gives 3700/200 = 18%.
		String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
		float tw = paint.measureText(text);
		// The label slides over the width left after the text and its two gaps, so at full
		// progress it ends at the right edge.
		float textStart = left + (right - left - tw - 2 * gap) * (getMax() > 0 ? (float) getProgress() / getMax() : 0);
		paint.setColor(0xFFFF3D7F);
		if (textStart > left)
			canvas.drawRect(left, cy - bar, textStart, cy + bar, paint);
		canvas.drawText(text, textStart + gap, cy - (paint.ascent() + paint.descent()) / 2, paint);
		float unreached = textStart + tw + 2 * gap;
		if (unreached < right) {
			paint.setColor(0xFFCCCCCC);
			// Half the reached bar's thickness, and skipped when the label already reaches the
			// right edge.
			canvas.drawRect(unreached, cy - bar / 2, right, cy + bar / 2, paint);
		}
	}
}
