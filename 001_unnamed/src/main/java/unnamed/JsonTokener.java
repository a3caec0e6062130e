/*
 * Walks a string one character at a time with a single index, producing values for JsonObject and
 * JsonArray, which share this tokener and its position as they recurse. read yields 0 past the
 * end, nextClean skips whitespace and control characters, and next steps one back so the character
 * just consumed is read again by the next reader. Errors carry the current index in their message.
 */
package unnamed;

/**
 * Reads JSON text from a string. next() steps back one character, so that the character read
 * last is read again; nextValue() reads a string, number, true/false/null, object or array.
 */
public final class JsonTokener {
    private String source;
    private int index;

    public JsonTokener(String source) {
        this.source = source;
    }

    public final int index() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void next() {
        // At index 0 a step back is ignored.
        if (index > 0) {
            index--;
        }
    }

    // Returns the next character, or 0 past the end; the index moves either way, so next() undoes it.
    private char read() {
        // The index grows even past the end, so any read, including one that returned 0, can be
        // undone by one next().
        char c = index < source.length() ? source.charAt(index) : 0;
        index++;
        return c;
    }

    public final char nextClean() {
        char c;
        do {
            c = read();
        } while (c != 0 && c <= ' ');
        return c;
    }

    public final String substring(int start, int end) {
        // Only end is clamped to the length; start is not.
        return source.substring(start, Math.min(end, source.length()));
    }

    public final AppException syntaxError(String message) {
        return new AppException(message + " at character " + index);
    }

    public final Object nextValue() {
        try {
            return readValue();
        } catch (AppException e) {
            // Re-thrown unchecked for callers that cannot declare AppException.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    final Object readValue() throws AppException {
        char c = nextClean();
        switch (c) {
            case '"':
            case '\'':
                return readString(c);
            case '{':
                // Steps back so the JsonObject constructor finds the opening brace it checks for;
                // the '[' case does the same for JsonArray.
                next();
                return new JsonObject(this);
            case '[':
                next();
                return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        // Collects an unquoted token up to a control character, the end of input or one of these
        // delimiters; in 12,} it takes "12" and stops at the comma.
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            sb.append(c);
            c = read();
        }
        // Puts the stopping character back so the caller sees the delimiter, such as the comma
        // after 12.
        next();
        String s = sb.toString().trim();
        if (s.length() == 0) {
            // Reached when the token is empty, as when a value position holds ',' or '}' or the
            // input has ended.
            throw syntaxError("Missing value");
        }
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        // numbers and null stay as their text; JsonObject parses numbers on access
        return s;
    }

    private String readString(char quote) throws AppException {
        StringBuffer sb = new StringBuffer();
        for (;;) {
            char c = read();
            // A raw line break or the end of input before the closing quote fails, so a string
            // cannot span lines.
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c == '\\') {
                c = read();
                // Escapes not listed, such as \", \\ or \/, fall through and keep the character
                // after the backslash.
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 't': c = '\t'; break;
                    case 'n': c = '\n'; break;
                    case 'f': c = '\f'; break;
                    case 'r': c = '\r'; break;
                    case 'u':
                        if (index + 4 > source.length()) {
                            throw syntaxError("Substring bounds error");
                        }
                        c = (char) Integer.parseInt(source.substring(index, index + 4), 16);
                        index += 4;
                        break;
                }
            }
            sb.append(c);
        }
    }
}
