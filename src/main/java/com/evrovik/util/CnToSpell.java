/*
 * Kept as a lazily created singleton, so the transliterator is built once. get walks the text a
 * single time and groups each maximal run of characters of the same type into a Token. Only PINYIN
 * runs go through spell, which uses ICU when it is present and the GB2312 first-letter table
 * otherwise.
 */
package com.evrovik.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Splits text into runs of Chinese characters, Latin-1 characters and other characters, and spells
 * the Chinese runs in pinyin without tones or spaces ("北京" gives "beijing"). From Android 7 the
 * platform's ICU transliterator spells them; before that only each character's first letter is
 * given ("bj"), read from the pinyin order of the GB2312 level-1 characters.
 */
public class CnToSpell {

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** The text as written. */
		public String source;
		/** The spelling for PINYIN tokens, else the source. */
		public String target;

		Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	/** GB2312 section-position codes where each first letter's characters begin, and the end. */
	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635,
			3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * 23 letters against 24 codes: letter k covers codes from CODES[k] up to, but not including,
	 * CODES[k+1].
	 */
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static CnToSpell instance;

	/**
	 * Declared as Object and cast only after the null check, so the ICU type is used only where it
	 * was created on API 24 or later.
	 */
	private Object transliterator;

	private CnToSpell() {
		if (Build.VERSION.SDK_INT >= 24)
			transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized CnToSpell getInstance() {
		if (instance == null)
			instance = new CnToSpell();
		return instance;
	}

	private static int typeOf(char c) {
		// Only the basic CJK Unified Ideographs block counts as Chinese; characters from other
		// blocks fall into UNKNOWN.
		if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
			return Token.PINYIN;
		// Anything below 256, such as 'é' (0xE9), counts as LATIN.
		return c < 256 ? Token.LATIN : Token.UNKNOWN;
	}

	/** The tokens of s in order; null gives an empty list. */
	public List<Token> get(String s) {
		List<Token> ts = new ArrayList<Token>();
		for (int i = 0, j; s != null && i < s.length(); i = j) {
			int t = typeOf(s.charAt(i));
			// Empty loop body: it only moves j to the end of the run.
			for (j = i + 1; j < s.length() && typeOf(s.charAt(j)) == t; j++)
				;
			String part = s.substring(i, j);
			ts.add(new Token(t, part, t == Token.PINYIN ? spell(part) : part));
		}
		return ts;
	}

	private String spell(String han) {
		if (transliterator != null)
			return ((android.icu.text.Transliterator) transliterator).transliterate(han).replace(" ", "")
					.toLowerCase(Locale.US);
		StringBuilder sb = new StringBuilder();
		for (char c : han.toCharArray()) {
			try {
				byte[] b = String.valueOf(c).getBytes("GB2312");
				// The two GB2312 bytes minus 0xA0 give section and position. Bytes 0xB0 0xA1 give
				// 16*100+1 = 1601, the first code of 'a'.
				int code = ((b[0] & 0xff) - 0xa0) * 100 + (b[1] & 0xff) - 0xa0;
				// A code outside 1601..5589 matches no range and adds nothing. A one-byte encoding
				// makes b[1] throw, and the catch absorbs it.
				for (int k = 0; k < LETTERS.length(); k++)
					if (code >= CODES[k] && code < CODES[k + 1])
						sb.append(LETTERS.charAt(k));
			} catch (Exception e) {
				// not encodable: no letter
			}
		}
		return sb.toString();
	}

}
