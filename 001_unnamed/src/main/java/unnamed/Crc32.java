package unnamed;

/** CRC-32 (the polynomial of gzip and zip), as used for the gzip trailer. */
final class Crc32 {
    private static final int[] TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private int crc;

    final void update(byte[] buf, int off, int len) {
        int c = ~crc;
        while (len-- > 0) {
            c = TABLE[(c ^ buf[off++]) & 0xFF] ^ (c >>> 8);
        }
        crc = ~c;
    }

    final int getValue() {
        return crc;
    }
}
