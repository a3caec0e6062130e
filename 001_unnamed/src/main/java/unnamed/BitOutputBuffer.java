/*
 * Output buffer that takes whole bytes and little-endian bit fields; bits gather in an int and go
 * out two bytes at a time, and drainTo copies pending bytes out and rewinds both positions once
 * everything has been taken.
 */
package unnamed;

class BitOutputBuffer {

	int bitCount;
	private int bitBuffer;
	int readPos;
	int writePos;
	/**
	 * Fixed size: the array never grows, so writing past capacity throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] buffer;

	public BitOutputBuffer() {
		this(4096);
	}

	public BitOutputBuffer(int capacity) {
		buffer = new byte[capacity];
	}

	public final void writeShort(int value) {
		buffer[writePos++] = (byte) value;
		buffer[writePos++] = (byte) (value >> 8);
	}

	public final void writeBytes(byte[] source, int offset, int length) {
		System.arraycopy(source, offset, buffer, writePos, length);
		writePos += length;
	}

	/**
	 * Writes one byte for 1 to 8 held bits and two bytes for 9 to 15, then starts the next field
	 * on a byte boundary.
	 */
	public final void alignToByte() {
		if (bitCount > 0) {
			buffer[writePos++] = (byte) bitBuffer;
			if (bitCount > 8)
				buffer[writePos++] = (byte) (bitBuffer >>> 8);
		}
		bitBuffer = 0;
		bitCount = 0;
	}

	/**
	 * Packs count bits above those already held, low bits first; bits above count are not masked,
	 * so the caller must pass only count bits. Example: 12 bits held, writing 7 gives 19, two
	 * bytes go out, and 3 stay held.
	 */
	public final void writeBits(int bits, int count) {
		bitBuffer |= bits << bitCount;
		bitCount += count;
		if (bitCount >= 16) {
			buffer[writePos++] = (byte) bitBuffer;
			buffer[writePos++] = (byte) (bitBuffer >>> 8);
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

	public final void writeShortBigEndian(int value) {
		buffer[writePos++] = (byte) (value >> 8);
		buffer[writePos++] = (byte) value;
	}

	/**
	 * Only writePos is checked, so bits still held in bitBuffer do not count as content.
	 */
	public final boolean isEmpty() {
		if (writePos == 0)
			return true;
		return false;
	}

	/**
	 * Flushes at most one whole held byte first, and fewer than 8 bits stay held. If more is asked
	 * for than is pending, everything is copied and both positions reset to 0 so the array is
	 * reused from the start; otherwise readPos advances.
	 */
	public final int drainTo(byte[] target, int offset, int length) {
		if (bitCount >= 8) {
			buffer[writePos++] = (byte) bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		if (length > writePos - readPos) {
			length = writePos - readPos;
			System.arraycopy(buffer, readPos, target, offset, length);
			readPos = 0;
			writePos = 0;
			return length;
		}
		System.arraycopy(buffer, readPos, target, offset, length);
		readPos += length;

		return length;
	}
}
