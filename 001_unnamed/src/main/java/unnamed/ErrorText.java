package unnamed;

import java.util.Vector;

/**
 * Text helpers: the error-code suffix of messages, splitting, replacing, URL encoding, the
 * unaccented form of Vietnamese names (search and sorting), phone numbers as numbers, and the
 * keys and file paths of sticker images.
 */
public final class ErrorText {
    private static final String ACCENTED = "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ";
    private static final String PLAIN = "aaaaaaaaaaaaaaaaaeeeeeeeeeeeiiiiiooooooooooooooooouuuuuuuuuuuyyyyyd";

    /** The code as it is appended to an error message: " (code)". */
    public static String format(int code) {
        return " (" + code + ")";
    }

    public static String describe(int code) { return format(code); }
    public static String getMessage(int code) { return format(code); }
    public static String getText(int code) { return format(code); }
    public static String get(int code) { return format(code); }
    public static String codeSuffix(int code) { return format(code); }
    public static String messageFor(int code) { return format(code); }

    /** The first line of a text without its leading blanks. */
    public static String format(String text) {
        int i = 0;
        while (text != null && i < text.length() && text.charAt(i) == ' ') {
            i++;
        }
        return text == null ? null : text.substring(i);
    }

    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** The non-empty words between any of the separators. */
    public static String[] split(String text, char[] separators) {
        Vector parts = new Vector();
        StringBuffer word = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : separators[0];
            boolean separator = false;
            for (int j = 0; j < separators.length; j++) {
                separator |= c == separators[j];
            }
            if (!separator) {
                word.append(c);
            } else if (word.length() > 0) {
                parts.addElement(word.toString());
                word.setLength(0);
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String replaceAll(String text, String from, String to) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int at;
        while ((at = text.indexOf(from, start)) >= 0) {
            sb.append(text.substring(start, at)).append(to);
            start = at + from.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /** Percent-encodes all but letters, digits and "-_.*" (UTF-8). */
    public static String urlEncode(String text) {
        StringBuffer sb = new StringBuffer();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (Exception e) {
            bytes = text.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 255;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                sb.append((char) b);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return sb.toString();
    }

    /** The name without Vietnamese accents (the case is kept). */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int at = ACCENTED.indexOf(Character.toLowerCase(c));
            if (at >= 0) {
                char plain = PLAIN.charAt(at);
                c = Character.isUpperCase(c) ? Character.toUpperCase(plain) : plain;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** A phone number as a number: its digits, a leading country code 84 taken as the trunk 0. */
    public static long parseId(String phone) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; phone != null && i < phone.length(); i++) {
            if (Character.isDigit(phone.charAt(i))) {
                digits.append(phone.charAt(i));
            }
        }
        String number = digits.toString();
        if (number.startsWith("84") && number.length() > 10) {
            number = number.substring(2);
        }
        try {
            return number.length() == 0 ? 0L : Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long hash(String phone) { return parseId(phone); }
    public static long hashOf(String phone) { return parseId(phone); }

    /** Where the "$" markers of a stored description begin, or -1. */
    public static int indexOfMarker(String text) {
        return text.indexOf('$');
    }

    /** Adds the links of a laid-out message to the list. */
    public static void fillOptions(TextWrapper wrapper, Vector options) {
        Vector lines = wrapper.getLines();
        for (int i = 0; i < lines.size(); i++) {
            TextLineBuffer line = (TextLineBuffer) lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                if (line.getLine(j).getKind() == -2 && !options.contains(line.getLine(j).getText())) {
                    options.addElement(line.getLine(j).getText());
                }
            }
        }
    }

    /** The key of a sticker image: id, set and type. */
    public static String formatKey(int id, int set, int type) {
        return id + "_" + set + "_" + type;
    }

    /** The folder of a sticker set. */
    public static String getPath(short set) {
        return AppData.stickerDir + set + "/";
    }

    public static String buildPath(int id, int set, int type, String suffix) {
        return getPath((short) set) + formatKey(id, set, type) + suffix;
    }

    /** The file of an animated sticker. */
    public static String buildAltPath(int id, int set, int type, String suffix) {
        return buildPath(id, set, type, ".gif" + suffix);
    }

    /** The sticker's file when it has been downloaded, else "". */
    public static String getUrl(int id, int set, int type, String suffix) {
        String path = type == 2 || type == 5 ? buildAltPath(id, set, type, suffix) : buildPath(id, set, type, suffix);
        return FileStore.fileExists(path) ? path : "";
    }

    public static String getCachePath(int id, int set, int type, String suffix) {
        return getUrl(id, set, type, suffix);
    }
}
