/*
 * Decodes a whole LZMA buffer in one call, returning the unpacked bytes or null for null input.
 * Decoder state, including the adaptive probability table, sits in static fields that decompress
 * resets and the helpers update, so one call must finish before another starts. The tree and
 * length helpers build on decodeBit; decompress adds literal, match and distance handling.
 */
package unnamed;

/**
 * Range decoder for LZMA compressed data: a properties byte, the unpacked
 * size at offset 5 and the compressed stream starting at offset 13.
 */
public final class Base642 {
    private static short[] probs;
    private static byte[] input;
    private static int inPos;
    private static long code;
    private static long range;

    /**
     * Decodes one bit: bound splits range in proportion to prob out of 2048, and code below bound
     * gives 0. The probability moves 1/32 toward the decoded bit, and a range under 2^24 pulls in
     * one more input byte. Example: prob 1024 after a 0 becomes 1024 + 32 = 1056.
     */
    private static int decodeBit(int index) {
        int prob = probs[index] & 0xFFFF;
        long bound = (range >> 11) * prob;
        int bit = 0;
        int newProb;
        if (code < bound) {
            range = bound;
            newProb = prob + ((2048 - prob) >> 5);
        } else {
            range -= bound;
            code -= bound;
            newProb = prob - (prob >> 5);
            bit = 1;
        }
        if (range < 16777216L) {
            code = (code << 8) | (input[inPos++] & 0xFF);
            range <<= 8;
        }
        probs[index] = (short) newProb;
        return bit;
    }

    /**
     * Reads bits most significant first down a tree rooted at base + 1, then drops the leading 1.
     * Example with bits 3 reading 1, 0, 1: node 1, 3, 6, 13, result 13 - 8 = 5.
     */
    private static int decodeTree(int base, int bits) {
        int node = 1;
        int k = bits;
        for (; k > 0; k--) {
            node = node + node + decodeBit(base + node);
        }
        return node - (1 << bits);
    }

    /**
     * Same walk, but the first bit read becomes bit 0 of the result, so values arrive least
     * significant bit first.
     */
    private static int decodeReverseTree(int base, int bits) {
        int node = 1;
        int result = 0;
        for (int k = 0; k < bits; k++) {
            int bit = decodeBit(base + node);
            node = node + node + bit;
            result |= bit << k;
        }
        return result;
    }

    /**
     * Two choice bits pick 0 to 7 or 8 to 15 from 3-bit trees selected by posState, or 16 to 271
     * from one shared 8-bit tree.
     */
    private static int decodeLength(int base, int posState) {
        if (decodeBit(base) == 0) {
            return decodeTree(base + 2 + (posState << 3), 3);
        } else if (decodeBit(base + 1) == 0) {
            return 8 + decodeTree(base + 130 + (posState << 3), 3);
        } else {
            return 16 + decodeTree(base + 258, 8);
        }
    }

    public static byte[] decompress(byte[] compressed) {
        int size = 0;
        Object unused = null;
        if (compressed == null) {
            return null;
        }
        Base642.input = compressed;
        // The unpacked size is read little-endian from bytes 5 to 8 and fixes the output length.
        for (int k = 0; k < 4; k++) {
            size += (Base642.input[k + 5] & 0xFF) << (k << 3);
        }

        // The properties byte packs (pb * 5 + lp) * 9 + lc. Example: 93 is 2 * 45 + 3, giving pb
        // 2, lp 0, lc 3.
        int props = Base642.input[0] & 0xFF;
        int pb = 0;
        for (; props >= 45; props -= 45) {
            pb++;
        }
        int lp = 0;
        for (; props >= 9; props -= 9) {
            lp++;
        }
        int lc = props;

        // Allocated once and reused; only the first numProbs entries are reset, which for lc 3 and
        // lp 0 is 1846 + 768 * 8 = 7990.
        if (Base642.probs == null) {
            Base642.probs = new short[10240];
        }
        byte[] out = new byte[size];
        int numProbs = 1846 + (768 << (lc + lp));
        int state = 0;
        int afterMatch = 0;
        byte prevByte = 0;
        int rep0 = 1;
        int rep1 = 1;
        int rep2 = 1;
        int rep3 = 1;
        int outPos = 0;
        int pbMask = (1 << pb) - 1;
        int lpMask = (1 << lp) - 1;

        for (int k = 0; k < numProbs; k++) {
            Base642.probs[k] = 1024;
        }
        Base642.inPos = 13;
        Base642.code = 0L;
        Base642.range = 4294967295L;

        for (int k = 0; k < 5; k++) {
            Base642.code = (Base642.code << 8) | (Base642.input[Base642.inPos++] & 0xFF);
        }

        while (outPos < size) {
            int posState = outPos & pbMask;
            if (decodeBit(0 + (state << 4) + posState) == 0) {
                // Literal probabilities come in blocks of 768, chosen by the low lp bits of the
                // position and the top lc bits of the previous byte.
                int probBase = 1846 + ((((outPos & lpMask) << lc) + ((prevByte & 0xFF) >> 8 - lc)) * 768);
                if (state < 4) {
                    state = 0;
                } else if (state < 10) {
                    state -= 3;
                } else {
                    state -= 6;
                }
                // After a match, the literal is decoded against the byte rep0 back, using separate
                // probabilities while bits agree and switching to the plain tree at the first
                // mismatch.
                if (afterMatch != 0) {
                    int symbol = 1;
                    int matchByte = out[outPos - rep0] & 0xFF;
                    do {
                        int matchBit = (matchByte >> 7) & 1;
                        matchByte <<= 1;
                        int bit = decodeBit(probBase + ((matchBit + 1) << 8) + symbol);
                        symbol = (symbol << 1) | bit;
                        if (matchBit != bit) {
                            while (symbol < 256) {
                                symbol = symbol + symbol | decodeBit(probBase + symbol);
                            }
                            break;
                        }
                    } while (symbol < 256);
                    prevByte = (byte) symbol;
                    afterMatch = 0;
                } else {
                    int symbol = 1;
                    while (true) {
                        symbol = symbol + symbol | decodeBit(probBase + symbol);
                        if (symbol >= 256) {
                            break;
                        }
                    }
                    prevByte = (byte) symbol;
                }
                out[outPos++] = prevByte;
            } else {
                afterMatch = 1;
                int length;
                int distance;
                // A set bit reuses a recent distance; otherwise a new distance is decoded.
                if (decodeBit(state + 192) == 1) {
                    if (decodeBit(state + 204) == 0) {
                        // A zero bit here copies one byte from rep0 and skips the length.
                        if (decodeBit(240 + (state << 4) + posState) == 0) {
                            state = state < 7 ? 9 : 11;
                            prevByte = out[outPos - rep0];
                            out[outPos++] = prevByte;
                            continue;
                        }
                    } else {
                        // The chosen older distance moves to rep0 and the ones before it shift
                        // back one place.
                        if (decodeBit(state + 216) == 0) {
                            distance = rep1;
                        } else {
                            if (decodeBit(state + 228) == 0) {
                                distance = rep2;
                            } else {
                                distance = rep3;
                                rep3 = rep2;
                            }
                            rep2 = rep1;
                        }
                        rep1 = rep0;
                        rep0 = distance;
                    }
                    length = decodeLength(1332, posState);
                    state = state < 7 ? 8 : 11;
                } else {
                    rep3 = rep2;
                    rep2 = rep1;
                    rep1 = rep0;
                    state = state < 7 ? 7 : 10;
                    length = decodeLength(818, posState);
                    // A 6-bit slot comes from one of four trees picked by the length, capped at 3;
                    // slots below 4 are the distance itself.
                    int len = decodeTree(432 + (((length < 4 ? length : 3) << 6)), 6);
                    if (len >= 4) {
                        // Larger slots give a 2 or 3 prefix followed by numBits more bits.
                        // Example: slot 9 gives numBits 3 and base 24.
                        int numBits = (len >> 1) - 1;
                        int distBase = (2 | (len & 1)) << numBits;
                        if (len < 14) {
                            rep0 = distBase + decodeReverseTree(distBase + 688 - len - 1, numBits);
                        } else {
                            long base = distBase;
                            int numDirectBits = numBits - 4;
                            long reverse = 0L;
                            int j = numDirectBits;
                            // From slot 14 up, numBits - 4 bits are read at a fixed half
                            // probability, then the low 4 bits come from a reverse tree.
                            for (; j > 0; j--) {
                                Base642.range >>= 1;
                                reverse <<= 1;
                                if (Base642.code >= Base642.range) {
                                    Base642.code -= Base642.range;
                                    reverse |= 1L;
                                }
                                if (Base642.range < 16777216L) {
                                    Base642.range <<= 8;
                                    Base642.code = (Base642.code << 8) | (Base642.input[Base642.inPos++] & 0xFF);
                                }
                            }
                            distance = (int) (base + (reverse << 4));
                            rep0 = distance + decodeReverseTree(802, 4);
                        }
                    } else {
                        rep0 = len;
                    }
                    rep0++;
                }
                // A distance that wraps rep0 to zero ends decoding; any unwritten tail of out
                // stays zero.
                if (rep0 == 0) {
                    break;
                }
                length += 2;
                // Copying byte by byte lets overlapping distances repeat freshly written output;
                // the copy stops at size.
                do {
                    prevByte = out[outPos - rep0];
                    out[outPos++] = prevByte;
                } while (--length > 0 && outPos < size);
            }
        }
        return out;
    }
}
