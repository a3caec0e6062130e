/*
 * Encrypts or decrypts single 16-byte blocks with AES. init checks the key and expands it into
 * every round key, and processBlock runs the rounds over two scratch arrays, reading the round
 * keys forwards to encrypt and backwards to decrypt. The S-box and its inverse are static tables
 * filled once, and mul gives the field products used by key expansion and column mixing. No state
 * carries from one block to the next, so reset has nothing to do.
 */
package unnamed;

/**
 * AES block engine (16-byte blocks; 16, 24 or 32-byte keys), byte by byte. The S-boxes are built
 * once from the field arithmetic instead of being stored as tables.
 */
public class ChainEngine implements BlockCipher2 {
    private static final byte[] S = new byte[256];
    private static final byte[] SI = new byte[256];

    private byte[] roundKeys;
    private int rounds;
    private boolean encrypting;

    static {
        int p = 1;
        int q = 1;
        do {
            // p runs through the field by multiplying by 3, q by dividing by 3, so q = 1/p
            p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
            q ^= q << 1;
            q ^= q << 2;
            q ^= q << 4;
            q &= 0xFF;
            if ((q & 0x80) != 0) {
                q ^= 0x09;
            }
            int x = q ^ (q << 1 | q >> 7) ^ (q << 2 | q >> 6) ^ (q << 3 | q >> 5) ^ (q << 4 | q >> 4);
            S[p] = (byte) (x ^ 0x63);
        } while (p != 1);
        // Zero has no inverse, so the loop over the 255 nonzero values never sets it.
        S[0] = 0x63;
        // The inverse box maps each output of S back to its input.
        for (int i = 0; i < 256; i++) {
            SI[S[i] & 0xFF] = (byte) i;
        }
    }

    /**
     * Multiplies in GF(2^8) by shift and add: for each set bit of b the current a is added, then a
     * is doubled and reduced. For example, doubling 0x80 gives 0x100 ^ 0x11B = 0x1B.
     */
    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a = (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0);
            b >>= 1;
        }
        return r;
    }

    public final void init(boolean forEncryption, ByteProvider params) {
        if (!(params instanceof KeyParam)) {
            throw new IllegalArgumentException("invalid parameter passed to AES init");
        }
        byte[] key = ((KeyParam) params).getKey();
        int n = key.length;
        if (n != 16 && n != 24 && n != 32) {
            throw new IllegalArgumentException("Key length not 128/192/256 bits.");
        }
        encrypting = forEncryption;
        // Gives 10, 12 or 14 rounds for 16, 24 or 32-byte keys; a 16-byte key yields 11 round
        // keys, which is 176 bytes.
        rounds = n / 4 + 6;
        byte[] w = new byte[16 * (rounds + 1)];
        System.arraycopy(key, 0, w, 0, n);
        int rcon = 1;
        for (int i = n; i < w.length; i += 4) {
            int t0 = w[i - 4] & 0xFF, t1 = w[i - 3] & 0xFF, t2 = w[i - 2] & 0xFF, t3 = w[i - 1] & 0xFF;
            // At the start of each key-length span, the previous word is rotated, substituted and
            // given the round constant. That constant doubles each time: 1, 2, 4 … 0x80, 0x1B,
            // 0x36.
            if (i % n == 0) {
                int t = t0;
                t0 = (S[t1] & 0xFF) ^ rcon;
                t1 = S[t2] & 0xFF;
                t2 = S[t3] & 0xFF;
                t3 = S[t] & 0xFF;
                rcon = mul(rcon, 2);
            } else if (n == 32 && i % n == 16) {
                // Only 32-byte keys reach this step, which substitutes the word halfway through
                // each span.
                t0 = S[t0] & 0xFF;
                t1 = S[t1] & 0xFF;
                t2 = S[t2] & 0xFF;
                t3 = S[t3] & 0xFF;
            }
            w[i] = (byte) (w[i - n] ^ t0);
            w[i + 1] = (byte) (w[i - n + 1] ^ t1);
            w[i + 2] = (byte) (w[i - n + 2] ^ t2);
            w[i + 3] = (byte) (w[i - n + 3] ^ t3);
        }
        roundKeys = w;
    }

    public final int getBlockSize() {
        return 16;
    }

    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        if (roundKeys == null) {
            throw new IllegalStateException("AES engine not initialised");
        }
        if (inOff + 16 > in.length) {
            throw new StatusException("input buffer too short");
        }
        if (outOff + 16 > out.length) {
            throw new StatusException("output buffer too short");
        }
        byte[] s = new byte[16];
        byte[] t = new byte[16];
        // Decryption starts from the last round key, which is at offset 160 for ten rounds.
        int first = encrypting ? 0 : rounds * 16;
        for (int i = 0; i < 16; i++) {
            s[i] = (byte) (in[inOff + i] ^ roundKeys[first + i]);
        }
        byte[] box = encrypting ? S : SI;
        for (int r = 1; r <= rounds; r++) {
            // (inverse) SubBytes and ShiftRows: byte i is row i & 3 of column i >> 2
            for (int i = 0; i < 16; i++) {
                int row = i & 3;
                // When encrypting, row r takes the byte r columns to its right; when decrypting, r
                // columns to its left. For example, byte 1 (row 1, column 0) reads s[5] to encrypt
                // and s[13] to decrypt.
                t[i] = box[s[(((i >> 2) + (encrypting ? row : 4 - row)) & 3) * 4 + row] & 0xFF];
            }
            if (encrypting && r < rounds) {
                mixColumns(t, 2, 3, 1, 1);
            }
            int k = (encrypting ? r : rounds - r) * 16;
            for (int i = 0; i < 16; i++) {
                t[i] ^= roundKeys[k + i];
            }
            // When decrypting, the round key is added before the inverse column mix, the reverse
            // of the encryption order; the last round skips the mix in both directions.
            if (!encrypting && r < rounds) {
                mixColumns(t, 14, 11, 13, 9);
            }
            byte[] swap = s;
            s = t;
            t = swap;
        }
        System.arraycopy(s, 0, out, outOff, 16);
        return 16;
    }

    private static void mixColumns(byte[] s, int m0, int m1, int m2, int m3) {
        for (int c = 0; c < 16; c += 4) {
            int a0 = s[c] & 0xFF, a1 = s[c + 1] & 0xFF, a2 = s[c + 2] & 0xFF, a3 = s[c + 3] & 0xFF;
            s[c] = (byte) (mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
            s[c + 1] = (byte) (mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2) ^ mul(a0, m3));
            s[c + 2] = (byte) (mul(a2, m0) ^ mul(a3, m1) ^ mul(a0, m2) ^ mul(a1, m3));
            s[c + 3] = (byte) (mul(a3, m0) ^ mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3));
        }
    }

    public final void reset() {
    }
}
