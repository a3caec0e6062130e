/*
 * Block cipher contract: initialise for one direction, then process fixed-size blocks.
 */
package unnamed;

public interface BlockCipher2 {
    void init(boolean forEncryption, ByteProvider params);

    int getBlockSize();

    int processBlock(byte[] in, int inOff, byte[] out, int outOff);

    void reset();
}
