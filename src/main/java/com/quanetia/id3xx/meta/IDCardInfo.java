/*
 * Copies the 256 text bytes out of a read-card answer and extracts the photo block. Getters then
 * decode fields from fixed byte offsets of that text on demand. Every getter goes through text,
 * which decodes a UCS-2LE slice, and some also go through sex, date or validity. IDPRPCardInfo
 * reuses those helpers for its own layout. cardType is 1 unless set and affects only getNation.
 */
package com.quanetia.id3xx.meta;

import java.nio.charset.StandardCharsets;

/**
 * A resident ID card (type 1) or a Hong Kong / Macao / Taiwan residence permit (type 3), from the
 * read-card answer: text length, photo length (and, for the extended read, a fingerprint length),
 * each 2 bytes big-endian, then the 256-byte UCS-2LE text and the WLT photo.
 */
public class IDCardInfo {
	static final int TEXT_LEN = 256;

	private static final String[] NATIONS = { "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮",
			"布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤",
			"畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌",
			"布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯",
			"鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春", "赫哲", "门巴", "珞巴",
			"基诺" };

	/**
	 * Only getNation reads this; for 3 it returns an empty nation.
	 */
	private int cardType = 1;
	private byte[] content = new byte[TEXT_LEN];
	private byte[] photo = null;

	public boolean unPacket(byte[] data, int len) {
		return unPacket(data, len, 4);
	}

	public boolean unPacketExt(byte[] data, int len) {
		return unPacket(data, len, 6);
	}

	/**
	 * textOffset is 4 when the text and photo lengths precede the text, or 6 when a fingerprint
	 * length also does. Data that is too short returns false and leaves the previous content and
	 * photo in place.
	 */
	private boolean unPacket(byte[] data, int len, int textOffset) {
		if (len < textOffset + TEXT_LEN) {
			return false;
		}
		System.arraycopy(data, textOffset, content, 0, TEXT_LEN);
		// The photo is replaced on every successful unpack, and becomes null when the answer holds
		// none.
		photo = photo(data, len, textOffset);
		return true;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public byte[] getContent() {
		return content;
	}

	public String getName() {
		// Offsets and lengths are in bytes, two per character, so a name is at most 15 characters.
		return text(content, 0, 30);
	}

	public String getSex() {
		return sex(text(content, 30, 2));
	}

	public String getNation() {
		if (cardType == 3) {
			return "";
		}
		String code = text(content, 32, 4);
		try {
			int n = Integer.parseInt(code);
			// Codes 1 to 56 index the table one-based, so 03 gives 回. Any other number, or
			// non-numeric text, comes back as read.
			return n >= 1 && n <= NATIONS.length ? NATIONS[n - 1] : code;
		} catch (NumberFormatException e) {
			return code;
		}
	}

	public String getBirth() {
		return date(text(content, 36, 16));
	}

	public String getAddress() {
		return text(content, 52, 70);
	}

	public String getId() {
		return text(content, 122, 36);
	}

	public String getDepart() {
		return text(content, 158, 30);
	}

	public String getValidityTime() {
		return validity(content);
	}

	public String getPassNum() {
		return text(content, 220, 18);
	}

	public int getVisaTimes() {
		try {
			// A missing or non-numeric count gives 0.
			return Integer.parseInt(text(content, 238, 4));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public byte[] getPhoto() {
		return photo;
	}

	public int getPhotolength() {
		return photo == null ? 0 : photo.length;
	}

	/** The photo block that follows the text, as long as the photo length says, or null. */
	static byte[] photo(byte[] data, int len, int textOffset) {
		// Both lengths are read big-endian from the start of the answer. A fingerprint length, if
		// present, is not used, so the photo is taken to start right after the text.
		int textLen = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		int photoLen = ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
		int start = textOffset + textLen;
		// Gives null when the photo length is 0 or the block would run past len, so a truncated
		// answer still yields text but no photo.
		if (photoLen == 0 || start + photoLen > len) {
			return null;
		}
		byte[] photo = new byte[photoLen];
		System.arraycopy(data, start, photo, 0, photoLen);
		return photo;
	}

	/** A UCS-2LE field of the text, without its padding. */
	static String text(byte[] content, int offset, int length) {
		// Unused characters are NUL; they become spaces, which trim then strips from both ends.
		return new String(content, offset, length, StandardCharsets.UTF_16LE).replace('\0', ' ')
				.trim();
	}

	static String sex(String code) {
		if ("1".equals(code)) {
			return "男";
		}
		if ("2".equals(code)) {
			return "女";
		}
		// Any code other than 1 or 2 is returned unchanged.
		return code;
	}

	/** YYYYMMDD as YYYY.MM.DD; any other text, such as 长期, stays as it is. */
	static String date(String s) {
		if (!s.matches("\\d{8}")) {
			return s;
		}
		return s.substring(0, 4) + "." + s.substring(4, 6) + "." + s.substring(6, 8);
	}

	/** Valid from (text bytes 188-203) and to (204-219), both card kinds keep them there. */
	static String validity(byte[] content) {
		String from = date(text(content, 188, 16));
		String to = date(text(content, 204, 16));
		// If both dates are empty the result is empty; otherwise they are joined with a dash, e.g.
		// 2020.01.01-2040.01.01.
		return from.isEmpty() && to.isEmpty() ? "" : from + "-" + to;
	}
}
