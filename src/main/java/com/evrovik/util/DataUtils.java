/*
 * Converts between raw bytes and numbers or text: little-endian unsigned integers, floats packed
 * as a signed mantissa with a decimal exponent, and hex strings to and from byte arrays, plus
 * array slicing and reversal. The helpers chain: valueToHex formats bytes, getStringArray splits
 * that text into two-digit tokens, reverseStringArray can flip their order, and getNum folds the
 * tokens back into a number with the first token least significant.
 */
package com.evrovik.util;

import android.text.TextUtils;
import android.util.Log;

public class DataUtils {

    private static final String TAG = DataUtils.class.getSimpleName();

    /**
     * Masking with 0xff drops sign extension, so byte -1 becomes 255.
     */
    public static int unsignedByteToInt(byte b) {
        return (int) b & 0xff;
    }

    public static int unsignedBytesToInt(byte lsb, byte msb) {
        // Little-endian: lsb 0x34 and msb 0x12 give 0x34 + 0x1200 = 0x1234 (4660).
        return (unsignedByteToInt(lsb) + (unsignedByteToInt(msb) << 8));
    }

    public static int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) {
        // Same order over four bytes; when b3 is 0x80 or more the shift reaches the int sign bit
        // and the result is negative.
        return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8) + (unsignedByteToInt(b2) << 16) + (unsignedByteToInt(b3) << 24));
    }

    public static float bytesToFloat(byte lsb, byte msb) {
        // Mantissa is lsb plus the low nibble of msb as 12-bit signed; the high nibble is a 4-bit
        // signed exponent. For lsb 0x64 and msb 0xF0 that is mantissa 100 and exponent -1, giving
        // 10.0.
        int mantissa = unsignedToSigned(unsignedByteToInt(lsb) + ((unsignedByteToInt(msb) & 0x0F) << 8), 12);
        int exponent = unsignedToSigned(unsignedByteToInt(msb) >> 4, 4);
        return (float) (mantissa * Math.pow(10, exponent));
    }

    public static float bytesToFloat(byte b0, byte b1, byte b2, byte b3) {
        // b0..b2 form a 24-bit signed mantissa and b3 is the exponent as a signed Java byte: 16
        // with b3 0xFE (-2) gives 0.16.
        int mantissa = unsignedToSigned(unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8) + (unsignedByteToInt(b2) << 16), 24);
        return (float) (mantissa * Math.pow(10, b3));
    }

    /**
     * Reads the low size bits as two's complement; subtraction binds before the shift, so 1 <<
     * size - 1 is the sign bit. With size 4, 15 becomes -(8 - 7) = -1. Higher bits are not
     * cleared, so callers pass values that already fit.
     */
    private static int unsignedToSigned(int unsigned, int size) {
        if ((unsigned & (1 << size - 1)) != 0) {
            unsigned = -1 * ((1 << size - 1) - (unsigned & ((1 << size - 1) - 1)));
        }
        return unsigned;
    }

    public static byte[] parseHex(String hexString) {
        hexString = hexString.replaceAll("\\s", "").toUpperCase();
        String data = new String();
        for (int i = 0; i != hexString.length(); i++) {
            if (hexVal(hexString.charAt(i)) != -1) // Skip unparseable
                // characters
                data += hexString.charAt(i);
        }
        // An odd digit count gets a 0 before the last digit, so ABC becomes AB0C and decodes to
        // 0xAB, 0x0C. If no hex digits remain, the result is null.
        if (data.length() % 2 != 0) { // Pad bytes
            char lastChar = data.charAt(data.length() - 1);
            data = data.substring(0, data.length() - 1) + "0" + lastChar;
        }
        return hexStringToByteArray(data);
    }

    public static int hexVal(char ch) {
        return Character.digit(ch, 16);
    }

    public static byte[] hexStringToByteArray(String s) {
        byte[] b = null;
        if (s == null || s.equals("")) {
            return null;
        }
        int len = s.length();
        b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Each character pair becomes one byte, high digit first; odd length makes charAt(i +
            // 1) run past the end.
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }

    public static String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            // No leading zero is added, so character codes below 0x10 yield a single digit.
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    /**
     * verify the req_num is in right format
     * 
     * @param req_num
     * @return
     */
    public static boolean is_alpha(String req_num) {
        if (req_num == null) {
            return false;
        }
        return req_num.matches("[a-zA-Z0-9]{1,11}");

    }

    /**
     * 16进制字符串转换函数
     * 
     * @param value
     * @return
     */
    public static String valueToHex(byte[] value) {
        String valueStr = "";
        int i = 0;
        for (byte bb : value) { // 用String的format方法进行转换
            // Lowercase two-digit pairs separated by single spaces, none after the last. %02x
            // prints a byte unsigned, so {0x0A, (byte) 0xFF} gives 0a ff.
            if (i < (value.length - 1)) {
                valueStr = valueStr + String.format("%02x ", bb);
            } else {
                valueStr = valueStr + String.format("%02x", bb);
            }
            i++;
        }
        return valueStr; // 将转换好的字符串返回
    }

    public static String valueToHex(byte[] value, int k) {
        String valueStr = "";
        int i = 0;
        for (byte bb : value) { // 用String的format方法进行转换
            if (i < (value.length - 1)) {
                valueStr = valueStr + String.format("%02x ", bb);
            } else {
                valueStr = valueStr + String.format("%02x", bb);
            }
            i++;
        }
        // Drops the last k characters: 0a ff with k = 3 leaves 0a. k larger than the text throws.
        return valueStr.subSequence(0, valueStr.length() - k).toString(); // 将转换好的字符串返回
    }

    /**
     * 16进制字符串转换函数
     * 
     * @param value
     * @return
     */
    public static String valueToMacAddress(byte[] value) {
        String valueStr = "";
        int i = 0;
        for (byte bb : value) { // 用String的format方法进行转换
            if (i < (value.length - 1)) {
                // The separator is the full-width colon U+FF1A, not the ASCII colon.
                valueStr = valueStr + String.format("%02x：", bb);
            } else {
                valueStr = valueStr + String.format("%02x", bb);
            }
            i++;
        }
        return valueStr.subSequence(0, valueStr.length()).toString(); // 将转换好的字符串返回
    }

    // 翻转数组数据
    public static byte[] reverseArray(byte[] value) {
        // Null or empty input is returned as the same reference.
        if (null == value || 0 == value.length) {
            return value;
        }
        // 调试信息
        StringBuilder sb = new StringBuilder();
        StringBuilder rightSb = new StringBuilder();
        byte[] rightValues = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            // Fills a new array from the end, leaving the input unchanged.
            rightValues[rightValues.length - i - 1] = value[i];
            sb.append(value[i] + ",");
        }
        for (int i = 0; i < rightValues.length; i++) {
            rightSb.append(rightValues[i] + ",");
        }
        Log.i(TAG, "原始数组" + sb.toString());
        Log.i(TAG, "转换数组" + rightSb.toString());
        return rightValues;
    }

    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        // Each hex pair becomes one character, and an odd trailing digit is ignored, so 414 gives
        // A. A non-hex pair throws NumberFormatException.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            // 这里获取的是字符对应的ASCII码
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
            temp.append(decimal);

        }
        return sb.toString();
    }

    /**
     * 字节数组截取
     * 
     * @param value
     *            字节数组
     * @param start0
     *            从数组的第start0位处开始截取
     * @param start1
     *            从数组的第start1位处结束截取（从末尾往前截）
     * @return
     */
    public static byte[] arrayCopy(byte[] value, int start0, int start1) {
        // Trims start0 bytes from the front and start1 from the end: length 10 with 2 and 3 copies
        // indices 2 to 6 into 5 bytes. Trims larger than the array give a negative size and throw.
        int size = value.length - start0 - start1;
        byte[] startNum = new byte[size];
        System.arraycopy(value, start0, startNum, 0, size);
        return startNum;
    }

    /**
     * 16进制转10进制
     * 
     * @param arr
     *            每两位16进制数组成的10进制数组
     * @return
     */
    public static long getNum(String[] arr) {
        long num = 0;
        for (int i = 0; i < arr.length; i++) {
            // Token i is weighted by 256^i: {34, 12} gives 0x34 + 0x12 × 256 = 4660. The += casts
            // the double back to long.
            num += Integer.parseInt(arr[i], 16) * Math.pow(256, i);
        }
        return num;
    }

    /**
     * 拼成两位16进制字符串数组
     * 
     * @param value
     * @return
     */
    public static String[] getStringArray(byte[] value) {
        return getStringArray(value, 0);
    }

    public static String[] getStringArray(byte[] value, int k) {
        String valueStr = valueToHex(value, k);
        // An empty byte array yields one empty token here.
        String[] valueArr = valueStr.split(" ");
        return valueArr;
    }

    /**
     * 字符串数组倒序输出
     * 
     * @param sa
     * @return
     */
    public static String[] reverseStringArray(String[] sa) {
        String[] temp = new String[sa.length];
        for (int i = 0; i < sa.length; i++) {
            // Reversing tokens before getNum makes the first byte the most significant.
            temp[i] = sa[sa.length - 1 - i];
        }
        return temp;
    }

    public static int changeHexStringToInteger(String value) {
        // Null or empty gives 0. Hex above 7fffffff exceeds int and throws.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value, 16);
    }
}
