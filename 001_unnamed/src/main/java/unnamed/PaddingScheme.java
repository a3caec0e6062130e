/*
 * Pads and unpads blocks in the PKCS#7 style: every pad byte holds the pad count. For example, a
 * 16-byte block with 13 data bytes gets three bytes of value 3. removePadding reads that count
 * from the last byte, rejects counts above the array length, and checks each of the last count
 * bytes before returning the count.
 */
package unnamed;

public class PaddingScheme
{
    public int addPadding(final byte[] array, final int n) {
        final byte b = (byte)(array.length - n);
        for (int i = n; i < array.length; ++i) {
            array[i] = b;
        }
        return b;
    }

    public int removePadding(final byte[] array) throws InvalidCipherTextException {
        final int n = array[array.length - 1] & 0xFF;
        if (n > array.length) {
            throw new InvalidCipherTextException("pad block corrupted");
        }
        for (int i = 1; i <= n; ++i) {
            if (array[array.length - i] != n) {
                throw new InvalidCipherTextException("pad block corrupted");
            }
        }
        return n;
    }
}
