/*
 * Decodes the code-length section at the start of a deflate dynamic Huffman block and turns it
 * into literal and distance tables. decode runs a state machine over a BitReader: it reads three
 * counts, then the code-length code lengths, then the run-length coded lengths into outBuffer.
 * Whenever the reader has too few bits, it returns false with all progress kept in fields, so the
 * caller can supply more input and call decode again. Once decode returns true, getLiterals and
 * getDistances split outBuffer into the two tables.
 */
package unnamed;

final class InflateDecoder {
    // base repeat counts for the symbols 16, 17 and 18
    private static final int[] LENGTH_BITS;

    // extra bits read for the symbols 16, 17 and 18
    private static final int[] DIST_BITS;

    /**
     * Order in which up to 19 three-bit lengths are read; entry i names the symbol whose length
     * comes i-th.
     */
    private static final int[] CODE_LENGTH_ORDER;

    /**
     * Resume point of decode: 0 to 2 read the counts, 3 the code-length lengths, 4 the next
     * symbol, and 5 the extra bits of a repeat symbol.
     */
    private int state;

    private byte[] codeLengths;

    private int literalCount;

    private int distanceCount;

    private int codeLengthCount;

    private int totalCount;

    /**
     * Holds literalCount lengths followed by distanceCount lengths. outPos is the next free slot,
     * but during state 3 it counts the code-length lengths read instead.
     */
    private byte[] outBuffer;

    private int outPos;

    /**
     * Length that symbol 16 repeats; each plain length sets it, and symbols 17 and 18 zero it.
     */
    private byte lastLength;

    /**
     * Repeat symbol minus 16, kept between calls as the index into LENGTH_BITS and DIST_BITS.
     */
    private int symbol;

    private HuffmanTable huffman;

    static {
        LENGTH_BITS = new int[]{3, 3, 11};

        DIST_BITS = new int[]{2, 3, 7};

        CODE_LENGTH_ORDER = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    }

    public InflateDecoder() {
        super();
    }

    /**
     * Returns true when all totalCount lengths are filled and false when input runs out. Throws
     * InvalidInputException for a 16 with nothing before it or a repeat that would overrun the
     * buffer.
     */
    public final boolean decode(final BitReader reader) throws InvalidInputException {
        while (true) {
            switch (state) {
                case 0: {
                    // The cases fall through, so a call with enough input runs every state in one
                    // pass. Peeking before skipping leaves the bits in place when there are too
                    // few.
                    final int peekBits = reader.peekBits(5);
                    if (peekBits < 0) {
                        return false;
                    }
                    // Five bits of 29, for example, give 286 literal lengths.
                    this.literalCount = peekBits + 257;
                    reader.skipBits(5);
                    this.state = 1;
                }
                case 1: {
                    final int peekBits = reader.peekBits(5);
                    if (peekBits < 0) {
                        return false;
                    }
                    this.distanceCount = peekBits + 1;
                    reader.skipBits(5);
                    // With 286 literals and five bits of 29 here, there are 30 distances and
                    // totalCount is 316.
                    this.totalCount = this.literalCount + this.distanceCount;
                    this.outBuffer = new byte[this.totalCount];
                    this.state = 2;
                }
                case 2: {
                    final int peekBits = reader.peekBits(4);
                    if (peekBits < 0) {
                        return false;
                    }
                    // Four bits plus 4 give between 4 and 19 code-length lengths.
                    this.codeLengthCount = peekBits + 4;
                    reader.skipBits(4);
                    this.codeLengths = new byte[19];
                    this.outPos = 0;
                    this.state = 3;
                }
                case 3: {
                    while (this.outPos < this.codeLengthCount) {
                        final int peekBits = reader.peekBits(3);
                        if (peekBits < 0) {
                            return false;
                        }
                        reader.skipBits(3);
                        // Symbols not reached keep length zero from the fresh array.
                        this.codeLengths[InflateDecoder.CODE_LENGTH_ORDER[this.outPos++]] = (byte)peekBits;
                    }
                    // The table is built only once all lengths are in. The lengths array is then
                    // dropped and outPos reset, so outBuffer fills from the start.
                    this.huffman = new HuffmanTable(this.codeLengths);
                    this.codeLengths = null;
                    this.outPos = 0;
                    this.state = 4;
                }
                case 4: {
                    int n2;
                    while ((n2 = this.huffman.decodeSymbol(reader)) >= 0) {
                        // Symbols 0 to 15 are lengths stored directly; 16 and above leave the
                        // loop.
                        if ((n2 & 0xFFFFFFF0) != 0x0) {
                            break;
                        }
                        this.outBuffer[this.outPos++] = (this.lastLength = (byte)n2);
                        if (this.outPos == this.totalCount) {
                            return true;
                        }
                    }
                    // A negative symbol means too few bits; state 4 is kept, so the next call
                    // retries the symbol.
                    if (n2 < 0) {
                        return false;
                    }
                    // 17 and 18 repeat zero, while 16 repeats the previous length and so needs at
                    // least one length before it.
                    if (n2 >= 17) {
                        this.lastLength = 0;
                    }
                    else if (this.outPos == 0) {
                        throw new InvalidInputException();
                    }
                    this.symbol = n2 - 16;
                    this.state = 5;
                    continue;
                }
                case 5: {
                    final int nb = InflateDecoder.DIST_BITS[this.symbol];
                    final int extraBits;
                    if ((extraBits = reader.peekBits(nb)) < 0) {
                        return false;
                    }
                    reader.skipBits(nb);
                    // Symbol 16 writes 3 to 6 copies, 17 writes 3 to 10 and 18 writes 11 to 138.
                    // For example, 18 with extra bits 5 writes 16 copies.
                    final int length = extraBits + InflateDecoder.LENGTH_BITS[this.symbol];
                    if (this.outPos + length > this.totalCount) {
                        throw new InvalidInputException();
                    }
                    for (int i = 0; i < length; ++i) {
                        this.outBuffer[this.outPos++] = this.lastLength;
                    }
                    if (this.outPos == this.totalCount) {
                        return true;
                    }
                    // Falls into default, whose continue loops back to state 4.
                    this.state = 4;
                }
                default: {
                    continue;
                }
            }
        }
    }

    /**
     * Meaningful only after decode has returned true; the literal lengths are the first
     * literalCount entries.
     */
    public final HuffmanTable getLiterals() throws InvalidInputException {
        final byte[] array = new byte[this.literalCount];
        System.arraycopy(this.outBuffer, 0, array, 0, this.literalCount);
        return new HuffmanTable(array);
    }

    /**
     * The distance lengths are the distanceCount entries that follow the literal ones.
     */
    public final HuffmanTable getDistances() throws InvalidInputException {
        final byte[] array = new byte[this.distanceCount];
        System.arraycopy(this.outBuffer, this.literalCount, array, 0, this.distanceCount);
        return new HuffmanTable(array);
    }
}
