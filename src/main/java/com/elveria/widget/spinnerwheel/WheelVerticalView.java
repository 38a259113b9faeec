/*
 * Passes true to AbstractWheel, so its slots run down the height and drags follow y.
 */
package com.elveria.widget.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel whose items stand one above the other.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
