/*
 * Holds one anchor point and the lines to show there. The owning chart calls setInfo when a point
 * is picked and calls drawInfo from its own drawing, which measures the widest line and sizes the
 * box to fit all the lines.
 */
package com.evrovik.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A chart tooltip: text lines in a rounded box whose bottom centre sits on the point set by
 * setInfo. Nothing is drawn until info is set, and clear() drops it again.
 */
public class ToolTip {
	private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] mLines;
	private float mX, mY;

	public ToolTip() {
		mBoxPaint.setColor(Color.argb(200, 0, 0, 0));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(24);
	}

	public void setInfo(float x, float y, String... lines) {
		mX = x;
		mY = y;
		mLines = lines;
	}

	protected void drawInfo(Canvas canvas) {
		if (mLines == null || mLines.length == 0)
			return;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Padding is a third of a line's height, so a 30 px line gives 10 px of padding on each
		// side.
		float lineH = fm.descent - fm.ascent, pad = lineH / 3, w = 0;
		for (String s : mLines)
			w = Math.max(w, mTextPaint.measureText(s));
		// For example, two lines of 30 px with 10 px padding make a box 80 px tall whose bottom
		// edge is at mY.
		RectF box = new RectF(mX - w / 2 - pad, mY - lineH * mLines.length - 2 * pad, mX + w / 2 + pad, mY);
		canvas.drawRoundRect(box, pad, pad, mBoxPaint);
		for (int i = 0; i < mLines.length; i++)
			canvas.drawText(mLines[i], box.left + pad, box.top + pad + lineH * i - fm.ascent, mTextPaint);
	}

	public void clear() {
		mLines = null;
	}
}
