/*
 * Formats an int zero-padded to two digits, so 7 becomes "07".
 */
package com.evrovik.widget.calendar;

import java.text.DecimalFormat;

public class NumberHelper {

	
	/**
	 * 补零操作
	 */
	public static String LeftPad_Tow_Zero(int day) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(day);
	}
	
}
