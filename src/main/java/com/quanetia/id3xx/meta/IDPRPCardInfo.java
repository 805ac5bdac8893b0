/*
 * CheckType and CheckTypeEx read a mark in the read-card answer to tell which kind of card it is,
 * so a caller can choose between this class and IDCardInfo. unPacket copies the text and photo the
 * same way IDCardInfo does. The getters read fields at this card's own offsets through
 * IDCardInfo's helpers.
 */
package com.quanetia.id3xx.meta;

/**
 * A foreign permanent residence card (type 2, or 4 for the newer card), from the read-card answer
 * as IDCardInfo takes it; its text is laid out in its own way, with a card-type mark at bytes
 * 248-249.
 */
public class IDPRPCardInfo {
	private byte[] content = new byte[IDCardInfo.TEXT_LEN];
	private byte[] photo = null;

	/** 1 ID card, 2 foreign permanent residence card, 3 HK/Macao/Taiwan permit, 4 newer foreign card; 0 for short data. */
	public static int CheckType(byte[] data, int len) {
		return checkType(data, len, 4);
	}

	public static int CheckTypeEx(byte[] data, int len) {
		return checkType(data, len, 6);
	}

	private static int checkType(byte[] data, int len, int textOffset) {
		if (data == null || len < textOffset + IDCardInfo.TEXT_LEN) {
			return 0;
		}
		// The mark sits 248 bytes into the text and is read as one little-endian UCS-2 character.
		// I, J and Y give types 2, 3 and 4; anything else, including an unmarked card, counts as
		// 1.
		int mark = textOffset + 248;
		char c = (char) ((data[mark] & 0xFF) | ((data[mark + 1] & 0xFF) << 8));
		switch (c) {
		case 'I':
			return 2;
		case 'J':
			return 3;
		case 'Y':
			return 4;
		default:
			return 1;
		}
	}

	public boolean unPacket(byte[] data, int len) {
		return unPacket(data, len, 4);
	}

	public boolean unPacketExt(byte[] data, int len) {
		return unPacket(data, len, 6);
	}

	private boolean unPacket(byte[] data, int len, int textOffset) {
		// Data that is too short returns false and leaves the previous content and photo
		// unchanged.
		if (len < textOffset + IDCardInfo.TEXT_LEN) {
			return false;
		}
		System.arraycopy(data, textOffset, content, 0, IDCardInfo.TEXT_LEN);
		photo = IDCardInfo.photo(data, len, textOffset);
		return true;
	}

	public byte[] getContent() {
		return content;
	}

	public String getEnName() {
		// The English name fills 120 bytes, up to 60 characters, ahead of the sex code.
		return IDCardInfo.text(content, 0, 120);
	}

	public String getSex() {
		return IDCardInfo.sex(IDCardInfo.text(content, 120, 2));
	}

	public String getId() {
		return IDCardInfo.text(content, 122, 30);
	}

	public String getCountry() {
		// Country code of three characters.
		return IDCardInfo.text(content, 152, 6);
	}

	public String getCnName() {
		return IDCardInfo.text(content, 158, 30);
	}

	public String getValidityTime() {
		// The validity dates sit at the same offsets as on IDCardInfo.
		return IDCardInfo.validity(content);
	}

	public String getBirth() {
		return IDCardInfo.date(IDCardInfo.text(content, 220, 16));
	}

	public byte[] getPhoto() {
		return photo;
	}

	public int getPhotolength() {
		return photo == null ? 0 : photo.length;
	}
}
