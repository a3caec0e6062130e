/*
 * Running state of an MD5 digest: a 64-byte block buffer, four 32-bit chaining words and the count
 * of processed bits.
 */
package unnamed;

final class Md5Context
{
    long bit_count;
    int[] state;
    byte[] buffer = new byte[64];

    public Md5Context()
    {
        this.bit_count = 0L;
        // MD5 initial chaining values
        this.state = new int[4];
        this.state[0] = 1732584193;
        this.state[1] = -271733879;
        this.state[2] = -1732584194;
        this.state[3] = 271733878;
    }

    public Md5Context(Md5Context paramMd5Context)
    {
        // Every byte and word is copied element by element, so later changes to one context leave
        // the other untouched.
        this();
        for (int i = 0; i < this.buffer.length; i++)
            this.buffer[i] = paramMd5Context.buffer[i];
        for (int j = 0; j < this.state.length; j++)
            this.state[j] = paramMd5Context.state[j];
        this.bit_count = paramMd5Context.bit_count;
    }
}
