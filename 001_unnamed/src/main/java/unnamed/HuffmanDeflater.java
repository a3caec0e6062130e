/*
 * Encodes deflate data one block at a time. addLiteral and addMatch append symbols to a 2048-entry
 * buffer while counting frequencies in the literal/length and distance HuffmanTree objects, and
 * return true once the buffer is full. flushBlock then builds the trees, sizes the dynamic and
 * fixed-code forms, and writes the cheapest of those or a stored block to the shared
 * BitOutputBuffer. Every block path ends in reset(), which empties the buffer and the trees for
 * the next block.
 */
package unnamed;

final class HuffmanDeflater {
    BitOutputBuffer bitWriter;
    /**
     * Order in which the 19 code-length code lengths are sent; trailing entries of length 0 may be
     * left off, which is what codeLengthCount in flushBlock counts.
     */
    private static final int[] codeLengthOrder = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    private HuffmanTree literalTree;
    private HuffmanTree distanceTree;
    private HuffmanTree codeLengthTree;

    /**
     * Per buffered symbol: 0 marks a literal, otherwise the match distance.
     */
    private short[] matchOffsets;
    /**
     * Per buffered symbol: the literal byte, or the match length minus 3, which is 0..255 for
     * lengths 3..258.
     */
    private byte[] lengthCodes;
    private int symbolCount;
    /**
     * Extra bits the buffered matches will need, added into both the dynamic and the fixed cost
     * estimates.
     */
    private int extraBitCount;

    private static short[] staticLiteralCodes = new short[286];
    private static byte[] staticLiteralLengths = new byte[286];
    private static short[] staticDistanceCodes;
    private static byte[] staticDistanceLengths;

    static {
        // Fixed codes: symbols 0–143 get 8 bits counting from 48, 144–255 get 9 bits from 400,
        // 256–279 get 7 bits from 0, and 280–285 get 8 bits from 192. Each code is shifted to the
        // top of 16 bits and reversed so it is sent low bit first: symbol 0 is (0+48)<<8 = 0x3000,
        // which reverses to 0x000C.
        int i = 0;
        while (i < 144) {
            staticLiteralCodes[i] = bitReverse(i + 48 << 8);
            staticLiteralLengths[i++] = 8;
        }
        while (i < 256) {
            staticLiteralCodes[i] = bitReverse(i + 256 << 7);
            staticLiteralLengths[i++] = 9;
        }
        while (i < 280) {
            staticLiteralCodes[i] = bitReverse(i - 256 << 9);
            staticLiteralLengths[i++] = 7;
        }
        while (i < 286) {
            staticLiteralCodes[i] = bitReverse(i - 88 << 8);
            staticLiteralLengths[i++] = 8;
        }

        staticDistanceCodes = new short[30];
        staticDistanceLengths = new byte[30];
        for (int j = 0; j < 30; j++) {
            // Each of the 30 distance codes is its own 5-bit value, shifted to the top and
            // reversed in the same way.
            staticDistanceCodes[j] = bitReverse(j << 11);
            staticDistanceLengths[j] = 5;
        }
    }

    // the four-bit values 0..15 with their bits reversed
    private static final String BIT4_REVERSE = "\000\010\004\014\002\012\006\016\001\011\005\015\003\013\007\017";

    /**
     * Reverses all 16 bits by reversing each nibble through the table and moving nibble k to
     * position 3−k. The top nibble is not masked, so value must lie in 0..65535.
     */
    static short bitReverse(int value) {
        return (short) (BIT4_REVERSE.charAt(value & 0xF) << 12
                | BIT4_REVERSE.charAt(value >> 4 & 0xF) << 8
                | BIT4_REVERSE.charAt(value >> 8 & 0xF) << 4
                | BIT4_REVERSE.charAt(value >> 12));
    }

    public HuffmanDeflater(BitOutputBuffer bitWriter) {
        this.bitWriter = bitWriter;
        // 286, 30 and 19 are the sizes of the deflate literal/length, distance and code-length
        // alphabets; the second arguments equal the counts flushBlock subtracts when it writes the
        // header, and the third arguments are the longest allowed code.
        this.literalTree = new HuffmanTree(this, 286, 257, 15);
        this.distanceTree = new HuffmanTree(this, 30, 1, 15);
        this.codeLengthTree = new HuffmanTree(this, 19, 4, 7);
        this.matchOffsets = new short[2048];
        this.lengthCodes = new byte[2048];
    }

    public final void reset() {
        this.symbolCount = 0;
        this.extraBitCount = 0;
        this.literalTree.reset();
        this.distanceTree.reset();
        this.codeLengthTree.reset();
    }

    /**
     * Maps a length minus 3 to its symbol by halving it until it is below 8 and adding 4 per
     * halving: 10 halves once to 5, giving 261 + 5 = 266. The value 255 (length 258) is the
     * special symbol 285.
     */
    private static int lengthCode(int length) {
        if (length == 255) {
            return 285;
        }
        int code = 257;
        while (length >= 8) {
            code += 4;
            length >>= 1;
        }
        return code + length;
    }

    /**
     * Uses the same scheme for a distance minus 1, adding 2 per halving: 4 halves once to 2,
     * giving code 2 + 2 = 4.
     */
    private static int distanceCode(int distance) {
        int code = 0;
        while (distance >= 4) {
            code += 2;
            distance >>= 1;
        }
        return code + distance;
    }

    /**
     * Replays the buffer with the trees' current codes, so setCodes or computeCodes must have run
     * first. A match writes its length symbol, that symbol's extra low bits, its distance symbol
     * and its extra bits, and symbol 256 ends the block.
     */
    private void writeCodes() {
        for (int i = 0; i < this.symbolCount; i++) {
            int literal = lengthCodes[i] & 255;
            int dist;
            if ((dist = matchOffsets[i]) == 0) {
                this.literalTree.writeCode(literal);
            } else {
                dist--;
                int lengthCode = lengthCode(literal);
                this.literalTree.writeCode(lengthCode);

                // (code − 261) / 4 gives the extra-bit count for symbols 265–284. The 1..5 test
                // leaves out 257–264 (result 0 or below) and 285 (result 6), which carry no extra
                // bits.
                int extraBits = (lengthCode - 261) / 4;
                if (extraBits > 0 && extraBits <= 5) {
                    this.bitWriter.writeBits(literal & ((1 << extraBits) - 1), extraBits);
                }

                int distCode = distanceCode(dist);
                this.distanceTree.writeCode(distCode);
                if ((extraBits = distCode / 2 - 1) > 0) {
                    this.bitWriter.writeBits(dist & ((1 << extraBits) - 1), extraBits);
                }
            }
        }
        this.literalTree.writeCode(256);
    }

    public final void writeStoredBlock(byte[] data, int offset, int length, boolean isFinal) {
        // The 3 header bits are the final flag with block type 0. The writer is then byte-aligned,
        // and the length and its one's complement precede the raw bytes.
        int header = 0 + (isFinal ? 1 : 0);
        this.bitWriter.writeBits(header, 3);
        this.bitWriter.alignToByte();
        this.bitWriter.writeShort(length);
        this.bitWriter.writeShort(~length);
        this.bitWriter.writeBytes(data, offset, length);
        reset();
    }

    public final void flushBlock(byte[] data, int offset, int length, boolean isFinal) {
        // Count the end-of-block symbol
        this.literalTree.frequencies[256]++;

        // Build trees
        this.literalTree.buildTree();
        this.distanceTree.buildTree();

        // Compute code length frequencies
        this.literalTree.scanLengths(this.codeLengthTree);
        this.distanceTree.scanLengths(this.codeLengthTree);
        this.codeLengthTree.buildTree();

        // Count number of code length codes
        int codeLengthCount = 4;
        // Finds the last codeLengthOrder position whose length is nonzero and keeps entries up to
        // it, never fewer than 4.
        for (int i = 18; i > codeLengthCount; i--) {
            if (this.codeLengthTree.codeLengths[codeLengthOrder[i]] > 0) {
                codeLengthCount = i + 1;
            }
        }

        // Calculate dynamic block bit size
        int dynamicBits = 14 + codeLengthCount * 3
                + this.codeLengthTree.countBits()
                + this.literalTree.countBits()
                + this.distanceTree.countBits()
                + this.extraBitCount;

        // Calculate static block bit size
        int staticBits = this.extraBitCount;
        for (int i = 0; i < 286; i++) {
            staticBits += this.literalTree.frequencies[i] * staticLiteralLengths[i];
        }
        for (int i = 0; i < 30; i++) {
            staticBits += this.distanceTree.frequencies[i] * staticDistanceLengths[i];
        }

        // Pick the cheaper encoding, or a stored block when that is smaller
        if (dynamicBits >= staticBits) {
            dynamicBits = staticBits;
        }
        if (offset >= 0 && length + 4 < dynamicBits >> 3) {
            writeStoredBlock(data, offset, length, isFinal);
        } else if (dynamicBits == staticBits) {
            this.bitWriter.writeBits(2 + (isFinal ? 1 : 0), 3);
            this.literalTree.setCodes(staticLiteralCodes, staticLiteralLengths);
            this.distanceTree.setCodes(staticDistanceCodes, staticDistanceLengths);
            writeCodes();
            reset();
        } else {
            this.bitWriter.writeBits(4 + (isFinal ? 1 : 0), 3);
            this.codeLengthTree.computeCodes();
            this.literalTree.computeCodes();
            this.distanceTree.computeCodes();
            // Counts are sent minus their minimums: 286 literal codes are written as 29, and 30
            // distance codes as 29.
            this.bitWriter.writeBits(this.literalTree.numCodes - 257, 5);
            this.bitWriter.writeBits(this.distanceTree.numCodes - 1, 5);
            this.bitWriter.writeBits(codeLengthCount - 4, 4);
            for (int i = 0; i < codeLengthCount; i++) {
                this.bitWriter.writeBits(this.codeLengthTree.codeLengths[codeLengthOrder[i]], 3);
            }
            this.literalTree.writeLengths(this.codeLengthTree);
            this.distanceTree.writeLengths(this.codeLengthTree);
            writeCodes();
            reset();
        }
    }

    public final boolean isBufferFull() {
        return this.symbolCount == 2048;
    }

    /**
     * Returns true when this symbol filled the buffer; the caller must flush before adding again,
     * since the next add would index past 2048.
     */
    public final boolean addLiteral(int literal) {
        this.matchOffsets[this.symbolCount] = 0;
        this.lengthCodes[this.symbolCount++] = (byte) literal;
        this.literalTree.frequencies[literal]++;
        return this.symbolCount == 2048;
    }

    /**
     * Expects a length of 3..258 and a distance of at least 1. Length 13 gives symbol 266 with 1
     * extra bit, and distance 5 gives code 4 with 1 extra bit; both extra bits go into
     * extraBitCount.
     */
    public final boolean addMatch(int distance, int length) {
        this.matchOffsets[this.symbolCount] = (short) distance;
        this.lengthCodes[this.symbolCount++] = (byte) (length - 3);

        int lengthCode = lengthCode(length - 3);
        this.literalTree.frequencies[lengthCode]++;
        if (lengthCode >= 265 && lengthCode < 285) {
            this.extraBitCount += (lengthCode - 261) / 4;
        }

        int distCode = distanceCode(distance - 1);
        this.distanceTree.frequencies[distCode]++;
        if (distCode >= 4) {
            this.extraBitCount += distCode / 2 - 1;
        }

        return this.symbolCount == 2048;
    }
}
