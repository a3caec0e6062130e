package unnamed;

/** The login body's cipher: the body XORed with the key (see CryptoItem.mix). */
public final class PayloadCipher {
    public static byte[] encode(byte[] data, byte[] key) {
        return CryptoItem.mix(data, key);
    }
}
