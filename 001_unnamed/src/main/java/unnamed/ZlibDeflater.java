/*
 * Produces zlib-format compressed output: a two-byte header, deflate data built by LzEncoder into
 * the BitOutputBuffer, and a checksum trailer, all read out through repeated deflate calls. The
 * state field holds flags: 1 adds a dictionary checksum after the header, 4 requests a flush, 8
 * requests a finish, and 16 marks the header as written. State 30 means the trailer has been
 * written. Callers give input with setInput, call finish2 once all input is in, and keep calling
 * deflate until finished returns true.
 */
package unnamed;

public final class ZlibDeflater {

    private boolean noHeader;

    private int level;

    private BitOutputBuffer pending;
    private LzEncoder engine;
    private int state;
    private int bytesWritten;

    public ZlibDeflater() {
        this(-1, false);
    }

    /**
     * The level resolves to 6 whatever is passed, and noHeader stays false, so a header is
     * written. The state starts at 0, so the first deflate call writes that header.
     */
    private ZlibDeflater(int level, boolean noHeader2) {
        this.noHeader = false;
        engine = new LzEncoder(pending = new BitOutputBuffer());
        engine.setStrategy(0);
        byte b = 6;
        byte b2 = -1;
        if ((b == b2) || (b == -1)) {
            b = 6;
        } else if (b < 0 || b > 9) {
            throw new IllegalArgumentException();
        }
        // The level field starts at 0, so this always applies level 6 to the engine.
        if (this.level != b) { this.level = b; engine.setLevel(b); }
        state = this.noHeader ? 16 : 0;
        bytesWritten = 0;
        BitOutputBuffer buffer = pending; buffer.bitCount = 0; buffer.readPos = 0; buffer.writePos = 0;
        engine.reset();
    }

    final void syncFlush() {
        state |= 4;
    }

    /**
     * Sets both the flush flag (4) and the finish flag (8); after this, setInput refuses more
     * data.
     */
    public final void finish2() {
        state |= 12;
    }

    /**
     * Done only when the trailer stage is reached and every pending byte has been drained.
     */
    public final boolean finished() {
        return state == 30 && pending.isEmpty();
    }

    public final boolean needsInput() {
        return engine.needsInput();
    }

    public final void setInput(byte[] b, int off, int len) {
        if((state & 8) != 0) throw new SecurityViolationException("finish()/end() already called");
        engine.setInput(b, off, len);
    }

    /**
     * Fills b from off with up to len bytes and returns how many were written. It returns 0 when
     * the engine needs more input and nothing was pending.
     */
    public final int deflate(byte[] b, int off, int len) {
        int realLen = len;
        if (state == 127) throw new SecurityViolationException("Deflater closed");
        int i2;
        if (state < 16) {
            // Level 6 maps to (6 - 1) >> 1 = 2, giving 0x4800 | 2 << 6 = 0x4880.
            i2 = (level - 1) >> 1;
            if (i2 < 0 || i2 > 3) {
                i2 = 3;
            }
            i2 = 0x4800 | (i2 << 6);
            {
                if ((state & 1) != 0)
                    i2 |= 32;
                // Rounds up to the next multiple of 31, as the zlib header check requires: 0x4880
                // is 18560, 18560 mod 31 = 22, so 9 is added to give 0x4889. Only the low five
                // bits change, so the level and dictionary bits survive.
                i2 += (31 - i2 % 31);
                this.pending.writeShortBigEndian(i2);
                if ((state & 1) != 0) {
                    i2 = engine.getChecksum();
                    this.engine.resetChecksum();
                    this.pending.writeShortBigEndian(i2 >> 16);
                    this.pending.writeShortBigEndian(i2 & 65535);
                }
                // The header is done: only the flush and finish requests are kept, and the
                // dictionary bit is dropped.
                this.state = (16 | (this.state & 12));
            }
        }

        int copied;
        while (true) {
            // Pending output is drained before the engine runs again, so bytes leave in order.
            copied = this.pending.drainTo(b, off, len);
            off += copied;
            bytesWritten += copied;
            if ((len -= copied) == 0) {
                return realLen - len;
            }
            if (this.state == 30) {
                return realLen - len;
            }
            // A false result means the engine can make no more progress with the input it has.
            if (!engine.deflate((state & 4) != 0, (state & 8) != 0)) {
                if (this.state == 16) {
                    return (len == realLen)? 0: realLen - len;
                }
                // On a flush request, unless level is 0, the output is padded with empty 10-bit
                // blocks until at least 8 bits past the next byte boundary are written, so earlier
                // bits reach whole bytes. With 3 bits pending, 8 + 5 = 13, so two blocks are
                // written.
                if (this.state == 20) {
                    if (this.level != 0) {
                        i2 = 8 + (-this.pending.bitCount & 7);
                        while (i2 > 0) {
                            this.pending.writeBits(2, 10);
                            i2 -= 10;
                        }
                    }
                    // The flush is done; clearing the flush flag lets later calls compress
                    // normally.
                    this.state = 16;
                } else if (this.state == 28) {
                    this.pending.alignToByte();
                    if (!this.noHeader) {
                        i2 = engine.getChecksum();
                        this.pending.writeShortBigEndian(i2 >> 16);
                        this.pending.writeShortBigEndian(i2 & 65535);
                    }
                    this.state = 30;
                }
            }
        }
    }
}
