/*
 * Parses one answer frame. preGetDataLen reads the frame's total length from its header, and
 * unPacket checks that length and the check byte, then keeps SW3 and the data for the getters.
 * free clears both before reuse.
 */
package com.quanetia.id3xx.meta;

/**
 * An answer frame of the ID card module (GA 467): AA AA AA 96 69, a 2-byte big-endian length
 * (SW1 SW2 SW3, data and check byte), SW1 SW2 SW3, the data, then a check byte that XORs the
 * length bytes through the data.
 */
public class IDCardReaderRetData {
	/**
	 * The 5 header bytes plus the 2 length bytes, which the length field itself does not count.
	 */
	private static final int HEAD_LEN = 7;

	private byte sw3 = 0;
	private byte[] data = new byte[0];

	public void free() {
		sw3 = 0;
		data = new byte[0];
	}

	/** The whole frame's length from its first 11 bytes, or 0 for a bad header. */
	public int preGetDataLen(byte[] buf) {
		// Eleven bytes is the least a frame can have: header, length, three status bytes and the
		// check byte.
		if (buf == null || buf.length < 11 || !hasHeader(buf)) {
			return 0;
		}
		return HEAD_LEN + length(buf);
	}

	public boolean unPacket(byte[] buf) {
		int total = preGetDataLen(buf);
		int len = total - HEAD_LEN;
		// The length must cover at least SW1 to SW3 and the check byte. Length 0x0104 gives a
		// 267-byte frame with 256 data bytes.
		if (total == 0 || len < 4 || total > buf.length) {
			return false;
		}
		if (IDCardReaderSendData.xor(buf, 5, total - 1) != buf[total - 1]) {
			return false;
		}
		// Only SW3 is kept; SW1 and SW2 in bytes 7 and 8 take part only in the XOR check.
		sw3 = buf[9];
		data = new byte[len - 4];
		System.arraycopy(buf, 10, data, 0, data.length);
		return true;
	}

	public byte getSw3() {
		return sw3;
	}

	public int getDataLen() {
		return data.length;
	}

	public void getData(byte[] buf) {
		// Copies at most the smaller of the two lengths, so a short buffer receives only the start
		// of the data.
		System.arraycopy(data, 0, buf, 0, Math.min(buf.length, data.length));
	}

	private static boolean hasHeader(byte[] buf) {
		for (int i = 0; i < IDCardReaderSendData.HEADER.length; i++) {
			if (buf[i] != IDCardReaderSendData.HEADER[i]) {
				return false;
			}
		}
		return true;
	}

	private static int length(byte[] buf) {
		return ((buf[5] & 0xFF) << 8) | (buf[6] & 0xFF);
	}
}
