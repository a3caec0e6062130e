package unnamed;

import java.util.Vector;

/**
 * More text helpers: the error-code suffix, links, long texts cut into parts, the stored form of
 * a gift message's media, and the keys and files of sticker images.
 */
public final class ErrorFormatter {

    public static String format(int code) { return ErrorText.format(code); }
    public static String getText(int code) { return ErrorText.format(code); }
    public static String getMessage(int code) { return ErrorText.format(code); }

    public static boolean looksLikeLink(String text) {
        return text.startsWith("www.");
    }

    public static boolean looksLikeAltLink(String text) {
        return text.startsWith("https://");
    }

    public static String encode(String text, boolean plus) {
        return ErrorText.urlEncode(text);
    }

    /** Where the first line ends, or -1. */
    public static int findBreak(String text) {
        return text.indexOf('\n');
    }

    /** A shortened text without the blanks it may end in. */
    public static String trimIncomplete(String text) {
        return text.trim();
    }

    /** The text in parts of at most max characters, cut after a blank where one is near when atWords. */
    public static Vector split(String text, int max, boolean atWords) {
        Vector parts = new Vector();
        while (text.length() > max) {
            int cut = atWords ? text.lastIndexOf(' ', max - 1) + 1 : -1;
            if (cut <= 0) {
                cut = max;
            }
            parts.addElement(text.substring(0, cut));
            text = text.substring(cut);
        }
        parts.addElement(text);
        return parts;
    }

    /** A gift message's media as stored: "type,id,kind". */
    public static String encodeMedia(int id, short type, byte kind) {
        return type + "," + id + "," + kind;
    }

    public static int[] decodeMedia(String text) {
        try {
            String[] parts = ErrorText.split(text, ",");
            return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
        } catch (Exception e) {
            return null;
        }
    }

    public static String tileKey(int id, int set, int type) {
        return ErrorText.formatKey(id, set, type);
    }

    public static String makeKey(int id, int set, int type) {
        return ErrorText.formatKey(id, set, type);
    }

    public static String tilePath(int id, int set, int type, String suffix) {
        return ErrorText.buildPath(id, set, type, suffix);
    }
}
