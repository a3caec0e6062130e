/*
 * Part of the stand-in for the messenger's server: a small JSON reader and writer (objects become
 * LinkedHashMaps, arrays ArrayLists, numbers Long or Double) and the byte helpers both sides use
 * (MD5 hex, gzip, the XOR mix of the socket and login bodies).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.i < p.s.length()) {
            throw new IllegalArgumentException("JSON: trailing text at " + p.i);
        }
        return v;
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private char next() {
        ws();
        if (i >= s.length()) {
            throw new IllegalArgumentException("JSON: unexpected end");
        }
        return s.charAt(i++);
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            if (peek() == '}') {
                i++;
                return m;
            }
            do {
                if (next() != '"') {
                    throw new IllegalArgumentException("JSON: key expected at " + i);
                }
                String k = string();
                if (next() != ':') {
                    throw new IllegalArgumentException("JSON: ':' expected at " + i);
                }
                m.put(k, value());
            } while (next() == ',');
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            if (peek() == ']') {
                i++;
                return l;
            }
            do {
                l.add(value());
            } while (next() == ',');
            return l;
        }
        if (c == '"') {
            return string();
        }
        int start = i - 1;
        while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
            i++;
        }
        String w = s.substring(start, i);
        if (w.equals("true") || w.equals("false")) {
            return Boolean.valueOf(w);
        }
        if (w.equals("null")) {
            return null;
        }
        // Unlike strict JSON, which forbids leading zeros, a plus sign, NaN and Infinity, this
        // branch takes any token matching the digit pattern as a Long, so "007" gives 7. Every
        // other token goes to Double.valueOf, which also accepts "+1", "1d", "NaN" and "Infinity".
        // An integer too large for a long throws NumberFormatException instead of falling back to
        // a double.
        return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
    }

    private char peek() {
        ws();
        return i < s.length() ? s.charAt(i) : 0;
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = s.charAt(i++);
            if (c == '"') {
                return b.toString();
            }
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // Strict JSON allows only a fixed set of escapes, but any other escaped
                    // character is kept here as itself, so "\q" reads as "q" instead of being
                    // rejected.
                    default: b.append(c);
                }
            } else {
                b.append(c);
            }
        }
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(first ? "" : ",");
                first = false;
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                b.append(first ? "" : ",");
                first = false;
                write(b, o);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean || v == null) {
            // A Double NaN or infinity is written bare as NaN or Infinity, text that strict JSON
            // readers reject.
            b.append(v);
        } else {
            quote(b, v.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static String str(Map<?, ?> m, String k, String def) {
        Object v = m.get(k);
        return v == null ? def : v.toString();
    }

    static long num(Map<?, ?> m, String k, long def) {
        Object v = m.get(k);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String md5hex(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (byte[] p : parts) {
                md.update(p);
            }
            StringBuilder b = new StringBuilder();
            for (byte x : md.digest()) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gzip(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(data);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** data XOR key repeated, as the client's CryptoItem.mix; an empty key leaves data as it is. */
    static byte[] mix(byte[] data, byte[] key) {
        byte[] r = new byte[data.length];
        for (int k = 0; k < data.length; k++) {
            r[k] = key.length == 0 ? data[k] : (byte) (data[k] ^ key[k % key.length]);
        }
        return r;
    }
}
