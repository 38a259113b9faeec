/*
 * Reuses HealthRecordIllustrationDialog with a different layout: the constructor passes 0 and the
 * report layout to it and adds nothing else.
 */
package com.evrovik.widget;

import android.content.Context;

import com.evrovik.R;

/**
 * 健康报告说明: explains the report's peak-flow zones and curves; close_btn dismisses it.
 */
public class HealthReportIllustrationDialog extends HealthRecordIllustrationDialog {

	public HealthReportIllustrationDialog(Context context) {
		super(context, 0, R.layout.widget_health_report_illustration_view);
	}
}
