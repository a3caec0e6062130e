/*
 * Static helpers that convert strings and primitives to little-endian byte arrays and read them
 * back from arrays or streams, lowest byte first. Widths are fixed at 1, 2, 4 and 8 bytes.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class BinaryCodec {

	private BinaryCodec() {
	}

	/**
	 * Encodes the string into a sequence of bytes using UTF-8 and
	 * returns an byte data for it.
	 */
	public static byte[] toUtf8Bytes(final String s) {
		return encodeString(s, "UTF-8");
	}

	/** Encodes string into bytes using charset name */
	private static byte[] encodeString(String s, String encoding) {
		try {
			return s.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name yields null instead of an exception.
			return null;
		}
	}

	/**
	 * Converts byte to byte data 1 bytes long
	 */
	public static byte[] byteToBytes(byte b) {
		byte[] data = new byte[1];
		data[0] = b;
		return data;
	}

	/**
	 * Converts int to byte data 4 bytes long
	 */
	public static byte[] intToBytes(int i) {
		byte[] data = new byte[4];
		// 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		data[0] = (byte) (i);
		data[1] = (byte) (i >>> 8);
		data[2] = (byte) (i >>> 16);
		data[3] = (byte) (i >>> 24);
		return data;
	}

	/**
	 * Converts byte data with 4 bytes long to int
	 */
	public static int bytesToInt(byte[] b) throws IOException {
		int i = -1;
		// Bytes past the fourth are ignored; a null or shorter array throws IOException.
		if (b != null && b.length >= 4) {
			i = (b[0] & 0x000000FF) + ((b[1] & 0x000000FF) << 8)
					+ ((b[2] & 0x000000FF) << 16) + ((b[3] & 0x000000FF) << 24);
		} else {
			throw new IOException("Input is not type of int");
		}
		return i;
	}

	/**
	 * Converts input stream to int
	 */
	public static int readInt(InputStream in) throws IOException {
		int one = in.read();
		int two = in.read();
		int three = in.read();
		int four = in.read();
		// read returns -1 at end of stream, so the OR of the four values is negative if any read
		// failed, and EOF is thrown before a value is built.
		if ((one | two | three | four) < 0) {
			throw new EOFException();
		}
		return (one << 0) + (two << 8) + (three << 16) + (four << 24);
	}

	/**
	 * Converts long to byte data 8 bytes long
	 */
	public static byte[] longToBytes(long l) {
		byte[] data = new byte[8];
		data[7] = (byte) (l >>> 56);
		data[6] = (byte) (l >>> 48);
		data[5] = (byte) (l >>> 40);
		data[4] = (byte) (l >>> 32);
		data[3] = (byte) (l >>> 24);
		data[2] = (byte) (l >>> 16);
		data[1] = (byte) (l >>> 8);
		data[0] = (byte) (l);
		return data;
	}

	/**
	 * Converts byte data with 8 bytes long to long
	 */
	public static long bytesToLong(byte[] b) throws IOException {
		long l = -1;
		if (b != null && b.length >= 8) {
			// Only the top byte keeps its sign; the lower bytes are masked so sign extension
			// cannot spill into higher bits.
			l = (((long) b[7]) << 56) + (((long) (b[6] & 0xFF)) << 48)
					+ (((long) (b[5] & 0xFF)) << 40)
					+ (((long) (b[4] & 0xFF)) << 32)
					+ (((long) (b[3] & 0xFF)) << 24)
					+ (((long) (b[2] & 0xFF)) << 16)
					+ (((long) (b[1] & 0xFF)) << 8) + (((long) (b[0] & 0xFF)));
		} else {
			throw new IOException("Input is not type of long");
		}
		return l;
	}

	/**
	 * Converts input stream to long
	 */
	public static long readLong(InputStream in) throws IOException {
		long l = (readInt(in) & 0xFFFFFFFFL)
				+ (((long) readInt(in)) << 32);
		return l;
	}

	/**
	 * Converts short to byte data 2 bytes long
	 */
	public static byte[] shortToBytes(short value) {
		byte[] data = new byte[2];
		// 0x1234 becomes {0x34, 0x12}.
		data[0] = (byte) (value);
		data[1] = (byte) (value >>> 8);
		return data;
	}

	/**
	 * Converts stream to short
	 */
	public static short readShort(InputStream in) throws IOException {
		int one = in.read();
		int two = in.read();
		// The same end-of-stream test as readInt, over two bytes.
		if ((one | two) < 0) {
			throw new EOFException();
		}
		return (short) ((one << 0) + (two << 8));
	}
}
