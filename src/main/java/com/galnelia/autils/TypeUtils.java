package com.galnelia.autils;

import java.io.UnsupportedEncodingException;

/**
 * 类型转换工具类。包含：
 * str2Int(String str, int defVal);//字串(整型)转整型
 * str2Long(String str, long defVal);//字串(整型)转长整型
 * str2Float(String str, float defVal);//字串(浮点型)转浮点型
 * str2Double(String str, double defVal);//字串(浮点型)转双精度型
 * bytes2Str(byte[] bytes, String charset);//byte串转字串
 * bytes2Str(byte[] bytes);//byte串转字串
 * bytes2HexStr(byte[] b);//byte串转16进制字串
 * hexStr2Bytes(String hexStr);//十六进制字串转为byte串
 */

public class TypeUtils {
	/**
	 * 字串转整型
	 *
	 * @param str 字串
	 * @param defVal 默认值
	 * @return 整型值
	 */
	public static int str2Int(String str, int defVal){
		if (StrUtils.isEmpty(str) || !StrUtils.allNumber(str)) return defVal;
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// outside the int range, such as "2147483648"
			return defVal;
		}
	}

	/**
	 * 字串转长整型
	 *
	 * @param str 字串
	 * @param defVal 默认值
	 * @return 长整型值
	 */
	public static long str2Long(String str, long defVal){
		if (StrUtils.isEmpty(str) || !StrUtils.allNumber(str)) return defVal;
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			// outside the long range
			return defVal;
		}
	}

	/**
	 * 字串转浮点型
	 *
	 * @param str 字串
	 * @param defVal 默认值
	 * @return 浮点型值
	 */
	public static float str2Float(String str, float defVal){
		if (StrUtils.isEmpty(str) || !StrUtils.isNumeric(str)) return defVal;
		return Float.parseFloat(str);
	}

	/**
	 * 字串转双精度型
	 *
	 * @param str 字串
	 * @param defVal 默认值
	 * @return 双精度型值
	 */
	public static double str2Double(String str, double defVal){
		if (StrUtils.isEmpty(str) || !StrUtils.isNumeric(str)) return defVal;
		return Double.parseDouble(str);
	}

	/**
	 * byte串转字串
	 *
	 * @param bytes byte串
	 * @param charset 编码
	 * @return 字串
	 */
	public static String bytes2Str(byte[] bytes, String charset) {
		if (bytes == null || bytes.length <= 0) return "";
		try {
			// NUL characters are removed, so a zero-padded buffer decodes to its text alone.
			return new String(bytes, charset).replace("\0", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * byte串转字串
	 *
	 * @param bytes byte串
	 * @return 字串
	 */
	public static String bytes2Str(byte[] bytes) {
		return bytes2Str(bytes, "UTF-8");
	}

	/**
	 * byte串转16进制字串
	 *
	 * @param b byte串
	 * @return 16进制字串
	 */
	public static String bytes2HexStr(byte[] b) {
		if (b == null || b.length <= 0) return "";
		StringBuilder hexStrBuilder = new StringBuilder(32);
		String hexStr = "";
		for (byte each : b) {
			// & 0xFF maps negative bytes to 0..255, e.g. -1 becomes "ff". Single digits get a
			// leading 0, e.g. 10 becomes "0a". Output is lowercase, two characters per byte.
			hexStr = Integer.toHexString(each & 0xFF);
			if (hexStr.length() == 1) {
				hexStrBuilder.append("0");
			}
			hexStrBuilder.append(hexStr);
		}
		return hexStrBuilder.toString();
	}

	/**
	 * 16进制字串转为byte串
	 *
	 * @param hexStr 16进制字串
	 * @return byte串
	 */
	public static byte[] hexStr2Bytes(String hexStr) {
		if (StrUtils.isEmpty(hexStr)) return null;
		int hexStrLength = hexStr.length();
		// An odd length drops the last character, e.g. "abc" gives the single byte 0xab. Fewer
		// than two characters gives null, and so does empty input.
		int retLength = hexStrLength / 2;
		if (retLength <= 0) return null;
		byte[] result = new byte[retLength];
		for (int i = 0; i < retLength; i++) {
			result[i] = uniteBytes(hexStr.charAt(i * 2), hexStr.charAt(i * 2 + 1));
		}
		return result;
	}

	/**
	 * 合并字节
	 *
	 * @param h4Bit 高4位字符
	 * @param l4Bit 低4位字符
	 * @return 合并后的字节
	 */
	private static byte uniteBytes(char h4Bit, char l4Bit) {
		// Byte.decode accepts upper- or lowercase hex digits and throws NumberFormatException for
		// any other character.
		byte h = Byte.decode("0x" + h4Bit);
		byte l = Byte.decode("0x" + l4Bit);
		// Example: 'a' and 'b' give 10<<4|11 = 171, which is stored as the byte -85.
		return (byte) (h << 4 | l);
	}
}
