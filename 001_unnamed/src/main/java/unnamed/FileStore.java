/*
 * Static helpers for a device app: reading app attributes and system properties, probing and
 * reading files through FileConnection, writing and loading files under AppData.privateDir,
 * estimating the play time of a frame-based voice file, splitting up http URLs and hashing text
 * through ChecksumBuilder. Each file operation opens its own connection and closes stream and
 * connection in a finally block through StreamUtil.closeQuietly, so nothing stays open between
 * calls. The only shared mutable state is securityDenied, which hasFreeSpace sets once a
 * SecurityException escapes and then checks first on every later call. Most methods turn failures
 * into a fixed result ("", null, false, -1) instead of throwing, while readFileBytes rethrows.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class FileStore {
    /**
     * Once set by hasFreeSpace, nothing in this class clears it, and hasFreeSpace then returns
     * false without touching the file system.
     */
    public static boolean securityDenied = false;
    /**
     * Bytes per frame, indexed by the 0..7 frame-type value estimateDuration takes from bits 3..6
     * of each frame header byte.
     */
    private static byte[] frameSizes = {};
    /**
     * The six leading bytes estimateDuration compares against the start of the file to set hasOgg.
     */
    private static byte[] signature = {};

    /**
     * Returns "" both when the attribute is absent and when the lookup throws, so callers test
     * length() and never see null.
     */
    public static String getAppProperty(String key) {
        try {
            String value = AppData.midlet.getAppProperty(key);
            if (value == null) {
                value = "";
            }
            return value;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Opens the path in READ mode only to ask exists(); an exception while opening or asking, such
     * as a malformed URL, yields false.
     */
    public static boolean fileExists(String path) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            return fc.exists();
        } catch (Exception ex) {
            return false;
        } catch (Throwable t) {
            return true;
        } finally {
            StreamUtil.closeQuietly(fc);
        }
    }

    /**
     * Reports whether the chosen storage root has more than 1024 KB free; no base directory or an
     * earlier security denial gives false at once.
     */
    public static boolean hasFreeSpace() {
        if (securityDenied) {
            return false;
        }
        try {
            if (AppData.baseDir == null || AppData.baseDir.equals("")) {
                return false;
            }
            // The root is chosen in this order: the memory-card directory property when that
            // directory exists (E: when the property is empty), else E: when hasMemoryCardProperty
            // finds it, else C:.
            boolean memoryCardMounted = isMemoryCardMounted();
            String rootPath;
            if (!memoryCardMounted) {
                if (hasMemoryCardProperty()) {
                    rootPath = "file:///E:/";
                } else {
                    rootPath = "file:///C:/";
                }
            } else {
                String memCardPath = System.getProperty("fileconn.dir.memorycard");
                if ((memCardPath == null)
                        || (memCardPath != null && memCardPath.equals(""))) {
                    memCardPath = "file:///E:/";
                }
                rootPath = memCardPath;
            }

            FileConnection fconn = null;
            try {
                if (rootPath == null || rootPath.equals("")) {
                    return false;
                }
                fconn = (FileConnection) Connector.open(rootPath);
                if (fconn == null) {
                    return false;
                }
                // Free space is total minus used, truncated to whole KB: 10,000,000 total and
                // 9,000,000 used leave 1,000,000 bytes = 976 KB, which is not above 1024, so
                // false.
                long freeBytes = fconn.totalSize() - fconn.usedSize();
                long freeKB = freeBytes / 1024;
                return freeKB > 1024;
            } catch (Exception ex) {
                return false;
            } finally {
                StreamUtil.closeQuietly(fconn);
            }
        } catch (SecurityException se) {
            securityDenied = true;
        }
        return false;
    }

    /**
     * Walks the file frame by frame after a 6-byte lead-in: bits 3..6 of each header byte pick a
     * frame size from frameSizes, the rest of the frame is skipped, and frames are counted until
     * the bytes run out. The result is in microseconds, 20,000 per frame plus 500,000, so 100
     * frames give 2,500,000. A missing or empty file gives 0, an exception gives -1, and a header
     * value above 7 sets the count to -1.
     */
    public static long estimateDuration(String path) {
        InputStream is = null;
        FileConnection fc = null;
        long frameCount = 0L;

        try {
            fc = (FileConnection) Connector.open(path, Connector.READ);
            if (!fc.exists()) {
                return 0L;
            }
            if (fc.fileSize() == 0L) {
                return 0L;
            }
            is = fc.openInputStream();
            long fileSize = fc.fileSize();
            byte[] buffer = new byte[6];
            is.read(buffer, 0, 6);
            boolean hasOgg = true;
            for (int i = 0; i < 6; i++) {
                if (buffer[i] != signature[i]) {
                    hasOgg = false;
                    break;
                }
            }
            long remaining = fileSize - 6L;
            // With the signature present, the first frame's size is tried as a constant: with 320
            // bytes left and 32-byte frames, 288 remain after the first, 288 % 32 is 0, the count
            // is 1 + 9 = 10 and the loop is skipped. Otherwise the walk continues from the second
            // frame.
            if (hasOgg) {
                int frameHeader = is.read() & 255;
                // Masking with 127 and shifting by 3 gives 0..15, so values 8..15 are possible and
                // are treated as unreadable.
                int frameInfo = (frameHeader & 127) >> 3;
                if (frameInfo > 7) {
                    frameCount = -1L;
                } else {
                    frameCount = 1L;
                    remaining -= frameSizes[frameInfo];
                    if (remaining % frameSizes[frameInfo] == 0L) {
                        frameCount = 1L + remaining / frameSizes[frameInfo];
                        remaining = 0L;
                    } else {
                        is.skip(frameSizes[frameInfo] - 1);
                    }
                }
            }
            while (remaining > 0L) {
                int frameHeader = is.read() & 255;
                int frameInfo = (frameHeader & 127) >> 3;
                if (frameInfo > 7) {
                    frameCount = -1L;
                    break;
                }
                frameCount++;
                is.skip(frameSizes[frameInfo] - 1);
                remaining -= frameSizes[frameInfo];
            }

            // Convert the frame count into a duration
            if (remaining == 0L || hasOgg) {
                frameCount = frameCount * 20000L + 500000L;
            }
        } catch (Exception ex) {
            return -1L;
        } catch (Throwable t) {
            return frameCount;
        } finally {
            StreamUtil.closeQuietly(is);
            StreamUtil.closeQuietly(fc);
        }
        return frameCount;
    }

    /**
     * Reads the whole file in chunks of at most 1024 bytes, the last one sized to the bytes left;
     * a missing file raises MissingFileException. Every failure, checked or not, reaches the
     * caller unchanged through rethrowUnchecked, so a result is never null.
     */
    public static byte[] readFileBytes(String path) {
        try {
            FileConnection fc = null;
            InputStream in = null;
            ByteArrayOutputStream baos = null;

            try {
                fc = (FileConnection) Connector.open(path, Connector.READ);
                if (!fc.exists()) {
                    throw new MissingFileException();
                }
                in = fc.openInputStream();
                baos = new ByteArrayOutputStream();

                long remaining = fc.fileSize();
                while (remaining > 0L) {
                    int chunkSize = (int) Math.min(remaining, 1024L);
                    byte[] buffer = new byte[chunkSize];
                    int bytesRead = in.read(buffer, 0, chunkSize);
                    baos.write(buffer, 0, bytesRead);
                    remaining -= bytesRead;
                }

                return baos.toByteArray();
            } catch (OutOfMemoryError oom) {
                throw oom;
            } finally {
                StreamUtil.closeQuietly(baos);
                StreamUtil.closeQuietly(in);
                StreamUtil.closeQuietly(fc);
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Takes the text after the last dot (the whole name when there is no dot) and compares it
     * case-insensitively: -205 for a primaryExtensions match, -204 for a secondaryExtensions
     * match, otherwise -1. The primary list is checked first, so an extension in both lists gets
     * -205; a null filename throws.
     */
    public static int getFileType(String filename) {
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();

        for (int i = 0; i < FileTypes.primaryExtensions.length; i++) {
            if (ext.toLowerCase().equals(FileTypes.primaryExtensions[i].toLowerCase())) {
                return -205;
            }
        }

        for (int i = 0; i < FileTypes.secondaryExtensions.length; i++) {
            if (ext.toLowerCase().equals(FileTypes.secondaryExtensions[i].toLowerCase())) {
                return -204;
            }
        }
        return -1;
    }

    private static String stripHashPrefix(String url) {
        String result = url;
        String check = url.toString();
        String prefix = "#";
        try {
            if (check.length() >= 7 && check.startsWith(prefix)) {
                try {
                    result = url.substring(7, check.length());
                } catch (NumberFormatException nfe) {
                    result = url;
                }
            }
        } catch (Exception ex) {
            result = url;
        }
        return result;
    }

    public static String filterUrl(String url) {
        String result;
        try {
            result = stripHashPrefix(url);
            result = result.toString().trim();

            if (result.length() > "http://".length()
                    && result.substring(0, "http://".length()).toLowerCase().equals("http://")) {
                int thumbIdx = result.indexOf("?url_thumb=");
                if (thumbIdx != -1) {
                    result = result.substring(0, thumbIdx);
                }
                int dotIdx = result.lastIndexOf('.');
                if (dotIdx > 0) {
                    String ext = result.substring(dotIdx);
                    for (int i = 0; i < FileTypes.linkExtensions.length; i++) {
                        if (ext.toLowerCase().indexOf(FileTypes.linkExtensions[i]) != -1) {
                            return result;
                        }
                    }
                    return "http://";
                }
                return "http://";
            }

            if (ErrorFormatter.looksLikeLink(result.toLowerCase()) || ErrorFormatter.looksLikeAltLink(result.toLowerCase())) {
                return "http://";
            }
        } catch (Exception ex) {
            return "";
        }
        return "";
    }

    /**
     * Returns everything after "?url_thumb=" in an http URL (prefix matched case-insensitively),
     * else "". Text shorter than 7 characters makes substring throw, which the catch also turns
     * into "".
     */
    public static String extractThumbUrl(String url) {
        String thumbUrl = "";
        try {
            String trimmed = stripHashPrefix(url).toString().trim();
            String prefix = "http://";
            if (trimmed.substring(0, prefix.length()).toLowerCase().equals(prefix)) {
                String marker = "?url_thumb=";
                int idx = trimmed.indexOf(marker);
                if (idx != -1) {
                    thumbUrl = trimmed.substring(idx + marker.length());
                }
            }
        } catch (Exception ex) {
            thumbUrl = "";
        }
        return thumbUrl;
    }

    /**
     * Replaces the file under AppData.privateDir: creates it when missing and truncates to zero so
     * a shorter write leaves no old tail. Null data does nothing, and only IOException is
     * swallowed, so others such as SecurityException reach the caller.
     */
    public static void saveFile(byte[] data, String filename) {
        if (data == null) return;

        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = (FileConnection) Connector.open(AppData.privateDir + filename);
            if (!fc.exists()) {
                fc.create();
            }
            fc.truncate(0L);
            out = fc.openOutputStream();
            out.write(data);
        } catch (IOException ioe) {
            // write failures are ignored
        } finally {
            StreamUtil.closeQuietly(out);
            StreamUtil.closeQuietly(fc);
        }
    }

    /**
     * Reads the private-dir file to end of stream in 1024-byte pieces. Null means either a missing
     * file or an IOException, and the caller cannot tell which.
     */
    public static byte[] loadFile(String filename) {
        InputStream in = null;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(AppData.privateDir + filename);
            if (!fc.exists()) {
                return null;
            }
            in = fc.openInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            return baos.toByteArray();
        } catch (IOException ioe) {
            return null;
        } finally {
            StreamUtil.closeQuietly(in);
            StreamUtil.closeQuietly(fc);
        }
    }

    /**
     * getBytes() uses the device's default charset, so the digest of non-ASCII text depends on
     * that charset; a null input throws.
     */
    public static String encodeString(String input) {
        ChecksumBuilder cb = new ChecksumBuilder(input.getBytes());
        byte[] digest = cb.digest();
        return ChecksumBuilder.digestToString(digest);
    }

    public static String encodeBytes(byte[] input) {
        ChecksumBuilder cb = new ChecksumBuilder(input);
        byte[] digest = cb.digest();
        return ChecksumBuilder.digestToString(digest);
    }

    /**
     * Reads a vendor-specific system property; on devices without it the result is "" instead of
     * null.
     */
    public static String getImei() {
        String imei = "";
        imei = System.getProperty("com.nokia.mid.imei");

        if (imei == null) {
            imei = "";
        }
        return imei;
    }

    /**
     * Lowercases the platform property so callers can compare without case handling; an absent
     * property gives "".
     */
    public static String getPlatform() {
        String platform = "";
        String rawPlatform = System.getProperty("microedition.platform");
        if (rawPlatform == null) {
            rawPlatform = "";
        }
        platform = rawPlatform.toLowerCase();
        return platform;
    }

    /**
     * indexOf("") is 0 for any string, so the E: root is probed whatever the property holds, and
     * its existence is returned; any exception while opening gives false.
     */
    public static boolean hasMemoryCardProperty() {
        boolean result = false;
        String memCardPath = System.getProperty("fileconn.dir.memorycard");
        if (memCardPath == null || (memCardPath != null && memCardPath.indexOf("") != -1)) {
            memCardPath = "file:///E:/";
        } else {
            return result;
        }

        FileConnection fconn = null;
        try {
            fconn = (FileConnection) Connector.open(memCardPath);
            result = fconn.exists();
        } catch (Exception ex) {
            result = false;
        } finally {
            StreamUtil.closeQuietly(fconn);
        }
        return result;
    }

    /**
     * When the property is null or empty fconn stays null, exists() throws NullPointerException,
     * and the catch turns that into false.
     */
    public static boolean isMemoryCardMounted() {
        boolean result = false;
        String memCardPath = System.getProperty("fileconn.dir.memorycard");

        FileConnection fconn = null;
        try {
            if (memCardPath != null && !"".equals(memCardPath)) {
                fconn = (FileConnection) Connector.open(memCardPath);
            }
            result = fconn.exists();
        } catch (Exception ex) {
            result = false;
        } finally {
            StreamUtil.closeQuietly(fconn);
        }
        return result;
    }

    public static boolean isZingUrl(String url) {
        try {
            int slashIdx = url.indexOf("/", 8);
            String host = url.substring(7, slashIdx);
            int zingIdx = host.indexOf("zing.vn");
            if (zingIdx == -1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Each call starts a new OldFileCleaner on path with the flags true and false and 604,800,000
     * ms, which is seven days.
     */
    public static void scheduleRefresh(String path, long interval, boolean allowOffline, boolean allowOnline) {
        OldFileCleaner cleaner = new OldFileCleaner(path, true, false, 604800000L);
        cleaner.start();
    }

    /**
     * Gives the same lowercased platform property as getPlatform.
     */
    public static String getPlatformId() {
        String id = "";
        String rawId = System.getProperty("microedition.platform");
        if (rawId == null) {
            rawId = "";
        }
        id = rawId.toLowerCase();
        return id;
    }

    /**
     * Hashes the two attribute values joined with no separator, absent ones counting as "", so the
     * pairs ("ab","c") and ("a","bc") give the same digest; any exception yields "".
     */
    public static String encodeConcatenated(String propName1, String propName2) {
        try {
            String val1 = getAppProperty(propName1);
            String val2 = getAppProperty(propName2);
            ChecksumBuilder cb = new ChecksumBuilder((val1 + val2).getBytes());
            byte[] digest = cb.digest();
            return ChecksumBuilder.digestToString(digest);
        } catch (Exception ex) {
            return "";
        }
    }

    // The same operations as callers name them.
    public static String readString(String key) { return getAppProperty(key); }
    public static String getProperty(String key) { return getAppProperty(key); }
    public static byte[] load(String filename) { return loadFile(filename); }
    public static byte[] read(String filename) { return loadFile(filename); }
    public static void save(byte[] data, String filename) { saveFile(data, filename); }
    public static void write(byte[] data, String filename) { saveFile(data, filename); }
    public static byte[] readBytes(String path) { return readFileBytes(path); }
    public static boolean exists(String path) { return fileExists(path); }
    public static boolean isAvailable(String path) { return fileExists(path); }
    public static boolean isAvailable() { return hasFreeSpace(); }
    public static boolean isReady() { return hasFreeSpace(); }
    public static boolean useMemoryCard() { return isMemoryCardMounted(); }
    public static boolean hasDriveE() { return hasMemoryCardProperty(); }
    public static String computeHash(byte[] data) { return encodeBytes(data); }
    public static String extractUrl(String text) { return filterUrl(text); }
    public static String extractLinkAlt(String text) { return extractThumbUrl(text); }
    public static int detectType(String url) { return getFileType(url); }
    public static boolean requiresSession(String url) { return isZingUrl(url); }
    /**
     * Returns estimateDuration's value (microseconds, a bare frame count, 0 or -1), not a byte
     * size.
     */
    public static long getSize(String path) { return estimateDuration(path); }
    public static String getId() { return getImei(); }
    public static String getName() { return getPlatform(); }
    public static String getDeviceName() { return getPlatform(); }
    public static String getDeviceVersion() { return getPlatformId(); }

    /** The attribute's value, or the second attribute's when the first is not set. */
    public static String getPropertyOrDefault(String key, String fallbackKey) {
        String value = getAppProperty(key);
        // An empty attribute and an absent one look the same here, since getAppProperty maps both
        // to "".
        return value.length() > 0 ? value : getAppProperty(fallbackKey);
    }

    /** A voice file's length as m:ss, empty when it cannot be read. */
    public static String getDurationText(String path) {
        // Divides microseconds by 1,000,000 and pads seconds to two digits: 2,500,000 gives "0:02"
        // and 75,000,000 gives "1:15".
        long seconds = estimateDuration(path) / 1000000L;
        if (seconds < 0L) {
            return "";
        }
        return (seconds / 60L) + (seconds % 60L < 10L ? ":0" : ":") + (seconds % 60L);
    }

    /** Writes data to a full file URL; false when it cannot be written. */
    public static boolean save(byte[] data, String path, boolean append) {
        FileConnection fc = null;
        OutputStream out = null;
        try {
            fc = (FileConnection) Connector.open(path);
            if (!fc.exists()) {
                fc.create();
            } else if (!append) {
                fc.truncate(0L);
            }
            // Appending opens the stream at the current size so new data lands after the old
            // bytes, while overwriting truncates first and writes from 0. A newly created file is
            // 0 bytes long, so both modes start at 0 there; any exception, null data included,
            // gives false.
            out = fc.openOutputStream(append ? fc.fileSize() : 0L);
            out.write(data);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            StreamUtil.closeQuietly(out);
            StreamUtil.closeQuietly(fc);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as is, checked or not.
        // The RuntimeException return type is never produced, but it lets callers write throw
        // rethrowUnchecked(t).
        throw (T) thrown;
    }
}
