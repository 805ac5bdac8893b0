/*
 * Parses one answer frame. PreGetLen says how many bytes the whole frame needs, UnPacket checks
 * the frame and keeps its status and data, and free resets both so the object can be reused.
 */
package com.quanetia.id3xx.meta;

/**
 * An answer frame of the IC card module, laid out as ICCardReaderSendData says: 02, length,
 * status, data, check byte, 03.
 */
public class ICCardReaderRetData {
	/**
	 * -1 and an empty array mean nothing has been parsed since construction or the last free.
	 */
	private int status = -1;
	private byte[] data = new byte[0];

	public void free() {
		status = -1;
		data = new byte[0];
	}

	/** The whole frame's length from its first 6 bytes, or 0 for a bad start byte. */
	public int PreGetLen(byte[] buf) {
		if (buf == null || buf.length < 6 || buf[0] != ICCardReaderSendData.STX) {
			return 0;
		}
		return 5 + (((buf[1] & 0xFF) << 8) | (buf[2] & 0xFF));
	}

	public boolean UnPacket(byte[] buf) {
		int total = PreGetLen(buf);
		// A frame is 5 bytes plus its length field. For length 3 that gives 8 bytes: status in
		// byte 3, 2 data bytes, the check in byte 6 and 03 in byte 7. The check must equal the XOR
		// of bytes 1 to 5.
		if (total < 6 || total > buf.length || buf[total - 1] != ICCardReaderSendData.ETX
				|| IDCardReaderSendData.xor(buf, 1, total - 2) != buf[total - 2]) {
			return false;
		}
		status = buf[3] & 0xFF;
		data = new byte[total - 6];
		System.arraycopy(buf, 4, data, 0, data.length);
		return true;
	}

	public int getStatus() {
		return status;
	}

	public int getDataLen() {
		return data.length;
	}

	public byte[] getData() {
		return data;
	}
}
