package unnamed;

public final class ChainCipher implements BlockCipher2
{
    private byte[]      iv;
    private byte[]      cbcV;
    private byte[]      cbcNextV;

    private int         blockSize;
    private BlockCipher2 cipher = null;
    private boolean     encrypting;

    public ChainCipher(
        BlockCipher2   cipher)
    {
        this.cipher = cipher;

        this.blockSize = cipher.getBlockSize();

        this.iv        = new byte[blockSize];
        this.cbcV      = new byte[blockSize];
        this.cbcNextV  = new byte[blockSize];
    }

    /**
     * initialise the CBC cipher.
     *
     * @param encrypting if true the cipher is initialised for
     *  encryption, if false for decryption.
     * @param params the key and other data required by the cipher.
     * @exception IllegalArgumentException if the params argument is
     * inappropriate.
     */
    public final void init(
        boolean         encrypting,
        ByteProvider params)
    {
        this.encrypting = encrypting;

        if (params instanceof KeyParamWithIv)
        {
            KeyParamWithIv   ivParam = (KeyParamWithIv)params;
            byte[]           iv      = ivParam.getData();

            if (iv.length != blockSize)
            {
                throw new IllegalArgumentException("initialisation vector must be the same length as block size");
            }

            System.arraycopy(iv, 0, this.iv, 0, iv.length);

            reset();

            cipher.init(encrypting, ivParam.getWrapped());
        }
        else
        {
            reset();

            cipher.init(encrypting, params);
        }
    }

    public final int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    /**
     * Do the appropriate processing for CBC mode encryption.
     *
     * @param in the array containing the data to be encrypted.
     * @param inOff offset into the in array the data starts at.
     * @param out the array the encrypted data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     * @exception StatusException if there isn't enough data in in.
     */
    public final int processBlock(
        byte[] in,
        int    inOff,
        byte[] out,
        int    outOff)
    {
        return (this.encrypting) ? encryptBlock(in, inOff, out, outOff)
                                 : decryptBlock(in, inOff, out, outOff);
    }

    /**
     * reset the chaining vector back to the IV and reset the underlying
     * cipher.
     */
    public final void reset()
    {
        System.arraycopy(iv, 0, cbcV, 0, iv.length);

        cipher.reset();
    }

    private int encryptBlock(
        byte[]      in,
        int         inOff,
        byte[]      out,
        int         outOff)
    {
        //
        // check for a partial block
        //
        if ((inOff + blockSize) > in.length)
        {
            throw new StatusException("input buffer too short");
        }

        /*
         * XOR the cbcV and the input,
         * then encrypt the cbcV
         */
        for (int i = 0; i < blockSize; i++)
        {
            cbcV[i] ^= in[inOff + i];
        }
        
        int length = cipher.processBlock(cbcV, 0, out, outOff);

        /*
         * copy ciphertext to cbcV
         */
        System.arraycopy(out, outOff, cbcV, 0, cbcV.length);

        return length;
    }

    private int decryptBlock(
        byte[] in,
        int    inOff,
        byte[] out,
        int    outOff)
    {
        //
        // check for a partial block
        //
        if ((inOff + blockSize) > in.length)
        {
            throw new StatusException("input buffer too short");
        }

        System.arraycopy(in, inOff, cbcNextV, 0, blockSize);

        int	length = cipher.processBlock(in, inOff, out, outOff);

        /*
         * XOR the cbcV and the output
         */
        for (int i = 0; i < blockSize; i++)
        {
            out[outOff + i] ^= cbcV[i];
        }

        /*
         * swap the back up buffer into next position
         */        
        byte[]  tmp;

        tmp = cbcV;
        cbcV = cbcNextV;
        cbcNextV = tmp;

        return length;
    }
}
