/*
 * Tests IDCardReader against SimulatedIdReader, which registers a simulated device under a MAC.
 * setDevice followed by openDevice connects to it. readCard returns a JSON string with ret, samid
 * and data, where data holds the parsed fields of the placed card, and a read consumes the card.
 * Each test opens a fresh reader and afterwards closes it and detaches every simulated device, so
 * no device carries over between tests. Further tests cover the step-by-step sdt calls, sleep,
 * wake and voice, the fingerprint module, the firmware text and a reader bound to given streams.
 */
package com.quanetia.id3xx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanetia.id3xx.device.SimulatedIdReader;
import com.quanetia.id3xx.meta.IDCardInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IDCardReaderTest {
	/**
	 * The same MAC registers the simulated device, connects to it and appears in the firmware
	 * text.
	 */
	private static final String MAC = "AA:BB:CC:DD:EE:FF";
	private SimulatedIdReader.Reader device;
	private IDCardReader reader;

	@Before
	public void open() {
		device = SimulatedIdReader.at(MAC);
		reader = new IDCardReader();
		reader.setDevice(MAC);
		assertEquals(IDCardReader.ERROR_SUCC, reader.openDevice());
	}

	@After
	public void close() {
		reader.closeDevice();
		SimulatedIdReader.detachAll();
	}

	private void placeIdCard() {
		// Arguments run name, sex code, nation code, birth, address, id number, issuing office,
		// valid from and valid to. The checks below show sex 1 becoming 男 and nation 01 becoming
		// 汉. Dates go from yyyymmdd to yyyy.mm.dd, and a non-date end such as 长期 is kept as it
		// stands.
		device.placeCard(SimulatedIdReader.ID_CARD, "张三", "1", "01", "19900102", "北京市东城区某街1号",
				"110101199001021234", "北京市公安局东城分局", "20200101", "长期");
	}

	@Test
	public void readCardGivesAnIdCardWithItsPhoto() throws Exception {
		placeIdCard();
		JSONObject ret = new JSONObject(reader.readCard());
		// ret 0 means the read succeeded.
		assertEquals(0, ret.getInt("ret"));
		assertFalse(ret.getString("samid").isEmpty());
		JSONObject data = ret.getJSONObject("data");
		assertEquals(1, data.getInt("cardType"));
		assertEquals("张三", data.getString("name"));
		assertEquals("男", data.getString("sex"));
		assertEquals("汉", data.getString("nation"));
		assertEquals("1990.01.02", data.getString("born"));
		assertEquals("北京市东城区某街1号", data.getString("address"));
		assertEquals("110101199001021234", data.getString("licenseid"));
		assertEquals("北京市公安局东城分局", data.getString("issueat"));
		// The JSON key is spelled vailddate.
		assertEquals("2020.01.01-长期", data.getString("vailddate"));
		// Flag 0 is Base64.DEFAULT. The first two bytes FF D8 are the JPEG start-of-image marker,
		// so the photo is handed out as JPEG.
		byte[] jpeg = android.util.Base64.decode(data.getString("photo"), 0);
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// the card was read: it is not read again until it is placed again
		assertEquals(IDCardReader.ERROR_READ, new JSONObject(reader.readCard()).getInt("ret"));
	}

	@Test
	public void readCardGivesAPermitAndAForeignCard() throws Exception {
		// For a permit, sex 2 becomes 女 and the empty nation stays empty. The visa count "03"
		// comes back as "3", and cardType is 3.
		device.placeCard(SimulatedIdReader.PERMIT, "李四", "2", "", "19851230", "香港某道2号",
				"810000198512300020", "公安部出入境管理局", "20190501", "20240501", "H12345678", "03");
		JSONObject data = new JSONObject(reader.readCard()).getJSONObject("data");
		assertEquals(3, data.getInt("cardType"));
		assertEquals("女", data.getString("sex"));
		assertEquals("", data.getString("nation"));
		assertEquals("H12345678", data.getString("passnum"));
		assertEquals("3", data.getString("visatimes"));
		assertEquals("2019.05.01-2024.05.01", data.getString("vailddate"));

		// For a foreign card, name holds the Chinese name (the fifth argument) and enname holds
		// the English one. cardType is 2.
		device.placeCard(SimulatedIdReader.FOREIGN_CARD, "SMITH JOHN", "1", "USA110079040111", "USA",
				"史密斯", "20180101", "20280101", "19790401", "01", "1500");
		data = new JSONObject(reader.readCard()).getJSONObject("data");
		assertEquals(2, data.getInt("cardType"));
		assertEquals("史密斯", data.getString("name"));
		assertEquals("SMITH JOHN", data.getString("enname"));
		assertEquals("USA", data.getString("country"));
		assertEquals("1979.04.01", data.getString("born"));
		assertEquals("USA110079040111", data.getString("licenseid"));
		assertEquals("2018.01.01-2028.01.01", data.getString("vailddate"));
		assertFalse(data.getString("photo").isEmpty());
	}

	@Test
	public void readCardFailsWithoutCardOrDevice() throws Exception {
		// A missing card gives ERROR_READ, while a closed reader gives ERROR_CONNECT_FAIL, so the
		// two cases can be told apart.
		assertEquals(IDCardReader.ERROR_READ, new JSONObject(reader.readCard()).getInt("ret"));
		reader.closeDevice();
		assertEquals(IDCardReader.ERROR_CONNECT_FAIL, new JSONObject(reader.readCard()).getInt("ret"));
	}

	@Test
	public void readCardExOpensReadsAndCloses() throws Exception {
		reader.closeDevice();
		device.placeCard(SimulatedIdReader.FOREIGN_CARD, "DOE JANE", "2", "CAN120080010122", "CAN",
				"简", "20200101", "20300101", "19800101");
		// readCardEx succeeds on a closed reader because it opens, reads and closes by itself.
		// That is why the plain readCard afterwards fails to connect.
		JSONObject ret = new JSONObject(reader.readCardEx());
		assertEquals(0, ret.getInt("ret"));
		assertEquals("2020.01.01-2030.01.01", ret.getJSONObject("data").getString("vailddate"));
		assertEquals("女", ret.getJSONObject("data").getString("sex"));
		assertEquals(2, ret.getJSONObject("data").getInt("cardType"));
		assertEquals(IDCardReader.ERROR_CONNECT_FAIL, new JSONObject(reader.readCard()).getInt("ret"));

		// A NEW_FOREIGN_CARD takes only six fields and reads as cardType 4.
		device.placeCard(SimulatedIdReader.NEW_FOREIGN_CARD, "WU LEE", "1", "CHN1234", "CHN", "吴");
		ret = new JSONObject(reader.readCardEx());
		assertEquals(0, ret.getInt("ret"));
		assertEquals(4, ret.getJSONObject("data").getInt("cardType"));
		assertEquals("吴", ret.getJSONObject("data").getString("name"));
	}

	@Test
	public void openDeviceNeedsAMacAndAReader() {
		IDCardReader other = new IDCardReader();
		// With no MAC set the error is ERROR_NULL_MAC. A MAC with no simulated device behind it
		// gives ERROR_CONNECT_FAIL.
		assertEquals(IDCardReader.ERROR_NULL_MAC, other.openDevice());
		other.setDevice("66:77:88:99:AA:BB");
		assertEquals(IDCardReader.ERROR_CONNECT_FAIL, other.openDevice());
	}

	@Test
	public void stepByStepReadKeepsTheLastCard() {
		placeIdCard();
		String samid = reader.sdtSAMID();
		// bytes 1, 0, 3, 2 unsigned, then the three little-endian numbers
		assertEquals("651356658" + "1128479298" + "000" + "977552442" + "1178223941", samid);
		// The SAM id is the same on every call.
		assertEquals(samid, reader.sdtSAMID());
		// Find and select succeed only while an unread card is present. After sdtReadCard they
		// return false until a new card is placed.
		assertTrue(reader.sdtFindCard());
		assertTrue(reader.sdtSelectCard());
		IDCardInfo info = new IDCardInfo();
		assertTrue(reader.sdtReadCard(0, info));
		// The parsed card is kept by the reader and read back through getLastIDCardInfo.
		assertEquals("110101199001021234", reader.getLastIDCardInfo().getId());
		assertEquals("张三", IDCardInfoText.name(reader.getRawInfoText()));
		assertFalse(reader.sdtFindCard());
		assertFalse(reader.sdtSelectCard());

		device.placeCard(SimulatedIdReader.NEW_FOREIGN_CARD, "WU LEE", "1", "CHN1234", "CHN", "吴");
		assertTrue(reader.sdtFindCard());
		assertTrue(reader.sdtSelectCard());
		// sdtReadCardExt returns the card type, here 4. The parsed card is kept for
		// getLastPRPIDCardInfo.
		assertEquals(4, reader.sdtReadCardExt(1));
		assertEquals("WU LEE", reader.getLastPRPIDCardInfo().getEnName());
	}

	@Test
	public void wakeSleepAndVoiceReachTheDevice() throws Exception {
		reader.sleep();
		reader.wakeup();
		assertTrue(reader.playVoice(IDCardReader.VOICE_READ_SUC_FINGER));
		// The voice reaches the device asynchronously, and the sleep gives it time.
		// VOICE_READ_SUC_FINGER arrives there as 2, and voice 7 is refused.
		Thread.sleep(100);
		assertEquals(2, device.voice);
		assertFalse(reader.playVoice(7));
	}

	@Test
	public void fingerprintModule() {
		int[] value = new int[1];
		reader.setSysOption((byte) 5, 42);
		// The value comes back through a one-element array used as an out-parameter.
		reader.getSysOption((byte) 5, value);
		assertEquals(42, value[0]);

		byte[] template = new byte[512];
		for (int i = 0; i < template.length; i++) {
			// The cast wraps: for example i = 40 gives 280, stored as 24.
			template[i] = (byte) (i * 7);
		}
		device.placeFinger(template);
		assertTrue(reader.uploadFinger(template));
		// An uploaded template identical to the placed finger verifies. Changing one byte gives
		// VERIFY_NO_MATCH.
		assertEquals(IDCardReader.VERIFY_SUCCESS, reader.verifyFinger());
		template[3]++;
		assertTrue(reader.uploadFinger(template));
		assertEquals(IDCardReader.VERIFY_NO_MATCH, reader.verifyFinger());

		byte[] got = new byte[1024];
		// The buffer is larger than needed; the return value is the 512 bytes actually filled. The
		// decrement below restores the placed template so the copy can be compared with it.
		assertEquals(512, reader.acquireTemplate(got));
		template[3]--;
		assertArrayEquals(template, java.util.Arrays.copyOf(got, 512));
	}

	@Test
	public void firmwareVersion() {
		assertEquals("ID300-SIM " + MAC, reader.getFirmwareVersion());
	}

	@Test
	public void initTakesGivenStreams() throws Exception {
		PipedOutputStream toReader = new PipedOutputStream();
		// Nothing reads until init returns, and a PipedOutputStream blocks when the pipe is full.
		// The 4096-byte buffer holds the 35 bytes init writes.
		PipedInputStream fromReader = new PipedInputStream(4096);
		IDCardReader onStreams = new IDCardReader();
		onStreams.init(new PipedInputStream(toReader), new PipedOutputStream(fromReader));
		byte[] wake = new byte[9];
		assertEquals(9 + 13 + 13, fromReader.available());
		fromReader.read(wake);
		// The first frame is the five-byte header, length 00 02, data 01 and check 03. The check
		// is the XOR 00 ^ 02 ^ 01 of the bytes after the header.
		assertArrayEquals(new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0, 2, 1, 3 }, wake);
	}

	/** Reads the name from raw card text. */
	private static class IDCardInfoText {
		static String name(byte[] text) {
			// 30 bytes of UTF-16LE are the 15 characters of the name field; trim drops the space
			// padding.
			return new String(text, 0, 30, java.nio.charset.StandardCharsets.UTF_16LE).trim();
		}
	}
}
