/*
 * Builds a fixed 10-byte command frame from a command and one parameter into a caller's buffer. It
 * also supplies the header and the xor helper that the answer parsers and the IC card frames use.
 */
package com.quanetia.id3xx.meta;

/**
 * A command frame of the ID card module (GA 467): AA AA AA 96 69, a 2-byte big-endian length
 * (command, parameter and check byte), command, parameter, then a check byte that XORs the
 * length bytes through the parameter.
 */
public class IDCardReaderSendData {
	/**
	 * IDCardReaderRetData compares incoming answers against these bytes one by one.
	 */
	public static final byte[] HEADER = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
			(byte) 0x96, 0x69 };

	private byte cmd = 0;
	private byte para = 0;

	public void free() {
		cmd = 0;
		para = 0;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public void setPara(byte para) {
		this.para = para;
	}

	public int getPacketLen() {
		// 5 header bytes, 2 length bytes, then command, parameter and check: 10 bytes in all.
		return HEADER.length + 2 + 3;
	}

	public boolean packet(byte[] buf) {
		if (buf == null || buf.length < getPacketLen()) {
			return false;
		}
		System.arraycopy(HEADER, 0, buf, 0, HEADER.length);
		buf[5] = 0;
		buf[6] = 3;
		buf[7] = cmd;
		buf[8] = para;
		// XORs 00, 03, cmd and para; cmd 0x20 with para 0x01 gives 0x22.
		buf[9] = xor(buf, 5, 9);
		return true;
	}

	/** XOR of buf[from] up to, not including, buf[to]. */
	public static byte xor(byte[] buf, int from, int to) {
		// Returns 0 when from is not below to.
		byte chk = 0;
		for (int i = from; i < to; i++) {
			chk ^= buf[i];
		}
		return chk;
	}
}
