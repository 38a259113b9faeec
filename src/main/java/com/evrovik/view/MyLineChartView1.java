/*
 * Adds nothing to MyLineChartView: both constructors pass straight through, so all drawing and
 * data handling belong to the parent class.
 */
package com.evrovik.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month chart, as MyLineChartView.
 */
public class MyLineChartView1 extends MyLineChartView {

	public MyLineChartView1(Context context) {
		super(context);
	}

	public MyLineChartView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
