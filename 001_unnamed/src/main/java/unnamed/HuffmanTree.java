/*
 * Builds and writes one deflate Huffman code over an alphabet whose size is fixed at construction.
 * Callers fill frequencies, call buildTree for length-limited code lengths and computeCodes for
 * canonical codes, then call writeCode per symbol. scanLengths and then writeLengths run-length
 * encode this tree's lengths through a second tree, blTree. Bits go out through the owning
 * HuffmanDeflater's bitWriter, and reset clears the counts and codes for the next block.
 */
package unnamed;

final class HuffmanTree {

    /**
     * Per-symbol counts filled by the caller; buildTree and countBits read them.
     */
    short[] frequencies;
    private short[] codes;
    /**
     * Code length per symbol, 0 for unused symbols; set by buildLengths or setCodes.
     */
    byte[] codeLengths;
    /**
     * lengthCounts[b] is the number of symbols whose code is b + 1 bits long.
     */
    private int[] lengthCounts;
    /**
     * buildTree never sets numCodes below this.
     */
    private int minLength;
    /**
     * One past the highest used symbol, raised to minLength; scanLengths and writeLengths cover
     * only these.
     */
    int numCodes;
    private int maxBits;

    HuffmanTree(HuffmanDeflater deflater, int elems, int minCodes, int maxLength) {
        this.owner = deflater;
        this.minLength = minCodes;
        this.maxBits = maxLength;
        this.frequencies = new short[elems];
        this.lengthCounts = new int[maxLength];
    }

    final void reset() {
        for (int i = 0; i < this.frequencies.length; i++) {
            this.frequencies[i] = 0;
        }
        this.codes = null;
        this.codeLengths = null;
    }

    /**
     * Needs codes from computeCodes or setCodes; writes the stored code with its length.
     */
    final void writeCode(int alpha) {
        this.owner.bitWriter.writeBits(this.codes[alpha] & 0xffff, this.codeLengths[alpha]);
    }

    final void setCodes(short[] codes, byte[] lengths) {
        this.codes = codes;
        this.codeLengths = lengths;
    }

    /**
     * nextCode[b] is the first code of length b + 1, kept left-aligned in 16 bits, and symbols of
     * each length take consecutive codes in index order. Example: one symbol of length 1 and two
     * of length 2 give nextCode 0 and 0x8000, so the codes are 0, 0x8000 and 0xC000 (0, 10 and 11)
     * before bitReverse is applied.
     */
    public final void computeCodes() {
        int k = 0;
        int[] nextCode = new int[this.maxBits];
        this.codes = new short[this.frequencies.length];
        for (int bits = 0; bits < this.maxBits; bits++) {
            nextCode[bits] = k;
            k += this.lengthCounts[bits] << 15 - bits;
        }
        for (int i = 0; i < this.numCodes; i++) {
            int bits = this.codeLengths[i];
            if (bits > 0) {
                this.codes[i] = HuffmanDeflater.bitReverse(nextCode[bits - 1]);
                nextCode[bits - 1] += 1 << 16 - bits;
            }
        }
    }

    private final HuffmanDeflater owner;

    /**
     * Each internal node was created after its children and so has a higher index; walking indices
     * from the root downward meets a parent before its children. Depths beyond maxBits are clamped
     * and counted in overflow.
     */
    private void buildLengths(int[] tree) {
        this.codeLengths = new byte[this.frequencies.length];
        int numSymbols = tree.length / 2;
        int numLeafs = (numSymbols + 1) / 2;
        int overflow = 0;
        for (int i = 0; i < this.maxBits; i++) {
            this.lengthCounts[i] = 0;
        }
        int[] lengths = new int[numSymbols];
        lengths[(numSymbols - 1)] = 0;
        for (int j = numSymbols - 1; j >= 0; j--) {
            if (tree[(2 * j + 1)] != -1) {
                int bitLength = lengths[j] + 1;
                if (bitLength > this.maxBits) {
                    bitLength = this.maxBits;
                    overflow++;
                }
                lengths[tree[(2 * j)]] = bitLength;
                lengths[tree[(2 * j + 1)]] = bitLength;
            } else {
                int bitLength = lengths[j];
                this.lengthCounts[(bitLength - 1)] += 1;
                this.codeLengths[tree[(2 * j)]] = (byte) lengths[j];
            }
        }
        if (overflow == 0) {
            return;
        }
        // Rebalance lengths that exceeded the maximum bit length
        int incrBitLen = this.maxBits - 1;
        // Each step moves one symbol from the deepest length below the maximum that still has
        // symbols one level deeper, freeing code space for clamped leaves; the two adjustments
        // after the loop settle any leftover between the two longest lengths.
        do {
            while (this.lengthCounts[(--incrBitLen)] == 0) {
            }
            do {
                this.lengthCounts[incrBitLen] -= 1;
                this.lengthCounts[(++incrBitLen)] += 1;
                overflow -= (1 << this.maxBits - 1 - incrBitLen);
            } while ((overflow > 0) && (incrBitLen < this.maxBits - 1));
        } while (overflow > 0);
        this.lengthCounts[(this.maxBits - 1)] += overflow;
        this.lengthCounts[(this.maxBits - 2)] -= overflow;
        // Lengths are reassigned from the corrected counts: internal nodes' child slots are read
        // in creation order, which reaches the lowest-frequency leaves first, so they receive the
        // longest codes.
        int nodePtr = 2 * numLeafs;
        for (int bits = this.maxBits; bits != 0; bits--) {
            int n = this.lengthCounts[(bits - 1)];
            while (n > 0) {
                int childPtr = 2 * tree[(nodePtr++)];
                if (tree[(childPtr + 1)] == -1) {
                    n--;
                    this.codeLengths[tree[childPtr]] = (byte) bits;
                }

            }

        }

    }

    /**
     * Uses a binary min-heap of symbol indices. values packs frequency << 8 with subtree depth in
     * the low byte, so equal frequencies favour the shallower subtree. tree holds two ints per
     * node: the symbol and -1 for a leaf, or the left and right node indices.
     */
    final void buildTree() {
        int[] child = new int[this.frequencies.length];
        int numSymbols = 0;
        int n = 0;

        for (int i = 0; i < this.frequencies.length; i++) {
            int freq = this.frequencies[i];
            if (freq != 0) {
                int pos = numSymbols++;
                while ((pos > 0)
                        && (this.frequencies[child[((pos - 1) / 2)]] > freq)) {
                    child[pos] = child[((pos - 1) / 2)];
                    pos = (pos - 1) / 2;
                }
                child[pos] = i;
                n = i;
            }
        }
        int numHeapEntries;
        // A root with two children needs at least two leaves; missing ones are symbol n + 1 while
        // n < 2, else symbol 0. Example: only symbol 5 used gives leaves 5 and 0; none used gives
        // leaves 1 and 2.
        for (numHeapEntries = numSymbols; numHeapEntries < 2;) {
            int last;
            if (n < 2) {
                last = ++n;
            } else {
                last = 0;
            }
            child[numHeapEntries++] = last;
        }
        this.numCodes = Math.max(n + 1, this.minLength);

        int numLeafs = numHeapEntries;
        // L leaves need L - 1 internal nodes, so 2L - 1 nodes with two slots each.
        int[] tree = new int[numHeapEntries * 4 - 2];
        int[] values = new int[numHeapEntries * 2 - 1];
        int numNodes = numLeafs;
        for (int i = 0; i < numHeapEntries; i++) {
            int index = child[i];
            tree[(2 * i)] = index;
            tree[(2 * i + 1)] = -1;
            values[i] = (this.frequencies[index] << 8);
            child[i] = i;
        }
        // Each pass removes the smallest entry, re-sifts, reads the new smallest and replaces it
        // with their new parent; the hole is pushed down to a leaf and the moved entry sifted up
        // from there.
        do {
            int first = child[0];
            int last = child[(--numHeapEntries)];
            int pos = 0;
            int j = 1;
            while (j < numHeapEntries) {
                if (j + 1 < numHeapEntries) {
                    if (values[child[j]] > values[child[(j + 1)]]) {
                        j++;
                    }
                }
                child[pos] = child[j];
                j = 1 + (pos = j) * 2;
            }
            j = values[last];
            while ((pos > 0) && (values[child[((pos - 1) / 2)]] > j)) {
                child[pos] = child[((pos - 1) / 2)];
                pos = (pos - 1) / 2;
            }
            child[pos] = last;
            int second = child[0];

            last = numNodes++;
            tree[(2 * last)] = first;
            tree[(2 * last + 1)] = second;
            int mindepth = Math.min(values[first] & 0xFF, values[second] & 0xFF);

            // Frequencies add in the high bits, and the low byte becomes max depth + 1, since d1 +
            // d2 - min(d1, d2) + 1.
            values[last] = (values[first] + values[second] - mindepth + 1);

            pos = 0;
            j = 1;
            while (j < numHeapEntries) {
                if (j + 1 < numHeapEntries) {
                    if (values[child[j]] > values[child[(j + 1)]]) {
                        j++;
                    }
                }
                child[pos] = child[j];
                j = 1 + (pos = j) * 2;
            }
            j = values[last];
            while ((pos > 0) && (values[child[((pos - 1) / 2)]] > j)) {
                child[pos] = child[((pos - 1) / 2)];
                pos = (pos - 1) / 2;
            }
            child[pos] = last;
        } while (numHeapEntries > 1);
        // The last node created must be the root at tree.length / 2 - 1.
        if (child[0] != tree.length / 2 - 1) {
            throw new RuntimeException("Weird!");
        }
        buildLengths(tree);
    }

    /**
     * Bits the symbol data costs at the current lengths, not counting the tree description; needs
     * codeLengths.
     */
    final int countBits() {
        int bits = 0;
        for (int i = 0; i < this.frequencies.length; i++) {
            bits += this.frequencies[i] * this.codeLengths[i];
        }
        return bits;
    }

    /**
     * Counts in blTree the symbols writeLengths will emit: 0 to 15 as plain lengths, 16 for 3 to 6
     * repeats of the previous nonzero length, 17 for 3 to 10 zeros, 18 for 11 to 138 zeros. A
     * nonzero length differing from the previous one is first sent plainly. Example: 5,5,5,5,5
     * counts one 5 and one 16.
     */
    final void scanLengths(HuffmanTree blTree) {
        int nextLen = -1;
        int i = 0;
        while (i < this.numCodes) {
            int matchLen = 1;
            int maxCount;
            int curLen;
            if ((curLen = this.codeLengths[i]) == 0) {
                maxCount = 138;
            } else {
                maxCount = 6;
                if (nextLen != curLen) {
                    blTree.frequencies[curLen] = (short) (blTree.frequencies[curLen] + 1);
                    matchLen = 0;
                }
            }
            nextLen = curLen;
            i++;

            while ((i < this.numCodes) && (nextLen == this.codeLengths[i])) {
                i++;
                matchLen++;
                if (matchLen >= maxCount) {
                    break;
                }

            }
            if (matchLen < 3) {
                blTree.frequencies[nextLen] = (short) (blTree.frequencies[nextLen] + matchLen);
            } else if (nextLen != 0) {
                blTree.frequencies[16] = (short) (blTree.frequencies[16] + 1);
            } else if (matchLen <= 10) {
                blTree.frequencies[17] = (short) (blTree.frequencies[17] + 1);
            } else {
                blTree.frequencies[18] = (short) (blTree.frequencies[18] + 1);
            }
        }
    }

    /**
     * Must split runs exactly as scanLengths does, so every written symbol has a code. Extra bits:
     * count - 3 in 2 bits after 16, count - 3 in 3 bits after 17, count - 11 in 7 bits after 18;
     * the 5,5,5,5,5 example writes 5, then 16 with 1.
     */
    final void writeLengths(HuffmanTree blTree) {
        int nextLen = -1;
        int i = 0;
        while (i < this.numCodes) {
            int matchLen = 1;
            int maxCount;
            int curLen;
            if ((curLen = this.codeLengths[i]) == 0) {
                maxCount = 138;
            } else {
                maxCount = 6;
                if (nextLen != curLen) {
                    blTree.writeCode(curLen);
                    matchLen = 0;
                }
            }
            nextLen = curLen;
            i++;
            while ((i < this.numCodes) && (nextLen == this.codeLengths[i])) {
                i++;
                matchLen++;
                if (matchLen >= maxCount) {
                    break;
                }
            }
            if (matchLen < 3) {
                while (matchLen-- > 0) {
                    blTree.writeCode(nextLen);
                }
            } else if (nextLen != 0) {
                blTree.writeCode(16);
                this.owner.bitWriter.writeBits(matchLen - 3, 2);
            } else if (matchLen <= 10) {
                blTree.writeCode(17);
                this.owner.bitWriter.writeBits(matchLen - 3, 3);
            } else {
                blTree.writeCode(18);
                this.owner.bitWriter.writeBits(matchLen - 11, 7);
            }
        }
    }
}
