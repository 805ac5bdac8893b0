package com.ivsign.android.IDCReader;

/**
 * STAND-IN for the CVR-100B vendor SDK's native photo decoder, which no registry serves. Its
 * licence check stays in force: no licence is accepted here, so unpack always refuses and writes
 * no photo.
 */
public class IDCReaderSDK {
    public static final int ERROR_LICENCE = -2;

    /** 0: ready. */
    public static int Init() {
        return 0;
    }

    /** 1 would mean the photo was unpacked to zp.bmp; the licence is refused instead. */
    public static int unpack(byte[] wltData, byte[] licData) {
        return ERROR_LICENCE;
    }
}
