package unnamed;

/** Percent-encodes the UTF-8 bytes of a query value; letters, digits and -_.~ stay as they are. */
public final class UrlEncoder {
    public static String encode(String text) {
        return encode(text, true);
    }

    // spaceAsPlus: a space becomes '+' (form style) rather than %20
    public static String encode(String text, boolean spaceAsPlus) {
        if (text == null) {
            return "";
        }
        byte[] bytes = BinaryCodec.toUtf8Bytes(text);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0) {
                sb.append((char) b);
            } else if (b == ' ' && spaceAsPlus) {
                sb.append('+');
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return sb.toString();
    }
}
