package com.quanetia.android.IDReader;

/**
 * STAND-IN for the vendor's native WLT photo decoder, which no registry serves. It does not
 * decompress WLT: it fills the 102 x 126 BGR buffer from the WLT bytes, repeating them, so the
 * photo path runs on data computed from the card.
 */
public class WLTService {
	public static final int imgLength = IDPhotoHelper.WIDTH * IDPhotoHelper.HEIGHT * 3;

	/** 1 when bgr was filled; 0 for missing or short input. */
	public static int wlt2Bmp(byte[] wlt, byte[] bgr) {
		if (wlt == null || wlt.length < 1024 || bgr == null || bgr.length < imgLength) {
			return 0;
		}
		for (int i = 0; i < imgLength; i++) {
			bgr[i] = wlt[i % wlt.length];
		}
		return 1;
	}
}
