package unnamed;

/**
 * Adler32Checksum computes checksum for data using the Adler32 algorithm.
 */

public final class Adler32Checksum
{
    private int checksum;       // Adler32 has only 32 bits.

    public Adler32Checksum()
    {
        checksum = 1;
    }

    public final void reset()
    {
        checksum = 1;
    }

    /**
     * Updates the current checksum with the specified array of bytes.
     */

    public final void update(byte buf[], int off, int len)
    {
        int checksumL = checksum & 0xffff;
        int checksumH = checksum >>> 16;

        while (len > 0)
        {
            // We can defer the modulo operation:

            int n = 3800;
            if (n > len)
            {
                n = len;
            }

            len -= n;

            while (--n >= 0)
            {
                checksumL = checksumL + (buf[off++] & 0xff);
                checksumH = checksumH + checksumL;
            }

            checksumL %= 65521;
            checksumH %= 65521;
        }

        checksum = (checksumH << 16) | checksumL;
    }
    
    /**
     * Returns the current checksum value.
     */
    public final long getValue()
    {
        return checksum & 0xffffffffL;
    }
}
