/*
 * Converts between bytes and two-hex-digit text. encode writes lower-case digits to a stream and
 * returns the number of characters written. decode accepts either case, ignores spaces and control
 * characters, and returns the number of bytes it writes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Writes bytes as lower-case hex digits and reads them back; white space in the input is skipped. */
final class HexEncoder {
    private static final String DIGITS = "0123456789abcdef";

    public final int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        for (int i = off; i < off + length; i++) {
            // High nibble first: byte 0xA5 becomes 'a' then '5'. The mask removes the sign
            // extension of negative bytes.
            out.write(DIGITS.charAt((data[i] >> 4) & 0xF));
            out.write(DIGITS.charAt(data[i] & 0xF));
        }
        return length * 2;
    }

    public final int decode(String data, OutputStream out) throws IOException {
        int count = 0;
        int high = -1;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c <= ' ') {
                continue;
            }
            int v = Character.digit(c, 16);
            if (v < 0) {
                throw new IOException("invalid characters encountered in Hex string");
            }
            // high holds the first digit of a pair, or -1 when none is waiting; "a 5" still
            // decodes to 0xA5.
            if (high < 0) {
                high = v;
            } else {
                out.write(high << 4 | v);
                high = -1;
                count++;
            }
        }
        // An odd number of digits leaves one digit waiting, and that is rejected.
        if (high >= 0) {
            throw new IOException("invalid characters encountered at end of Hex string");
        }
        return count;
    }
}
