package unnamed;

/** XOR of data with a key repeated over its length; applying it twice gives the data back. */
public final class CryptoItem {
    public static byte[] mix(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
