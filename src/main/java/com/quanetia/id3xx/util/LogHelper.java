/*
 * Thin wrappers over android.util.Log that write each message at its level under the tag id3xx, so
 * one log filter catches them all.
 */
package com.quanetia.id3xx.util;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class LogHelper {
	private static final String TAG = "id3xx";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
