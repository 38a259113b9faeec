/*
 * Passes false to AbstractWheel, so its slots run along the width and drags follow x.
 */
package com.elveria.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel whose items stand side by side.
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
