/*
 * Compresses byte input in the deflate style. setInput hands over a caller array, and deflate
 * copies it into an 8 KB sliding window while feeding the Adler-32 checksum. One of three modes
 * chosen by setLevel then turns the window into stored blocks, greedy matches or lazily chosen
 * matches, which go to the HuffmanDeflater. Hash chains in head and prev index three-byte strings
 * by window position so longestMatch can walk earlier occurrences, and slideWindow rebases every
 * position when the window fills. Positions start at 1 so that 0 in the tables means no entry, and
 * input must be used up (needsInput) before more is supplied.
 */
package unnamed;

final class LzEncoder implements Compressor {

    /**
     * Rolling hash of the bytes at strPos: updateHash seeds it from two bytes, and insertString
     * folds in the third and masks it to 12 bits, giving an index into head.
     */
    private int hash;
    /**
     * Most recent window position for each 12-bit hash value, read as an unsigned short; 0 means
     * no entry, which is why positions start at 1.
     */
    private short[] head;
    /**
     * Chain links: prev[pos & 0xFFF] holds the position that had the same hash before pos, so
     * longestMatch can walk to older candidates.
     */
    private short[] prev;
    /**
     * Window position of the best candidate from the last longestMatch call; slideWindow shifts it
     * along with the window.
     */
    private int matchStart;
    /**
     * Length of the current match; 2 stands for none, since only matches of 3 or more are emitted.
     */
    private int matchLength;
    /**
     * Lazy mode only: true while the byte at strPos - 1 is still owed, either as a literal or as
     * the start of a match.
     */
    private boolean matchAvailable;
    /**
     * Start of the block not yet written; every flush covers lastFlushed up to strPos.
     */
    private int lastFlushed;
    /**
     * Current window position; bytes before it have been encoded or queued.
     */
    private int strPos;
    /**
     * Count of valid bytes at and after strPos that are not yet processed.
     */
    private int lookahead;
    private byte[] window;
    /**
     * Strategy 2 turns match search off entirely; in lazy mode, strategy 1 drops matches of length
     * 5 or less.
     */
    private int strategy;
    /**
     * Tuning copied from the Compressor tables by setLevel. maxChain bounds the chain walk,
     * goodLength quarters it once the current match is that long, and niceLength ends the search
     * early. maxLazy decides in greedy mode whether every position of a match is inserted into the
     * hash table.
     */
    private int maxChain;
    private int maxLazy;
    private int niceLength;
    private int goodLength;
    /**
     * Algorithm chosen through Compressor.levelTable: 0 stored, 1 greedy, 2 lazy; any other value
     * makes deflate report no progress.
     */
    private int mode;
    /**
     * Caller's array from setInput, read from inputPos up to inputEnd; only the reference is kept
     * here.
     */
    private byte[] input;
    /**
     * Running count of bytes moved into the window since reset.
     */
    private int totalIn;
    private int inputPos;
    private int inputEnd;
    /**
     * Shared with the HuffmanDeflater; deflate loops again only while it is empty (all output
     * taken).
     */
    private BitOutputBuffer source;
    private HuffmanDeflater output;
    private Adler32Checksum checksum;

    /**
     * The window holds two 4096-byte halves so slideWindow can drop the older half. strPos and
     * lastFlushed start at 1 because position 0 is the empty marker in head and prev.
     */
    LzEncoder(BitOutputBuffer source_) {
        source = source_;
        output = new HuffmanDeflater(source);
        checksum = new Adler32Checksum();
        window = new byte[8192];
        head = new short[4096];
        prev = new short[4096];
        strPos = 1;
        lastFlushed = 1;
    }

    /**
     * Returns to the state of a fresh encoder, with an empty window and no chains. Mode, strategy
     * and level tuning are kept, and the input fields are left as they are.
     */
    public final void reset() {
        output.reset();
        checksum.reset();
        strPos = 1;
        lastFlushed = 1;
        lookahead = 0;
        totalIn = 0;
        matchAvailable = false;
        matchLength = 2;
        // Zeroing both tables empties every chain, because 0 is the no-entry marker.
        for (int i = 0; i < 4096; i++) {
            head[i] = 0;
        }
        for (int i = 0; i < 4096; i++) {
            prev[i] = 0;
        }
    }

    public final void resetChecksum() {
        checksum.reset();
    }

    /**
     * Adler-32 over all bytes copied into the window since the last reset, narrowed to int.
     */
    public final int getChecksum() {
        return (int) checksum.getValue();
    }

    public final void setStrategy(int strategy_) {
        strategy = strategy_;
    }

    /**
     * Loads the four tuning values for level, which must be a valid index into the Compressor
     * tables. If the level maps to another mode, the current mode's pending work is written first
     * so no byte is lost: stored bytes become a stored block, greedy output is flushed, and in
     * lazy mode the pending literal is emitted before the flush.
     */
    public final void setLevel(int level) {
        goodLength = Compressor.baseLengthsA[level];
        maxLazy = Compressor.lengthMinTable[level];
        niceLength = Compressor.distanceTableA[level];
        maxChain = Compressor.distanceTableB[level];

        if (Compressor.levelTable[level] != mode) {
            /* switching from one algorithm to another */
            switch (mode) {
                case 0:
                    if (strPos > lastFlushed) {
                        output.writeStoredBlock(window, lastFlushed, strPos - lastFlushed, false);
                        lastFlushed = strPos;
                    }
                    // Stored mode never keeps the hash up to date, so it is seeded here before a
                    // matching mode takes over.
                    updateHash();
                    break;
                case 1:
                    if (strPos > lastFlushed) {
                        output.flushBlock(window, lastFlushed, strPos - lastFlushed, false);
                        lastFlushed = strPos;
                    }
                    break;
                case 2:
                    // The deferred byte at strPos - 1 must be written before the block closes;
                    // after that the lazy state starts over.
                    if (matchAvailable) {
                        output.addLiteral(window[strPos - 1] & 0xFF);
                    }
                    if (strPos > lastFlushed) {
                        output.flushBlock(window, lastFlushed, strPos - lastFlushed, false);
                        lastFlushed = strPos;
                    }
                    matchAvailable = false;
                    matchLength = 2;
                    break;
            }
            mode = Compressor.levelTable[level];
        }
    }

    /**
     * Seeds the hash from the bytes at strPos and strPos + 1; insertString adds the third byte.
     */
    private final void updateHash() {
        hash = (window[strPos] << 4) ^ window[strPos + 1];
    }

    /**
     * Links the three-byte string at strPos into its chain and returns the previous position with
     * the same hash, or 0 if there was none. For example, if head[h] is 100 and strPos is 250,
     * then prev[250] becomes 100, head[h] becomes 250, and 100 is returned.
     */
    private final int insertString() {
        hash = ((hash << 4) ^ window[strPos + 2]) & 0xFFF;
        short match = prev[strPos & 0xFFF] = head[hash];
        head[hash] = (short) strPos;
        return match & 0xFFFF;
    }

    /**
     * Moves the upper 4096 bytes to the lower half and shifts every stored position down by 4096.
     * Entries that would fall before the window become 0, the no-entry value, so chains end there.
     * For example, a head entry of 5000 becomes 904, and one of 3000 becomes 0.
     */
    private void slideWindow() {
        System.arraycopy(window, 4096, window, 0, 4096);
        matchStart -= 4096;
        strPos -= 4096;
        lastFlushed -= 4096;
        for (int i = 0; i < 4096; i++) {
            int m = head[i] & 0xFFFF;
            head[i] = (m >= 4096 ? (short) (m - 4096) : 0);
        }
        for (int i = 0; i < 4096; i++) {
            int m = prev[i] & 0xFFFF;
            prev[i] = (m >= 4096 ? (short) (m - 4096) : 0);
        }
    }

    /**
     * Walks the chain from curMatch and keeps the longest run of equal bytes from strPos, up to
     * 258. It starts from the current matchLength, so only a longer candidate replaces it. It
     * stops after maxChain candidates, once a run reaches niceLen, or when the chain reaches limit
     * or below. matchStart holds the winner's position, and the result tells whether the clipped
     * length is at least 3.
     */
    private boolean longestMatch(int curMatch) {
        int chainLength = maxChain;
        int niceLen = niceLength;
        short[] prev_ = prev;
        int scan = strPos;
        int match;
        int best_end = scan + matchLength;
        int best_len = Math.max(matchLength, 2);

        // Candidates at or below this position are never examined; the chain walk stops there.
        int limit = Math.max(strPos - 3834, 0);

        // 258 is the deflate maximum match length; a comparison never runs past strend.
        int strend = scan + 258 - 1;
        // A candidate that differs at the current best end cannot beat it, so these two bytes are
        // tested first.
        byte scan_end1 = window[best_end - 1];
        byte scan_end = window[best_end];

        /* Do not waste too much time if we already have a good match: */
        if (best_len >= goodLength) {
            chainLength >>= 2;
        }

        /* Do not look for matches beyond the end of the input. */
        if (niceLen > lookahead) {
            niceLen = lookahead;
        }

        do {
            match = curMatch;

            /* Skip to next match if the match length cannot increase
             * or if the first two bytes differ:
             */
            if (window[match + best_len] != scan_end
                    || window[match + best_len - 1] != scan_end1
                    || window[match] != window[scan]
                    || window[++match] != window[scan + 1]) {
                // continue goes to the loop condition, so the chain still advances to the next
                // candidate.
                continue;
            }

            /* The first two bytes match; byte 2 is not compared and
             * the comparison resumes at byte 3.
             */
            scan += 2;
            match++;

            /* We check for insufficient lookahead only every 8th comparison. */
            do {
            } while (window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && window[++scan] == window[++match]
                    && scan < strend);

            // scan stops at the first differing byte or at strend. For example, with strPos 1000
            // and scan stopping at 1007, best_len becomes 7 and the quick-test bytes move to the
            // new end.
            if (scan > best_end) {
                matchStart = curMatch;
                best_end = scan;
                best_len = scan - strPos;
                if (best_len >= niceLen) {
                    break;
                }

                scan_end1 = window[best_end - 1];
                scan_end = window[best_end];
            }

            // Rewinds scan for the next candidate; the next link is read through the 12-bit mask
            // into prev.
            scan = strPos;
        } while ((curMatch = prev_[curMatch & 0xFFF] & 0xFFFF) > limit && --chainLength != 0);

        // A match may not run past the valid bytes: for example, a best length of 10 with
        // lookahead 4 gives 4, which fails the length-3 test.
        matchLength = Math.min(best_len, lookahead);
        return matchLength >= 3;
    }

    /**
     * Encodes as much buffered input as the current mode allows and returns true when more work
     * may follow. Each pass slides the window if needed, tops up the lookahead from input, and
     * runs the mode's loop. flush lets a mode write its last block once input is used up, and
     * finish marks that block as final. The outer loop repeats while progress is true and
     * source.isEmpty() holds.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        boolean progress;
        do {
            /* fill window as much as possible */
            if (strPos >= 2 * 4096 - (258 + 3 + 1)) {
                slideWindow();
            }

            while (lookahead < 262
                    && inputPos < inputEnd) {
                // Free space after the lookahead: for example, strPos 100 with lookahead 0 leaves
                // 8092, which is then capped at the remaining input.
                int more = 2 * 4096 - lookahead - strPos;

                if (more > inputEnd - inputPos) {
                    more = inputEnd - inputPos;
                }

                System.arraycopy(input, inputPos, window, strPos + lookahead, more);
                // The checksum covers the raw input in order, as each piece enters the window.
                checksum.update(input, inputPos, more);

                inputPos += more;
                totalIn += more;
                lookahead += more;
            }

            // The hash needs the bytes at strPos and strPos + 1, so it is seeded only when enough
            // lookahead exists.
            if (lookahead >= 3) {
                updateHash();
            }

            /* flushing was requested and all input has been consumed */
            final boolean lastBlock = flush && (inputPos == inputEnd);

            switch (mode) {
                case 0:
                    /* STORED_MODE */

                    if (lookahead == 0 && !lastBlock) {
                        progress = false;
                        break;
                    }

                    /* Everything in the lookahead becomes part of the stored block. */
                    strPos += lookahead;
                    lookahead = 0;

                    // Bytes are held back until a block must be written. That happens when the
                    // length reaches Compressor.maxMatchLimit, when lastFlushed is below 4096 and
                    // the length reaches 4096 - 262, or on the last block.
                    int storedLen = strPos - lastFlushed;
                    if (storedLen < Compressor.maxMatchLimit
                            && (lastFlushed >= 4096
                            || storedLen < 4096 - 262)
                            && !lastBlock) {
                        progress = true;
                        break;
                    }

                    boolean lst = finish;
                    // A block over the limit is cut to the limit and never marked final, so the
                    // rest goes out on a later pass.
                    if (storedLen > Compressor.maxMatchLimit) {
                        storedLen = Compressor.maxMatchLimit;
                        lst = false;
                    }
                    output.writeStoredBlock(window, lastFlushed, storedLen,
                            lst);
                    lastFlushed += storedLen;
                    // Once the final stored block is written there is nothing left to do, so
                    // progress turns false.
                    progress = !lst;
                    break;

                case 1:
                    /* greedy matching */
                    if (lookahead >= 262
                            || lastBlock) {
                        // Each step emits one match or one literal. The loop exits when lookahead
                        // runs short without a flush, when everything is flushed, or when the
                        // Huffman buffer fills.
                        while (true) {
                            /* Not enough lookahead and not flushing: we can only
                             * hope for more input data, so we break out of the
                             * loop but notify our caller that we can't proceed
                             * for now.
                             */
                            if (lookahead < 262 && !lastBlock) {
                                progress = true;
                                break;
                            }

                            if (lookahead == 0) {
                                /* We are flushing everything */
                                output.flushBlock(window, lastFlushed,
                                        strPos - lastFlushed, finish);
                                lastFlushed = strPos;
                                progress = false;
                                break;
                            }

                            if (strPos > 2 * 4096 - (258 + 3 + 1)) {
                                /* We've used up all 8K of the buffer. Let's slide back 4K */
                                slideWindow();
                            }

                            if (lookahead >= 3) {
                                int hashHead;
                                // A hashHead of 0 means no earlier occurrence; strategy 2 skips
                                // matching, and candidates more than 3834 bytes back are not
                                // searched.
                                if (((hashHead = insertString()) != 0)
                                        && (strategy != 2)
                                        && (strPos - hashHead <= 3834)
                                        && longestMatch(hashHead)) {
                                    // The distance runs back from strPos to the start of the
                                    // match.
                                    output.addMatch(strPos - matchStart, matchLength);
                                    lookahead -= matchLength;
                                    // For a short match, every covered position is inserted into
                                    // the hash table. For example, with matchLength 4 the loop
                                    // inserts the next three positions, and the final increment
                                    // lands just past the match. A longer match is skipped over,
                                    // and only the hash is reseeded.
                                    if (matchLength <= maxLazy
                                            && lookahead >= 3) {
                                        while (--matchLength > 0) {
                                            strPos++;
                                            insertString();
                                        }
                                        strPos++;
                                    } else {
                                        strPos += matchLength;
                                        if (lookahead >= 2) {
                                            updateHash();
                                        }
                                    }
                                    // Back to no match, so the next search starts without a length
                                    // to beat.
                                    matchLength = 2;
                                    continue;
                                }
                            }

                            /* There was no match */
                            output.addLiteral(window[strPos] & 0xFF);
                            strPos++;
                            lookahead--;

                            // A full symbol buffer forces a flush; that block is final only if
                            // finish is set and no lookahead remains.
                            if (output.isBufferFull()) {
                                boolean out_of_input = (finish && lookahead == 0);
                                output.flushBlock(window, lastFlushed,
                                        strPos - lastFlushed, out_of_input);
                                lastFlushed = strPos;
                                progress = !out_of_input;
                                break;
                            }
                        }
                    } else progress = false;
                    break;
                case 2:
                    /* lazy matching */
                    if (lookahead >= 262 || lastBlock) {
                        // Every position is searched, but a match is emitted one step later, and
                        // only if the next position did not find a longer one. matchAvailable
                        // tracks the byte still owed for the previous position.
                        while (true) {
                            if (lookahead >= 262 || lastBlock) {
                                if (lookahead == 0) {
                                    if (matchAvailable) {
                                        output.addLiteral(window[strPos - 1] & 0xFF);
                                    }
                                    matchAvailable = false;
                                    /* Be sure all buffers are flushed */
                                    output.flushBlock(window, lastFlushed,
                                            strPos - lastFlushed,
                                            finish);
                                    lastFlushed = strPos;
                                    progress = false;
                                    break;
                                }

                                if (strPos >= 2 * 4096 - (262 + 3 + 1)) {
                                    /* slide window, as longestMatch needs this. */
                                    slideWindow();
                                }

                                // Saves the previous step's match before longestMatch overwrites
                                // matchStart and matchLength.
                                int prevMatch = matchStart;
                                int prev_len = matchLength;
                                if (lookahead >= 3) {
                                    int hashHead = insertString();

                                    if (strategy != 2
                                            && hashHead != 0
                                            && strPos - hashHead <= 3834) {
                                        /* longestMatch sets matchStart */
                                        if (longestMatch(hashHead)) {
                                            if (matchLength <= 5 && (strategy == 1 || (matchLength == 3 && strPos - matchStart > 4096))) {
                                                /* Discard a short match under strategy 1
                                                 * or a length-3 match that is too far away.
                                                 */
                                                matchLength = 2;
                                            }
                                        }
                                    }
                                }

                                if (prev_len >= 3 && matchLength <= prev_len) {
                                    /* The previous match is at least as long as the
                                     current one. Output the previous one and insert
                                     the skipped strings in the hash table.
                                     */
                                    output.addMatch(strPos - 1 - prevMatch, prev_len);
                                    // The match began at strPos - 1, so prev_len - 2 loop steps
                                    // plus one more step move strPos just past it. For example,
                                    // prev_len 5 gives three loop steps and one final step,
                                    // advancing strPos by 4.
                                    prev_len -= 2;

                                    do {
                                        strPos++;
                                        lookahead--;
                                        if (lookahead >= 3) {
                                            insertString();
                                        }
                                    } while (--prev_len > 0);
                                    strPos++;
                                    lookahead--;
                                    matchAvailable = false;
                                    matchLength = 2;

                                } else {
                                    /* No previous match to output */
                                    if (matchAvailable) {
                                        /* output the pending literal: */
                                        output.addLiteral(window[strPos - 1] & 0xFF);
                                    }
                                    // The current byte becomes the owed one; next step either
                                    // emits it as a literal or starts a match at it.
                                    matchAvailable = true;
                                    strPos++;
                                    lookahead--;
                                }
                            } else {
                                progress = true;
                                break;
                            }

                            if (output.isBufferFull()) {
                                // An owed byte at strPos - 1 stays out of the block so it can
                                // still begin a match; the block is final only when nothing is
                                // owed.
                                int len = strPos - lastFlushed;
                                if (matchAvailable) {
                                    len--;
                                }
                                boolean out_of_input = (finish && lookahead == 0
                                        && !matchAvailable);
                                output.flushBlock(window, lastFlushed, len,
                                        out_of_input);
                                lastFlushed += len;
                                progress = !out_of_input;
                                break;
                            }
                        }
                    } else progress = false;
                    break;
                default:
                    progress = false;
                    break;
            }
        } while (source.isEmpty() && progress);
        return progress;
    }

    /**
     * Accepts the next input slice and throws SecurityViolationException while the previous slice
     * is unfinished. Only the reference is stored, so the caller must leave the array unchanged
     * until needsInput returns true.
     */
    public final void setInput(byte[] buf, int off, int len) {
        if (inputPos < inputEnd) {
            throw new SecurityViolationException("Old input was not completely processed");
        }

        int end = off + len;

        /* We want to throw an ArrayIndexOutOfBoundsException early.  The
         * check also handles integer wrap around.
         */
        if (off < 0 || off > end || end > buf.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        input = buf;
        inputPos = off;
        inputEnd = end;
    }

    /**
     * True once every byte of the current slice has been copied into the window, and also before
     * any input is set.
     */
    public final boolean needsInput() {
        return inputEnd == inputPos;
    }
}
