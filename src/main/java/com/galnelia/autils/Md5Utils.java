/*
 * Hashes a string with MD5 after encoding it in a given charset, UTF-8 by default, and returns the
 * digest as hex text produced by TypeUtils.bytes2HexStr, either whole or as its middle 16
 * characters. Null or empty input, an unknown charset name and a missing algorithm all give an
 * empty string.
 */
package com.galnelia.autils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密相关方法
 */
public class Md5Utils {

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 使用默认编码32位加密
     *
     * @param src 原文
     * @return 32位MD5字符串
     */
    public static String encrypt32(String src) {
        return encrypt(src, DEFAULT_CHARSET);
    }

    /**
     * 使用指定编码32位加密
     *
     * @param src 原文
     * @param encoding 编码
     * @return 32位MD5字符串
     */
    public static String encrypt32(String src, String encoding) {
        return encrypt(src, encoding);
    }

    /**
     * 使用默认编码16位加密
     * @param src 原文
     * @return 16位MD5字符串
     */
    public static String encrypt16(String src) {
        String md5Str = encrypt(src, DEFAULT_CHARSET);
        // The 16-character form is characters 8 to 23 of the 32-character hex, which covers bytes
        // 4 to 11 of the 16-byte digest. The length check also turns the "" returned for empty
        // input into "" here instead of a substring exception.
        if (32 != md5Str.length()) {
            return "";
        }
        return md5Str.substring(8, 24);
    }

    /**
     * 使用指定编码16位加密
     * @param src 原文
     * @param encoding 编码
     * @return 16位MD5字符串
     */
    public static String encrypt16(String src, String encoding) {
        String md5Str = encrypt(src, encoding);
        if (32 != md5Str.length()) {
            return "";
        }
        return md5Str.substring(8, 24);
    }

    private static String encrypt(String src, String encoding) {
        if (src == null || src.length() == 0) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // An unknown charset name makes getBytes throw UnsupportedEncodingException, which the
            // catch below turns into "".
            byte[] inputData = src.getBytes(encoding);
            md.update(inputData);
            byte[] outData = md.digest();
            return TypeUtils.bytes2HexStr(outData);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
