/*
 * Feeds bytes through a 64-byte buffer into four state words, compressing each full block in
 * transform. digest pads the message, appends its length, reads out the state and starts over, so
 * one builder can hash several messages in turn. The hex helpers all go through ByteCodec.encode.
 */
package unnamed;

/** MD5 digest over an Md5Context; digest() finishes and starts a fresh context. Hex is lower case. */
public final class ChecksumBuilder {
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            // Casts through long first: a double at or above 2^31 cast straight to int would clamp
            // to Integer.MAX_VALUE, while the long cast keeps its low 32 bits.
            SINES[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private Md5Context context = new Md5Context();

    public ChecksumBuilder(byte[] data) {
        if (data != null) {
            update(data);
        }
    }

    public final void update(byte[] data) {
        // The number of bytes already waiting in the buffer, taken from the count of bits hashed
        // so far.
        int index = (int) (context.bit_count >>> 3) & 63;
        context.bit_count += (long) data.length << 3;
        for (int i = 0; i < data.length; i++) {
            context.buffer[index++] = data[i];
            if (index == 64) {
                transform(context.state, context.buffer);
                index = 0;
            }
        }
    }

    public final void append(byte[] data) {
        update(data);
    }

    public final byte[] digest() {
        long bits = context.bit_count;
        int index = (int) (bits >>> 3) & 63;
        // Pads to 56 bytes past a block boundary, leaving 8 bytes for the length. For example,
        // index 10 gives 46 bytes of padding, and index 60 gives 60 bytes, reaching 120.
        byte[] pad = new byte[(index < 56 ? 56 : 120) - index];
        pad[0] = (byte) 0x80;
        update(pad);
        byte[] length = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Writes the bit count taken before padding, least significant byte first.
            length[i] = (byte) (bits >>> (8 * i));
        }
        update(length);
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            result[i] = (byte) (context.state[i >> 2] >>> (8 * (i & 3)));
        }
        context = new Md5Context();
        return result;
    }

    public final byte[] build() {
        return digest();
    }

    private static void transform(int[] state, byte[] block) {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (block[4 * i] & 0xFF) | (block[4 * i + 1] & 0xFF) << 8 | (block[4 * i + 2] & 0xFF) << 16 | (block[4 * i + 3] & 0xFF) << 24;
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f;
            int g;
            // Runs four rounds of 16 steps, each round with its own mixing function and its own
            // order of message words.
            switch (i >> 4) {
                case 0: f = (b & c) | (~b & d); g = i; break;
                case 1: f = (d & b) | (~d & c); g = (5 * i + 1) & 15; break;
                case 2: f = b ^ c ^ d; g = (3 * i + 5) & 15; break;
                default: f = c ^ (b | ~d); g = (7 * i) & 15; break;
            }
            int s = SHIFTS[(i >> 4) * 4 + (i & 3)];
            int v = a + f + SINES[i] + x[g];
            a = d;
            d = c;
            c = b;
            b += v << s | v >>> (32 - s);
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    public static String toHex(byte[] data) {
        return new String(ByteCodec.encode(data));
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static String digestToString(byte[] data) {
        return toHex(data);
    }

    public static String encode(byte[] data) {
        return toHex(data);
    }
}
