package com.galnelia.autils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA计算工具类
 */
public class ShaUtils {
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * SHA1运算,使用UTF-8编码
	 *
	 * @param src 原串
	 * @return SHA1值
	 */
	public static String sha1(String src){
		return sha(src, "SHA1", DEFAULT_CHARSET);
	}

	/**
	 * SHA1运算,使用指定充编码
	 *
	 * @param src 原串
	 * @param charset 编码
	 * @return SHA1值
	 */
	public static String sha1(String src, String charset){
		return sha(src, "SHA1", charset);
	}

	/**
	 * SHA-256运算,使用默认编码(UTF-8)
	 *
	 * @param src 原串
	 * @return SHA-256值
	 */
	public static String sha256(String src){
		return sha(src, "SHA-256", DEFAULT_CHARSET);
	}

	/**
	 * SHA-256运算,使用指定充编码
	 *
	 * @param src 原串
	 * @param charset 编码
	 * @return SHA-256值
	 */
	public static String sha256(String src, String charset){
		return sha(src, "SHA-256", charset);
	}

	/**
	 * SHA-512运算,使用默认编码(UTF-8)
	 *
	 * @param src 原串
	 * @return SHA-512值
	 */
	public static String sha512(String src){
		return sha(src, "SHA-512", DEFAULT_CHARSET);
	}

	/**
	 * SHA-512运算,使用指定充编码
	 *
	 * @param src 原串
	 * @param charset 编码
	 * @return SHA-512值
	 */
	public static String sha512(String src, String charset){
		return sha(src, "SHA-512", charset);
	}

	private static String sha(String src, String algorithm, String charset){
		// Null or empty input yields "". An unknown algorithm or charset below also yields "", so
		// "" cannot distinguish a failure from empty input.
		if (src == null || src.length() == 0) return "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			byte[] byteArray = src.getBytes(charset);
			messageDigest.update(byteArray);
			byte[] digestBytes = messageDigest.digest();
			// The result is lowercase hex with two characters per byte: 40 for SHA1, 64 for
			// SHA-256 and 128 for SHA-512.
			return TypeUtils.bytes2HexStr(digestBytes);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
