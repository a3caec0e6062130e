package unnamed;

/** AES-CBC with PKCS#7 and hex text, as in RequestQueue2 (zero IV when iv is empty). */
public final class CipherUtil {
    public static String encrypt(String key, String iv, String text) {
        return RequestQueue2.encryptWithIv(key, iv, text);
    }

    public static String decrypt(String key, String iv, String text) {
        return RequestQueue2.decryptWithIv(key, iv, text);
    }
}
