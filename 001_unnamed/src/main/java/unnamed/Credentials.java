package unnamed;

/** The socket hello's checksum: MD5 hex of the session key followed by the shared key. */
public final class Credentials {
    public static String digest(String session, String key) {
        return StringDigest.digest(session + key);
    }
}
