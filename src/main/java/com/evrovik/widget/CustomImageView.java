/*
 * An ImageView that redraws whenever its pressed state changes and, while pressed, paints
 * translucent black over the image it has drawn.
 */
package com.evrovik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Grid photo cell: centre-crops its image (unless the layout picks another scale type) and dims
 * it while pressed, so a tap shows.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Forces a redraw so that onDraw adds or removes the overlay as soon as the state changes.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed()) {
			// An alpha of 0x40 (64 of 255) makes the black overlay about a quarter opaque.
			canvas.drawColor(0x40000000);
		}
	}
}
