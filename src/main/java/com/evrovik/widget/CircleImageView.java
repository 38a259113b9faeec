/*
 * An ImageView that draws nothing when it has no drawable or no size. Otherwise it runs the normal
 * ImageView drawing inside two stacked layers, so the result is clipped to a circle with
 * anti-aliased edges.
 */
package com.evrovik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: draws its image (centre-cropped unless the layout picks another scale type) masked to
 * the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint imagePaint = new Paint();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER is ImageView's default, so the scale type is replaced only when the layout
		// sets none or sets fitCenter explicitly.
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
		// SRC_IN keeps the image only where the layer beneath already has pixels, that is, inside
		// the circle.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// The circle goes into a layer first; the image layer then keeps only the pixels inside it.
		int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
		canvas.saveLayer(0, 0, w, h, imagePaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// Restoring to the first save count merges both layers back onto the view's canvas at
		// once.
		canvas.restoreToCount(sc);
	}
}
