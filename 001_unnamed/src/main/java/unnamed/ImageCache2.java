/*
 * Keeps decoded images in a memory cache bounded by an estimated byte budget. It also keeps a
 * persisted index that maps cache keys to image files, with two timestamps for each file. Callers
 * initialize the singleton once. The put methods then scale images to at most 130 by 130 and store
 * them in lruStore, evicting entries from its front until the new image fits. The lookup methods
 * check lruStore first; on a miss they decode from the index's file, a file URL, a resource or a
 * chat tile path, then cache the result. Index changes set indexDirty, and saveAsync or flush
 * write the index back through FileStore.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class ImageCache2 {
    /**
     * Budget for cacheBytes: 2048 * 512 = 1048576 bytes. At 4 bytes per pixel a full 130 by 130
     * entry costs 67600 bytes, so about 15 of them fit before evictToFit starts removing entries.
     */
    private static int MAX_CACHE_BYTES = 2048 * 512;
    /**
     * Replaced by AppData.cacheFileDir in the constructor. It is the prefix for index file names
     * that are not file URLs and for every deleteFile path.
     */
    private String basePath = "file:///E:/chatapp/image/";
    /**
     * Running sum of the byte estimates stored in slot 2 of each lruStore entry. Every put,
     * replacement and eviction must adjust it so it stays in step with the store.
     */
    private int cacheBytes = 0;
    /**
     * Maps a cache key to an Object[] of {Long time, Image2 image, Integer byte estimate}; every
     * reader casts by these slot positions.
     */
    private OrderedMap lruStore = new OrderedMap();
    /**
     * Cap on index entries, applied while loading and in putIndexEntry, which drops one old entry
     * before adding a new key at this size.
     */
    private int maxEntries = 800;
    /**
     * Maps a cache key to a TimestampedText holding a first timestamp, a file name and a second
     * timestamp; loadImage measures expiry from the second timestamp.
     */
    private Hashtable index = new Hashtable();
    private static ImageCache2 instance = null;
    /**
     * Set whenever index changes and cleared only after a successful writeIndex, so saveAsync does
     * nothing when nothing changed.
     */
    private boolean indexDirty = false;


    /**
     * Returns null until initialize has been called.
     */
    public static synchronized ImageCache2 getInstance() {
        return instance;
    }


    /**
     * Loads the persisted index during construction, so it is filled before initialize publishes
     * the instance.
     */
    private ImageCache2() {
        this.basePath = AppData.cacheFileDir;
        this.loadIndex();
    }


    /**
     * Creates the singleton once; later calls keep the existing instance.
     */
    public static synchronized void initialize() {
        if (instance == null) {
            instance = new ImageCache2();
        }
    }


    /**
     * Reads the index file that writeIndex produces: an int version, then records of key, first
     * timestamp and file name, plus a second timestamp in version 2 only. Any other version leaves
     * the index empty. Records are added until the data runs out or maxEntries is reached. A read
     * error stops the load but keeps the records already added.
     */
    private void loadIndex() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;

        try {
            byte[] byArray;
            if ((byArray = FileStore.read("$LOCALCACHE$")) == null) {
                return;
            } else {
                byteArrayInputStream = new ByteArrayInputStream(byArray);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                int byInt;
                byInt = dataInputStream.readInt();
                if (byInt != 1) {
                    if (byInt != 2) {
                        return;
                    }
                }

                // Version 1 records take this load time as their second timestamp, so their expiry
                // window starts now.
                long currentTimeMillis = System.currentTimeMillis();

                while (dataInputStream.available() > 0) {
                    String utf = dataInputStream.readUTF();
                    long ts = dataInputStream.readLong();
                    String txt = dataInputStream.readUTF();
                    long ll2;
                    // version 1 entries carry no second timestamp
                    if (byInt == 1)
                        ll2 = currentTimeMillis;
                    else
                        ll2 = dataInputStream.readLong();

                    synchronized (index) {
                        index.put(utf, new TimestampedText(this, ts, txt, ll2));
                    }

                    // With a cap of 800, the 800th put reaches the cap and the rest of the file is
                    // ignored.
                    if (index.size() >= maxEntries)
                        break;
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            StreamUtil.close(dataInputStream);
            StreamUtil.close(byteArrayInputStream);
        }

    }


    /**
     * Starts an UpdateThread on this cache only when the index has unsaved changes; flush writes
     * on the caller's thread instead.
     */
    public final void saveAsync() {
        if (!indexDirty)
            return;

        new UpdateThread(this).start();
    }



    public final void flush() {
        writeIndex();
    }


    /**
     * Always writes format version 2 with both timestamps, so a version 1 file is upgraded on the
     * next save. Holding the index lock during the walk keeps the other index-locked blocks in
     * this class from changing it mid-enumeration. Any failure is swallowed and leaves indexDirty
     * set, so a later save tries again.
     */
    private synchronized void writeIndex() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            synchronized (index) {
                dataOutputStream.writeInt(2);
                Enumeration enumerate = index.keys();

                while (enumerate.hasMoreElements()) {
                    String key = (String) enumerate.nextElement();
                    TimestampedText timestampedText;
                    long ts;
                    String txt;
                    long ll2;
                    ts = (timestampedText = (TimestampedText) index.get(key)).getTimeA();
                    txt = timestampedText.getText();
                    ll2 = timestampedText.getTimeB();
                    dataOutputStream.writeUTF(key);
                    dataOutputStream.writeLong(ts);
                    dataOutputStream.writeUTF(txt);
                    dataOutputStream.writeLong(ll2);
                }
            }

            byte[] byArray;
            FileStore.write(byArray = byteArrayOutputStream.toByteArray(), "$LOCALCACHE$");
            indexDirty = false;
        } catch (Exception e) {
        }
    }


    /**
     * Removes entries from the front of lruStore until needs more bytes fit within MAX_CACHE_BYTES
     * or the store is empty, subtracting each removed entry's estimate from cacheBytes. Callers
     * pass the estimate for the target size before scaling, so the image actually stored may have
     * a different size.
     */
    private void evictToFit(int needs) {
        synchronized (lruStore) {
            Object[] obj;
            while (lruStore.size() > 0 && cacheBytes + needs > MAX_CACHE_BYTES && (obj = (Object[]) lruStore.valueAt(0)) != null) {
                int bytes = ((Integer) obj[2]).intValue();
                cacheBytes -= bytes;

                // Keeps the counter at zero or above even if it falls out of step with the stored
                // estimates.
                if (cacheBytes < 0) {
                    cacheBytes = 0;
                }

                lruStore.removeAt(0);
            }
        }
    }



    /**
     * Joins the two parts with an underscore, so uid "a" and tp 3 give "a_3"; getImageWithSuffix
     * builds keys in the same form.
     */
    private static String makeKey(String uid, byte tp) {
        return uid + "_" + tp;
    }



    /**
     * Caches a tile image under tileKey(chatId, msgId, tp) plus "_" and var, passed through
     * toCacheKey. A null image, as getTile passes after a failed decode, fails the guard and
     * nothing is cached. Sizes of 0 or -1 pass the guard but skip caching, because only positive
     * sizes are scaled.
     */
    public final void putThumbnail(int chatId, short msgId, byte tp, Image2 img, Size szChat, byte var) {

        if (chatId >= 0 && msgId >= 0 && img != null && img.getWidth() > 0 && img.getHeight() > 0 && szChat.getWidth() >= -1 && szChat.getHeight() >= -1) {


            String key;
            String key2 = StreamUtil.toCacheKey(makeKey(key = ErrorFormatter.tileKey(chatId, msgId, tp), var));

            try {
                long time = System.currentTimeMillis();
                if (szChat.getWidth() > 0 && szChat.getHeight() > 0) {

                    int width;
                    int height;
                    // Caps the target at 130 on each side: a 200 by 90 request scales to 130 by
                    // 90, with an estimate of 130 * 90 * 4 = 46800 bytes.
                    height = Math.min(130, szChat.getHeight());
                    width = Math.min(130, szChat.getWidth());
                    // Eviction runs before the lookup, so it can remove this same key's entry,
                    // which then takes the insert branch.
                    evictToFit(height * width << 2);


                    Object tempdata = (Object[]) lruStore.get(key2);
                    Image2 iImage = null;
                    if (tempdata != null) {
                        iImage = (Image2) ((Object[]) tempdata)[1];
                    }

                    // Replaces an existing entry only when it is narrower or shorter than the
                    // target; otherwise the cached copy is kept and img is ignored.
                    if (iImage == null) {


                        Image2 iImage2 = img.scaled(width, height);


                        // Counts the scaled image's real dimensions rather than the target, since
                        // scaled may return another size.
                        int bytes = (width = iImage2.getWidth()) * (height = iImage2.getHeight()) << 2;
                        Object[] obj = new Object[]{new Long(time), iImage2, new Integer(bytes)};
                        lruStore.put(key2, obj);
                        cacheBytes += bytes;
                    } else if (iImage.getWidth() < width || iImage.getHeight() < height) {


                        Image2 iImage3 = img.scaled(width, height);


                        int bytes = (width = iImage3.getWidth()) * (height = iImage3.getHeight()) << 2;
                        Object[] obj = new Object[]{new Long(time), iImage3, new Integer(bytes)};
                        lruStore.put(key2, obj);
                        // Swaps the old entry's estimate for the new one, so cacheBytes matches
                        // the store after the replacement.
                        cacheBytes -= ((Integer) ((Object[]) tempdata)[2]).intValue();
                        cacheBytes += bytes;
                    }
                }



            } catch (OutOfMemoryError outofmemoryerror) {

            } catch (Exception exception) {
            }
        }

    }


    /**
     * Caches the same way as putThumbnail, but keyed by key passed through toCacheKey.
     */
    public final void putImage(String key, Image2 img, Size szChat) {

        if (key != null && !key.equals("") && img != null && img.getWidth() > 0 && img.getHeight() > 0 && szChat.getWidth() >= -1 && szChat.getHeight() >= -1) {


            String key2 = StreamUtil.toCacheKey(key);

            try {
                long time = System.currentTimeMillis();
                if (szChat.getWidth() > 0 && szChat.getHeight() > 0) {

                    int width;
                    int height;
                    height = Math.min(130, szChat.getHeight());
                    width = Math.min(130, szChat.getWidth());
                    evictToFit(height * width << 2);


                    Object tempdata = (Object[]) lruStore.get(key2);
                    Image2 iImage = null;
                    if (tempdata != null) {
                        iImage = (Image2) ((Object[]) tempdata)[1];
                    }

                    if (iImage != null) {
                        if (iImage.getWidth() < width || iImage.getHeight() < height) {


                            Image2 iImage3 = img.scaled(width, height);


                            int bytes = (width = iImage3.getWidth()) * (height = iImage3.getHeight()) << 2;
                            Object[] obj = new Object[]{new Long(time), iImage3, new Integer(bytes)};
                            lruStore.put(key2, obj);
                            cacheBytes -= ((Integer) ((Object[]) tempdata)[2]).intValue();
                            cacheBytes += bytes;
                        }
                    } else {


                        Image2 iImage2 = img.scaled(width, height);


                        int bytes = (width = iImage2.getWidth()) * (height = iImage2.getHeight()) << 2;
                        Object[] obj = new Object[]{new Long(time), iImage2, new Integer(bytes)};
                        lruStore.put(key2, obj);
                        cacheBytes += bytes;
                    }
                }


                // background task for images that are neither local files nor stickers
                if (key.indexOf("file://") != 0 && !key.startsWith("sticker://")) {
                    // The thread receives the transformed key and this put's time, the same pair
                    // of values that putIndexEntry takes.
                    NamedTaskThread namedTaskThread;
                    (namedTaskThread = new NamedTaskThread(this, key2, time)).start();
                }

            } catch (OutOfMemoryError outofmemoryerror) {
            } catch (Exception exception) {
            }

        }
    }


    /**
     * Caches the same way as putImage, for images that loadImage has just decoded. Unlike putImage
     * it starts no background thread, and it does not read data.
     */
    private void storeImage(byte[] data, String url, Image2 img, Size szChat) {

        if (url != null && !url.equals("") && img != null && img.getWidth() > 0 && img.getHeight() > 0 && szChat.getWidth() >= -1 && szChat.getHeight() >= -1) {

            try {
                String key;
                key = StreamUtil.toCacheKey(url);
                long time = System.currentTimeMillis();

                if (szChat.getWidth() > 0 && szChat.getHeight() > 0) {

                    int width;
                    int height;
                    height = Math.min(130, szChat.getHeight());
                    width = Math.min(130, szChat.getWidth());
                    evictToFit(height * width << 2);


                    Object tempdata = (Object[]) lruStore.get(key);
                    Image2 iImage = null;
                    if (tempdata != null) {
                        iImage = (Image2) ((Object[]) tempdata)[1];
                    }

                    if (iImage != null) {
                        if (iImage.getWidth() < width || iImage.getHeight() < height) {


                            Image2 iImage3 = img.scaled(width, height);


                            int bytes = (width = iImage3.getWidth()) * (height = iImage3.getHeight()) << 2;
                            Object[] obj = new Object[]{new Long(time), iImage3, new Integer(bytes)};
                            lruStore.put(key, obj);
                            cacheBytes -= ((Integer) ((Object[]) tempdata)[2]).intValue();
                            cacheBytes += bytes;
                        }
                    } else {


                        Image2 iImage2 = img.scaled(width, height);


                        int bytes = (width = iImage2.getWidth()) * (height = iImage2.getHeight()) << 2;
                        Object[] obj = new Object[]{new Long(time), iImage2, new Integer(bytes)};
                        lruStore.put(key, obj);
                        cacheBytes += bytes;
                    }
                }


                if (url.indexOf("file://") != 0) ;


            } catch (OutOfMemoryError outofmemoryerror) {
            } catch (Exception exception) {
            }
            return;

        }

    }


    /**
     * Looks up path + "_" + tp, the form makeKey produces, so callers can reach entries stored
     * with that suffix.
     */
    public final Image2 getImageWithSuffix(String path, Size szNeed, byte tp) {
        return getCachedImage(path + "_" + tp, szNeed);
    }


    /**
     * Returns the cached image when its width or its height reaches the requested size; one
     * matching side is enough, so a 130 by 40 entry serves a 100 by 100 request. It never loads
     * from disk, and a size with a side of zero or less gives null.
     */
    public final Image2 getCachedImage(String s, Size sz) {
        if (s == null || s.equals("") || sz.getWidth() <= 0 || sz.getHeight() <= 0)
            return null;

        String key = StreamUtil.toCacheKey(s);
        Object[] obj;
        Image2 img;
        if ((obj = (Object[]) lruStore.get(key)) != null && ((img = (Image2) obj[1]).getWidth() >= sz.getWidth() || img.getHeight() >= sz.getHeight()))
            return img;
        else
            return null;
    }


    /**
     * Serves a chat tile from memory or loads it. tp 2 and 5 read a GIF from the tile path with a
     * ".gif" suffix and take frame var; tp 1, 3, 4 and 6 decode the tile path with no suffix; any
     * other tp returns null after a miss. Each loaded image goes to putThumbnail with szNeed.
     */
    public final Image2 getTile(int chatId, short msgId, byte tp, byte var, Size szNeed) {

        if (chatId >= 0 && msgId >= 0 && var >= 0) {


            String key;
            String key2 = StreamUtil.toCacheKey(makeKey(key = ErrorFormatter.tileKey(chatId, msgId, tp), var));


            Object[] tileData;
            Image2 img;
            // Uses the same rule as getCachedImage: either side reaching szNeed counts as a hit.
            if ((tileData = (Object[]) lruStore.get(key2)) != null && ((img = (Image2) tileData[1]).getWidth() >= szNeed.getWidth() || img.getHeight() >= szNeed.getHeight())) {
                return img;
            }


            if (tp != 2 && tp != 5) {

                if (tp == 3 || tp == 1 || tp == 4 || tp == 6) {

                    String s1;

                    InputStream inputStream = StreamUtil.open(s1 = ErrorFormatter.tilePath(chatId, msgId, tp, ""));
                    Image2 image = null;

                    if (inputStream != null) {
                        try {
                            image = Image2.decode(inputStream);

                            inputStream.close();
                        } catch (Exception e) {
                            StreamUtil.close(inputStream);
                        } catch (OutOfMemoryError outofmemoryerror) {
                            StreamUtil.close(inputStream);
                        }
                        // Runs even when decoding failed, but a null image fails putThumbnail's
                        // guard.
                        putThumbnail(chatId, msgId, tp, image, szNeed, var);
                    }

                    return image;
                }

            } else {


                String s;

                s = ErrorFormatter.tilePath(chatId, msgId, tp, ".gif");

                boolean flag2 = false;
                // Any var above 0 is passed to load as true.
                if (var > 0) {
                    flag2 = true;
                }

                GifImage gifImage = new GifImage(s);

                try {
                    gifImage.load(flag2);
                } catch (Exception exception) {
                } catch (OutOfMemoryError outofmemoryerror) {
                }

                Image2 image1;
                // A failed load is swallowed, so it shows up here as a null frame and the method
                // returns null.
                if ((image1 = gifImage.getFrame(var, true)) != null) {
                    putThumbnail(chatId, msgId, tp, image1, szNeed, var);
                    return image1;
                }
            }


            return null;
        }

        return null;
    }


    public final Image2 loadImage(String key, Size szNeed) {

        if (key != null && !key.equals("")) {


            String key2 = StreamUtil.toCacheKey(key);

            Object[] tileData;
            Image2 img;
            if ((tileData = (Object[]) lruStore.get(key2)) != null && ((img = (Image2) tileData[1]).getWidth() >= szNeed.getWidth() || img.getHeight() >= szNeed.getHeight())) {
                return img;
            }


            if (index.containsKey(key2)) {
                TimestampedText timestampedText;
                long ll2;
                // index entries are valid for seven days
                if ((ll2 = System.currentTimeMillis() - (timestampedText = (TimestampedText) index.get(key2)).getTimeB()) >= 0 && ll2 <= 604800000) {
                    String s3;


                    String s = (s3 = timestampedText.getText()).indexOf("file://") == 0 ? s3 : basePath + s3;
                    InputStream inputStream = StreamUtil.open(s);
                    Image2 image2 = null;

                    if (inputStream != null) {
                        try {
                            image2 =Image2.decode(inputStream);

                            inputStream.close();

                        } catch (Exception e) {
                            // A decode failure drops the entry and deletes its file, so the broken
                            // file is not read again; an out-of-memory error keeps both.
                            StreamUtil.close(inputStream);

                            index.remove(key2);
                            indexDirty = true;
                            deleteFile(s3);
                        } catch (OutOfMemoryError outofmemoryerror) {
                            StreamUtil.close(inputStream);
                        }

                        // Also runs after a failed decode, but the null image fails storeImage's
                        // guard.
                        storeImage(null, key, image2, szNeed);
                    } else {
                        // When the file cannot be opened, only the index entry is removed.
                        index.remove(key2);
                        indexDirty = true;
                    }

                    return image2;
                } else {
                    // Removes an expired entry and deletes its file; the caller gets null even if
                    // the file could still be read.
                    index.remove(key2);
                    indexDirty = true;
                    deleteFile(timestampedText.getText());
                    return null;
                }


            } else {

                // File URL keys that are not in the index are read directly, and this path never
                // adds them to the index.
                if (key.indexOf("file://") == 0) {
                    InputStream inputStream = StreamUtil.open(key);
                    Image2 image3 = null;
                    if (inputStream != null) {
                        try {
                             image3 = Image2.decode(inputStream);

                            inputStream.close();
                        } catch (Exception exception) {
                            StreamUtil.close(inputStream);
                        } catch (OutOfMemoryError outofmemoryerror) {
                            StreamUtil.close(inputStream);
                        }

                        storeImage(null, key, image3, szNeed);
                    }

                    return image3;
                }


                if (key.indexOf("resource://") == 0) {
                    String s5 = key.substring("resource://".length());
                    Image2 image4 = null;
                    try {
                        image4 = Image2.decodeResource(s5);
                    } catch (Exception exception) {
                    } catch (OutOfMemoryError outofmemoryerror) {
                    }

                    if (image4 != null) {
                        storeImage(null, key, image4, szNeed);

                        return image4;
                    }
                }
            }

        }

        return null;
    }




    /**
     * Deletes basePath + s if it exists; errors are swallowed and the connection is closed in
     * every case.
     */
    private void deleteFile(String s) {
        FileConnection fc = null;

        try {
            if ((fc = (FileConnection) Connector.open(basePath + s)).exists()) {
                fc.delete();
            }
        } catch (Exception exception) {
        } finally {
            StreamUtil.close(fc);
        }
    }



    /**
     * Empties only the memory store; the index and the files on disk stay.
     */
    public final void clear() {
        lruStore.clear();
        cacheBytes = 0;
    }


    /**
     * Gives static callers a way to run the synchronous index write on a given cache.
     */
    static void persistIndex(ImageCache2 cache) {
        cache.writeIndex();
    }

    /**
     * Records that key's image is stored under toFileName(key), with time as the first timestamp.
     * An existing entry keeps its second timestamp, so refreshing it does not extend its expiry. A
     * new entry gets the current time as its second timestamp. When the index is at maxEntries,
     * the entry with the smallest first timestamp not after now is deleted along with its file
     * first.
     */
    static void putIndexEntry(ImageCache2 cache, String key, long time) {
        String fileName = StreamUtil.toFileName(key);
        if (cache.index.containsKey(key)) {
            TimestampedText tt = (TimestampedText) cache.index.get(key);
            long createdAt = tt.getTimeB();
            cache.index.put(key, new TimestampedText(cache, time, fileName, createdAt));
            cache.indexDirty = true;
            return;
        }
        long now = System.currentTimeMillis();
        // when full, drop the entry with the oldest first timestamp
        if (cache.index.size() >= cache.maxEntries) {
            long oldestTime = now;
            String oldestFile = null;
            String oldestKey = "";
            synchronized (cache.index) {
                Enumeration enumerate = cache.index.keys();
                while (enumerate.hasMoreElements()) {
                    String k = (String) enumerate.nextElement();
                    TimestampedText tt2;
                    long t = (tt2 = (TimestampedText) cache.index.get(k)).getTimeA();
                    String fName = tt2.getText();
                    // The search starts from now, so entries with a first timestamp in the future
                    // are never chosen; because of <=, the last of several equal timestamps wins.
                    if (t <= oldestTime) {
                        oldestTime = t;
                        oldestFile = fName;
                        oldestKey = k;
                    }
                }
            }
            // If no entry qualifies, nothing is removed before the new entry is put.
            if (oldestFile != null) {
                cache.deleteFile(oldestFile);
                cache.index.remove(oldestKey);
            }
        }
        cache.index.put(key, new TimestampedText(cache, time, fileName, now));
        cache.indexDirty = true;
    }


}
