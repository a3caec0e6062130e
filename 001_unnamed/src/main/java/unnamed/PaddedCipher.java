/*
 * getOutputSize and doFinal work on the block buffer, fill count and direction inherited from
 * BufferedCipher. doFinal resets in a finally block, so the cipher is ready for the next message
 * even when decryption throws.
 */
package unnamed;

/** A BufferedCipher that adds PKCS#7 padding when encrypting and checks and strips it when decrypting. */
public final class PaddedCipher extends BufferedCipher {
    private PaddingScheme padding = new PaddingScheme();

    public PaddedCipher(BlockCipher2 cipher) {
        super(cipher);
    }

    public final int getOutputSize(int len) {
        int total = len + bufOff;
        // Example with 16-byte blocks: 32 pending bytes encrypt to 48, as a whole padding block is
        // added, but decrypt to at most 32; 20 bytes give 32 either way.
        int leftOver = total % buf.length;
        if (leftOver == 0) {
            return forEncryption ? total + buf.length : total;
        }
        return total - leftOver + buf.length;
    }

    public final int doFinal(byte[] out, int outOff) throws CipherException {
        int resultLen = 0;
        try {
            if (forEncryption) {
                // A full buffer is encrypted first so the padding always has room in buf.
                if (bufOff == buf.length) {
                    resultLen = cipher.processBlock(buf, 0, out, outOff);
                    bufOff = 0;
                }
                padding.addPadding(buf, bufOff);
                return resultLen + cipher.processBlock(buf, 0, out, outOff + resultLen);
            }
            if (bufOff != buf.length) {
                throw new StatusException("last block incomplete in decryption");
            }
            resultLen = cipher.processBlock(buf, 0, buf, 0);
            resultLen -= padding.removePadding(buf);
            System.arraycopy(buf, 0, out, outOff, resultLen);
            return resultLen;
        } finally {
            reset();
        }
    }
}
