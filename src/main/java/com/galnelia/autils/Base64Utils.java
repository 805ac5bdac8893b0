package com.galnelia.autils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64工具类。
 */
public class Base64Utils {

    private static final String DEFAULT_CHARSET = "UTF-8"; // 默认字符集

    /**
     * 使用UTF-8编码方式Base64编码。
     *
     * @param src 源字符串
     * @return 编码后字符串
     */
    public static String encode(String src) {
        return encode(src, DEFAULT_CHARSET);
    }

    /**
     * Base64编码。
     *
     * @param src     源字符串
     * @param charset 字符集
     * @return 编码后字符串
     */
    public static String encode(String src, String charset) {
        // Null and empty input both give "". An unsupported charset name also gives "", after the
        // stack trace is printed.
        if (null == src || src.length() <= 0) return "";
        String output = "";
        try {
            // NO_WRAP keeps the output on one line with no line breaks. For example, "abc" becomes
            // "YWJj".
            output = Base64.encodeToString(src.getBytes(charset), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException x) {
            x.printStackTrace();
        }
        return output;
    }

    /**
     * Base64编码。
     *
     * @param src 字节数组
     * @return 编码后字符串
     */
    public static String encode(byte[] src) {
        // Null gives "" here, but encodeBytes passes null through as null.
        return null == src ? "" : Base64.encodeToString(src, Base64.NO_WRAP);
    }

    /**
     * Base64编码。
     *
     * @param src 字节数组
     * @return 编码字节数组
     */
    public static byte[] encodeBytes(byte[] src) {
        return null == src ? null : Base64.encode(src, Base64.NO_WRAP);
    }

    /**
     * 使用UTF-8字符集Base64解码。
     *
     * @param base64Str Base64编码后的字符串
     * @return 解码后字符串
     */
    public static String decode(String base64Str) {
        return decode(base64Str, DEFAULT_CHARSET);
    }

    /**
     * Base64解码。
     *
     * @param base64Str Base64编码后的字符串
     * @param charset   字符集
     * @return 解码后字符串
     */
    public static String decode(String base64Str, String charset) {
        if (StrUtils.isEmpty(base64Str)) return "";
        String output = "";
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException. It is not
            // caught here; only the charset failure is.
            byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
            output = new String(bytes, charset);
        } catch (UnsupportedEncodingException x) {
            x.printStackTrace();
        }
        return output;
    }

    /**
     * Base64解码。
     *
     * @param base64Str Base64编码后的字符串
     * @return 解码字节数组
     */
    public static byte[] decodeBytes(String base64Str) {
        // Empty or null input gives null, not an empty array.
        return StrUtils.isEmpty(base64Str) ? null : Base64.decode(base64Str, Base64.NO_WRAP);
    }

    /**
     * Base64解码。
     *
     * @param base64Bytes Base64编码后的字节数组
     * @return 解码字节数组
     */
    public static byte[] decodeBytes(byte[] base64Bytes) {
        return null == base64Bytes ? null : Base64.decode(base64Bytes, Base64.NO_WRAP);
    }

}
