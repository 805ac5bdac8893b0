/*
 * Checks the byte framing of three protocols and the parsing of raw card text. ID frames carry the
 * header AA AA AA 96 69, a two-byte length and an XOR check. IC frames run from 02 to 03 with an
 * XOR check. Fingerprint frames carry a head checksum and a payload sum. IDCardInfo turns the
 * fixed-width UTF-16LE text into fields, and IDPRPCardInfo tells the card types apart.
 */
package com.quanetia.id3xx.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
	private static byte[] idAnswer() {
		// header, length 6, SW 00 00 90, data 12 34, check
		byte[] f = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0, 6, 0, 0,
				(byte) 0x90, 0x12, 0x34, 0 };
		// The check covers bytes 5 to 11, the length and body, and is stored at index 12.
		f[12] = IDCardReaderSendData.xor(f, 5, 12);
		return f;
	}

	@Test
	public void idFramesCarryALengthAndAXorCheck() {
		IDCardReaderSendData send = new IDCardReaderSendData();
		send.setCmd((byte) 0x20);
		send.setPara((byte) 1);
		byte[] buf = new byte[send.getPacketLen()];
		assertTrue(send.packet(buf));
		// A send frame is 10 bytes: the header, length 00 03, command, parameter and check. The
		// check XORs the length bytes with 0x20 and 0x01, and a 9-byte buffer is refused.
		assertEquals(0x00 ^ 0x03 ^ 0x20 ^ 0x01, buf[9]);
		assertFalse(send.packet(new byte[9]));

		IDCardReaderRetData ret = new IDCardReaderRetData();
		byte[] f = idAnswer();
		// The whole frame length comes from the header and the length field: 7 + 6 = 13. A broken
		// header or too few bytes gives 0.
		assertEquals(13, ret.preGetDataLen(f));
		assertTrue(ret.unPacket(f));
		assertEquals((byte) 0x90, ret.getSw3());
		// Of the length 6, the three SW bytes and the check leave 2 data bytes.
		assertEquals(2, ret.getDataLen());
	}

	@Test
	public void idAnswersWithABadCheckHeaderOrLengthAreRefused() {
		IDCardReaderRetData ret = new IDCardReaderRetData();
		byte[] f = idAnswer();
		// One flipped bit in the check is enough for the frame to be refused.
		f[12] ^= 1;
		assertFalse(ret.unPacket(f));
		f = idAnswer();
		f[3] = 0;
		assertEquals(0, ret.preGetDataLen(f));
		assertFalse(ret.unPacket(f));
		f = idAnswer();
		f[6] = 40; // longer than what arrived
		assertFalse(ret.unPacket(f));
		assertEquals(0, ret.preGetDataLen(new byte[10]));
	}

	@Test
	public void icFramesCarryAStatusAndData() {
		ICCardReaderSendData send = new ICCardReaderSendData();
		send.setCmd((byte) 0x86);
		byte[] buf = new byte[6];
		assertTrue(send.Packet(buf));
		// A 0x86 command with no data packs to 6 bytes, and PreGetLen reads that length back.
		assertEquals(6, new ICCardReaderRetData().PreGetLen(buf));

		// The frame is 02, length 00 03, status 00, 'V', 00, check and 03. The length counts the
		// status and two data bytes, so getDataLen is 2. The check XORs bytes 1 to 5.
		byte[] f = { 0x02, 0, 3, 0, 'V', 0, 0, 0x03 };
		f[6] = IDCardReaderSendData.xor(f, 1, 6);
		ICCardReaderRetData ret = new ICCardReaderRetData();
		assertTrue(ret.UnPacket(f));
		assertEquals(0, ret.getStatus());
		assertEquals(2, ret.getDataLen());
		f[7] = 0;
		assertFalse(ret.UnPacket(f));
		// A first byte other than 0x02 gives 0.
		assertEquals(0, ret.PreGetLen(new byte[] { 0x05, 0, 1, 0, 0, 0 }));
	}

	@Test
	public void fingerFramesAreCheckedOnHeadSizeAndPayload() {
		byte[] payload = { 1, (byte) 0xFF, 3 };
		FingerSendData send = new FingerSendData(new byte[16]);
		send.setCommand((byte) 0x93);
		send.setParam(1);
		send.setBuffer(payload, 3);
		byte[] frame = new byte[send.getPacketLength()];
		// The return value is the frame length, 20. A 10-byte buffer is too small and gives 0.
		assertEquals(20, send.packetData(frame));
		assertEquals(0, send.packetData(new byte[10]));

		FingerSendData recv = new FingerSendData(new byte[16]);
		assertTrue(recv.unpacketData(frame));
		assertTrue(recv.isDataValid());
		// 259 is the unsigned sum 1 + 255 + 3 of the payload.
		assertEquals(259, recv.getDataCheck());

		byte[] bad = frame.clone();
		bad[13] = 2; // payload no longer matches its sum
		recv.unpacketData(bad);
		assertFalse(recv.isDataValid());
		bad = frame.clone();
		bad[11]++; // head checksum
		recv.unpacketData(bad);
		assertFalse(recv.isDataValid());
		bad = frame.clone();
		bad[12] = 0; // end marker
		recv.unpacketData(bad);
		assertFalse(recv.isDataValid());
		bad = frame.clone();
		bad[6] = 2; // a size of 1 to 3 is refused
		// For the three damaged frames above only isDataValid is checked. A bad size makes
		// unpacketData itself return false, as does a 12-byte frame.
		assertFalse(recv.unpacketData(bad));
		assertFalse(recv.unpacketData(new byte[12]));
	}

	@Test
	public void cardTextFieldsAndTypeMarks() {
		// Four bytes precede 256 bytes of text, and data[0] = 1 makes CheckType give 1.
		byte[] data = new byte[4 + 256];
		data[0] = 1;
		// name, sex, nation, birth in their byte widths
		byte[] t = (pad("王五", 15) + "2" + "05" + "19700101").getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		System.arraycopy(t, 0, data, 4, t.length);
		assertEquals(1, IDPRPCardInfo.CheckType(data, data.length));
		IDCardInfo info = new IDCardInfo();
		assertTrue(info.unPacket(data, data.length));
		assertEquals("王五", info.getName());
		assertEquals("女", info.getSex());
		assertEquals("维吾尔", info.getNation());
		assertEquals("1970.01.01", info.getBirth());
		assertEquals(null, info.getPhoto());
		info.setCardType(3);
		// Card type 3 gives an empty nation whatever code the text holds. A length of 100 is too
		// short for the text and is refused.
		assertEquals("", info.getNation());
		assertFalse(info.unPacket(data, 100));

		// With text byte 248 set to 'Y', CheckType gives 4 although data[0] is still 1, while
		// CheckTypeEx gives 0.
		data[4 + 248] = 'Y';
		assertEquals(4, IDPRPCardInfo.CheckType(data, data.length));
		assertEquals(0, IDPRPCardInfo.CheckTypeEx(data, data.length));
	}

	/**
	 * Pads with trailing spaces to n characters, which the parser trims away.
	 */
	private static String pad(String s, int n) {
		StringBuilder b = new StringBuilder(s);
		while (b.length() < n) {
			b.append(' ');
		}
		return b.toString();
	}
}
