/*
 * Draws the inherited tooltip info onto a canvas and then calls clear().
 */
package com.evrovik.view;

import android.graphics.Canvas;

public class ToolTipRender extends ToolTip {

	public void renderInfo(Canvas canvas) {
		drawInfo(canvas);
		clear();
	}

}
