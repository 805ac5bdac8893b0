/*
 * Turns decoded photo bytes into an Android Bitmap of the fixed card photo size for display.
 */
package com.quanetia.android.IDReader;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The card photo, once WLTService has decoded it: 102 x 126 pixels, 3 bytes each (blue, green,
 * red), row after row from the top.
 */
public class IDPhotoHelper {
	public static final int WIDTH = 102;
	public static final int HEIGHT = 126;

	public static Bitmap Bgr2Bitmap(byte[] bgr) {
		// Needs at least 102 * 126 * 3 = 38556 bytes. Null or shorter input gives null, and any
		// extra bytes are ignored.
		if (bgr == null || bgr.length < WIDTH * HEIGHT * 3) {
			return null;
		}
		int[] colors = new int[WIDTH * HEIGHT];
		for (int i = 0; i < colors.length; i++) {
			// Masking with 0xFF reads each signed byte as 0 to 255. Pixel i takes bytes 3i, 3i+1
			// and 3i+2 and reverses them into red, green, blue order.
			colors[i] = Color.rgb(bgr[i * 3 + 2] & 0xFF, bgr[i * 3 + 1] & 0xFF, bgr[i * 3] & 0xFF);
		}
		return Bitmap.createBitmap(colors, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	}
}
