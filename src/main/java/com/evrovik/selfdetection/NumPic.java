/*
 * Turns a number into an array of drawable ids, one per decimal digit, by going through its
 * decimal text.
 */
package com.evrovik.selfdetection;

import com.evrovik.R;

/**
 * Maps a score to the digit images that spell it, most significant digit first.
 */
public class NumPic {

	private static final int[] DIGITS = { R.drawable.selfdetection_num_0, R.drawable.selfdetection_num_1,
			R.drawable.selfdetection_num_2, R.drawable.selfdetection_num_3, R.drawable.selfdetection_num_4,
			R.drawable.selfdetection_num_5, R.drawable.selfdetection_num_6, R.drawable.selfdetection_num_7,
			R.drawable.selfdetection_num_8, R.drawable.selfdetection_num_9 };

	/**
	 * For example 305 gives the images of 3, 0 and 5. A negative score is spelt without its sign.
	 */
	public static int[] getNumPic(int score) {
		// Widening to long before abs keeps Integer.MIN_VALUE positive. Without it, abs would stay
		// negative and the '-' character would give a negative index into DIGITS.
		String s = String.valueOf(Math.abs((long) score));
		int[] ids = new int[s.length()];
		for (int i = 0; i < ids.length; i++) {
			// Every character here is a decimal digit, so c - '0' lies in 0..9; '7' gives index 7.
			ids[i] = DIGITS[s.charAt(i) - '0'];
		}
		return ids;
	}
}
