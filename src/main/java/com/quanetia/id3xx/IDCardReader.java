/*
 * Drives a Bluetooth ID card reader that also carries a fingerprint module, using byte-level
 * request and reply exchanges over one pair of streams. The streams come either from an RFCOMM
 * socket opened by openDevice or from the caller through init. Both paths then wake the device and
 * query or adjust module options. Three controlDevice overloads each pack a request into the
 * shared mSendBuffer, send it with sendBuffer, and poll readBuffer until a length-prefixed reply
 * fills mRecvBuffer. Because the buffers and request objects are shared, public commands serialize
 * on deviceLock. readCard and readCardEx run SAM ID, find, select and read in that order, then
 * render the parsed card as a JSON string.
 */
package com.quanetia.id3xx;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.id3xx.meta.FingerSendData;
import com.quanetia.id3xx.meta.ICCardReaderRetData;
import com.quanetia.id3xx.meta.ICCardReaderSendData;
import com.quanetia.id3xx.meta.IDCardInfo;
import com.quanetia.id3xx.meta.IDCardReaderRetData;
import com.quanetia.id3xx.meta.IDCardReaderSendData;
import com.quanetia.id3xx.meta.IDPRPCardInfo;
import com.quanetia.id3xx.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each successful read stores a new info object in mIDCardInfo or mIDPRPCardInfo. References that
 * callers got from the getters earlier keep the older data.
 */
public class IDCardReader {
	/**
	 * Returned by openDevice and placed in the "ret" field of readCard and readCardEx; zero is
	 * success and every failure is negative.
	 */
	public static final int ERROR_SUCC = 0;
	public static final int ERROR_GET_ADAPTER_FAIL = -1;
	public static final int ERROR_ENABLE_BLUETOOTH = -2;
	public static final int ERROR_NULL_MAC = -3;
	public static final int ERROR_GET_DEVICE_FAIL = -4;
	public static final int ERROR_CONNECT_FAIL = -5;
	public static final int ERROR_NOT_SUPPORT = -6;
	public static final int ERROR_READ = -7;

	/**
	 * Indexes into VOICE_DATA that playVoice accepts; a value at or past its length is rejected.
	 */
	public static final int VOICE_READ_SUC = 0;
	public static final int VOICE_READ_FAI = 1;
	public static final int VOICE_READ_SUC_FINGER = 2;
	public static final int VOICE_CHECK_SUC = 3;
	public static final int VOICE_CHECK_FAI_RE = 4;
	public static final int VOICE_CONNECT_SUC = 5;
	public static final int VOICE_CONNECT_FAI = 6;
	/**
	 * Results of verifyFinger, chosen from the flag of the module's reply.
	 */
	public static final int VERIFY_SUCCESS = 0;
	public static final int VERIFY_FAIL = 0x01;
	public static final int VERIFY_NO_MATCH = 0x02;

	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord in openDevice.
	 */
	public final static UUID myuuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Digits are lowercase here; bytesToHexString uppercases the finished string.
	 */
	private static final char[] HexCode = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Template frame for playVoice. It is never changed in place: each call clones it and writes
	 * the voice code at DATA_INDEX_CODE and again at DATA_INDEX_CHK.
	 */
	private static byte[] cmd_voice = { 0x53, 0x53, (byte) 0xF8, 0x07, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	/**
	 * Every entry equals its own index, so type n writes the byte n into the voice frame.
	 */
	private static final byte[] VOICE_DATA = { 0, 1, 2, 3, 4, 5, 6 };
	private static final int DATA_INDEX_CODE = 4;
	/**
	 * The last index of the 22-byte template, which is 21.
	 */
	private static final int DATA_INDEX_CHK = cmd_voice.length - 1;

	private Context context;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket mBluetoothSocket;

	private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;

	private String mac = null;

	/**
	 * Java monitors are reentrant, so a public method that holds this lock can call wakeup,
	 * sdtSAMID or similar methods that take it again.
	 */
	protected Object deviceLock = new Object();

	/**
	 * sleep and wakeup send these frames as raw bytes and read no reply.
	 */
	private byte[] cmd_sleep = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
			(byte) 0x96, 0x69, 0x00, 0x02, 0x00, 0x02 };
	private byte[] cmd_wake = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
			(byte) 0x96, 0x69, 0x00, 0x02, 0x01, 0x03 };

	/**
	 * Request and reply objects reused by every ID card command. Each command frees both before
	 * setting its fields, so values from the previous command are not carried over.
	 */
	private IDCardReaderSendData idCardReaderSendData = new IDCardReaderSendData();
	private IDCardReaderRetData idCardReaderRetData = new IDCardReaderRetData();

	private ICCardReaderSendData icCardReaderSendData = new ICCardReaderSendData();
	private ICCardReaderRetData icCardReaderRetData = new ICCardReaderRetData();

	/**
	 * mSendBuffer holds the packed outgoing frame for all three protocols and mRecvBuffer collects
	 * the reply. mTempBuffer is scratch space for reads. A reply longer than 4096 bytes is
	 * rejected.
	 */
	private byte[] mSendBuffer = new byte[4096];
	private byte[] mRecvBuffer = new byte[4096];
	private byte[] mTempBuffer = new byte[4096];
	private byte[] mInBuffer = new byte[4096];

	/**
	 * mOutData wraps mRecvBuffer, so fingerprint replies are parsed in place from the buffer that
	 * readFPData fills.
	 */
	private FingerSendData mInData = new FingerSendData(mInBuffer);
	private FingerSendData mOutData = new FingerSendData(mRecvBuffer);

	private IDCardInfo mIDCardInfo = new IDCardInfo();
	private IDPRPCardInfo mIDPRPCardInfo = new IDPRPCardInfo();
	/**
	 * Holds a copy of the first 256 content bytes of the last card read. It is returned by
	 * reference, so a later read overwrites what callers hold.
	 */
	private byte[] rawInfoText = new byte[256];

	private boolean mbZKFinger10 = false;

	public IDCardReader() {
	}

	public IDCardReader(Context ctx) {
		context = ctx;
	}

	public void setFPModule(boolean is_zk10) {
		mbZKFinger10 = is_zk10;
	}

	/**
	 * Must be called before openDevice; a null or empty value makes openDevice return
	 * ERROR_NULL_MAC.
	 */
	public void setDevice(String smac) {
		mac = smac;
	}

	public IDCardInfo getLastIDCardInfo() {
		return mIDCardInfo;
	}

	public IDPRPCardInfo getLastPRPIDCardInfo() {
		return mIDPRPCardInfo;
	}

	public byte[] getRawInfoText() {
		return rawInfoText;
	}

	/**
	 * Checks the MAC, gets the default adapter, turns Bluetooth on if needed, and connects an
	 * RFCOMM socket. It then runs the same wake and option sequence as init. On IOException the
	 * socket is closed and cleared, and ERROR_CONNECT_FAIL is returned.
	 */
	public int openDevice() {
		synchronized (deviceLock) {
			if (mac == null || "".equals(mac)) {
				System.out.println("null mac");
				return ERROR_NULL_MAC;
			}
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				System.out.println("null adapter");
				return ERROR_GET_ADAPTER_FAIL;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() starts turning the adapter on without waiting; the one-second sleep
				// gives it time before getRemoteDevice and connect are called.
				if (!mBluetoothAdapter.enable()) {
					System.out.println("bluetooth is disable");
					return ERROR_ENABLE_BLUETOOTH;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
			if (device == null) {
				System.out.println("null device");
				return ERROR_GET_DEVICE_FAIL;
			}
			try {
				mBluetoothSocket = device
						.createRfcommSocketToServiceRecord(myuuid);
				mBluetoothSocket.connect();
				mInputStream = mBluetoothSocket.getInputStream();
				mOutputStream = mBluetoothSocket.getOutputStream();
				// Waking first lets the option exchanges that follow get replies. When the value
				// read for flag -86 is 63 or 15, two further options are written before the value
				// for flag 110 is read. These results are only logged.
				wakeup();
				int[] alg_ver = new int[1];
				getSysOption_impl((byte) -86, alg_ver);

				LogHelper.d("alg version:" + alg_ver[0]);
				if (63 == alg_ver[0] || 15 == alg_ver[0]) {
					setSysOption_impl((byte) -126, 48);
					setSysOption_impl((byte) 80, 50);
				}
				int[] firmware_ver = new int[1];
				getSysOption_impl((byte) 110, firmware_ver);
				LogHelper.d("firmware version:" + firmware_ver[0]);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					if (mBluetoothSocket != null) {
						mBluetoothSocket.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mBluetoothSocket = null;
				System.out
						.println("createRfcommSocketToServiceRecord or connect exception, msg="
								+ e.getMessage());
				return ERROR_CONNECT_FAIL;
			}
		}// sync
		return ERROR_SUCC;
	}

	/**
	 * Uses streams that the caller supplies in place of a socket, then runs the same wake and
	 * option sequence as openDevice. It holds no lock for the sequence itself, and closeDevice
	 * will later close these streams.
	 */
	public void init(InputStream is, OutputStream os) {
		mInputStream = is;
		mOutputStream = os;
		wakeup();
		int[] alg_ver = new int[1];
		getSysOption_impl((byte) -86, alg_ver);
		LogHelper.d("alg version:" + alg_ver[0]);
		if (63 == alg_ver[0] || 15 == alg_ver[0]) {
			setSysOption_impl((byte) -126, 48);
			setSysOption_impl((byte) 80, 50);
		}
		int[] firmware_ver = new int[1];
		getSysOption_impl((byte) 110, firmware_ver);
		LogHelper.d("firmware version:" + firmware_ver[0]);
	}

	/**
	 * Closes the output stream, then the input stream, then the socket. An IOException on one of
	 * them skips the rest and leaves those fields set.
	 */
	public void closeDevice() {
		synchronized (deviceLock) {
			try {
				if (mOutputStream != null) {
					mOutputStream.close();
					mOutputStream = null;
				}
				if (mInputStream != null) {
					mInputStream.close();
					mInputStream = null;
				}
				if (mBluetoothSocket != null) {
					mBluetoothSocket.close();
					mBluetoothSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}// sync
	}

	public void wakeup() {
		synchronized (deviceLock) {
			sendBuffer(cmd_wake, cmd_wake.length);
		}
	}

	public void sleep() {
		synchronized (deviceLock) {
			sendBuffer(cmd_sleep, cmd_sleep.length);
		}
	}

	public boolean playVoice(int type) {
		if (type >= VOICE_DATA.length) {
			LogHelper.w("unvalid voice command");
			return false;
		}
		// Cloning keeps the shared template unchanged. For example, type 2 sets cmd[4] and cmd[21]
		// to 2.
		byte[] cmd = cmd_voice.clone();
		cmd[DATA_INDEX_CODE] = VOICE_DATA[type];
		cmd[DATA_INDEX_CHK] = VOICE_DATA[type];

		synchronized (deviceLock) {
			return sendBuffer(cmd, cmd.length);
		}
	}

	/**
	 * Needs streams already set by openDevice or init; otherwise it returns ret -5 with an empty
	 * samid and empty data. Types 1 and 3 are filled from mIDCardInfo, with type 3 giving passnum
	 * and visatimes instead of nation. Types 2 and 4 are filled from mIDPRPCardInfo. Any other
	 * result gives ERROR_READ.
	 */
	public String readCard() throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject data = new JSONObject();
		String samid = "";
		int retcode = ERROR_SUCC;
		int cardType = 0;

		if (mInputStream == null || mOutputStream == null) {
			retcode = ERROR_CONNECT_FAIL;
		} else {
			samid = sdtSAMID();
			sdtFindCard();
			sdtSelectCard();
			// A waittime of 1 selects the CheckTypeEx and unPacketExt parse path. The read goes
			// ahead whatever sdtFindCard and sdtSelectCard returned.
			cardType = sdtReadCardExt(1);
			if (cardType == 1 || cardType == 3) {
				data.put("cardType", cardType);
				data.put("name", mIDCardInfo.getName());
				data.put("sex", mIDCardInfo.getSex());
				if (cardType == 1) {
					data.put("nation", mIDCardInfo.getNation());
					data.put("passnum", "");
					data.put("visatimes", "");
				} else {
					data.put("nation", "");
					data.put("passnum", mIDCardInfo.getPassNum());
					data.put("visatimes",
							Integer.toString(mIDCardInfo.getVisaTimes()));
				}
				data.put("born", mIDCardInfo.getBirth());
				data.put("address", mIDCardInfo.getAddress());
				data.put("licenseid", mIDCardInfo.getId());
				data.put("issueat", mIDCardInfo.getDepart());
				data.put("vailddate", mIDCardInfo.getValidityTime());
				String strPhoto = "";
				// wlt2Bmp fills the BGR buffer, and only a return of 1 is used as success. The
				// photo stays an empty string when there are no photo bytes, the decode does not
				// return 1, or no bitmap is built.
				byte[] bgrbuf = new byte[WLTService.imgLength];
				if (mIDCardInfo.getPhotolength() > 0
						&& 1 == WLTService.wlt2Bmp(mIDCardInfo.getPhoto(),
								bgrbuf)) {
					Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(bgrbuf);
					if (bmp != null) {
						strPhoto = bitmapToBase64(bmp);
						data.put("photo", strPhoto);
					} else {
						data.put("photo", strPhoto);
					}
				} else {
					data.put("photo", strPhoto);
				}
				retcode = ERROR_SUCC;
			} else if (cardType == 2 || cardType == 4) {
				data.put("cardType", cardType);
				data.put("name", mIDPRPCardInfo.getCnName());
				data.put("enname", mIDPRPCardInfo.getEnName());
				data.put("sex", mIDPRPCardInfo.getSex());
				data.put("country", mIDPRPCardInfo.getCountry());
				data.put("born", mIDPRPCardInfo.getBirth());
				data.put("address", "");
				data.put("licenseid", mIDPRPCardInfo.getId());
				data.put("issueat", "");
				data.put("vailddate", mIDPRPCardInfo.getValidityTime());
				String strPhoto = "";
				byte[] bgrbuf = new byte[WLTService.imgLength];
				if (mIDPRPCardInfo.getPhotolength() > 0
						&& 1 == WLTService.wlt2Bmp(mIDPRPCardInfo.getPhoto(),
								bgrbuf)) {
					Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(bgrbuf);
					if (bmp != null) {
						strPhoto = bitmapToBase64(bmp);
						data.put("photo", strPhoto);
					} else {
						data.put("photo", strPhoto);
					}
				} else {
					data.put("photo", strPhoto);
				}
				retcode = ERROR_SUCC;
			} else {
				retcode = ERROR_READ;
			}
		}

		ret.put("ret", retcode);
		ret.put("samid", samid);
		ret.put("data", data);
		return ret.toString();
	}

	/**
	 * Opens and closes the connection itself, so setDevice must be called first. If openDevice
	 * fails, its error code goes into ret and no command is sent. The field mapping matches
	 * readCard.
	 */
	public String readCardEx() throws JSONException {
		JSONObject ret = new JSONObject();
		JSONObject data = new JSONObject();
		String samid = "";
		int retcode = ERROR_SUCC;
		int cardType = 0;

		retcode = openDevice();

		if (retcode == ERROR_SUCC) {
			samid = sdtSAMID();
			sdtFindCard();
			sdtSelectCard();
			cardType = sdtReadCardExt(1);
			if (cardType == 1 || cardType == 3) {
				data.put("cardType", cardType);
				data.put("name", mIDCardInfo.getName());
				data.put("sex", mIDCardInfo.getSex());
				if (cardType == 1) {
					data.put("nation", mIDCardInfo.getNation());
					data.put("passnum", "");
					data.put("visatimes", "");
				} else {
					data.put("nation", "");
					data.put("passnum", mIDCardInfo.getPassNum());
					data.put("visatimes",
							Integer.toString(mIDCardInfo.getVisaTimes()));
				}
				data.put("born", mIDCardInfo.getBirth());
				data.put("address", mIDCardInfo.getAddress());
				data.put("licenseid", mIDCardInfo.getId());
				data.put("issueat", mIDCardInfo.getDepart());
				data.put("vailddate", mIDCardInfo.getValidityTime());
				String strPhoto = "";
				byte[] bgrbuf = new byte[WLTService.imgLength];
				if (mIDCardInfo.getPhotolength() > 0
						&& 1 == WLTService.wlt2Bmp(mIDCardInfo.getPhoto(),
								bgrbuf)) {
					Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(bgrbuf);
					if (bmp != null) {
						strPhoto = bitmapToBase64(bmp);
						data.put("photo", strPhoto);
					} else {
						data.put("photo", strPhoto);
					}
				} else {
					data.put("photo", strPhoto);
				}
				retcode = ERROR_SUCC;
			} else if (cardType == 2 || cardType == 4) {
				data.put("cardType", cardType);
				data.put("name", mIDPRPCardInfo.getCnName());
				data.put("enname", mIDPRPCardInfo.getEnName());
				data.put("sex", mIDPRPCardInfo.getSex());
				data.put("country", mIDPRPCardInfo.getCountry());
				data.put("born", mIDPRPCardInfo.getBirth());
				data.put("address", "");
				data.put("licenseid", mIDPRPCardInfo.getId());
				data.put("issueat", "");
				data.put("vailddate", mIDPRPCardInfo.getValidityTime());
				String strPhoto = "";
				byte[] bgrbuf = new byte[WLTService.imgLength];
				if (mIDPRPCardInfo.getPhotolength() > 0
						&& 1 == WLTService.wlt2Bmp(mIDPRPCardInfo.getPhoto(),
								bgrbuf)) {
					Bitmap bmp = IDPhotoHelper.Bgr2Bitmap(bgrbuf);
					if (bmp != null) {
						strPhoto = bitmapToBase64(bmp);
						data.put("photo", strPhoto);
					} else {
						data.put("photo", strPhoto);
					}
				} else {
					data.put("photo", strPhoto);
				}
				retcode = ERROR_SUCC;
			} else {
				retcode = ERROR_READ;
			}
			// Reached only when openDevice succeeded, so every opened connection is closed before
			// the JSON is built.
			closeDevice();
		}

		ret.put("ret", retcode);
		ret.put("samid", samid);
		ret.put("data", data);
		return ret.toString();
	}

	/**
	 * Writes two characters per byte, high nibble first. A byte is sign-extended when shifted, and
	 * masking with 0x0F keeps the right nibble, so 0xF8 becomes "F8". len must not exceed
	 * src.length; null gives "".
	 */
	public static String bytesToHexString(byte[] src, int len) {
		if (src == null) {
			return "";
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < len; i++) {
				stringBuilder.append(HexCode[(src[i] >>> 4) & 0x0F]);
				stringBuilder.append(HexCode[src[i] & 0x0F]);
			}
			return stringBuilder.toString().toUpperCase();
		}
	}

	/**
	 * Drops any input already waiting before it writes, so stale bytes from an earlier exchange
	 * are not read as this reply. After writing it logs the frame and pauses 50 ms. It returns
	 * false when there is no output stream or on IOException.
	 */
	private boolean sendBuffer(final byte[] buf, int len) {
		boolean ret = true;
		try {
			if (mOutputStream != null) {
				// clear all receive data before send
				if (mInputStream != null) {
					mInputStream.skip(mInputStream.available());
				}

				mOutputStream.write(buf, 0, len);
				LogHelper.i(bytesToHexString(buf, len));

				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else {
				ret = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			LogHelper.i("sendbuffer exception");
			ret = false;
		}
		return ret;
	}

	/**
	 * Never waits for data. It reads at most requireSize of the bytes already available and
	 * returns 0 when none have arrived or an IOException occurs, so callers loop until their own
	 * timeout.
	 */
	private int readBuffer(byte[] buf, int requireSize) {
		int size = 0;
		try {
			if (mInputStream != null) {
				int nAvilSize = mInputStream.available();
				if (nAvilSize > 0) {
					int nRequireSize = requireSize;
					if (nAvilSize < nRequireSize) {
						nRequireSize = nAvilSize;
					}
					size = mInputStream.read(buf, 0, nRequireSize);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		if (size > 0) {
			LogHelper.i(bytesToHexString(buf, size));
		}
		return size;
	}

	/**
	 * Reads an 11-byte header first, asks preGetDataLen for the full packet length, then reads
	 * until that many bytes are in mRecvBuffer. The clock restarts whenever bytes arrive, so
	 * timeout limits silence, not total time. For example, a header giving 1295 raises totalsize
	 * to 1295.
	 */
	private boolean controlDevice(IDCardReaderSendData sendData,
			IDCardReaderRetData recvData, int timeout) {
		int size = 0;
		int readSize = 0;
		int totalsize = 11;
		int realLen = 0;

		synchronized (deviceLock) {
			int length = sendData.getPacketLen();
			if (!sendData.packet(mSendBuffer)) {
				return false;
			}
			if (!sendBuffer(mSendBuffer, length)) {
				return false;
			}
			long tickStart = System.currentTimeMillis();
			while ((System.currentTimeMillis() - tickStart) < timeout) {
				byte buffer[] = new byte[4096];
				// Asking only for the bytes still missing keeps bytes that belong to a later reply
				// in the stream.
				int request_size = totalsize - readSize;
				size = readBuffer(buffer, request_size);
				if (size > 0) {
					tickStart = System.currentTimeMillis();
					System.arraycopy(buffer, 0, mRecvBuffer, readSize, size);
					readSize += size;
				}
				// header received: take the real packet length from it
				if ((realLen == 0) && (readSize >= totalsize)) {
					realLen = recvData.preGetDataLen(mRecvBuffer);
					if (realLen > mRecvBuffer.length) {
						return false;
					}
					// When preGetDataLen gives 0 or less, totalsize stays 11 and the header alone
					// is taken as the whole packet.
					if (realLen > 0)
						totalsize = realLen;
				}
				if (readSize >= totalsize) {
					break;
				}
			}
		}
		LogHelper.i("readSize=" + readSize + "  totalsize=" + totalsize);
		LogHelper.i(bytesToHexString(mRecvBuffer, readSize));
		// A timeout before totalsize bytes have arrived returns false without unpacking.
		if (readSize < totalsize) {
			return false;
		}
		if (!recvData.unPacket(mRecvBuffer)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses a 6-byte header and PreGetLen. The first read asks for as much as mTempBuffer holds,
	 * capped by the space left in mRecvBuffer, so it may take more than the header. The clock here
	 * is never restarted, so timeout limits the whole exchange. It takes no lock itself;
	 * getFirmwareVersion holds deviceLock around it.
	 */
	private boolean controlDevice(ICCardReaderSendData sendData,
			ICCardReaderRetData recvData, int timeout) {
		int length = sendData.getPacketLen();
		if (!sendData.Packet(mSendBuffer)) {
			return false;
		}
		if (!sendBuffer(mSendBuffer, length)) {
			return false;
		}
		long tickStart = System.currentTimeMillis();
		int readSize = 0;
		int totalsize = 6;
		int realLen = 0;
		int request_size = mTempBuffer.length;
		while ((System.currentTimeMillis() - tickStart) < timeout) {
			int size = readBuffer(mTempBuffer,
					Math.min(request_size, mRecvBuffer.length - readSize));
			if (size > 0) {
				System.arraycopy(mTempBuffer, 0, mRecvBuffer, readSize, size);
				readSize += size;
			}
			if ((realLen == 0) && (readSize >= totalsize)) {
				realLen = recvData.PreGetLen(mRecvBuffer);
				if (realLen > mRecvBuffer.length) {
					return false;
				}
				// A length of 0 or less lowers totalsize to that value, so the loop ends at once
				// and UnPacket decides the result.
				totalsize = realLen;
			}
			// Once the length is known, later reads ask only for the remaining bytes.
			if (size > 0 && realLen > 0) {
				request_size = totalsize - readSize;
			}
			if (readSize >= totalsize) {
				break;
			}
		}
		if (readSize < totalsize) {
			return false;
		}
		if (!recvData.UnPacket(mRecvBuffer)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns "" unless the exchange succeeds with sw3 0x90. Data bytes 1, 0, 3 and 2 are printed
	 * in that order as unsigned decimals. Three little-endian 32-bit words from bytes 4-7, 8-11
	 * and 12-15 follow, with a literal "000" after the first word. For example, bytes 0-3 of 05 00
	 * 01 00 print as "0501".
	 */
	public String sdtSAMID() {
		String samID = "";
		synchronized (deviceLock) {
			idCardReaderSendData.free();
			idCardReaderRetData.free();

			idCardReaderSendData.setCmd((byte) 18);
			idCardReaderSendData.setPara((byte) -1);

			boolean ret = controlDevice(idCardReaderSendData,
					idCardReaderRetData, 2000);
			if (ret) {
				if (idCardReaderRetData.getSw3() == (byte) 0x90) {
					int length = idCardReaderRetData.getDataLen();
					byte[] bufSamid = new byte[length];
					idCardReaderRetData.getData(bufSamid);
					Formatter fmt = new Formatter();
					// Each byte is sign-extended when promoted to int, and the mask keeps only its
					// own eight bits. For example, bytes 01 02 00 00 give 513.
					int date = (bufSamid[4] & 0x000000ff)
							| ((bufSamid[5] << 8) & 0x0000ff00)
							| ((bufSamid[6] << 16) & 0x00ff0000)
							| ((bufSamid[7] << 24) & 0xff000000);
					int unknow1 = (bufSamid[8] & 0x000000ff)
							| ((bufSamid[9] << 8) & 0x0000ff00)
							| ((bufSamid[10] << 16) & 0x00ff0000)
							| ((bufSamid[11] << 24) & 0xff000000);
					int unknow2 = (bufSamid[12] & 0x000000ff)
							| ((bufSamid[13] << 8) & 0x0000ff00)
							| ((bufSamid[14] << 16) & 0x00ff0000)
							| ((bufSamid[15] << 24) & 0xff000000);
					// Masking with 0xffffffffL prints each word as unsigned, so FF FF FF FF prints
					// 4294967295 rather than -1.
					fmt.format("%d%d%d%d%d000%d%d", bufSamid[1] & 0xff,
							bufSamid[0] & 0xff, bufSamid[3] & 0xff,
							bufSamid[2] & 0xff, date & 0xffffffffL,
							unknow1 & 0xffffffffL, unknow2 & 0xffffffffL);
					samID = fmt.toString();
				}
			}
		} // sync
		return samID;
	}

	/**
	 * Reports true only for status 0x9f, while selection and reading expect 0x90.
	 */
	public boolean sdtFindCard() {
		synchronized (deviceLock) {
			idCardReaderSendData.free();
			idCardReaderRetData.free();

			idCardReaderSendData.setCmd((byte) 32);
			idCardReaderSendData.setPara((byte) 1);

			boolean ret = controlDevice(idCardReaderSendData,
					idCardReaderRetData, 2000);
			LogHelper.i("findCard ret=" + ret + " getSw3():"
					+ idCardReaderRetData.getSw3());
			if (ret) {
				if (idCardReaderRetData.getSw3() == (byte) 0x9f) {
					return true;
				}
			}
			return false;
		} // sync
	}

	public boolean sdtSelectCard() {
		synchronized (deviceLock) {
			idCardReaderSendData.free();
			idCardReaderRetData.free();

			idCardReaderSendData.setCmd((byte) 32);
			idCardReaderSendData.setPara((byte) 2);
			boolean ret = controlDevice(idCardReaderSendData,
					idCardReaderRetData, 2000);
			LogHelper.i("selectCard ret=" + ret + " getSw3():"
					+ idCardReaderRetData.getSw3());
			if (ret) {
				if (idCardReaderRetData.getSw3() == (byte) 0x90) {
					return true;
				}
			}
			return false;
		} // sync
	}

	/**
	 * Returns true only for card type 1. Types 2 to 4 return false even though their data is still
	 * stored. A non-null sfz becomes mIDCardInfo and is filled in place when the type is 1 or 3.
	 */
	public boolean sdtReadCard(int waittime, IDCardInfo sfz) {
		return 1 == sdtReadCardExt_impl(waittime, sfz);
	}

	/**
	 * A waittime of 0 sends parameter 1 and parses with CheckType and unPacket. A waittime of 1
	 * sends 16 and uses CheckTypeEx and unPacketExt. Any other value returns 0 before sending. It
	 * also returns 0 when the exchange fails, sw3 is not 0x90, or the type is not 1 to 4.
	 * getContent must supply at least 256 bytes for the copy.
	 */
	private int sdtReadCardExt_impl(int waittime, IDCardInfo sfz) {
		// 1, 3: IDCardInfo types; 2, 4: IDPRPCardInfo types
		int cardType = 0;
		synchronized (deviceLock) {
			idCardReaderSendData.free();
			idCardReaderRetData.free();

			idCardReaderSendData.setCmd((byte) 48);
			if (0 == waittime) {
				idCardReaderSendData.setPara((byte) 1);
			} else if (1 == waittime) {
				idCardReaderSendData.setPara((byte) 16);
			} else {
				return 0;
			}
			boolean ret = controlDevice(idCardReaderSendData,
					idCardReaderRetData, 2000);
			LogHelper.i("readCard ret=" + cardType + " getSw3():"
					+ idCardReaderRetData.getSw3());
			if (ret) {
				if (idCardReaderRetData.getSw3() == (byte) 0x90) {
					int length = idCardReaderRetData.getDataLen();
					byte[] cardInfo = new byte[length];
					idCardReaderRetData.getData(cardInfo);

					if (0 == waittime) {
						int cardType2 = IDPRPCardInfo.CheckType(cardInfo,
								length);
						if (cardType2 == 2 || cardType2 == 4) {
							// A new object for each read is why references from
							// getLastPRPIDCardInfo keep earlier data.
							mIDPRPCardInfo = new IDPRPCardInfo();
							mIDPRPCardInfo.unPacket(cardInfo, length);
							cardType = cardType2;
							System.arraycopy(mIDPRPCardInfo.getContent(), 0,
									rawInfoText, 0, 256);
						} else if (cardType2 == 1 || cardType2 == 3) {
							if (sfz != null) {
								mIDCardInfo = sfz;
							} else {
								mIDCardInfo = new IDCardInfo();
							}
							mIDCardInfo.setCardType(cardType2);
							mIDCardInfo.unPacket(cardInfo, length);
							cardType = cardType2;
							System.arraycopy(mIDCardInfo.getContent(), 0,
									rawInfoText, 0, 256);
						}
					} else if (1 == waittime) {
						int cardType2 = IDPRPCardInfo.CheckTypeEx(cardInfo,
								length);
						if (cardType2 == 2 || cardType2 == 4) {
							mIDPRPCardInfo = new IDPRPCardInfo();
							mIDPRPCardInfo.unPacketExt(cardInfo, length);
							cardType = cardType2;
							System.arraycopy(mIDPRPCardInfo.getContent(), 0,
									rawInfoText, 0, 256);
						} else if (cardType2 == 1 || cardType2 == 3) {
							if (sfz != null) {
								mIDCardInfo = sfz;
							} else {
								mIDCardInfo = new IDCardInfo();
							}
							mIDCardInfo.setCardType(cardType2);
							mIDCardInfo.unPacketExt(cardInfo, length);
							cardType = cardType2;
							System.arraycopy(mIDCardInfo.getContent(), 0,
									rawInfoText, 0, 256);
						}
					}
				}
			}

		} // sync
		return cardType;
	}

	public int sdtReadCardExt(int waittime) {
		return sdtReadCardExt_impl(waittime, null);
	}

	/**
	 * Compresses at JPEG quality 100 and encodes with NO_WRAP, so the result has no line breaks
	 * inside a JSON value; a null bitmap gives "".
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = "";
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/* dataexchange with fingerprint module */

	private void getSysOption_impl(byte flag, int[] param) {
		// Sends command 19 with the given flag and stores the reply's parameter in param[0], which
		// must have at least one slot. It takes no lock; getSysOption wraps it in deviceLock. The
		// exchange result is not checked, so after a failure param[0] is whatever getParam gives
		// for the re-initialised mOutData.
		mInData.init();
		mOutData.init();

		mInData.setCommand((byte) 19);
		mInData.setFlag(flag);
		controlDevice(mInData, mOutData, 500); /* timeout 500ms */
		param[0] = mOutData.getParam();
	}

	public void getSysOption(byte flag, int[] param) {
		synchronized (deviceLock) {
			getSysOption_impl(flag, param);
		}
	}

	/**
	 * Sends command 17 with a flag and a value and ignores the reply status; setSysOption is the
	 * locked form.
	 */
	public void setSysOption_impl(byte flag, int param) {
		mInData.init();
		mOutData.init();

		mInData.setCommand((byte) 17);
		mInData.setFlag(flag);
		mInData.setParam(param);
		controlDevice(mInData, mOutData, 500);
	}

	public void setSysOption(byte flag, int param) {
		synchronized (deviceLock) {
			setSysOption_impl(flag, param);
		}
	}

	/**
	 * Uses the IC card protocol with a 5 s timeout and returns "" for a nonzero status. The last
	 * data byte is dropped, so 9 data bytes give an 8-character string decoded with the platform
	 * default charset.
	 */
	public String getFirmwareVersion() {
		synchronized (deviceLock) {
			icCardReaderRetData.free();
			icCardReaderSendData.free();

			icCardReaderSendData.setCmd((byte) -122);
			controlDevice(icCardReaderSendData, icCardReaderRetData, 5000); /* timeout 5s */
			if (icCardReaderRetData.getStatus() != 0) {
				return "";
			}
			int len = icCardReaderRetData.getDataLen();
			return new String(icCardReaderRetData.getData(), 0, len - 1);
		} // synchronized (deviceLock)
	}

	/* 上传指纹给模块 */
	public boolean uploadFinger(byte[] feature) {
		// A feature of 1024 bytes or more sends parameter 2 with its first 1024 bytes. One of 512
		// to 1023 bytes sends parameter 1 with its first 512 bytes. A shorter feature sends
		// neither a parameter nor a buffer. Success needs controlDevice to return 0 and the reply
		// flag to be 97.
		synchronized (deviceLock) {
			mInData.init();
			mOutData.init();

			int nRet = -1;
			mInData.setCommand((byte) -109);
			if (feature.length >= 1024) {
				mInData.setParam(2);
				mInData.setBuffer(feature, 1024);
			} else if (feature.length >= 512) {
				mInData.setParam(1);
				mInData.setBuffer(feature, 512);
			}

			nRet = controlDevice(mInData, mOutData, 3000); /* timeout 3s */
			if (nRet == 0 && mOutData.getFlag() == 97) {
				return true;
			} else {
				return false;
			}
		} // sync
	}

	/* 模块指纹比对 */
	public int verifyFinger() {
		// Flag 97 maps to success and 99 to fail. Every other flag maps to no match, including
		// when the exchange failed and the flag kept its initial value.
		synchronized (deviceLock) {
			mInData.init();
			mOutData.init();
			mInData.setCommand((byte) -112);
			controlDevice(mInData, mOutData, 3000); /* timeout 3s */
			if (mOutData.getFlag() == 97) {
				return VERIFY_SUCCESS;
			} else if (mOutData.getFlag() == 99) {
				return VERIFY_FAIL;
			} else {
				return VERIFY_NO_MATCH;
			}
		}
	}

	/* 获取指纹接口 */
	public int acquireTemplate(byte[] buffer) {
		// On flag 97 it copies the reply payload into buffer and returns the positive count from
		// getBuffer; every other case returns 0.
		synchronized (deviceLock) {
			mInData.init();
			mOutData.init();
			mInData.setCommand((byte) -4);
			controlDevice(mInData, mOutData, 3000); /* timeout 3s */
			if (mOutData.getFlag() == 97) {
				int ret = mOutData.getBuffer(buffer);
				if (ret > 0) {
					return ret;
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Reads a frame in two phases. The first waits up to timeout, never restarted, for HEAD_SIZE
	 * header bytes and parses them into mInData. Any payload adds four bytes, so a 512-byte
	 * payload makes the frame HEAD_SIZE + 516 bytes. The second phase restarts its clock on each
	 * arrival. Returns the bytes read, possibly fewer than the frame, or 0 when no header came,
	 * the header is invalid, or the frame exceeds readlength.
	 */
	private int readFPData(byte[] readBuf, int readlength, int timeout) {
		int nCurrentReadLength = 0;
		int totalReadLength = 0;
		// This clears the request object. That works only because controlDevice has already packed
		// the request into mSendBuffer.
		mInData.init(); /* 包头包尾及头信息赋值 */

		long nTickStart = System.currentTimeMillis();
		while ((System.currentTimeMillis() - nTickStart) <= timeout) {
			/* 读取包头 */
			int nReadLen = readBuffer(mTempBuffer, FingerSendData.HEAD_SIZE - nCurrentReadLength);
			if (nReadLen > 0) {
				System.arraycopy(mTempBuffer, 0, readBuf, nCurrentReadLength,
						nReadLen);
				nCurrentReadLength += nReadLen;
			}
			if (nCurrentReadLength >= FingerSendData.HEAD_SIZE) {
				LogHelper.i("read head succ!");
				break;
			}
		}
		// A partial header is still parsed, and isVaildHeadData then decides whether to go on.
		if (nCurrentReadLength == 0) {
			return 0;
		}
		int nTotalBufferSize = 0;
		mInData.unpacketHeadData(readBuf);
		if (mInData.isVaildHeadData()) {
			totalReadLength += nCurrentReadLength;
			nCurrentReadLength = 0;
			if (mInData.getBufferSize() > 0)
				nTotalBufferSize = FingerSendData.HEAD_SIZE + mInData.getBufferSize() + 4;
			else
				nTotalBufferSize = FingerSendData.HEAD_SIZE;
		} else {
			return 0;
		}
		if (nTotalBufferSize > readlength) {
			return 0;
		}
		nTickStart = System.currentTimeMillis();

		while (totalReadLength < nTotalBufferSize
				&& (System.currentTimeMillis() - nTickStart) < timeout) {
			int nRequireSize = 4096;
			if (nRequireSize > (nTotalBufferSize - totalReadLength)) {
				nRequireSize = nTotalBufferSize - totalReadLength;
			}
			int nReadLen = readBuffer(mTempBuffer, nRequireSize);
			System.arraycopy(mTempBuffer, 0, readBuf, totalReadLength, nReadLen);
			if (nReadLen > 0) {
				nTickStart = System.currentTimeMillis();
			}
			totalReadLength += nReadLen;
		}
		return totalReadLength;
	}

	/**
	 * Sends once, then reads up to three reply frames. A frame for a different command is skipped
	 * and the next frame is read. A matching frame returns 0 even when its flag is outside the
	 * expected set, which is only logged. Returns -1 when no frame arrives, -2 for an invalid
	 * frame, and -3 after three mismatches. It takes no lock itself.
	 */
	private int controlDevice(FingerSendData sendData, FingerSendData recvData,
			int timeout) {
		int errcode = 0; /* return 0 success, other value fail */
		/* write and receive data */
		int sendLen = sendData.getPacketLength();
		sendData.packetData(mSendBuffer);

		sendBuffer(mSendBuffer, sendLen);
		int i = 0;
		for (i = 0; i < 3; i++) {
			if (readFPData(mRecvBuffer, mRecvBuffer.length, timeout) == 0) {
				errcode = -1;
				break;
			}

			recvData.unpacketData(mRecvBuffer);
			if (!recvData.isDataValid()) {
				LogHelper.e("controlDevice invalid Data");
				return -2;
			}
			if (recvData.getCommand() != sendData.getCommand()) {
				LogHelper.w("controlDevice sendcommand = "
						+ sendData.getCommand() + "but recive command="
						+ recvData.getCommand());
				continue;
			}

			byte operFlag = recvData.getFlag();
			// These flags, together with command 120, are not logged as failures; the result is 0
			// in every case.
			if (!(99 == operFlag
					|| 109 == operFlag
					|| 105 == operFlag
					|| 120 == recvData.getCommand()
					|| 0 == operFlag || -125 == operFlag
					|| 97 == operFlag)) {
				LogHelper.e("controlDevice operate fail,flag = " + operFlag);
			}
			errcode = 0;
			break;
		}
		// Reached only when all three frames were for other commands, since every other path
		// breaks or returns earlier.
		if (i >= 3) {
			LogHelper.e("controlDevice read data timeout");
			errcode = -3;
		}
		return errcode;
	}
}
