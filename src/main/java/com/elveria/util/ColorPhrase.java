/*
 * Builds a SpannableStringBuilder from the pattern in a single pass. It copies every character
 * that is not a separator and closes a coloured span each time the scan crosses a separator. The
 * separators and colours are set through chained calls before format, which reads them when it is
 * called; the defaults are "{}" with opaque red inside and opaque black outside.
 */
package com.elveria.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase: text between the two separator characters (e.g. "{}") gets the inner colour,
 * the rest the outer colour. The separators themselves are dropped.
 */
public class ColorPhrase {
	private final CharSequence pattern;
	private char open = '{', close = '}';
	private int inner = 0xFFFF0000, outer = 0xFF000000;

	private ColorPhrase(CharSequence pattern) {
		this.pattern = pattern;
	}

	public static ColorPhrase from(CharSequence pattern) {
		return new ColorPhrase(pattern);
	}

	/** Two characters: the opening and the closing mark. */
	public ColorPhrase withSeparator(String separator) {
		if (separator == null || separator.length() != 2)
			throw new IllegalArgumentException("separator must be 2 characters");
		open = separator.charAt(0);
		close = separator.charAt(1);
		return this;
	}

	public ColorPhrase innerColor(int color) {
		inner = color;
		return this;
	}

	public ColorPhrase outerColor(int color) {
		outer = color;
		return this;
	}

	public CharSequence format() {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		if (pattern == null)
			return sb;
		boolean in = false;
		int start = 0;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// Outside a phrase the scan looks for the opening mark, and inside for the closing
			// one, so a stray closing mark outside a phrase is copied as text. Example: "a{bc}d"
			// yields "abcd", with "a" and "d" in the outer colour and "bc" in the inner one.
			if (c == (in ? close : open)) {
				span(sb, start, in ? inner : outer);
				start = sb.length();
				in = !in;
			} else {
				sb.append(c);
			}
		}
		// Colours the trailing run; an unclosed phrase such as "a{bc" leaves "bc" in the inner
		// colour.
		span(sb, start, in ? inner : outer);
		return sb;
	}

	private static void span(SpannableStringBuilder sb, int start, int color) {
		// Empty runs, such as between "}{" or before an opening mark at index 0, get no span.
		if (sb.length() > start)
			sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
