package unnamed;

import java.io.UnsupportedEncodingException;

/** Text from decrypted bytes: UTF-8, with the zero bytes left after the padding trimmed off. */
public final class StringUtil {
    public static String fromBytes(byte[] data) {
        try {
            return new String(data, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            return new String(data).trim();
        }
    }
}
