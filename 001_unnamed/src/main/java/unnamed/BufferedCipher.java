/*
 * init records the direction, clears the buffer and initialises the wrapped cipher, so it must
 * come before any processing; processBytes then feeds bytes through, and doFinal flushes the held
 * block and resets. Output appears only in whole blocks, written from outOff onward.
 */
package unnamed;

/**
 * Runs a block cipher over data of any length. Input is gathered in a one-block buffer, and a full
 * block is only processed once more input arrives, so doFinal always sees the last block.
 */
public class BufferedCipher {
    protected byte[] buf;
    protected int bufOff;
    protected boolean forEncryption;
    protected BlockCipher2 cipher;

    public BufferedCipher(BlockCipher2 cipher) {
        this.cipher = cipher;
        this.buf = new byte[cipher.getBlockSize()];
    }

    public final void init(boolean forEncryption, ByteProvider params) {
        this.forEncryption = forEncryption;
        reset();
        cipher.init(forEncryption, params);
    }

    /**
     * Counts the bytes still buffered as well as the new ones: with 16-byte blocks, 10 bytes held
     * and len 6 give 16.
     */
    public int getOutputSize(int len) {
        return len + bufOff;
    }

    public final int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        int resultLen = 0;
        while (len > 0) {
            // The full buffer is flushed only at the top of the loop, when more bytes are waiting:
            // with 16-byte blocks and an empty buffer, 20 fresh bytes return 16, but exactly 16
            // return 0, leaving that block for doFinal.
            if (bufOff == buf.length) {
                resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
                bufOff = 0;
            }
            int n = Math.min(len, buf.length - bufOff);
            System.arraycopy(in, inOff, buf, bufOff, n);
            bufOff += n;
            inOff += n;
            len -= n;
        }
        return resultLen;
    }

    public int doFinal(byte[] out, int outOff) throws CipherException {
        int resultLen = 0;
        if (bufOff != 0) {
            if (bufOff != buf.length) {
                throw new StatusException("data not block size aligned");
            }
            resultLen = cipher.processBlock(buf, 0, out, outOff);
        }
        reset();
        return resultLen;
    }

    public final void reset() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = 0;
        }
        bufOff = 0;
        cipher.reset();
    }
}
