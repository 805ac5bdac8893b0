/*
 * Builds a fixed 6-byte command frame, carrying only a command byte, into a buffer the caller
 * supplies.
 */
package com.quanetia.id3xx.meta;

/**
 * A command frame of the IC card module: 02, a 2-byte big-endian length (the command and its
 * data), the command, its data, a check byte that XORs the length bytes through the data, then
 * 03. The answer has the same layout with a status byte (0 = done) in place of the command.
 */
public class ICCardReaderSendData {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;

	private byte cmd = 0;

	public void free() {
		cmd = 0;
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public int getPacketLen() {
		return 6;
	}

	public boolean Packet(byte[] buf) {
		if (buf == null || buf.length < getPacketLen()) {
			return false;
		}
		buf[0] = STX;
		buf[1] = 0;
		// The length is 1 because the frame carries no data after the command.
		buf[2] = 1;
		buf[3] = cmd;
		// Bytes 1 to 3 are 00, 01 and the command, so the check is 1 XOR cmd; cmd 0x10 gives 0x11.
		buf[4] = IDCardReaderSendData.xor(buf, 1, 4);
		buf[5] = ETX;
		return true;
	}
}
