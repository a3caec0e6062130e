/*
 * Keeps all of a deflate decoder's progress in fields, so GzipInputStream can call inflate, get 0,
 * hand in another chunk with setInput and call again. Within a call, inflate first drains decoded
 * bytes from the window into the caller's buffer and only then asks decode for more. decode runs
 * one step of the block state machine (block header, stored length and data, dynamic table header)
 * and hands literal, length and distance decoding to decodeHuffman. Finishing the last block sets
 * FINISHED, and finished reports true once the window is also empty.
 */
package unnamed;

/**
 * Inflates a raw deflate stream (RFC 1951). Input goes to a BitReader and output through a
 * SlidingWindow, which also holds the history that matches copy from. Stored blocks are copied,
 * fixed and dynamic Huffman blocks decoded with HuffmanTable (the dynamic tables come from
 * InflateDecoder). Every step keeps its place in mode, so decoding stops when input runs out and
 * goes on after setInput.
 */
final class InflateEngine {
    /**
     * Indexed by length symbol minus 257, these give the base length and the number of extra bits
     * to add. Symbol 265 gives base 11 with 1 extra bit, so the length is 11 or 12. The last
     * symbol, 285, is a fixed 258.
     */
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    /**
     * Indexed by distance symbol, these give the base distance and the extra-bit count. Symbol 4
     * gives base 5 with 1 extra bit, so the distance is 5 or 6.
     */
    private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};

    /**
     * Decoder states kept in mode. Each names the next thing to read, so a step that runs out of
     * bits is repeated later from the same point.
     */
    private static final int BLOCKS = 0;
    private static final int STORED_LEN = 1;
    private static final int STORED_NLEN = 2;
    private static final int STORED = 3;
    private static final int DYN_HEADER = 4;
    private static final int FINISHED = 5;
    private static final int LITERAL = 6;
    private static final int LENGTH_BITS = 7;
    private static final int DISTANCE = 8;
    private static final int DISTANCE_BITS = 9;

    /**
     * Package-visible so GzipInputStream can read header and trailer bytes from the same buffered
     * bits.
     */
    final BitReader input = new BitReader();
    private final SlidingWindow output = new SlidingWindow();
    private int mode;
    private boolean lastBlock;
    private int storedLength;
    /**
     * The match length and distance are kept across calls while their extra bits are still
     * missing; neededBits is the extra-bit count for the current step.
     */
    private int repLength;
    private int repDist;
    private int neededBits;
    private InflateDecoder header;
    private HuffmanTable literals;
    private HuffmanTable distances;

    final void setInput(byte[] buf, int off, int len) {
        input.setInput(buf, off, len);
    }

    final boolean needsInput() {
        return input.needsInput();
    }

    final boolean finished() {
        // Mode FINISHED alone is not enough: any bytes still in the window must be read out first.
        return mode == FINISHED && output.available() == 0;
    }

    // Returns the bytes written to buf; 0 means more input is needed or the stream has ended.
    final int inflate(byte[] buf, int off, int len) throws InvalidInputException {
        int count = 0;
        while (true) {
            // Window bytes go out before anything new is decoded.
            if (output.available() > 0 && len > 0) {
                int n = output.readInto(buf, off, len);
                off += n;
                len -= n;
                count += n;
            } else if (len == 0 || output.available() > 0 || !decode()) {
                return count;
            }
        }
    }

    private boolean decode() throws InvalidInputException {
        switch (mode) {
            case BLOCKS: {
                // lastBlock is tested when the next header would start, so the final block is
                // fully decoded before FINISHED is set.
                if (lastBlock) {
                    mode = FINISHED;
                    return false;
                }
                // The low bit is BFINAL and the next two are BTYPE: 0 stored, 1 fixed Huffman, 2
                // dynamic, 3 rejected. A negative peek means fewer than 3 bits are buffered, and
                // nothing is consumed.
                int type = input.peekBits(3);
                if (type < 0) {
                    return false;
                }
                input.dropBits(3);
                lastBlock = (type & 1) != 0;
                switch (type >> 1) {
                    case 0:
                        // Stored blocks start on a byte boundary, so the rest of the current byte
                        // is dropped.
                        input.skipToByteBoundary();
                        mode = STORED_LEN;
                        break;
                    case 1:
                        literals = HuffmanTable.fixedLiteralTable;
                        distances = HuffmanTable.fixedDistanceTable;
                        mode = LITERAL;
                        break;
                    case 2:
                        // A fresh InflateDecoder collects the dynamic code lengths, possibly
                        // across several calls.
                        header = new InflateDecoder();
                        mode = DYN_HEADER;
                        break;
                    default:
                        throw new InvalidInputException("Unknown block type " + type);
                }
                return true;
            }
            case STORED_LEN:
                // storedLength holds LEN until NLEN has been checked. mode advances only after
                // each 16-bit word is dropped, so a short read is retried.
                if ((storedLength = input.peekBits(16)) < 0) {
                    return false;
                }
                input.dropBits(16);
                mode = STORED_NLEN;
                // falls through
            case STORED_NLEN: {
                int nlen = input.peekBits(16);
                if (nlen < 0) {
                    return false;
                }
                input.dropBits(16);
                // NLEN must be the one's complement of LEN: LEN 5 needs NLEN 0xFFFA.
                if (nlen != (storedLength ^ 0xFFFF)) {
                    throw new InvalidInputException("broken uncompressed block");
                }
                mode = STORED;
            }
                // falls through
            case STORED:
                // fillFromSource returns how many bytes it copied, and that count is taken off
                // what remains of the block.
                storedLength -= output.fillFromSource(input, storedLength);
                if (storedLength == 0) {
                    mode = BLOCKS;
                    return true;
                }
                // Returns true while input is left, so inflate can drain the window and come back;
                // returns false when more input is needed.
                return !input.needsInput();
            case FINISHED:
                return false;
            case DYN_HEADER:
                // false means the table header is still incomplete; header stays in place, and
                // decoding resumes in DYN_HEADER with the next chunk.
                if (!header.decode(input)) {
                    return false;
                }
                literals = header.getLiterals();
                distances = header.getDistances();
                header = null;
                mode = LITERAL;
                // falls through
            default:
                return decodeHuffman();
        }
    }

    // Decodes symbols while the window has room for the longest match.
    private boolean decodeHuffman() throws InvalidInputException {
        int free = output.freeSpace();
        // Room for 258 bytes is kept so that any single match fits. With less room, the method
        // returns true and inflate drains the window first.
        while (free >= 258) {
            int symbol;
            switch (mode) {
                case LITERAL:
                    // Symbols 0 to 255 are literals and pass the mask test. 256, length codes and
                    // negative results (not enough bits) leave the loop.
                    while (((symbol = literals.decodeSymbol(input)) & ~0xFF) == 0) {
                        output.writeByte(symbol);
                        if (--free < 258) {
                            return true;
                        }
                    }
                    if (symbol < 257) {
                        if (symbol < 0) {
                            return false;
                        }
                        // 256 ends the block
                        literals = null;
                        distances = null;
                        mode = BLOCKS;
                        return true;
                    }
                    // Only the 29 length symbols 257 to 285 are valid; 286 and 287 are rejected.
                    if (symbol - 257 >= LENGTH_BASE.length) {
                        throw new InvalidInputException("Illegal rep length code");
                    }
                    repLength = LENGTH_BASE[symbol - 257];
                    neededBits = LENGTH_EXTRA[symbol - 257];
                    // falls through
                case LENGTH_BITS:
                    if (neededBits > 0) {
                        // mode is set before peeking, so if bits are missing the next call resumes
                        // here with repLength kept.
                        mode = LENGTH_BITS;
                        int bits = input.peekBits(neededBits);
                        if (bits < 0) {
                            return false;
                        }
                        input.dropBits(neededBits);
                        repLength += bits;
                    }
                    mode = DISTANCE;
                    // falls through
                case DISTANCE:
                    // mode is DISTANCE here on every path, so a distance decode that fails for
                    // lack of bits is retried from this point.
                    symbol = distances.decodeSymbol(input);
                    if (symbol < 0) {
                        return false;
                    }
                    // Distance symbols 30 and 31 are rejected.
                    if (symbol >= DIST_BASE.length) {
                        throw new InvalidInputException("Illegal rep dist code");
                    }
                    repDist = DIST_BASE[symbol];
                    neededBits = DIST_EXTRA[symbol];
                    // falls through
                case DISTANCE_BITS:
                    if (neededBits > 0) {
                        mode = DISTANCE_BITS;
                        int bits = input.peekBits(neededBits);
                        if (bits < 0) {
                            return false;
                        }
                        input.dropBits(neededBits);
                        repDist += bits;
                    }
                    // Copies repLength bytes from repDist bytes back in the history held by the
                    // window.
                    output.copyFromWindow(repLength, repDist);
                    // free drops by the match length, so the loop test still guarantees room for
                    // the next match.
                    free -= repLength;
                    mode = LITERAL;
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
        // Reached when free space falls below 258 after a match; inflate drains the window before
        // any more decoding.
        return true;
    }
}
