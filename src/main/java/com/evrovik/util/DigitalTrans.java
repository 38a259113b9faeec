/*
 * Converts between byte arrays and hex text. The byte-to-text direction always writes two
 * upper-case digits per byte. The text-to-value helpers accept either case: hexStringToBytes
 * throws on a bad pair, while hexStringToAlgorism turns non-hex characters into zero.
 */
package com.evrovik.util;

/**
 * Hex text and bytes for the peak-flow meter's frames.
 */
public class DigitalTrans {

	/** Upper-case hex, two digits a byte, no separators. */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	/** Like byte2hex; null or empty gives null. */
	public static String bytesToHexString(byte[] b) {
		return b == null || b.length == 0 ? null : byte2hex(b);
	}

	/** Hex text (either case, odd length padded in front) to bytes; null or empty gives null. */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() == 0)
			return null;
		if (hex.length() % 2 == 1)
			hex = "0" + hex;
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return b;
	}

	/**
	 * The value of hex text. Never throws: non-hex characters count as 0 and more than eight digits
	 * keep only the low 32 bits.
	 */
	public static int hexStringToAlgorism(String hex) {
		int r = 0;
		for (int i = 0; i < hex.length(); i++)
			r = r * 16 + Math.max(0, Character.digit(hex.charAt(i), 16));
		return r;
	}

}
