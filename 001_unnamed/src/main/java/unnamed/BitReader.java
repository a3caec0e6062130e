package unnamed;

/**
 * Reads a deflate stream's bits, least significant first, from the input array it is given.
 * Bytes are taken two at a time; an odd length puts its first byte straight into the bit buffer,
 * so what is left in the array is always even. peekBits returns -1 when more input is needed.
 */
final class BitReader {
    private byte[] window;
    private int start;
    private int end;
    private int buffer;
    private int bitsInBuffer;

    public final int peekBits(int n) {
        if (bitsInBuffer < n) {
            if (start == end) {
                return -1;
            }
            buffer |= ((window[start++] & 0xFF) | (window[start++] & 0xFF) << 8) << bitsInBuffer;
            bitsInBuffer += 16;
        }
        return buffer & ((1 << n) - 1);
    }

    public final void dropBits(int n) {
        buffer >>>= n;
        bitsInBuffer -= n;
    }

    public final void skipBits(int n) {
        dropBits(n);
    }

    public final int getAvailableBits() {
        return bitsInBuffer;
    }

    // whole bytes left, counting those in the bit buffer
    public final int remaining() {
        return end - start + (bitsInBuffer >> 3);
    }

    public final void skipToByteBoundary() {
        buffer >>>= bitsInBuffer & 7;
        bitsInBuffer &= ~7;
    }

    public final boolean needsInput() {
        return start == end;
    }

    // Copies whole bytes (the reader must be at a byte boundary): first those in the bit buffer.
    public final int read(byte[] out, int off, int len) {
        int count = 0;
        while (bitsInBuffer > 0 && len > 0) {
            out[off++] = (byte) buffer;
            buffer >>>= 8;
            bitsInBuffer -= 8;
            len--;
            count++;
        }
        if (len == 0) {
            return count;
        }
        len = Math.min(len, end - start);
        System.arraycopy(window, start, out, off, len);
        start += len;
        if (((end - start) & 1) != 0) {
            buffer = window[start++] & 0xFF;
            bitsInBuffer = 8;
        }
        return count + len;
    }

    public final void setInput(byte[] buf, int off, int len) {
        if (start < end) {
            throw new IllegalStateException("Old input was not completely processed");
        }
        int last = off + len;
        if ((len & 1) != 0) {
            buffer |= (buf[off++] & 0xFF) << bitsInBuffer;
            bitsInBuffer += 8;
        }
        window = buf;
        start = off;
        end = last;
    }
}
