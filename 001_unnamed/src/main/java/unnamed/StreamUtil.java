package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connection;

/**
 * Closes streams and connections, ignoring errors and nulls. An instance walks the keys of a
 * LongHashTable (LongHashTable.entries()).
 */
public final class StreamUtil {
    private Slot[] table;
    private int index;
    private Slot entry;

    StreamUtil(Slot[] table, boolean keys) {
        this.table = table;
        this.index = table.length;
    }

    public final boolean hasNext() {
        while (entry == null && index > 0) {
            entry = table[--index];
        }
        return entry != null;
    }

    public final long next() {
        if (!hasNext()) {
            throw new java.util.NoSuchElementException("HashtableEnumerator");
        }
        Slot current = entry;
        entry = current.next;
        return current.timestamp;
    }

    public final long nextKey() {
        return next();
    }

    public static void close(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    public static void close(OutputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }

    public static void close(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(InputStream stream) {
        close(stream);
    }

    public static void closeQuietly(OutputStream stream) {
        close(stream);
    }

    public static void closeQuietly(Connection connection) {
        close(connection);
    }

    public static void closeInput(InputStream stream) {
        close(stream);
    }

    public static void closeStream(InputStream stream) {
        close(stream);
    }

    public static void closeOutput(OutputStream stream) {
        close(stream);
    }
}
