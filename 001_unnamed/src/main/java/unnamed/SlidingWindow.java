package unnamed;

/**
 * A 32768-byte ring buffer. writePos is the next index, masked to 15 bits, and filled counts bytes
 * written but not yet read. writeByte, copyFromWindow and fillFromSource add bytes, and readInto
 * removes the oldest ones. Going past 32768 unread bytes throws SecurityViolationException, so
 * callers must drain the buffer with readInto.
 */
final class SlidingWindow {
	private byte[] window;
	private int writePos;
	private int filled;

	public SlidingWindow() {
		this.window = new byte[32768];
		this.writePos = 0;
		this.filled = 0;
	}

	public final void writeByte(final int n) {
		// Post-increment: throws when filled was already 32768, leaving it at 32769.
		if (this.filled++ == 32768) {
			throw new SecurityViolationException("Window full");
		}
		this.window[this.writePos++] = (byte) n;
		this.writePos &= 32767;
	}

	public final void copyFromWindow(final int n, final int n2) {
		// Copies n bytes from n2 bytes back; with writePos 10 and distance 20, the source index is
		// -10 & 32767 = 32758.
		if ((this.filled += n) > 32768) {
			throw new SecurityViolationException("Window full");
		}
		int n3 = this.writePos - n2 & 32767;
		int n4 = n;
		final int n5 = 32768 - n;
		// A byte-by-byte copy with masking handles a source or destination range that may cross
		// the end of the array.
		if (n3 > n5 || this.writePos >= n5) {
			// Copy byte by byte, wrapping around the end of the window
			int n6 = n4;
			int n7 = n3;
			final SlidingWindow slidingWindow = this;
			while (n6-- > 0) {
				slidingWindow.window[slidingWindow.writePos++] = slidingWindow.window[n7++];
				slidingWindow.writePos &= 32767;
				n7 &= 32767;
			}
		} else if (n4 <= n2) {
			System.arraycopy(this.window, n3, this.window, this.writePos, n4);
			this.writePos += n4;
		} else {
			while (n4-- > 0) {
				this.window[this.writePos++] = this.window[n3++];
			}
		}
	}

	public final int fillFromSource(final BitReader bitReader, int n) {
		final int min;
		// The count is capped by the request, the free space and the reader's remaining bytes.
		final int n2 = min = Math.min(Math.min(n, 32768 - this.filled),
				bitReader.remaining());
		n = 32768 - this.writePos;
		if (min > n) {
			int n3;
			// A read that crosses the end is split in two; the second part runs only if the first
			// filled to the array's end.
			if ((n3 = bitReader.read(this.window, this.writePos, n)) == n) {
				n3 += bitReader.read(this.window, 0, min - n);
			}
			n = n3;
		} else {
			n = bitReader.read(this.window, this.writePos, n2);
		}
		this.writePos = (this.writePos + n & 32767);
		this.filled += n;
		return n;
	}

	public final int freeSpace() {
		return 32768 - this.filled;
	}

	public final int available() {
		return this.filled;
	}

	public final int readInto(final byte[] array, int n,
			int n2) {
		// Reads the oldest n2 bytes, or all of them if fewer are held. writePos here becomes the
		// end index of that range.
		int writePos = this.writePos;
		if (n2 > this.filled) {
			n2 = this.filled;
		} else {
			writePos = (this.writePos - this.filled + n2 & 32767);
		}
		final int n3 = n2;
		final int n4;
		// With writePos 5, filled 10 and n2 10, n4 is 5: five bytes come from 32763 to 32767, then
		// five from 0 to 4.
		if ((n4 = n2 - writePos) > 0) {
			// Part of the data sits at the end of the window
			System.arraycopy(this.window, 32768 - n4, array, n, n4);
			n += n4;
			n2 = writePos;
		}
		System.arraycopy(this.window, writePos - n2, array, n, n2);
		this.filled -= n3;
		// A negative count means more was taken than held, so it throws.
		if (this.filled < 0) {
			throw new SecurityViolationException();
		}
		return n3;
	}
}
