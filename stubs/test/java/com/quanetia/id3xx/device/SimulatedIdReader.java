/*
 * Simulates, under Robolectric, a Bluetooth card reader at every address registered with at():
 * opening an RFCOMM socket to that address starts a daemon thread that reads what the code under
 * test writes and writes answer frames back. The thread buffers input until answer recognises a
 * whole frame by its leading bytes, then keeps only the bytes after it, while unknown leading
 * bytes discard the whole buffer. Tests place a card, packed as UTF-16LE fields into a 256-byte
 * text plus a derived 1024-byte photo, and may place a finger template. A placed card is found
 * only once per placement. detachAll empties the shared registry between tests.
 */
package com.quanetia.id3xx.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the Bluetooth ID card reader device, for Robolectric. As a shadow of
 * BluetoothDevice it serves the RFCOMM socket of every address a reader is attached at (an address
 * with none refuses to connect), and answers the frames IDCardReader sends: the ID card module
 * (GA 467), the IC card module's firmware version and the fingerprint module. Its caller places a
 * card, and may place a finger template; voice, sleep and wake frames get no answer.
 */
@Implements(BluetoothDevice.class)
public class SimulatedIdReader extends ShadowBluetoothDevice {
	public static final int ID_CARD = 1, FOREIGN_CARD = 2, PERMIT = 3, NEW_FOREIGN_CARD = 4;
	private static final byte[] ID_HEADER = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };
	/** Field widths in bytes of each card's text, in order. */
	private static final int[] ID_FIELDS = { 30, 2, 4, 16, 70, 36, 30, 16, 16 };
	private static final int[] PERMIT_FIELDS = { 30, 2, 4, 16, 70, 36, 30, 16, 16, 18, 4 };
	private static final int[] FOREIGN_FIELDS = { 120, 2, 30, 6, 30, 16, 16, 16, 4, 8 };
	private static final Map<String, Reader> readers = new HashMap<>();

	@RealObject
	private BluetoothDevice device;

	@Implementation
	protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket shadow = Shadow.extract(socket);
		Reader reader;
		synchronized (readers) {
			reader = readers.get(address());
		}
		if (reader == null) {
			// A real BluetoothDevice returns an unconnected socket that fails only when connect is
			// called, whereas this stub hands back a socket that is already closed.
			socket.close(); // nothing answers at this address: connect fails
		} else {
			reader.serve(socket, shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
		}
		return socket;
	}

	private String address() {
		return device.getAddress();
	}

	/** Attaches a reader at the address, or gives the one there. */
	public static Reader at(String mac) {
		synchronized (readers) {
			return readers.computeIfAbsent(mac, m -> new Reader(m));
		}
	}

	public static void detachAll() {
		synchronized (readers) {
			readers.clear();
		}
	}

	/** One simulated reader: its card, its finger, its fingerprint module's options. */
	public static class Reader {
		private final String mac;
		private byte[] text;
		private byte[] photo;
		private boolean fresh, found, selected;
		private byte[] finger, uploaded;
		private final Map<Byte, Integer> options = new HashMap<>();
		public volatile int voice = -1;

		Reader(String mac) {
			this.mac = mac;
		}

		/**
		 * Places a card: its fields in the text's order (ID card: name, sex code, nation code,
		 * birth, address, id, authority, valid from, valid to; permit: the same with a blank
		 * nation, then pass number and issue count; foreign card: English name, sex code, id,
		 * country, Chinese name, valid from, valid to, birth, version, authority code).
		 */
		public synchronized Reader placeCard(int type, String... fields) {
			int[] widths = type == ID_CARD ? ID_FIELDS : type == PERMIT ? PERMIT_FIELDS : FOREIGN_FIELDS;
			byte[] t = new byte[256];
			for (int i = 0; i < t.length; i += 2) {
				t[i] = ' ';
			}
			int at = 0;
			for (int i = 0; i < widths.length; i++) {
				byte[] f = (i < fields.length ? fields[i] : "").getBytes(StandardCharsets.UTF_16LE);
				System.arraycopy(f, 0, t, at, Math.min(f.length, widths[i]));
				at += widths[i];
			}
			if (type != ID_CARD) {
				t[248] = (byte) (type == PERMIT ? 'J' : type == FOREIGN_CARD ? 'I' : 'Y');
			}
			byte[] p = new byte[1024];
			for (int i = 0; i < p.length; i++) {
				p[i] = (byte) (t[i % t.length] * 31 + i);
			}
			text = t;
			photo = p;
			fresh = true;
			return this;
		}

		public synchronized Reader placeFinger(byte[] template) {
			finger = template.clone();
			return this;
		}

		void serve(BluetoothSocket socket, InputStream sink, OutputStream feeder) {
			Thread t = new Thread(() -> {
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				boolean connected = false;
				try {
					while (true) {
						if (socket.isConnected()) {
							connected = true;
						} else if (connected) {
							return;
						}
						int n = sink.available();
						if (n == 0) {
							Thread.sleep(2);
							continue;
						}
						byte[] b = new byte[n];
						n = sink.read(b, 0, n);
						in.write(b, 0, n);
						byte[] buf = in.toByteArray();
						int used = answer(buf, feeder);
						if (used > 0) {
							in.reset();
							in.write(buf, used, buf.length - used);
						}
					}
				} catch (IOException | InterruptedException e) {
					// the socket is gone
				}
			}, "simulated reader " + mac);
			t.setDaemon(true);
			t.start();
		}

		/** Answers the first whole frame in buf; gives the bytes it took, or 0 for a part frame. */
		synchronized int answer(byte[] buf, OutputStream out) throws IOException {
			if (buf.length >= 7 && Arrays.equals(Arrays.copyOf(buf, 5), ID_HEADER)) {
				int total = 7 + (((buf[5] & 0xFF) << 8) | (buf[6] & 0xFF));
				if (buf.length < total) {
					return 0;
				}
				if (total >= 10) {
					idCard(buf[7], buf[8], out);
				}
				return total;
			}
			if (buf[0] == 0x70) {
				if (buf.length < 13) {
					return 0;
				}
				int size = le32(buf, 6);
				if (buf.length < 13 + size) {
					return 0;
				}
				fingerprint(buf[1], le32(buf, 2), buf[10], Arrays.copyOfRange(buf, 13, 13 + Math.max(0, size - 4)), out);
				return 13 + size;
			}
			if (buf[0] == 0x02) {
				if (buf.length < 3 || buf.length < 5 + (((buf[1] & 0xFF) << 8) | (buf[2] & 0xFF))) {
					return 0;
				}
				if (buf[3] == (byte) 0x86) {
					byte[] v = ("ID300-SIM " + mac + "\0").getBytes(StandardCharsets.US_ASCII);
					byte[] f = new byte[6 + v.length];
					f[0] = 0x02;
					f[1] = (byte) ((v.length + 1) >> 8);
					f[2] = (byte) (v.length + 1);
					System.arraycopy(v, 0, f, 4, v.length);
					f[f.length - 2] = xor(f, 1, f.length - 2);
					f[f.length - 1] = 0x03;
					out.write(f);
				}
				return 5 + (((buf[1] & 0xFF) << 8) | (buf[2] & 0xFF));
			}
			if (buf[0] == 0x53) {
				if (buf.length < 22) {
					return 0;
				}
				voice = buf[4];
				return 22;
			}
			return buf.length;
		}

		private void idCard(byte cmd, byte para, OutputStream out) throws IOException {
			if (cmd == 0x12) {
				byte[] sam = new byte[16];
				byte[] m = mac.getBytes(StandardCharsets.US_ASCII);
				for (int i = 0; i < m.length; i++) {
					sam[i % 16] += m[i];
				}
				idAnswer(out, 0x90, sam);
			} else if (cmd == 0x20 && para == 1) {
				found = text != null && fresh;
				fresh = false;
				selected = false;
				idAnswer(out, found ? 0x9F : 0x80, new byte[4]);
			} else if (cmd == 0x20 && para == 2) {
				selected = found;
				idAnswer(out, selected ? 0x90 : 0x81, new byte[8]);
			} else if (cmd == 0x30 && (para == 1 || para == 0x10)) {
				if (!selected) {
					idAnswer(out, 0x41, new byte[0]);
					return;
				}
				selected = false;
				found = false;
				byte[] fp = para == 0x10 && finger != null ? finger : new byte[0];
				ByteArrayOutputStream d = new ByteArrayOutputStream();
				d.write(new byte[] { 1, 0, 4, 0 });
				if (para == 0x10) {
					d.write(new byte[] { (byte) (fp.length >> 8), (byte) fp.length });
				}
				d.write(text);
				d.write(photo);
				d.write(fp);
				idAnswer(out, 0x90, d.toByteArray());
			}
		}

		private static void idAnswer(OutputStream out, int sw3, byte[] data) throws IOException {
			int len = 4 + data.length;
			byte[] f = new byte[7 + len];
			System.arraycopy(ID_HEADER, 0, f, 0, 5);
			f[5] = (byte) (len >> 8);
			f[6] = (byte) len;
			f[9] = (byte) sw3;
			System.arraycopy(data, 0, f, 10, data.length);
			f[f.length - 1] = xor(f, 5, f.length - 1);
			out.write(f);
			out.flush();
		}

		private void fingerprint(byte cmd, int param, byte flag, byte[] payload, OutputStream out)
				throws IOException {
			int answerParam = 0;
			byte answerFlag = 97;
			byte[] data = new byte[0];
			switch (cmd) {
			case 0x13:
				answerParam = options.getOrDefault(flag, 0);
				break;
			case 0x11:
				options.put(flag, param);
				break;
			case (byte) 0x93:
				uploaded = payload;
				break;
			case (byte) 0x90:
				answerFlag = uploaded == null || uploaded.length == 0 || finger == null ? 99
						: Arrays.equals(uploaded, Arrays.copyOf(finger, uploaded.length)) ? 97 : (byte) 109;
				break;
			case (byte) 0xFC:
				if (finger == null) {
					answerFlag = 99;
				} else {
					data = finger;
				}
				break;
			default:
				return;
			}
			int size = data.length == 0 ? 0 : data.length + 4;
			byte[] f = new byte[13 + size];
			f[0] = 0x70;
			f[1] = cmd;
			putLe32(f, 2, answerParam);
			putLe32(f, 6, size);
			f[10] = answerFlag;
			int sum = 0;
			for (int i = 0; i <= 10; i++) {
				sum += (i >= 2 && i <= 9) ? (f[i] & 0xFF) : f[i];
			}
			f[11] = (byte) (sum % 256);
			f[12] = 0x0A;
			if (size > 0) {
				System.arraycopy(data, 0, f, 13, data.length);
				int dsum = 0;
				for (byte b : data) {
					dsum += b & 0xFF;
				}
				putLe32(f, 13 + data.length, dsum);
			}
			out.write(f);
			out.flush();
		}

		private static int le32(byte[] b, int at) {
			return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
		}

		private static void putLe32(byte[] b, int at, int v) {
			for (int i = 0; i < 4; i++) {
				b[at + i] = (byte) (v >> (8 * i));
			}
		}

		private static byte xor(byte[] b, int from, int to) {
			byte x = 0;
			for (int i = from; i < to; i++) {
				x ^= b[i];
			}
			return x;
		}
	}
}
