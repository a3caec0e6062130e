/*
 * get loads the table on first use and returns "" for any id outside it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The string table: /strings.txt, UTF-8, one string per line; the line number is the id.
 */
public final class Strings {
    /**
     * Empty until load runs; get treats an empty table as not yet loaded.
     */
    private static String[] table = new String[0];

    public static void load() {
        Vector lines = new Vector();
        InputStream in = Strings.class.getResourceAsStream("/strings.txt");
        if (in != null) {
            try {
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                StringBuffer line = new StringBuffer();
                int ch;
                while ((ch = reader.read()) != -1) {
                    // Lines end at \n and every \r is dropped, so CRLF and LF files give the same
                    // lines.
                    if (ch == '\n') {
                        lines.addElement(line.toString());
                        line.setLength(0);
                    } else if (ch != '\r') {
                        line.append((char) ch);
                    }
                }
                // A last line without a newline is kept, but a trailing empty one is not.
                if (line.length() > 0) lines.addElement(line.toString());
                reader.close();
            } catch (IOException e) {
            }
        }
        // After a read error the lines read before it are still kept.
        String[] loaded = new String[lines.size()];
        lines.copyInto(loaded);
        table = loaded;
    }

    public static String get(int id) {
        // A missing or empty file leaves the table empty, so every call tries loading again.
        if (table.length == 0) load();
        return id >= 0 && id < table.length ? table[id] : "";
    }

    public static String getString(int id) {
        return get(id);
    }
}
