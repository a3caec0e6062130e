/*
 * Parses one JSON object from a JsonTokener into a Hashtable and offers lenient typed reads of its
 * values. The constructor reads key and value pairs until the closing brace, letting
 * JsonTokener.readValue parse each key and value; readValue recurses into JsonObject and JsonArray
 * for nested ones. Of the getters only getString throws; the others fall back to 0, false or null.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A JSON object read whole into a table. Strings, numbers and null are kept as their text,
 * true/false as Boolean, nested objects as JsonObject and arrays as JsonArray.
 */
public final class JsonObject {
    private Hashtable map = new Hashtable();

    public JsonObject(String source) throws AppException {
        this(new JsonTokener(source));
    }

    JsonObject(JsonTokener x) throws AppException {
        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        for (;;) {
            char c = x.nextClean();
            // The tokener gives 0 only past the end of input, so text such as a lone "{" fails
            // here.
            if (c == 0) {
                throw x.syntaxError("A JSONObject text must end with '}'");
            }
            if (c == '}') {
                return;
            }
            // Steps back so readValue sees the key's first character again, quote included; keys
            // are read like values, so unquoted keys also pass.
            x.next();
            String key = x.readValue().toString();
            if (x.nextClean() != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            // A repeated key overwrites the earlier value.
            map.put(key, x.readValue());
            switch (x.nextClean()) {
                case ',':
                case ';':
                    // A separator followed straight by '}' ends the object, so a trailing comma as
                    // in {"a":1,} is accepted; ';' works like ','.
                    if (x.nextClean() == '}') {
                        return;
                    }
                    x.next();
                    break;
                case '}':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public final boolean has(String key) {
        return map.containsKey(key);
    }

    public final boolean hasKey(String key) {
        return has(key);
    }

    public final Object remove(String key) {
        return map.remove(key);
    }

    // A missing key throws AppException without declaring it, as the connection classes do.
    public final String getString(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw JsonObject.<RuntimeException>rethrow(new AppException("JSONObject[\"" + key + "\"] not found."));
        }
        return value.toString();
    }

    // A missing or non-numeric value reads as 0.
    public final long getLong(String key) {
        Object value = map.get(key);
        try {
            String s = value.toString();
            // Integer text goes through Long.parseLong, while text with a dot or exponent is
            // parsed as a double and truncated, so "12.7" gives 12 and "1e3" gives 1000. A missing
            // key leaves value null, whose toString throws; that is caught as 0, as is "abc".
            return s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0 ? Long.parseLong(s) : (long) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getInt(String key) {
        // The cast wraps instead of clamping, so 4294967297 gives 1.
        return (int) getLong(key);
    }

    public final boolean getBoolean(String key) {
        Object value = map.get(key);
        // The string case only arises from a quoted "true", since the tokener stores an unquoted
        // true as Boolean.TRUE.
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }

    public final JsonObject getObject(String key) {
        Object value = map.get(key);
        // A wrong type and a missing key both give null, so callers must check for null.
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    public final JsonObject getJsonObject(String key) {
        return getObject(key);
    }

    public final JsonArray getArray(String key) {
        Object value = map.get(key);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    /**
     * The cast to T is unchecked and erased, so with T inferred as RuntimeException the checked
     * AppException leaves getString without being declared; the return type only lets callers
     * write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
