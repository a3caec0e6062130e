package unnamed;

/** MD5 of a string's bytes, as hex. */
public final class StringDigest {
    public static String digest(String text) {
        return ChecksumBuilder.toHex(new ChecksumBuilder(text.getBytes()).digest());
    }
}
