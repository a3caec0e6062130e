/*
 * Static helpers close streams and connections, open, delete and create files through
 * FileConnection, and test paths and strings; the closing and file helpers swallow I/O failures
 * instead of throwing. An instance holds a Slot bucket array and walks it from the last bucket
 * down to the first, following each bucket's chain before moving on. hasNext finds the next slot
 * and next returns that slot's timestamp, so the two methods share the index and entry cursor.
 */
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
    /**
     * Buckets being walked; slots in one bucket are linked through next.
     */
    private Slot[] table;
    /**
     * Next bucket to examine, counting down; reaching 0 means no buckets remain.
     */
    private int index;
    /**
     * Slot that next will return, or null when a new bucket must be found.
     */
    private Slot entry;

    StreamUtil(Slot[] table, boolean keys) {
        this.table = table;
        // Starts one past the last bucket because hasNext decrements before reading.
        this.index = table.length;
    }

    public final boolean hasNext() {
        // Empty buckets are skipped: with four buckets where only bucket 1 is filled, index goes
        // 4, 3, 2, 1 and stops there holding that slot.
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
        // The rest of this bucket's chain is returned before any lower bucket.
        entry = current.next;
        return current.timestamp;
    }

    public final long nextKey() {
        return next();
    }

    /**
     * Null is skipped and an IOException from close is ignored; other exceptions still propagate.
     */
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

    // File helpers of the caches and screens.

    public static boolean hasText(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isLocalFile(String url) {
        return url != null && url.startsWith("file:///");
    }

    public static boolean exists(String path) {
        return FileStore.fileExists(path);
    }

    public static boolean exists2(String path) {
        return FileStore.fileExists(path);
    }

    /** The extension with its dot (".jpg"), or the default when the name has none. */
    public static String getExtension(String path, String otherwise) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder: "/a.b/c" gives otherwise, while
        // "/x/p.jpg" gives ".jpg".
        return dot < 0 || dot < path.lastIndexOf('/') ? otherwise : path.substring(dot);
    }

    /** A name for a URL that is safe as a table key and as a file name. */
    public static String hashKey(String url) {
        return FileStore.encodeString(url);
    }

    public static String toCacheKey(String url) {
        return hashKey(url);
    }

    public static String toFileName(String key) {
        return key;
    }

    /** Opens a file URL, or a "resource:///" path of the application; null when it cannot be read. */
    public static InputStream openInput(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("resource://")) {
            return StreamUtil.class.getResourceAsStream(path.substring("resource://".length()));
        }
        javax.microedition.io.file.FileConnection fc = null;
        try {
            fc = (javax.microedition.io.file.FileConnection) javax.microedition.io.Connector.open(path, javax.microedition.io.Connector.READ);
            // A missing file yields null instead of a stream.
            if (!fc.exists()) {
                fc.close();
                return null;
            }
            return fc.openInputStream();
        } catch (Exception e) {
            return null;
        } finally {
            close(fc);
        }
    }

    public static InputStream open(String path) {
        return openInput(path);
    }

    public static InputStream openStream(String path) {
        return openInput(path);
    }

    public static void deleteFile(String path) {
        javax.microedition.io.file.FileConnection fc = null;
        try {
            fc = (javax.microedition.io.file.FileConnection) javax.microedition.io.Connector.open(path);
            // A missing file is left alone and any error is swallowed, so callers get no signal of
            // failure.
            if (fc.exists()) {
                fc.delete();
            }
        } catch (Exception e) {
        } finally {
            close(fc);
        }
    }

    /** Makes a folder when it is missing; a private folder is also hidden. */
    public static void createDirectory(String path, boolean hidden) {
        javax.microedition.io.file.FileConnection fc = null;
        try {
            fc = (javax.microedition.io.file.FileConnection) javax.microedition.io.Connector.open(path);
            if (!fc.exists()) {
                fc.mkdir();
            }
            // Hiding applies whether the folder was just made or already existed.
            if (hidden) {
                fc.setHidden(true);
            }
        } catch (Exception e) {
        } finally {
            close(fc);
        }
    }
}
